/*
 * Builds the About screen from layout and strings looked up by name through ResourceHelper, with
 * each row's label taken from ShareConfig. Clicks on the rows are handed to separate listener
 * classes, and the evaluate row is hidden when PointPaymentManager asks for it. A "new" marker on
 * the install row is shown when the install version in ShareConfig is higher than the one stored
 * in the "about_install" preference. ContentManager records usage in onCreate and statistics in
 * onSaveInstanceState, and TCAgent is told about each pause and resume.
 */
package lf.wallpaper.view.content.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalix.controler.tools.share.ShareConfig;
import com.fentalix.da.wrapper.PointPaymentManager;
import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.resource.ResourceHelper;
import com.tendcloud.tenddata.TCAgent;

public class AboutProject extends Activity {

	/**
	 * Returns this package's versionName from the PackageManager. It returns null when the name is
	 * empty or missing, and also when the package lookup throws, because versionName is still null
	 * at that point.
	 */
	private static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String versionName = null;
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentManager cm = ContentManager.getInstance(this);
		cm.reportUsage(savedInstanceState);
		setContentView(ResourceHelper.getLayoutId(this, "activity_about"));
		TextView versionNamel = (TextView) findViewById(ResourceHelper.getViewId(this, "about_project_version_name"));
		// This uses the setText(int) overload, so the view named for the version name shows the
		// app_name string resource.
		versionNamel.setText(ResourceHelper.getStringId(this, "app_name"));
		TextView versionCode = (TextView) findViewById(ResourceHelper.getViewId(this, "about_project_version_values"));
		// The text may be null when getVersionName finds no usable version.
		versionCode.setText(getVersionName(this));
		TextView share_micro_channel = (TextView) findViewById(ResourceHelper.getViewId(this, "share_micro_channel_text"));
		share_micro_channel.setText(ShareConfig.getInstance(AboutProject.this).getMicroChannelText());
		
		View share_micro_channel_layout = findViewById(ResourceHelper.getViewId(this, "share_micro_channel_layout"));
		share_micro_channel_layout.setOnClickListener(new AboutShareClickListener(this, AboutProject.this));
		
		// "about_install" defaults to -1 when unset. So on first use any configured version of 0
		// or more shows the marker: configured "3" against saved -1 makes it visible, while
		// configured "3" against saved 3 hides it.
		SharedPreferences prefs = getSharedPreferences("about_xml", MODE_PRIVATE);
		int savedVersion = prefs.getInt("about_install", -1);
		String configuredVersionText = ShareConfig.getInstance(this).getInstallVersion();
		// Integer.valueOf throws NumberFormatException if the configured text is not a whole
		// number, and onCreate then fails.
		int configuredVersion = Integer.valueOf(configuredVersionText);
		if (configuredVersion  > savedVersion) {
			findViewById(ResourceHelper.getViewId(this, "share_install_new")).setVisibility(View.VISIBLE);
		} else {
			findViewById(ResourceHelper.getViewId(this, "share_install_new")).setVisibility(View.GONE);
		}
		TextView share_install_apk = (TextView) findViewById(ResourceHelper.getViewId(this, "share_install_apk_text"));
		share_install_apk.setText(ShareConfig.getInstance(this).getInstallApkText());
		View share_install_apk_layout = this.findViewById(ResourceHelper.getViewId(this, "share_install_apk_layout"));
		// The install listener gets both version numbers and the preferences, so it can work with
		// the same values the marker decision used.
		share_install_apk_layout.setOnClickListener(new AboutInstallClickListener(this, configuredVersion, savedVersion, prefs, AboutProject.this));
		
		PointPaymentManager pointPaymentManager = PointPaymentManager.getInstance(this);
		// When evaluation is hidden, the whole row is removed and gets neither text nor click
		// listener.
		if(pointPaymentManager.isEvaluateHidden()){
			findViewById(ResourceHelper.getViewId(this, "share_evaluate_layout")).setVisibility(View.GONE);
		} else {
			TextView share_evaluate = (TextView) this.findViewById(ResourceHelper.getViewId(this, "share_evaluate_text"));
			share_evaluate.setText(ShareConfig.getInstance(AboutProject.this).getEvaluateText());
			View share_evaluate_layout = this.findViewById(ResourceHelper.getViewId(this,"share_evaluate_layout"));
			share_evaluate_layout.setOnClickListener(new AboutRateClickListener(AboutProject.this));
		}
		
		TextView share_bluetooth = (TextView) findViewById(ResourceHelper.getViewId(this, "share_bluetooth_text"));
		share_bluetooth.setText(ShareConfig.getInstance(this).getBluetoothText());
		View share_bluetooth_layout = this.findViewById(ResourceHelper.getViewId(this, "share_bluetooth_layout"));
		// Clicks on the bluetooth row go to AboutClearClickListener.
		share_bluetooth_layout.setOnClickListener(new AboutClearClickListener(this, AboutProject.this));
		
		TextView share_attention = (TextView) this.findViewById(ResourceHelper.getViewId(this, "share_attention_text"));
		share_attention.setText(ShareConfig.getInstance(this).getAttentionText());
		View share_attention_layout = this.findViewById(ResourceHelper.getViewId(this, "share_attention_layout"));
		share_attention_layout.setOnClickListener(new AboutFeedbackClickListener(AboutProject.this));
		
		TextView share_mircolog = (TextView) this.findViewById(ResourceHelper.getViewId(this, "share_mircolog_text"));
		share_mircolog.setText(ShareConfig.getInstance(this).getMicroblogText());
		// The microblog row only shows a label and a value and has no click handler.
		TextView share_mircolog_values = (TextView) this.findViewById(ResourceHelper.getViewId(this, "share_mircolog_text_values"));
		share_mircolog_values.setText(ShareConfig.getInstance(this).getMicroblogValue());
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Statistics are written into outState before the superclass saves its own state.
		ContentManager cm = ContentManager.getInstance(this);
		cm.reportStatistics(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This TCAgent pause pairs with the onResume call below.
		TCAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
}
