/*
 * Keeps the channel's name for points in a static field; init reads it once from the app's
 * meta-data and getPointName returns it.
 */
package lf.wallpaper.view.content.welcome;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道信息：本渠道对积分的叫法，取自应用 meta-data "point_name"，没有时为"积分"。
 */
public final class ChannelInfo {
	/**
	 * The default until init finds a "point_name" string; getPointName also returns this if called
	 * before init.
	 */
	private static String pointName = "积分";

	private ChannelInfo() {
	}

	public static void init(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing bundle or key, or a value that is not a string, keeps the current name.
			if (info.metaData != null && info.metaData.getString("point_name") != null) {
				pointName = info.metaData.getString("point_name");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static String getPointName() {
		return pointName;
	}
}
