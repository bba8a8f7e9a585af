// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): status and the exit prompt.
package com.fentalix.da.wrapper;

import android.app.Activity;
import android.content.Context;

public final class WrapperManager {
	private static WrapperManager instance;

	public static WrapperManager getInstance(Context context) {
		if (instance == null) {
			instance = new WrapperManager();
		}
		return instance;
	}

	/** The wrapper's state; the stand-in never started one (0). */
	public int getStatus() {
		return 0;
	}

	/** The exit prompt offering a share of url: the stand-in only leaves the screen. */
	public void share(Activity activity, String url) {
		LogUtil.log("", "exit " + url);
		activity.finish();
	}
}
