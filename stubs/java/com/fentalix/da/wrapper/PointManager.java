// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): points. The stand-in runs no point mode.
package com.fentalix.da.wrapper;

import android.content.Context;

public final class PointManager {
	private static PointManager instance;

	public static PointManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointManager();
		}
		return instance;
	}

	public boolean isPointMode() {
		return false;
	}

	public boolean isPaid(PayStatistics statistics) {
		return DaWrapper.paid;
	}
}
