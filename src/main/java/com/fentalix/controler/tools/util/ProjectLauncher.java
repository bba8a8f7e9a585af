/*
 * Offers the app's own installed APK to other apps through an ACTION_SEND intent, aimed straight
 * at a Bluetooth sender when one is found.
 */
package com.fentalix.controler.tools.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;

import java.io.File;

/**
 * 用蓝牙把本应用的安装包发给别人（ACTION_SEND）。
 */
public final class ProjectLauncher {
	private ProjectLauncher() {
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/vnd.android.package-archive");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.getApplicationInfo().sourceDir)));
		// The first resolving activity whose package name contains "bluetooth" becomes the
		// explicit target; with none, the component stays null and the chooser below is shown.
		for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
			if (info.activityInfo.packageName.contains("bluetooth")) {
				intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				break;
			}
		}
		// 安装包只能以 file:// 交出去；Android 7 起默认的 VM 策略会拒绝
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		// A failure to start any activity is only logged.
		try {
			// 没有蓝牙时让用户自己选
			activity.startActivity(intent.getComponent() != null ? intent : Intent.createChooser(intent, null));
		} catch (ActivityNotFoundException e) {
			Log.w("ProjectLauncher", "cannot send apk", e);
		}
	}
}
