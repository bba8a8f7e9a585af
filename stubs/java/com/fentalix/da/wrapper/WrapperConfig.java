// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): its configuration. The stand-in has
// no remote configuration, so it never counts as loaded.
package com.fentalix.da.wrapper;

import android.content.Context;

public final class WrapperConfig {
	/** This build's market (channel) id. */
	public static String marketId = "0";
	private static WrapperConfig instance;

	public static WrapperConfig getInstance(Context context) {
		if (instance == null) {
			instance = new WrapperConfig();
		}
		return instance;
	}

	public boolean isLoaded() {
		return false;
	}
}
