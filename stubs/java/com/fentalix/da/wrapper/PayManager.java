// Stand-in for the ads-and-payment wrapper (com.fentalix.da.wrapper): the payment part. The test button is
// off; only a test's own call to setTestEnabled turns it on.
package com.fentalix.da.wrapper;

import android.content.Context;

public final class PayManager {
	private static PayManager instance;
	private static boolean testEnabled;
	private PayCallback callback;

	public static PayManager getInstance(Context context) {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/** For tests only. */
	public static void setTestEnabled(boolean enabled) {
		testEnabled = enabled;
	}

	public void init(Context context, PayInitListener listener) {
		LogUtil.log("", "pay init");
	}

	public void setPayCallback(PayCallback callback) {
		this.callback = callback;
	}

	/** Back on a paying screen: no payment screen is ever left open by the stand-in. */
	public void resume() {
		LogUtil.log("", "resume " + callback);
	}

	public boolean isTestEnabled() {
		return testEnabled;
	}
}
