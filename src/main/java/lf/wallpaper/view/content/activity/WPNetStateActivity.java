/*
 * Container that embeds either the online content screen or an offline notice in webContainer,
 * depending on network state. When connected, loadContent starts WPNetActivity or WPClassActivity
 * as a child under the id "firstview" and shows its window; otherwise it shows a
 * WebDisconnectView. The disconnected flag records which case was shown. Both onResume and the
 * "lw_refresh_resource_noweb" broadcast retry loadContent only while that flag is set.
 */
package lf.wallpaper.view.content.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.fentalix.controler.tools.util.NetworkChecker;
import com.fentalix.resource.ResourceHelper;
import com.tendcloud.tenddata.TCAgent;

import lf.wallpaper.view.content.view.WebDisconnectView;

public class WPNetStateActivity extends ActivityGroup {
	/**
	 * True while the offline notice is shown, and false once a child screen has been embedded.
	 */
	boolean disconnected;
	private RelativeLayout webContainer;
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() { //断网时请求刷新界面的广播
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("lw_refresh_resource_noweb")) {
				if (disconnected) {
					loadContent();
				}
			}
		}
	};
	
	/**
	 * The launching intent must carry extras, because getExtras() is read without a null check. A
	 * class_type of "resource_type" or "-5" opens WPNetActivity with no extras; any other value,
	 * including a missing one, opens WPClassActivity with all of this activity's extras.
	 */
	final void loadContent() {
		if (NetworkChecker.isConnected(this.getApplicationContext())){  //网络在连接
			webContainer.removeAllViews();
			Intent intent = new Intent();
			if ("resource_type".equals(this.getIntent().getExtras().getString("class_type"))) {
				intent.setClass(this, WPNetActivity.class);
			}else if ("-5".equals(this.getIntent().getExtras().getString("class_type"))) {
				intent.setClass(this, WPNetActivity.class);
			}else {
				intent.putExtras(this.getIntent().getExtras());
				intent.setClass(this, WPClassActivity.class);
			}
			// The child's decor view is placed in webContainer, which then gets the display width
			// as its minimum width.
			webContainer.addView(this.getLocalActivityManager().startActivity("firstview", intent).getDecorView());
			webContainer.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
			disconnected = false;
		}else {
			webContainer.removeAllViews();
			WebDisconnectView disconnect = new WebDisconnectView(this);
			disconnect.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			webContainer.addView(disconnect);
			disconnected = true;
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId(this, "activity_wpnet_state"));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lw_refresh_resource_noweb");
        // Registered before the first loadContent, so a refresh broadcast is handled from the
        // start. It is unregistered in onDestroy.
        registerReceiver(refreshReceiver, intentFilter);
		webContainer = (RelativeLayout)this.findViewById(ResourceHelper.getViewId(this, "wpnet_state_relativelayout"));
		loadContent();
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Every key is reported as unhandled, and super is not called, so the default key handling
    	// is skipped.
    	return false;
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
		// Returning to the screen retries only after an offline notice, so an embedded child
		// screen is not rebuilt on every resume.
		if (disconnected) {
			loadContent();
		}
	}
}
