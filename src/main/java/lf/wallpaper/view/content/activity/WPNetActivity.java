/*
 * Screen that lists online wallpaper groups as GroupLayout rows inside contentLayout and keeps
 * them in step with ContentManager broadcasts. onCreate registers a receiver for the loading,
 * deletion and error actions, binds the views, then calls loadGroups, which either builds rows
 * from cached groups or requests them so that the group-loaded broadcast builds them later. Each
 * row is tagged with its group id as a string, and broadcasts carry that id in their "value"
 * extra, which is how refreshGallery and the wallpaper-loaded branch find a row. After rows are
 * added, a message to WPNetHandler reveals the list and hides the progress bar. onDestroy
 * unregisters the receiver and recycles the gallery bitmaps.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentalix.resource.ResourceHelper;
import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.WallpaperGroup;
import com.fentalix.view.tools.OneTimeGallery;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import lf.wallpaper.view.content.adapter.GalleryHolder;
import lf.wallpaper.view.content.view.GroupLayout;

public class WPNetActivity extends Activity{
	/**
	 * Created in a field initializer, so the handler is bound to the looper of the main thread,
	 * which constructs the activity.
	 */
	private Handler handler = new WPNetHandler(this);
	private Context context;
	/**
	 * These views are package-visible so that WPNetHandler can reach contentLayout and
	 * progressBar. The receiver switches showView, closedView and errorText between content,
	 * offline notice and server error.
	 */
	View closedView;
	View showView;
	TextView errorText;
	LinearLayout contentLayout;
	ProgressBar progressBar;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Deletion and bitmap-load broadcasts refresh the fixed "-3" row alongside the group
			// row named in "value".
			if (action.equals("lf.wallpaper.l_wallpaper_deleted")) {
				String value = intent.getExtras().getString("value");
				refreshGallery(context, "-3");
				refreshGallery(context, value);
			}
			
			if(action.equals("lf.wallpaper.l_wallpaper_bitmap_loaded")) {
				String value = intent.getExtras().getString("value");
				refreshGallery(context, "-3");
				refreshGallery(context, value);
			}
			
			// The two checks above are independent ifs, and every action also runs through this
			// else-if chain. Its actions differ from theirs, so each broadcast runs at most one
			// branch.
			if (action.equals("lf.wallpaper.l_group_loaded")) {
				addGroupViews();
			}else
			if (action.equals("lf.wallpaper.wallpaper_l_previer_loaded")) {
				String value = intent.getExtras().getString("value");
				refreshGallery(context, value);
			}else
			if(action.equals("lf.wallpaper.l_wallpaper_loaded")){
				String tag = intent.getExtras().getString("value");
				// The row is found by its string tag. If no row has that id yet, the update is
				// dropped.
				View group = contentLayout.findViewWithTag(tag);
				if (group != null) {
					GroupLayout groupLayout = (GroupLayout)group;
					// The "value" extra serves both as the group id passed to getGroupWallpapers
					// and as the id handed to updateWallpapers.
					groupLayout.updateWallpapers(group, ContentManager.getInstance(context)
							.getGroupWallpapers(intent.getExtras().getString("value")),
							intent.getExtras().getString("value"));
				}
			}else if (action.equals("lw_refresh_resource_for_socket")) {
				showView.setVisibility(View.VISIBLE);
				closedView.setVisibility(View.GONE);
				errorText.setVisibility(View.GONE);
				// Groups are loaded only when contentLayout is missing or has no rows, so a
				// refresh with rows present only switches visibility.
				if (contentLayout == null || contentLayout.getChildCount() <= 0) {
					loadGroups();
				}
			}else if (action.equals("download_err")) {
				// A download error shows the closed notice only when nothing has been loaded yet.
				// With rows present, the current content stays visible.
				if (contentLayout.getChildCount() <= 0) {
					showView.setVisibility(View.GONE);
					closedView.setVisibility(View.VISIBLE);
					errorText.setVisibility(View.GONE);
				}
			}else if (action.equals("server_err")) {
				// A server error always hides both the content and the closed notice and shows the
				// error text instead.
				showView.setVisibility(View.GONE);
				closedView.setVisibility(View.GONE);
				errorText.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * Cached groups are shown at once. An empty list triggers requestGroups, and the
	 * l_group_loaded branch then calls addGroupViews. getGroups must not return null here, since
	 * size() is called on it directly.
	 */
	final void loadGroups() {
		List<WallpaperGroup> groups = ContentManager.getInstance(this).getGroups();
		if(groups.size() != 0) {
			addGroupViews();
		}else{
			ContentManager.getInstance(this).requestGroups();
		}
	}
	
	/**
	 * Finds the row whose tag equals id and tells its gallery's adapter, assumed to be an
	 * ArrayAdapter, to redraw. A missing row, gallery or adapter is ignored.
	 */
	private void refreshGallery(Context context, String id) {
		View group = contentLayout.findViewWithTag(id);
		if (group != null) {
			OneTimeGallery gallery = (OneTimeGallery) group.findViewById(ResourceHelper.getViewId(context,"content_combain_layout_gallery"));
			if (gallery != null && gallery.getAdapter() != null) {
				((ArrayAdapter)gallery.getAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * 为每个壁纸群组添加一行视图
	 */
	final void addGroupViews(){
		List<WallpaperGroup> groupList = ContentManager.getInstance(this).getGroups();
		for (int g = 0; g < groupList.size(); g ++) {
			List allResources= ContentManager.getInstance(this).getWallpapersInGroup(groupList.get(g));
			// A group with no cached wallpapers triggers a request for page 1 with 18 items. Its
			// row is still built now, possibly with a null list, and the l_wallpaper_loaded branch
			// can fill it later.
			if (allResources == null || allResources.size() == 0) {
				ContentManager.getInstance(this).requestGroupWallpapers(groupList.get(g).getId(), 1, 18);
			}
			LinearLayout groupLayout = new GroupLayout(context, groupList.get(g).getName(),
						String.valueOf(groupList.get(g).getId()), allResources, groupList.get(g).getName());
			// The string tag is the key that broadcasts use to find this row. The same group id is
			// also set as the view id.
			groupLayout.setTag(String.valueOf(groupList.get(g).getId()));
			groupLayout.setId(Integer.valueOf(groupList.get(g).getId()));
			contentLayout.addView(groupLayout);	
		}
		// Message 1 tells WPNetHandler to show contentLayout and hide the progress bar. It is sent
		// even when getGroups returned no groups and the loop added nothing.
		Message message = handler.obtainMessage();
		message.what = 1;
		handler.sendMessage(message);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "activity_wpnet"));
		// Must be set before loadGroups, because addGroupViews passes this field to each
		// GroupLayout.
		context = this;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("lf.wallpaper.l_wallpaper_deleted");
		intentFilter.addAction("lf.wallpaper.l_group_loaded");
		intentFilter.addAction("lf.wallpaper.wallpaper_l_previer_loaded");
		intentFilter.addAction("lf.wallpaper.l_wallpaper_loaded");
		intentFilter.addAction("lf.wallpaper.l_wallpaper_bitmap_loaded");
		intentFilter.addAction("lw_refresh_resource_for_socket");
		intentFilter.addAction("download_err");
		intentFilter.addAction("server_err");
		// Registering before the views are bound is workable because the receiver runs on the main
		// thread, so it cannot fire until onCreate has returned.
		registerReceiver(receiver, intentFilter);
		showView = findViewById(ResourceHelper.getViewId(this, "scrollview_show_combain"));
		closedView = findViewById(ResourceHelper.getViewId(this, "wpnet_layout_web_closed"));
		errorText = (TextView) findViewById(ResourceHelper.getViewId(this, "wpnet_text_service_err"));
		contentLayout = (LinearLayout)findViewById(ResourceHelper.getViewId(this, "acticity_combain_website"));
		progressBar = (ProgressBar)findViewById(ResourceHelper.getViewId(context,"content_combain_progress_wait_loadweb"));
		// Called last, once contentLayout and progressBar are bound.
		loadGroups();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (contentLayout != null) {
			for (int j = 0; j < contentLayout.getChildCount(); j++) {
				View group = contentLayout.getChildAt(j);
				if (group != null) {
					Gallery gallery = (Gallery) group.findViewById(ResourceHelper.getViewId(context,"content_combain_layout_gallery"));
					if (gallery != null) {
						// Each gallery child must carry a GalleryHolder tag whose image1 to image3
						// show BitmapDrawables. Each bitmap that is not yet recycled is recycled
						// to release its memory.
						for (int k = 0; k < gallery.getChildCount(); k++) {
							if (gallery.getChildAt(k) != null) {
								ImageView firstImage = ((GalleryHolder)(gallery.getChildAt(k).getTag())).image1;
								if (firstImage != null && firstImage.getDrawable() != null) {
									Bitmap bitmap = ((BitmapDrawable)firstImage.getDrawable()).getBitmap();
									if (bitmap != null && !bitmap.isRecycled()) {
										bitmap.recycle();
									}
								}
								ImageView secondImage = ((GalleryHolder)(gallery.getChildAt(k).getTag())).image2;
								if (secondImage != null && secondImage.getDrawable() != null) {
									Bitmap bitmap = ((BitmapDrawable)secondImage.getDrawable()).getBitmap();
									if (bitmap != null && !bitmap.isRecycled()) {
										bitmap.recycle();
									}
								}
								ImageView thirdImage = ((GalleryHolder)(gallery.getChildAt(k).getTag())).image3;
								if (thirdImage != null && thirdImage.getDrawable() != null) {
									Bitmap bitmap = ((BitmapDrawable)thirdImage.getDrawable()).getBitmap();
									if (bitmap != null && !bitmap.isRecycled()) {
										bitmap.recycle();
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so this activity skips the default key handling and
		// reports every key as unhandled.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to TCAgent for analytics session tracking.
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
}
