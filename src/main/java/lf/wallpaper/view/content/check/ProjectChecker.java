package lf.wallpaper.view.content.check;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import lf.wallpaper.view.content.tools.ContentHelper;

/**
 * Opens the system's live-wallpaper picker on this app's wallpaper service.
 */
public class ProjectChecker {

	/** false when the system has no picker for it. */
	public boolean check(Activity activity, ContentHelper helper) {
		Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
		// The class name string must match LiveWallpaperService's full name, so the picker opens
		// on this app's service.
		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity,
				"lf.wallpaper.live.core.LiveWallpaperService"));
		// Checked first because startActivity throws when nothing handles the intent.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			return false;
		}
		activity.startActivity(intent);
		// pickerOpened is called only after the picker has been started.
		helper.pickerOpened(activity);
		return true;
	}
}
