/*
 * Shows downloaded wallpapers in a grid and marks the one whose id is stored under
 * "choose_id_screen" in the "like_name" preferences. A tap opens a detail screen, and a long press
 * switches the adapter into edit mode. selectionMode is shared by the long-click, back-key and
 * onPause handlers, and each one pushes it into the adapter and refreshes the grid. A receiver
 * refreshes the grid when wallpapers are loaded or deleted, and every resume after the first
 * rereads the selected id; destroy recycles the bitmaps of the visible cells and unregisters the
 * receiver.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.resource.ResourceHelper;
import com.tendcloud.tenddata.TCAgent;
import lf.wallpaper.view.content.adapter.GridItemHolder;
import lf.wallpaper.view.content.adapter.WallpaperGridAdapter;

public class MyWPActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private SharedPreferences preferences;
	GridView gridView;
	WallpaperGridAdapter adapeter;
	/**
	 * True while the grid is in edit mode; a long press enters it, and back or pause leaves it.
	 */
	private boolean selectionMode = false;
	/**
	 * Lets onResume skip its refresh the first time, since onCreate has just set the selection.
	 */
	private boolean firstResume = true;

	/**
	 * 侦听删除广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A load only redraws the grid, while a deletion first clears the adapter's selection
			// so removed items stay unmarked.
			if ("lf.wallpaper.local_l_wallpaper_loaded".equals(intent.getAction())) {
				if (gridView.getAdapter() != null)
					((WallpaperGridAdapter) gridView.getAdapter()).notifyDataSetChanged();
			} else if ("lf.wallpaper.l_wallpaper_deleted".equals(intent.getAction())) {
				if (adapeter != null) {
					adapeter.resetSelection();
					adapeter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "activity_mywp"));
		gridView = (GridView) findViewById(ResourceHelper.getViewId(this, "mywp"));
		preferences = getSharedPreferences("like_name", MODE_PRIVATE);

		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("lf.wallpaper.l_wallpaper_deleted");
		myIntentFilter.addAction("lf.wallpaper.local_l_wallpaper_loaded");
		this.registerReceiver(receiver, myIntentFilter);

		preferences = getSharedPreferences("like_name", MODE_PRIVATE);

		// The screen size is handed to the adapter together with the downloaded wallpaper list.
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		adapeter = new WallpaperGridAdapter(this, screenWidth, screenHeight, ContentManager.getInstance(this).getDownloadedWallpapers());
		adapeter.setSelectedId(preferences.getString("choose_id_screen", null));
		gridView.setAdapter(adapeter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 解决图片内存使用不释放的问题
		for (int i = 0; i < gridView.getChildCount(); i++) {
			if (gridView.getChildAt(i) != null) {
				ImageView preview = ((GridItemHolder) gridView.getChildAt(i).getTag()).preview;
				if (preview != null && preview.getDrawable() != null) {
					Bitmap bm = ((BitmapDrawable) preview.getDrawable()).getBitmap();

					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
				}
			}
		}
		unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(this, SPDetailsActivity.class);
		Bundle bundle = new Bundle();
		// The detail screen receives the tapped position and the target "-2".
		bundle.putInt("com.open.item", position);
		bundle.putString("com.open.target", "-2");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {
		boolean handled = false;
		// A long press only enters edit mode; once in it, the method returns false and leaves the
		// event unhandled.
		if (!selectionMode) {
			selectionMode = true;
			adapeter.setEditMode(selectionMode);
			adapeter.notifyDataSetChanged();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed only to leave edit mode; otherwise false is returned.
			if (selectionMode) {
				selectionMode = false;
				adapeter.setEditMode(selectionMode);
				adapeter.notifyDataSetChanged();
				handled = true;
			}
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		// Leaving the screen always drops edit mode, so it never survives a pause.
		if (selectionMode) {
			selectionMode = false;
			adapeter.setEditMode(selectionMode);
			adapeter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// Picks up a selection changed elsewhere while this screen was hidden.
		if (!firstResume) {
			adapeter.setSelectedId(preferences.getString("choose_id_screen", null));
			((ArrayAdapter)gridView.getAdapter()).notifyDataSetChanged();
		}
		firstResume = false;
	}

}
