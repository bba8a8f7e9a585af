/*
 * Click handler that passes the clicked view on to WPClassActivity.showResourceTypePopup.
 */
package lf.wallpaper.view.content.activity;

import android.view.View;

final class WPClassClickListener implements View.OnClickListener{
	private WPClassActivity activity;

	WPClassClickListener(WPClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showResourceTypePopup(v);
	}

}
