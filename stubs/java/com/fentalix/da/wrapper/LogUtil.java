// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): its logger.
package com.fentalix.da.wrapper;

import android.util.Log;

public final class LogUtil {
	public static void log(String tag, String msg) {
		Log.i("DaWrapper" + tag, msg);
	}
}
