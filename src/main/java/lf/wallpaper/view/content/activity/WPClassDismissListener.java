/*
 * Popup dismiss listener that turns the activity's resourceTypeButton from 90 degrees back to 0
 * about its own centre, over 300 ms at constant speed. setFillAfter keeps the image at 0 once the
 * animation ends instead of letting it snap back.
 */
package lf.wallpaper.view.content.activity;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

final class WPClassDismissListener implements PopupWindow.OnDismissListener{
	private WPClassActivity activity;

	WPClassDismissListener(WPClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss() {
		ImageView iv = activity.resourceTypeButton;
		RotateAnimation ra = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setInterpolator(new LinearInterpolator());
		ra.setDuration(300);
		ra.setFillAfter(true);
		iv.startAnimation(ra);
	}

}
