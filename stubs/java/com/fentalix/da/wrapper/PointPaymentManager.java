// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): point payment switches.
package com.fentalix.da.wrapper;

import android.content.Context;

public final class PointPaymentManager {
	private static PointPaymentManager instance;

	public static PointPaymentManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointPaymentManager();
		}
		return instance;
	}

	/** The "rate us" row stays shown. */
	public boolean isEvaluateHidden() {
		return false;
	}
}
