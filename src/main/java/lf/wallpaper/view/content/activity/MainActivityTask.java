/*
 * Confirmation dialog for MainActivity. Confirming asks ContentManager to uninstall packages on
 * behalf of the activity and then closes the dialog, while cancelling only closes it. Title,
 * message and labels go straight to ConfirmDialog.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.view.tools.ConfirmDialog;

final class MainActivityTask extends ConfirmDialog{
	private MainActivity activity;

	MainActivityTask(MainActivity activity, Context context,
			String title, String msg, String sureLabel, String cancelLabel) {
		super(context, title, msg, sureLabel, cancelLabel);
		this.activity = activity;
	}

	@Override
	public final void onSure() {
		ContentManager.getInstance(activity).uninstallPackages(activity);
		dismiss();
	}

	@Override
	public final void onCancel() {
		dismiss();
	}

}
