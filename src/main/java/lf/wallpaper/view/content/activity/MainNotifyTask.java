/*
 * Update prompt for MainActivity. Confirming closes the activity's updateDialog, starts
 * ContentManager's update download for the "value" extra of the stored intent, and re-initialises
 * the activity's notification. Cancelling only closes updateDialog.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;
import android.content.Intent;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.view.tools.ConfirmDialog;

final class MainNotifyTask extends ConfirmDialog{
	private MainActivity activity;
	private final Context context;
	private final Intent intent;
	
	/**
	 * The first Context builds the dialog, while con is the one handed to ContentManager. The
	 * intent must carry extras, because getExtras() is dereferenced without a null check.
	 */
	MainNotifyTask(MainActivity activity, Context context,
			String title, String msg, String sureLabel, String cancelLabel, Context con, Intent i) {
		super(context, title, msg, sureLabel, cancelLabel);
		this.activity = activity;
		this.context = con;
		this.intent = i;
	}

	@Override
	public final void onSure() {
		activity.updateDialog.dismiss();
		ContentManager.getInstance(context).downloadUpdate(intent.getExtras().getString("value"));
		activity.initNotification();
	}

	@Override
	public final void onCancel() {
		activity.updateDialog.dismiss();
	}

}
