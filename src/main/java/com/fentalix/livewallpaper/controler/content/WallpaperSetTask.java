/*
 * Installs a wallpaper on a background thread. After checking the id it broadcasts a set-start
 * action and unpacks live.zip into the directory from WallpaperCache.getWallpaperDir. It can then
 * pause, verifies the result with WallpaperChecker, and broadcasts either set-finish or a check
 * error. The flow matches WallpaperDownloadTask, with the wallpaper directory in place of the
 * preview directory.
 */
package com.fentalix.livewallpaper.controler.content;

import java.io.File;
import java.io.IOException;

import com.fentalix.livewallpaper.controler.cache.WallpaperChecker;
import com.fentalix.livewallpaper.controler.cache.WallpaperUnpacker;

import lf.wallpaper.view.content.adapter.FileUtils;

final class WallpaperSetTask extends Thread {

	private final Wallpaper wallpaper;

	private final boolean delayed;

	private LocalWallpaperManager owner;

	WallpaperSetTask(LocalWallpaperManager manager, Wallpaper wallpaper,
			boolean delay) {
		this.owner = manager;
		this.wallpaper = wallpaper;
		this.delayed = delay;
	}

	/**
	 * Accepts name only when its canonical path lies strictly below base. Null or empty names,
	 * IOException and ".." or links leading out all fail. E.g. base /w with name ../x resolves to
	 * /x and is refused.
	 */
	private static boolean isInside(String base, String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		try {
			String basePath = new File(base).getCanonicalPath();
			String path = new File(base, name).getCanonicalPath();
			return path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	public final void run() {
		
		// A rejected id gets no start broadcast, only the check error.
		if (!isInside(WallpaperPaths.getLiveWallpaperDir(), this.wallpaper.getId())
				|| !isInside(WallpaperCache.getWallpaperDir(this.owner.context),
						this.wallpaper.getId())) {
			this.owner.broadcastAction("l_wallpaper_check_err", this.wallpaper
					.getId(), this.wallpaper.getGroupId());
			return;
		}

		String dirPath = WallpaperPaths.getLiveZipPath(wallpaper).replace(
				"live.zip", "");

		this.owner.broadcastAction(
				"lf.wallpaper.l_wallpaper_set_start", this.wallpaper
						.getId(), this.wallpaper.getGroupId());
		WallpaperUnpacker.unpack(this.owner.context,
				WallpaperPaths.getLiveZipPath(this.wallpaper),
				WallpaperCache.getWallpaperDir(this.owner.context),
				WallpaperCache.getWallpaperDir(this.owner.context) + "/"
						+ this.wallpaper.getId());

		if (this.delayed) {
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (WallpaperChecker.check(this.wallpaper,
				WallpaperCache.getWallpaperDir(this.owner.context))) {
			this.owner.broadcastAction(
					"lf.wallpaper.l_wallpaper_set_finish", this.wallpaper
							.getId(), this.wallpaper.getGroupId());

		} else {
			// The cleanup is given the shared wallpaper directory, not the id's own subfolder.
			FileUtils.clearDirectory(this.owner.context,
					WallpaperCache.getWallpaperDir(this.owner.context), null);

			this.owner.broadcastAction("l_wallpaper_check_err",this.wallpaper
					.getId(), this.wallpaper.getGroupId());
		}
		
		// Deletes this leftover zip from the wallpaper's live directory whatever the check outcome
		// was.
		File file = new File(dirPath + "/sceen.zip");
		if (file.exists()) {
			file.delete();
		}
	}
}
