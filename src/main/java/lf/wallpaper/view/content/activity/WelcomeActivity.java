/*
 * Splash screen that starts analytics, data reporting, the local wallpaper scan and ad setup, then
 * picks where to go next. Leaving is governed by the base class with a progress count of 2: one
 * step comes from the local-scan broadcast and the other from the ad init callback. New users go
 * to MainActivity on the new-resource tab. For returning users, the versiontype meta-data value
 * selects a MainActivity tab or the SPDetailsActivity screen, and any other value throws.
 */
package lf.wallpaper.view.content.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fentalix.controler.tools.datacollect.DataCollector;
import com.fentalix.da.wrapper.AdInitListener;
import com.fentalix.da.wrapper.AdManager;
import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.tendcloud.tenddata.TCAgent;

import lf.wallpaper.view.content.welcome.BaseWelcomeActivity;

public class WelcomeActivity extends BaseWelcomeActivity implements AdInitListener{

	/**
	 * Counts the first of the two progress steps when the local scan broadcast arrives.
	 */
	private BroadcastReceiver loadedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("lf.wallpaper.local_l_wallpaper_loaded")) {
				addLoadedProgressCount();
			}
			
		}
	};
	
	@Override
	public void onAdInitOver(String market) {
		addLoadedProgressCount();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TCAgent is initialised first and set to report uncaught exceptions, which includes the
        // RuntimeException thrown below for an unknown versiontype.
        TCAgent.init(this);
        TCAgent.setReportUncaughtExceptions(true);
        DataCollector.getInstance(this).report();
        setLongTime(6000);
        // Default target without a bundle. Every later branch that does not throw replaces it.
        setGoToClass("lf.wallpaper.view.content.activity.MainActivity", null);
        setLoadProgressCount(2);
        IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("lf.wallpaper.local_l_wallpaper_loaded");
		// Registered before startLocalScan, so the scan's loaded broadcast already has a receiver
		// waiting.
		this.registerReceiver(loadedReceiver, intentFilter);
        ContentManager.getInstance(WelcomeActivity.this.getApplicationContext()).startLocalScan(WelcomeActivity.this.getApplicationContext());
        
        AdManager.getInstance(this).init(this, this);
    	
    	// Stays null if the package lookup fails. If the manifest has no meta-data at all,
    	// metaData is null and getString throws.
    	String versionValue = null;
    	try {
    		ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
    		versionValue = appInfo.metaData.getString("versiontype");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	Bundle bundle = new Bundle();
    	bundle.putString("com.from.class", "welcome_activity");
    	// New users always open the new-resource tab, so versiontype is never checked for them.
    	if (AdManager.getInstance(this).isNewUser()) {
			bundle.putString("com.open.class", "tab_new_resource");
			setGoToClass("lf.wallpaper.view.content.activity.MainActivity", bundle);
		}else {
	    	// Each recognised versiontype maps to one destination. For example, "hotcompositive"
	    	// opens MainActivity on tab_hot_resource, and "singleversion" opens SPDetailsActivity
	    	// with target "-2".
	    	if ("singleversion".equals(versionValue)) {
				bundle.putString("com.open.class", "sp_detail");
				bundle.putString("com.open.target", "-2");
				setGoToClass("lf.wallpaper.view.content.activity.SPDetailsActivity", bundle);
			}else if ("localcompositive".equals(versionValue)) {
				bundle.putString("com.open.class", "tab_local_resource");
				setGoToClass("lf.wallpaper.view.content.activity.MainActivity", bundle);
			}else if ("typecompositive".equals(versionValue)) {
				bundle.putString("com.open.class", "tab_combain_resource");
				setGoToClass("lf.wallpaper.view.content.activity.MainActivity", bundle);
			}else if ("newcompositive".equals(versionValue)) {
				bundle.putString("com.open.class", "tab_new_resource");
				setGoToClass("lf.wallpaper.view.content.activity.MainActivity", bundle);
			}else if ("hotcompositive".equals(versionValue)) {
				bundle.putString("com.open.class", "tab_hot_resource");
				setGoToClass("lf.wallpaper.view.content.activity.MainActivity", bundle);
			}else {
				// For a returning user, a missing or unrecognised versiontype throws out of
				// onCreate and crashes the app at startup.
				throw new RuntimeException("\u5f88\u62b1\u6b49\uff0c\u5728AndroidManifest.xml\u4e2d\u7684versionType\u7684\u503c\u5339\u914d\u4e0d\u7b26\u5408\u8981\u6c42!");
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(loadedReceiver);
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
		// Resume is reported to AdManager as well as to the analytics agent.
		AdManager.getInstance(this).reportResume();
	}

}
