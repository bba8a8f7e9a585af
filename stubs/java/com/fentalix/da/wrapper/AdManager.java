// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): ads. No ads are shown; init answers at once.
package com.fentalix.da.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AdManager {
	private static AdManager instance;

	public static AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(Context context, final AdInitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onAdInitOver(WrapperConfig.marketId);
			}
		});
	}

	/** The stand-in tracks no users, so the manifest's versiontype decides the start screen. */
	public boolean isNewUser() {
		return false;
	}

	public void reportResume() {
		LogUtil.log("", "resume");
	}
}
