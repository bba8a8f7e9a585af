// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): billing, trial, the wait dialog and the
// exit prompt. Billing answers unpaid and trial is off; only a test's own calls to setPaid/setTryUseEnabled
// change that.
package com.fentalix.da.wrapper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public final class DaWrapper {
	private static DaWrapper instance;
	static boolean paid;
	private static boolean tryUse;

	public static DaWrapper getInstance(Context context) {
		if (instance == null) {
			instance = new DaWrapper();
		}
		return instance;
	}

	/** For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** For tests only. */
	public static void setTryUseEnabled(boolean enabled) {
		tryUse = enabled;
	}

	/** Asks for payment of the wallpaper in statistics; the answer goes to callback. */
	public void pay(Activity activity, PayStatistics statistics, PayCallback callback) {
		LogUtil.log("", "pay " + statistics.id + " paid=" + paid);
		callback.onPayResult(paid, statistics);
	}

	public boolean isTryUseEnabled() {
		return tryUse;
	}

	/** The wait dialog: title above message in the given frame. */
	public Dialog createDialog(Activity activity, LinearLayout frame, View title, View message) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.addView(title);
		frame.addView(message);
		dialog.setContentView(frame);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** The logged-in point user; the stand-in has none. */
	public Object getUser(Context context) {
		return null;
	}

	/** The exit prompt offering a share of url: the stand-in only leaves the screen. */
	public void showExit(Activity activity, String url) {
		LogUtil.log("", "exit " + url);
		activity.finish();
	}
}
