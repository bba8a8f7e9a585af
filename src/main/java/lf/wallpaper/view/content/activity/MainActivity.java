/*
 * Hosts a tabbed screen with a sliding side menu and reacts to update broadcasts. onCreate
 * registers updateReceiver and builds the sliding panel from the show and operation layouts. It
 * then adds one local tab and three category tabs backed by WPNetStateActivity, and picks and
 * highlights the starting tab from the "com.open.class" extra. The PanelListener callbacks copy
 * the panel state into panelOpen, which onKeyDown reads to decide what the back key does.
 * updateReceiver shows toasts and dialogs and updates a status-bar download notification, reading
 * paused and the notification built by initNotification; when opened from the welcome screen, the
 * activity also runs startup checks and releases ContentManager on destroy.
 */
package lf.wallpaper.view.content.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.da.wrapper.WrapperConfig;
import com.fentalix.da.wrapper.WrapperManager;
import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.resource.ResourceHelper;
import com.fentalix.view.tools.BaseDialog;
import com.fentalix.view.tools.PanelListener;
import com.fentalix.view.tools.SlidingPanel;
import com.tendcloud.tenddata.TCAgent;
import lf.wallpaper.view.content.tools.AnimationUtils;

/**
 * 主activity
 */
public class MainActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener, PanelListener {
	private TabHost tabHost;
	private View showLayout;
	private View operationLayout;

	private ImageView turnButton;
	private ImageView iconView;
	private TextView titleView;

	/**
	 * Value of the "com.from.class" extra, or null when started without extras; "welcome_activity"
	 * enables the startup checks, the cleanup in onDestroy and the share action on back.
	 */
	private String openFrom;

	/**
	 * Mirrors the sliding panel state and is written only by onPanelOpened and onPanelClosed, so
	 * the back key can choose between closing the panel and leaving.
	 */
	private boolean panelOpen = false;
	/**
	 * True between onPause and onResume; the receiver reads it to stay silent while the screen is
	 * not in the foreground.
	 */
	boolean paused = false;

	private SlidingPanel menuPanel;

	/**
	 * 版本检测对话框
	 */
	BaseDialog updateDialog;

	/**
	 * 通知
	 */
	Notification notification;
	/**
	 * 通知管理
	 */
	NotificationManager notificationManager = null;

	@Override
	public void onClick(View v) {
		// The icon and the title both open AboutProject, while the turn button only toggles the
		// side panel.
		if (v == iconView || v == titleView) {
			Intent intent = new Intent();
			intent.setClass(this, AboutProject.class);
			startActivity(intent);
		} else if (turnButton == v) {
			menuPanel.toggle();
		}
	}

	/**
	 * 添加单个tab
	 */
	private void addTab(String tabLabel, Intent target) {
		// The label doubles as the tab tag, which TabHost hands back to onTabChanged; every
		// indicator is inflated fresh and starts in color_text_1, the unselected color.
		TabHost.TabSpec spec = tabHost.newTabSpec(tabLabel);
		View tabIndicator = LayoutInflater.from(this).inflate(ResourceHelper.getLayoutId(this, "tab_indicator"), null);
		tabIndicator.setBackgroundResource(ResourceHelper.getDrawableId(this, "button_2_middle_bg"));
		TextView text = (TextView) tabIndicator.findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
		text.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_1")));
		text.setText(tabLabel);
		spec.setIndicator(tabIndicator).setContent(target);
		tabHost.addTab(spec);
	}

	/**
	 * 添加多个横向分类的tab
	 */
	private void addClassTab(String class_type, String tab_label) {
		// The class_type extra tells WPNetStateActivity which category to show; tab_label is a
		// string resource name resolved through ResourceHelper, not display text.
		Intent i = new Intent(this, WPNetStateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("class_type", class_type);
		i.putExtras(bundle);
		addTab(getResources().getString(ResourceHelper.getStringId(this, tab_label)), i);
	}

	/**
	 * 下载更新时在状态栏添加一个进度条
	 */
	public void initNotification() {
		// Uses notification id 0, so progress updates re-notify the same entry and cancel(0)
		// removes it; the text starts at "0%", and notificationManager must already be set by
		// onCreate.
		notification = new Notification(ResourceHelper.getDrawableId(this, "icon"), "开始下载", System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notification.contentView = new RemoteViews(this.getApplication().getPackageName(), ResourceHelper.getLayoutId(this, "layout_notification"));
		notification.contentView.setTextViewText(ResourceHelper.getViewId(this, "nofification_text_download"), "0%");
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(""), 0);
		notification.contentIntent = contentIntent;
		notificationManager.notify(0, notification);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ContentManager.getInstance(this).reportUsage(savedInstanceState);

		setContentView(ResourceHelper.getLayoutId(this, "activity_main"));

		// Assigned before the receiver is registered, because the receiver calls notify and cancel
		// on it.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 获取启动MainActivity的Activity
		Bundle bundle = getIntent().getExtras();
		openFrom = (bundle == null) ? null : getIntent().getExtras().getString("com.from.class");

		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("l_wallpaper_no_update");
		myIntentFilter.addAction("l_wallpaper_has_update");
		myIntentFilter.addAction("l_wallpaper_update_progress");
		myIntentFilter.addAction("l_wallpaper_download_end");
		myIntentFilter.addAction("l_wallpaper_update_download_err");

		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(updateReceiver, myIntentFilter);

		if (openFrom != null && openFrom.equals("welcome_activity")) {

			if (ContentManager.getInstance(this).hasPendingUninstall() && this.getApplication().getPackageName().equals("lf.live.wallpaper")) {
				MainActivityTask ma = new MainActivityTask(MainActivity.this, this, "删除应用", "检测到有旧的版本残留，建议卸载旧版本。", "卸载", "取消");
				ma.show();
			}

			// Asks for an update check only when the wrapper status is 3 or its config is not
			// loaded yet.
			if (WrapperManager.getInstance(this).getStatus() == 3 || !WrapperConfig.getInstance(this).isLoaded()) {
				{
					Log.i("测试", "检测刷新");
					ContentManager.getInstance(this).checkUpdate(true);
				}
			}
		}
		// 侧滑面板
		menuPanel = new SlidingPanel();
		// The panel slides between these two layouts over 300 ms and reports open and close
		// through this activity's PanelListener methods.
		showLayout = findViewById(ResourceHelper.getViewId(this, "main_layout_show"));
		operationLayout = findViewById(ResourceHelper.getViewId(this, "main_layout_operation"));
		menuPanel.setViews(showLayout, operationLayout);
		menuPanel.duration = 300;
		menuPanel.setPanelListener(this);

		LinearLayout menuLayout = (LinearLayout) operationLayout.findViewById(ResourceHelper.getViewId(this, "spdetail_layout_menu"));

		menuLayout.setPadding(0, 0, 0, 0);

		// 初始化
		turnButton = (ImageView) showLayout.findViewById(ResourceHelper.getViewId(this, "main_show_turn_operation"));
		turnButton.setOnClickListener(this);
		iconView = (ImageView) showLayout.findViewById(ResourceHelper.getViewId(this, "main_image_icon"));
		iconView.setOnClickListener(this);
		titleView = (TextView) showLayout.findViewById(ResourceHelper.getViewId(this, "main_text_project_title"));
		titleView.setText(getResources().getString(ResourceHelper.getStringId(this, "app_name")));
		titleView.setOnClickListener(this);
		// 设置TabContent
		tabHost = getTabHost();

		// Tab order is fixed: index 0 is my wallpapers, then the "-5", "-3" and "-4" categories at
		// 1 to 3; the start-tab mapping below depends on these indices.
		Intent iMyWP = new Intent(this, MyWPActivity.class);
		addTab(getResources().getString(ResourceHelper.getStringId(this, "main_tab_my_wallpaper")), iMyWP);

		addClassTab("-5", "main_tab_net_wallpeper");
		addClassTab("-3", "main_tab_hot_wallpaper");
		addClassTab("-4", "main_tab_new_wallpaper");

		// The first and last indicators get end-cap backgrounds over the middle one set by addTab;
		// with four tabs these are indices 0 and 3.
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(ResourceHelper.getDrawableId(this, "button_2_first_bg"));
		tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getChildCount() - 1).setBackgroundResource(ResourceHelper.getDrawableId(this, "button_2_lastest_bg"));

		// No extras selects tab 0; a known name maps to indices 0 to 3, so "tab_hot_resource"
		// opens tab 2, the "-3" category; an unknown or missing name leaves every indicator in the
		// unselected color.
		String openTabClass = (bundle != null) ? bundle.getString("com.open.class") : null;
		if (bundle == null) {
			tabHost.setCurrentTab(0);
			TextView text = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
			text.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
		} else {
			if ("tab_local_resource".equals(openTabClass)) {
				tabHost.setCurrentTab(0);
				TextView text = (TextView) tabHost.getTabWidget().getChildAt(0).findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
				text.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
			} else if ("tab_combain_resource".equals(openTabClass)) {
				tabHost.setCurrentTab(1);
				TextView text = (TextView) tabHost.getTabWidget().getChildAt(1).findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
				text.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
			} else if ("tab_hot_resource".equals(openTabClass)) {
				tabHost.setCurrentTab(2);
				TextView text = (TextView) tabHost.getTabWidget().getChildAt(2).findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
				text.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
			} else if ("tab_new_resource".equals(openTabClass)) {
				tabHost.setCurrentTab(3);
				TextView text = (TextView) tabHost.getTabWidget().getChildAt(3).findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
				text.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
			}
		}

		// Set only after the start tab is chosen, so the setCurrentTab calls above do not reach
		// onTabChanged; that is why the highlight color is applied by hand there.
		tabHost.setOnTabChangedListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
		// Cleanup runs only on the welcome path, matching where the startup work ran.
		if (openFrom != null && openFrom.equals("welcome_activity")) {
			ContentManager.getInstance(getApplicationContext()).release();
			DataCollector.getInstance(this).flush();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			// Back closes an open panel first; otherwise a welcome-launched instance shares
			// instead of finishing, and any other origin finishes; both back and menu are consumed
			// by returning true.
			if (panelOpen)
				menuPanel.toggle();
			else {

				if (openFrom != null && openFrom.equals("welcome_activity")) {
					// 分享
					WrapperManager.getInstance(this).share(this, "http://" + ContentManager.getServerHost(this, "203.0.113.10") + "/ShareLiveWallpaper.html?source=weibo");
				} else
					finish();
			}

			break;
		case KeyEvent.KEYCODE_MENU:
			menuPanel.toggle();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onPanelClosed(SlidingPanel panel) {
		// Called by SlidingPanel; the animation and the flag keep the turn button and onKeyDown in
		// step with the panel.
		turnButton.startAnimation(AnimationUtils.closeAnimation());
		panelOpen = false;
	}

	@Override
	public void onPanelOpened(SlidingPanel panel) {
		turnButton.startAnimation(AnimationUtils.openAnimation());
		panelOpen = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
		paused = true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// No menu items are added; preparing the options menu only toggles the side panel.
		menuPanel.toggle();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		paused = false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Passes the outgoing state bundle to ContentManager, matching the reportUsage call in
		// onCreate.
		ContentManager.getInstance(this).reportStatistics(outState);
	}

	@Override
	public void onTabChanged(String tabId) {
		// Every indicator is recolored each time: for example, switching to tab 2 of 4 gives index
		// 2 color_text_2 and resets 0, 1 and 3 to color_text_1.
		tabHost.setCurrentTabByTag(tabId);
		TabHost host = tabHost;
		for (int i = 0; i < host.getTabWidget().getChildCount(); i++) {
			TextView text = (TextView) host.getTabWidget().getChildAt(i).findViewById(ResourceHelper.getViewId(this, "tab_indicator_text"));
			if (host.getCurrentTab() == i) {
				text.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_2")));
			} else {
				text.setTextColor(getResources().getColor(ResourceHelper.getColorId(this, "color_text_1")));
			}
		}
	}

	/**
	 * 侦听广播
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("l_wallpaper_no_update")) {
				// A toast appears only when visible and the l_isauto extra is explicitly false; a
				// missing extra counts as automatic and stays silent.
				if (!paused && !intent.getBooleanExtra("l_isauto", true)) {
					Toast.makeText(context, getResources().getString(ResourceHelper.getStringId(context, "about_update_is_new")), Toast.LENGTH_SHORT).show();
				}
			} else if (action.equals("l_wallpaper_has_update")) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Each broadcast builds a new dialog from the "id" extra and replaces the one
					// held in updateDialog.
					updateDialog = new MainNotifyTask(MainActivity.this, context, "版本更新", intent.getExtras().getString("id"), "更新", "取消", context, intent);
					updateDialog.show();
				}
			} else if ("l_wallpaper_update_progress".equals(action)) {
				// Writes the "value" extra plus a percent sign into the notification, so "42"
				// becomes "42%", and re-posts it under id 0.
				if (notification.contentView != null) {
					notification.contentView.setTextViewText(ResourceHelper.getViewId(context, "nofification_text_download"), intent.getExtras().getString(
							"value")
							+ "%");
					notificationManager.notify(0, notification);
				}
			} else if ("l_wallpaper_download_end".equals(action)) {
				notificationManager.cancel(0);
			} else if ("l_wallpaper_update_download_err".equals(action)) {
				// On error, the notification is removed and ContentManager is asked to show its
				// page.
				notificationManager.cancel(0);
				ContentManager.getInstance(context).showPage();
			}

		}

	};

}
