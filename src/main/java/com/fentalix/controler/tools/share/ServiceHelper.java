/*
 * Starts activities for a store page or for the app's own feedback screen. Both paths go through
 * start. start adds the new-task flag when the context is not an Activity and logs, rather than
 * throws, when nothing can handle the intent.
 */
package com.fentalix.controler.tools.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * 打开市场页面和反馈页面。
 */
public class ServiceHelper {
	/** FeedbackActivity 在清单里的 action；反馈地址放在 extra "url" */
	public static final String ACTION_FEEDBACK = "lf.wallpaper.action.FEEDBACK";
	public static final String EXTRA_URL = "url";

	private final Context context;

	private ServiceHelper(Context context) {
		this.context = context;
	}

	public static ServiceHelper getInstance(Context context) {
		return new ServiceHelper(context);
	}

	/**
	 * target 为地址（含 ":"）或包名（打开其市场详情页）；marketPackage 不为 null 时由该市场应用打开。
	 */
	public void openMarket(String target, String marketPackage) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(target.indexOf(':') > 0 ? target : "market://details?id=" + target));
		if (marketPackage != null) {
			intent.setPackage(marketPackage);
		}
		start(intent);
	}

	public void sendFeedback(String url) {
		Intent intent = new Intent(ACTION_FEEDBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_URL, url);
		start(intent);
	}

	private void start(Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("ServiceHelper", "no activity for " + intent, e);
		}
	}
}
