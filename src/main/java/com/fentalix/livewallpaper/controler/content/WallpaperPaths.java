/*
 * Builds wallpaper storage paths by joining a base directory on external storage with each
 * wallpaper's id. Live files sit under res/live_wallpaper/<id>/, previews under .preview, and
 * cached images under cache/live_wallpaper/<id>/.
 */
package com.fentalix.livewallpaper.controler.content;

import android.os.Environment;

public final class WallpaperPaths {
	/**
	 * Read once when the class loads. Every path below except the install directory starts from
	 * it.
	 */
	private static String baseDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/love_phone/wallpaper";

	public static String getBigPreviewFilePath(Wallpaper wallpaper) {
		return getCacheDir() + "/live_wallpaper/" + wallpaper.getId()
				+ "/big.ttfs";
	}

	public static String getDescriptionXmlPath(Wallpaper wallpaper) {
		return getLiveWallpaperDir() + wallpaper.getId() + "/description.xml";
	}

	public static String getInstallDir() {
		String installDir = null;
		// The data directory is used only when the external storage directory does not exist.
		if (Environment.getExternalStorageDirectory().exists())
			installDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/love_phone/.livewallpaperinstall/";
		else
			installDir = Environment.getDataDirectory().getAbsolutePath()
					+ "/love_phone/.livewallpaperinstall/";
		return installDir;
	}

	public static String getLiveWallpaperDir() {
		// Ends with a slash, so callers append the id directly, e.g. .../res/live_wallpaper/sea.
		return baseDir + "/res" + "/live_wallpaper/";
	}

	public static String getLiveZipPath(Wallpaper wallpaper) {
		return getLiveWallpaperDir() + wallpaper.getId() + "/live.zip";
	}

	public static String getPreviewDir() {
		return baseDir + "/.preview";
	}

	public static String getSmallPreviewFilePath(Wallpaper wallpaper) {
		return getCacheDir() + "/live_wallpaper/" + wallpaper.getId()
				+ "/small.ttfs";
	}

	private static String getCacheDir() {
		return baseDir + "/cache";
	}

	public static String getWallpaperBigPreviewPath(Wallpaper wallpaper) {
		return getLiveWallpaperDir() + wallpaper.getId() + "/big.ttfs";
	}

}
