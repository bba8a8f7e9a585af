// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper), which cannot be had: the pay result callback.
package com.fentalix.da.wrapper;

public interface PayCallback {
	/** paid: the wallpaper in statistics is paid for. */
	void onPayResult(boolean paid, PayStatistics statistics);
}
