/*
 * Unpacks a wallpaper's live.zip into the preview directory on a background thread and reports the
 * outcome through the manager's broadcasts. It checks the id, unpacks, can pause, verifies with
 * WallpaperChecker and finally deletes any leftover screen.zip.
 */
package com.fentalix.livewallpaper.controler.content;

import java.io.File;
import java.io.IOException;

import com.fentalix.livewallpaper.controler.cache.WallpaperChecker;
import com.fentalix.livewallpaper.controler.cache.WallpaperUnpacker;

import lf.wallpaper.view.content.adapter.FileUtils;

final class WallpaperDownloadTask extends Thread {

	private final Wallpaper wallpaper;

	private final boolean delayed;

	private LocalWallpaperManager owner;

	WallpaperDownloadTask(LocalWallpaperManager manager, Wallpaper wallpaper,
			boolean delay) {
		this.owner = manager;
		this.wallpaper = wallpaper;
		this.delayed = delay;
	}

	/**
	 * True only when name, once canonicalized, lies strictly below base. Null or empty names,
	 * IOException and ".." or symlinks leading out all give false. E.g. base /w with name a gives
	 * /w/a and is accepted, while ../x gives /x and is refused.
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

		// Both bases are checked because the id is joined onto each of them below.
		if (!isInside(WallpaperPaths.getLiveWallpaperDir(), this.wallpaper.getId())
				|| !isInside(WallpaperPaths.getPreviewDir(), this.wallpaper.getId())) {
			this.owner.broadcastAction("l_wallpaper_check_err", this.wallpaper
					.getId(), this.wallpaper.getGroupId());
			return;
		}

		String dirPath = WallpaperPaths.getLiveZipPath(wallpaper).replace(
				"live.zip", "");

		WallpaperUnpacker.unpack(this.owner.context,
				WallpaperPaths.getLiveZipPath(this.wallpaper),
				WallpaperPaths.getPreviewDir(),
				WallpaperPaths.getPreviewDir() + "/"
						+ this.wallpaper.getId());

		// The optional two-second pause runs before the check, and an interrupt only ends it
		// early.
		if (this.delayed) {
			try {
				Thread.sleep(2000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (WallpaperChecker.check(this.wallpaper, WallpaperPaths.getPreviewDir())) {
			// 发送消息广播
			this.owner.broadcastAction(
					"lf.wallpaper.l_wallpaper_browser_finish", this.wallpaper
							.getId(), this.wallpaper.getGroupId());

		} else {
			// The cleanup is given the shared preview directory, not the id's own subfolder.
			FileUtils.clearDirectory(this.owner.context,
					WallpaperPaths.getPreviewDir(), null);

			this.owner.broadcastAction("l_wallpaper_check_err", this.wallpaper
					.getId(), this.wallpaper.getGroupId());
		}

		File file = new File(dirPath + "/screen.zip");
		if (file.exists()) {
			file.delete();
		}
	}

}
