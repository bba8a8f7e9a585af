/*
 * Lists wallpapers in rows of three for one list type: "-3" selects the hot list, "-4" the new
 * list, and any other value names a group whose type can be switched from a popup. Data comes from
 * the shared ContentManager. The activity asks it for a page, and the result arrives later as a
 * broadcast that the receiver turns into adapter refreshes, footer changes and error views.
 * Scrolling to the footer drives paging, and pageIndex and loadingMore are shared by the scroll
 * handler, loadNextPage and the receiver so that scrolling starts no new request while one is
 * pending. The sliding menu panel and the back and menu keys share the panelOpen flag.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.controler.tools.util.NetworkChecker;
import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.resource.ResourceHelper;
import com.fentalix.view.tools.PanelListener;
import com.fentalix.view.tools.SlidingPanel;
import com.tendcloud.tenddata.TCAgent;

import java.util.List;

import lf.wallpaper.view.content.adapter.ResourceTypeAdapter;
import lf.wallpaper.view.content.adapter.WallpaperGroupParser;
import lf.wallpaper.view.content.adapter.WallpaperRowAdapter;
import lf.wallpaper.view.content.tools.AnimationUtils;

/**
 * Serves as its own click, touch, scroll, item-click and panel listener, so every listener set in
 * onCreate is this instance.
 */
public class WPClassActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, PanelListener {

	TextView errorText;
	 ImageView resourceTypeButton;
	
	  /**
	   * X position of the last touch on the list, written by onTouch and read by onItemClick to
	   * tell which of a row's three wallpapers was hit.
	   */
	  private int touchX;
	  
	 ListView listView;
	 
	  String classType;
	 
	 //是否停止滚动，停止滚动就刷新adapter
	 boolean scrollIdle = true;
	
	 ProgressBar loadingProgress;
	 
	 ProgressBar loadMoreProgress;
	  
	 /**
	  * True while a page request is pending, or after the server reports no more items for this
	  * type; onScrollStateChanged starts a request only while it is false.
	  */
	 boolean loadingMore = false;
	 
	 /**
	  * Last page asked for, starting at 1. loadNextPage increments it before each request, and the
	  * no-more and download-error branches of the receiver take the increment back.
	  */
	 int pageIndex = 1;
	 
	 /**
	  * Adapter over the ContentManager list for classType; it is replaced when a group screen
	  * switches type.
	  */
	 WallpaperRowAdapter adapter = null;
	 
	 int screenWidth;
	 int screenHeight;
	 /**
	  * Footer row holding the loading spinner and the retry text. It is hidden while nine items or
	  * fewer, that is three rows, are listed.
	  */
	 View footerView;
	 View loadingFooter;
	 TextView loadFailView;
	 
	 //内容界面
	 View contentLayout;
	 //无网络界面
	 View webClosedLayout;
	

	 void loadNextPage(){
		loadingMore = true;
		// "-3" pages the hot list and "-4" the new list, the same lists getItems and onCreate read;
		// any other type pages the list of that group.
		if("-3".equals(classType)){
			pageIndex++;
			ContentManager.getInstance(this).requestHotWallpapers( pageIndex, 18);
		}else if("-4".equals(classType)){
			pageIndex++;
			ContentManager.getInstance(this).requestNewWallpapers(pageIndex, 18);
		}else{
			pageIndex ++;
			ContentManager.getInstance(this).requestGroupWallpapers(classType, pageIndex, 18);
		}
	}

	 /**
	  * Picks the cached list for the current type with the same split as onCreate and
	  * loadNextPage; callers compare its size with 9 to decide whether the footer shows.
	  */
	 List getItems(){
		if(classType.equals("-3")){
			return ContentManager.getInstance(this).getHotWallpapers();
		} else if(classType.equals("-4")){
			return ContentManager.getInstance(this).getNewWallpapers();
		}
		return ContentManager.getInstance(this).getGroupWallpapers(classType);
	}

	 /**
	  * Handles the ContentManager and network broadcasts registered in onCreate. A receiver
	  * registered this way runs on the main thread, so it updates the views directly.
	  */
	 private BroadcastReceiver receiver = new BroadcastReceiver() {
		
 		private WPClassActivity activity = WPClassActivity.this; 
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
				// A page arrived. The content comes back, paging is allowed again, the list
				// refreshes, and the footer stays hidden while nine items or fewer are listed.
				if("lf.wallpaper.l_new_wallpaper_loaded".equals(action) || "lf.wallpaper.l_hot_wallpaper_loaded".equals(action) || "lf.wallpaper.l_wallpaper_loaded".equals(action)){
					webClosedLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					activity.loadingMore = false;
					activity.adapter.notifyDataSetChanged();
					activity.footerView.setVisibility(View.VISIBLE);
					if(activity.getItems().size() <= 9){
						activity.footerView.setVisibility(View.GONE);
					}
					activity.loadingProgress.setVisibility(View.GONE);
					activity.loadMoreProgress.setVisibility(View.GONE);
				}else if("lf.wallpaper.wallpaper_l_previer_loaded".equals(action)){
					// Previews are redrawn only while the list is idle; during a scroll,
					// onScrollStateChanged refreshes the adapter once scrolling stops. The adapter
					// is unwrapped because adding a footer makes ListView wrap it in a
					// HeaderViewListAdapter.
					if(activity.listView.getAdapter() != null && activity.scrollIdle){
						((WallpaperRowAdapter) ((HeaderViewListAdapter) activity.listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
					}
				}else if("lf.wallpaper.l_wallpaper_bitmap_loaded".equals(action) || "lf.wallpaper.l_wallpaper_deleted".equals(action)){
					activity.adapter.notifyDataSetChanged();
				}else if("lf.wallpaper.l_wallpaper_nomore".equals(action) || "lf.wallpaper.l_err_hot_wallpaper_loaded".equals(action) || "lf.wallpaper.l_err_new_wallpaper_loaded".equals(action)){
					 String classType = intent.getExtras().getString("value");
					// For this type, the increment from loadNextPage is undone and loadingMore
					// stays true, so scrolling requests no more pages, and the footer is removed.
					// For another type, paging is unblocked instead.
					if(activity.classType.equals(classType)){
						 activity.pageIndex--;
						activity.loadingMore = true;
						activity.loadMoreProgress.setVisibility(View.GONE);
						activity.listView.removeFooterView(activity.footerView);
						Toast.makeText(context, activity.getResources().getString(ResourceHelper.getStringId(context, "toast_wpclass_no_more_resource")), Toast.LENGTH_LONG).show();
					}else{
						activity.loadingMore = false;
					}			
				}else if("service_time_out".equals(action)){
					if(activity.classType == null || !activity.classType.equals(intent.getExtras().getString("value"))){
						activity.loadMoreProgress.setVisibility(View.GONE);
					}
				}else if("resource_type_change".equals(action)){
					String resType = intent.getExtras().getString("key_id");
					String resTypeName = intent.getExtras().getString("key_name");
					// Choosing the type already shown does nothing; otherwise the title, paging
					// and adapter are rebuilt for the new group.
					if(!activity.classType.equals(resType)){
						activity.loadingMore = false;
						activity.classType = resType;
						((TextView) activity.contentLayout.findViewById(ResourceHelper.getViewId(context, "wpclass_textview_title")))
								.setText(resTypeName);
						try{
							activity.listView.removeFooterView(activity.footerView);
						}catch(Exception e){}
						try{
							activity.listView.removeAllViews();
						}catch(Exception e){}
						// Sets pageIndex to the last page the cached items fill. With 40 cached,
						// 39/18+1 gives 3, so the next scroll asks for page 4. With none, -1/18
						// truncates to 0, giving page 1, which is requested just below.
						activity.pageIndex = (ContentManager.getInstance(context).getGroupWallpapers(activity.classType).size() - 1) / 18 + 1;
						if(ContentManager.getInstance(context).getGroupWallpapers(activity.classType) != null 
								&& ContentManager.getInstance(context).getGroupWallpapers(activity.classType).size() == 0){
							ContentManager.getInstance(context).requestGroupWallpapers(activity.classType, activity.pageIndex, 18);
						}
						activity.adapter = new WallpaperRowAdapter(context, true, activity.screenWidth, activity.screenHeight, ContentManager
								.getInstance(context).getGroupWallpapers(activity.classType));
						activity.listView.removeAllViewsInLayout();
						// The footer is added before setAdapter, the order older ListView versions
						// need for footers to appear.
						activity.listView.addFooterView(activity.footerView);
						activity.listView.setAdapter(activity.adapter);
						// Only group screens register this action, and they are also the only
						// screens that create resourceTypePopup, so the popup exists here.
						activity.resourceTypePopup.dismiss();
					}
				}else if("download_err".equals(action)){
					// Only failures for this activity's type count. With nothing shown the
					// no-network view replaces the content and paging starts over, so the retry
					// (loadNextPage, which increments first) asks for page 1; otherwise
					// the failed page is taken back and the footer offers a retry.
					if(intent.getStringExtra("value")!= null&&intent.getExtras().getString("value").equals(classType)){
						if(activity.adapter==null||activity.adapter.getCount()==0){
							pageIndex=0;
							webClosedLayout.setVisibility(View.VISIBLE);
							contentLayout.setVisibility(View.GONE);
							errorText.setVisibility(View.GONE);
						}else{
							pageIndex-=1;
							loadFailView.setVisibility(View.VISIBLE);
							loadingFooter.setVisibility(View.GONE);
						}
					}
					
				}else if(action.equals("server_err")){
					// A server error hides both the content and the no-network view. onResume
					// later sees the content hidden and retries if a connection is present.
					webClosedLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.GONE);
					errorText.setVisibility(View.VISIBLE);
				}else if("lw_refresh_resource_for_socket".equals(action)){
					// The connection is back, so the content view returns and the next page is
					// fetched.
					webClosedLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					errorText.setVisibility(View.GONE);
					loadNextPage();
				}
		}
	 };
	 
	 
	 private SlidingPanel menuPanel;
	 private ImageView backButton;
	 private ImageView operationButton;
	 
	 PopupWindow resourceTypePopup;
	 
	 /**
	  * Kept by onPanelOpened and onPanelClosed; the back key reads it to close the panel instead
	  * of finishing.
	  */
	 private boolean panelOpen = false;
	@Override
	public void onClick(View v) {
		if(v == backButton ){
			finish();
		}else if(v == operationButton){
			this.menuPanel.toggle();
		}else if(loadFailView==v){
			// Retry after a failed page. The spinner replaces the retry text, and loadingMore
			// keeps scrolling from sending a second request until the broadcast arrives.
			loadingFooter.setVisibility(View.VISIBLE);
			loadFailView.setVisibility(View.GONE);
			loadingMore = true;
			loadNextPage();
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Builds the views, registers the receiver and fills the list; the type branches decide
		// whether the first page is requested and which cached list the adapter shows.
		setContentView(ResourceHelper.getLayoutId(this, "activity_wpclass"));
		contentLayout = findViewById(ResourceHelper.getViewId(this, "wpclass_layout_show"));
		webClosedLayout = findViewById(ResourceHelper.getViewId(this, "wpclasee_layout_web_closed"));
		menuPanel = new SlidingPanel();
		View menuLayout = findViewById(ResourceHelper.getViewId(this, "wpclass_layout_operation"));
		menuPanel.setViews(contentLayout, menuLayout);
		menuPanel.duration = 300;
		menuPanel.setPanelListener(this);
		listView = (ListView) contentLayout.findViewById(ResourceHelper.getViewId(this, "wpclass_listview"));
		// The type chosen by the caller decides every branch below and in the receiver.
		classType = this.getIntent().getExtras().getString("class_type");
		RelativeLayout headerLayout = (RelativeLayout) contentLayout.findViewById(ResourceHelper.getViewId(this, "wpclass_linearlayout_header"));
		loadingProgress = (ProgressBar) contentLayout.findViewById(ResourceHelper.getViewId(this, "wpclass_progress_wait"));
		loadMoreProgress = (ProgressBar) contentLayout.findViewById(ResourceHelper.getViewId(this, "wpclass_progress_wait_more"));
		backButton = (ImageView) contentLayout.findViewById(ResourceHelper.getViewId(this, "wpclass_img_back"));
		backButton.setOnClickListener(this);
		//设置菜单键
		operationButton = (ImageView) contentLayout.findViewById(ResourceHelper.getViewId(this, "wpclass_image_turn_operation"));
		operationButton.setOnClickListener(this);
		resourceTypeButton = (ImageView) contentLayout.findViewById(ResourceHelper.getViewId(this, "wpclass_resource_type"));
		resourceTypeButton.setOnClickListener(this);
		errorText=(TextView) findViewById(ResourceHelper.getViewId(this, "wpclasee_text_service_err"));
		
		// Screen size is handed to every WallpaperRowAdapter built here and in the receiver.
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("lf.wallpaper.l_new_wallpaper_loaded");
		filter.addAction("lf.wallpaper.l_hot_wallpaper_loaded");
		filter.addAction("lf.wallpaper.l_wallpaper_loaded");
		filter.addAction("lf.wallpaper.wallpaper_l_previer_loaded");
		filter.addAction("lf.wallpaper.l_wallpaper_bitmap_loaded");
		filter.addAction("lf.wallpaper.l_wallpaper_deleted");
		filter.addAction("lf.wallpaper.l_wallpaper_nomore");
		filter.addAction("lf.wallpaper.l_err_hot_wallpaper_loaded");
		filter.addAction("lf.wallpaper.l_err_new_wallpaper_loaded");
		filter.addAction("lw_refresh_resource_for_socket");
		filter.addAction("download_err");
		filter.addAction("server_err");
		// Hot and new lists hide the header and request page 1 only when nothing is cached;
		// otherwise the first-load spinner is hidden at once.
		if("-3".equals(classType)){
			headerLayout.setVisibility(View.GONE);
			if(ContentManager.getInstance(this).getHotWallpapers().size() == 0){
				ContentManager.getInstance(this).requestHotWallpapers(pageIndex, 18);
			}else{
				loadingProgress.setVisibility(View.GONE);
			}
			adapter = new WallpaperRowAdapter(this, true, screenWidth, screenHeight, ContentManager.getInstance(this).getHotWallpapers());
		}else if("-4".equals(classType)){
			headerLayout.setVisibility(View.GONE);
			if(ContentManager.getInstance(this).getNewWallpapers().size() == 0){
				ContentManager.getInstance(this).requestNewWallpapers(pageIndex, 18);
			}else{
				loadingProgress.setVisibility(View.GONE);
			}
			adapter = new WallpaperRowAdapter(this, true, screenWidth, screenHeight, ContentManager.getInstance(this).getNewWallpapers());
		}else{
			// Group screens also listen for type changes and take their title from the
			// "network_name" extra. Their spinner is hidden without a request, so the adapter
			// shows what ContentManager already holds for the group.
			filter.addAction("resource_type_change");
			contentLayout.setBackgroundDrawable(getResources().getDrawable(ResourceHelper.getDrawableId(this, "activity_content_bg")));
			((TextView) contentLayout.findViewById(ResourceHelper.getViewId(this, "wpclass_textview_title"))).setText(getIntent().getExtras()
					.getString("network_name"));
			loadingProgress.setVisibility(View.GONE);
			adapter = new WallpaperRowAdapter(this, true, screenWidth, screenHeight,
					ContentManager.getInstance(this).getGroupWallpapers(classType));
			//初始化资源分类cell
			contentLayout.findViewById(ResourceHelper.getViewId(this, "wpclass_layout_title")).setOnClickListener(new WPClassClickListener(this));
			View typeView = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId(this, "layout_resource_type"), null);
			typeView.setBackgroundResource(ResourceHelper.getDrawableId(this, "view_7_bg"));
			ListView resourceType = (ListView) typeView.findViewById(ResourceHelper.getViewId(this, "resource_type_list"));
			resourceType.setAdapter(new ResourceTypeAdapter(this, 0, ContentManager.getInstance(this).getGroups()));
			typeView.setBackgroundResource(ResourceHelper.getDrawableId(this, "view_7_bg"));
			// The popup wraps its content. A background drawable is set so that, together with
			// outside-touchable and focusable, a touch outside it or the back key dismisses it.
			resourceTypePopup = new PopupWindow(typeView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			resourceTypePopup.setOnDismissListener(new WPClassDismissListener(this));
			resourceTypePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			resourceTypePopup.setOutsideTouchable(true);
			resourceTypePopup.setFocusable(true);
			
		}
		// Unregistered in onDestroy.
		registerReceiver(receiver, filter);
		footerView = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId(this, "layout_footerview"), null);
		loadingFooter=footerView.findViewById(ResourceHelper.getViewId(this, "footview_layout_loading"));
		loadFailView=(TextView)footerView.findViewById(ResourceHelper.getViewId(this, "footview_load_fail"));
		loadFailView.setOnClickListener(this);
		
		// FILL_PARENT width so the footer spans the whole list row.
		footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		// Same nine-item test the receiver applies after each page.
		if(getItems().size() <= 9){
			footerView.setVisibility(View.GONE);
		}
		listView.setOnTouchListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
	}

	//旋转分类按钮并在标题下方显示资源分类弹窗
	void showResourceTypePopup(View anchor) {
		// Acts only while the popup is hidden. The type button turns 90 degrees about its centre
		// over 400 ms and stays turned because of fillAfter. The popup opens centred at the top of
		// the window, 60 dp down.
		if(!resourceTypePopup.isShowing()){
			RotateAnimation animation = new RotateAnimation(0.0f, 90.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(400);
			animation.setFillAfter(true);
			resourceTypeButton.startAnimation(animation);
			resourceTypePopup.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, dp2px(60.0f));
		}
	}

	/**
	 * Converts density-independent pixels to pixels, rounded to nearest. For example, 60 dp at
	 * density 1.33 gives 79.8, plus 0.5 is 80.3, and the int cast yields 80.
	 */
	public int dp2px(float dp) {
		final float density = this.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this, no broadcast reaches the destroyed activity's views.
		unregisterReceiver(receiver);
		try{
			listView.removeFooterView(footerView);
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Each laid-out row's tag holds a WallpaperGroupParser with three preview ImageViews.
		// Their bitmaps are recycled, skipping empty views and bitmaps already recycled. Rows
		// scrolled out of view are not visited.
		for(int i = 0; i < listView.getChildCount(); i ++){
			if(listView.getChildAt(i) != null && listView.getChildAt(i).getTag() != null){
				ImageView imgView = ((WallpaperGroupParser) listView.getChildAt(i).getTag()).firstPreview;
				if(imgView != null && imgView.getDrawable() != null){
					Bitmap b = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
					if(b != null && !b.isRecycled()){
						b.recycle();
					}
				}
				imgView = ((WallpaperGroupParser) listView.getChildAt(i).getTag()).secondPreview;
				if(imgView != null && imgView.getDrawable() != null){
					Bitmap b = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
					if(b != null && !b.isRecycled()){
						b.recycle();
					}
				}
				imgView = ((WallpaperGroupParser) listView.getChildAt(i).getTag()).thirdPreview;
				if(imgView != null && imgView.getDrawable() != null){
					Bitmap b = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
					if(b != null && !b.isRecycled()){
						b.recycle();
					}
				}
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// A row holds three wallpapers, so the item index is the column plus three per row. On a
		// 1080-pixel screen the columns split at 360 and 720, so a touch at x 800 on row 4 gives 2
		// + 12 = 14.
		Bundle bundle = new Bundle();
		bundle.putBoolean("sp_details", false);
		bundle.putString("com.open.target", classType);
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		//每行三张，按触摸位置判断点击的是哪一张
		int whichItem = 0;
		if (touchX < screenWidth / 3)
			whichItem = 0;
		else if (touchX > ((screenWidth / 3) * 2)) {
			whichItem = 2;
		} else
			whichItem = 1;

		bundle.putInt("com.open.item", whichItem + position * 3);
		// A tap on an empty cell of the last row, or on the footer, gives an index past the list's
		// end, and then no details screen opens.
		boolean legal = true;
		if("-3".equals(classType)){
			if(whichItem + position * 3 >= ContentManager.getInstance(this).getHotWallpapers().size()){
				legal = false;
			}
		}else if("-4".equals(classType)){
			if(whichItem + position * 3 >= ContentManager.getInstance(this).getNewWallpapers().size()){
				legal = false;
			}
		}else{
			if(whichItem + position * 3 >= ContentManager.getInstance(this).getGroupWallpapers(classType).size()){
				legal = false;
			}
		}
			
		if(legal){
			// The details screen receives "sp_details" false, the list type and the item index.
			Intent intent = new Intent(WPClassActivity.this, SPDetailsActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the list still gets the event for scrolling and item clicks.
		touchX = (int) event.getX();
		return false;
	}

	   @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	// Hot and new lists return false for both keys, leaving them to default handling.
	    	// Elsewhere, back closes an open panel and consumes the key, or finishes and returns
	    	// false; menu toggles the panel.
	    	boolean isConsumption = true;
	       switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			 if(this.classType.equals("-3")||this.classType.equals("-4")){
				 if(!this.classType.equals("-2")){
				 return false;
				 }
			 }
			 if(this.panelOpen){
				 this.menuPanel.toggle();
			 }else{
				 this.finish();
				 isConsumption = false;
			 }
			break;
		case KeyEvent.KEYCODE_MENU:
			 if(this.classType.equals("-3")||this.classType.equals("-4")){
				 if(!this.classType.equals("-2")){
				 return false;
				 }
			 }
			 this.menuPanel.toggle();
			break;
		default:
			isConsumption = false;
			break;
		}
	        return isConsumption;
	    }
	
	@Override
	public void onPanelClosed(SlidingPanel slidingPanel) {
		// Cleared here and set in onPanelOpened; the button plays the matching animation.
		panelOpen = false;
		this.operationButton.startAnimation(AnimationUtils.closeAnimation());
	}

	@Override
	public void onPanelOpened(SlidingPanel slidingPanel) {
		panelOpen = true;
		this.operationButton.startAnimation(AnimationUtils.openAnimation()); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// The content is hidden while the no-network or server-error view shows. On return with a
		// connection, the content comes back and the next page is requested, which after a
		// download failure on an empty list is page 1.
		if (contentLayout != null && contentLayout.getVisibility() != View.VISIBLE)
			if (NetworkChecker.isConnected(this)) {
				webClosedLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				errorText.setVisibility(View.GONE);
				loadNextPage();
			}
			
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scroll changes are ignored while the first-load spinner shows.
		if(loadingProgress.getVisibility() == View.VISIBLE){
			return;
		}
		// Scrolling stopped, so the adapter refreshes and draws previews that the receiver skipped
		// during the scroll.
		if (scrollState == SCROLL_STATE_IDLE) {
			scrollIdle = true;
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		}else if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
			scrollIdle = false;
		}else if(scrollState == SCROLL_STATE_FLING){
			scrollIdle = false;
		}
		// getCount includes the footer, so the last visible position reaches getCount()-1 only
		// when the footer row is on screen. Then one page is requested unless one is pending. This
		// check runs on every scroll-state change, not only when idle.
		if (view.getLastVisiblePosition() == view.getCount() - 1 && !loadingMore) {
			loadingMore = true;
			loadNextPage();
		} else {
			loadMoreProgress.setVisibility(View.GONE);
		}
		
	}

}
