/*
 * Builds request URLs for the update list, the per-class list and the hot list, and relays update
 * events to ContentManager.notifyStatus with an action name and the owner's auto flag. Each URL
 * combines the host from ContentManager.getServerHost with the page number, the page size and the
 * core value from the app's manifest meta-data.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fentalix.controler.tools.update.UpdateListener;

public class WallpaperUpdateCallback implements UpdateListener {

	private ContentManager owner;

	public WallpaperUpdateCallback() {
	}

	WallpaperUpdateCallback(ContentManager cm) {
		this.owner = cm;
	}

	/**
	 * Returns null when the package lookup fails. E.g. page 2, count 20 and core 5 give
	 * ?pageNum=2&packNumForOnePage=20&codeVersion=5 after the host and resource name.
	 * Bundle.getInt yields 0 when core is absent.
	 */
	public static String buildUpdateListUrl(int pageNum, int count, Context cxt) {
		String urlString = null;
		try {
			urlString = "http://"
							+ ContentManager.getServerHost(cxt, "203.0.113.10")
							+ "/GetDownloadXmlLiveWallpaper.xml?pageNum=" + pageNum
							+ "&packNumForOnePage=" + count + "&codeVersion="
							+ cxt.getPackageManager().getApplicationInfo(
									cxt.getPackageName(), PackageManager.GET_META_DATA).metaData
									.getInt("core");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return urlString;
	}

	/**
	 * Uses the same query as buildUpdateListUrl with &classId=id appended, and the id is inserted
	 * as given.
	 */
	public static String buildUpdateListUrlByClass(String id, int pageNum,
			int count, Context cxt) {
		String urlString = null;
		try {
			urlString = "http://"
							+ ContentManager.getServerHost(cxt, "203.0.113.10")
							+ "/GetDownloadXmlLiveWallpaper.xml?pageNum=" + pageNum
							+ "&packNumForOnePage=" + count + "&codeVersion="
							+ cxt.getPackageManager().getApplicationInfo(
									cxt.getPackageName(), PackageManager.GET_META_DATA).metaData
									.getInt("core") + "&classId=" + id;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return urlString;
	}

	/**
	 * Takes the same parameters as buildUpdateListUrl but requests the hot-list resource.
	 */
	public static String buildHotListUrl(int pageNum, int count, Context cxt) {
		String urlString = null;
		try {
			urlString = "http://"
							+ ContentManager.getServerHost(cxt, "203.0.113.10")
							+ "/GetHotLiveWallpaperDownload.xml?pageNum=" + pageNum
							+ "&packNumForOnePage=" + count + "&codeVersion="
							+ cxt.getPackageManager().getApplicationInfo(
									cxt.getPackageName(), PackageManager.GET_META_DATA).metaData
									.getInt("core");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return urlString;
	}

	@Override
	public final void onNoUpdate() {
		ContentManager.notifyStatus(this.owner, "l_wallpaper_no_update",
				null, null, this.owner.auto);
	}

	@Override
	public final void onProgress(int progress) {
		// Progress is passed as decimal text in the fourth argument, e.g. 40 becomes "40".
		ContentManager.notifyStatus(this.owner, "l_wallpaper_update_progress",
				null, progress + "", this.owner.auto);
	}

	@Override
	public final void onHasUpdate(String version, String url) {
		// Version and URL fill the two value slots, which the other events leave null or use for
		// progress.
		ContentManager.notifyStatus(this.owner, "l_wallpaper_has_update",
				version, url, this.owner.auto);
	}

	@Override
	public final void onDownloadEnd() {
		ContentManager.notifyStatus(this.owner, "l_wallpaper_download_end",
				null, null, this.owner.auto);
	}

	@Override
	public final void onDownloadError() {
		ContentManager.notifyStatus(this.owner, "l_wallpaper_update_download_err",
				null, null, this.owner.auto);
	}
}
