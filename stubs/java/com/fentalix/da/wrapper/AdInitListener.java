// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): told when the ad part is ready.
package com.fentalix.da.wrapper;

public interface AdInitListener {
	void onAdInitOver(String market);
}
