package lf.wallpaper.view.content.activity;

import com.fentalix.da.wrapper.PayCallback;
import com.fentalix.da.wrapper.PayStatistics;

/**
 * Hands a pay result to its screen: paid goes on to payOver, unpaid changes nothing.
 */
final class PayCallbackHandler implements PayCallback {
	private final DAActivity activity;

	PayCallbackHandler(DAActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(boolean paid, PayStatistics statistics) {
		if (paid) {
			activity.payOver();
		}
	}
}
