package lf.wallpaper.view.content.tools;

import android.app.Activity;
import android.content.Intent;

import com.fentalix.livewallpaper.controler.content.ContentManager;

import lf.wallpaper.view.content.activity.HelpProject;

/**
 * Back from the live-wallpaper picker: if the wallpaper service still does not run, the help screen
 * tells how to set it.
 */
public class ContentHelper {
	private Activity pickerFrom;

	public void pickerOpened(Activity activity) {
		pickerFrom = activity;
	}

	/** Called on resume; acts once after the picker. */
	public void check() {
		Activity activity = pickerFrom;
		// Cleared before the check, so later resumes do nothing: the help screen shows at most
		// once per visit to the picker.
		pickerFrom = null;
		// The service check is given the application context, not the activity.
		if (activity != null && !ContentManager.isServiceRunning(activity.getApplicationContext())) {
			activity.startActivity(new Intent(activity, HelpProject.class));
		}
	}
}
