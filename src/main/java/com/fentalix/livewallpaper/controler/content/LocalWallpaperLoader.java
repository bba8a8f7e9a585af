/*
 * Installs the wallpaper zips bundled in the app's assets. Each asset whose name ends in zip is
 * unzipped into the wallpaper's live directory, its description.xml is parsed, and the result is
 * marked as an asset and refreshed in WallpaperCache. After the loop the manager loads local
 * wallpapers. An IOException from listing, unzipping or parsing stops the loop and broadcasts a
 * load-error action instead.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import com.fentalix.livewallpaper.controler.data.WallpaperXmlParser;

/**
 * 本地壁纸加载器.加载预安装的壁纸文件.
 */

final class LocalWallpaperLoader extends Thread {

	private final Context context;

	private LocalWallpaperManager owner;

	LocalWallpaperLoader(LocalWallpaperManager manager, Context cxt) {
		this.owner = manager;
		this.context = cxt;
	}

	public final void run() {
		try {
			String[] list = this.context.getResources().getAssets()
					.list("");
			int i = 0;
			for (i = 0; i < list.length; i++) {
				if (list[i].endsWith("zip")) {
					File file = new File(list[i]);
					Wallpaper wallpaper = new Wallpaper();
					// The id is the asset name without ".zip", e.g. "sea.zip" gives "sea", which
					// also fixes the wallpaper's directory under getLiveWallpaperDir.
					wallpaper.setId(file.getName().replace(".zip", ""));
					// Removing "live.zip" leaves the directory with its trailing slash, e.g.
					// .../live_wallpaper/sea/, so description.xml can be appended directly below.
					String dirPath = WallpaperPaths.getLiveZipPath(wallpaper)
							.replace("live.zip", "");
					com.fentalix.controler.tools.zip.ZipUtils.unzipAsset(this.owner.context, dirPath,
							"assets/" + file.getName());

					Wallpaper instance = WallpaperXmlParser
							.parseWallpaper(new FileInputStream(
									new File(dirPath + "description.xml")),
									wallpaper.getId());
					
					// Both preview paths become big.jpg in the wallpaper's live directory, made by
					// swapping ttfs for jpg in the big.ttfs path.
					instance.setSmallPreviewPath(WallpaperPaths.getWallpaperBigPreviewPath(instance).replace("ttfs", "jpg"));
					
					instance.setBigPreviewPath(WallpaperPaths.getWallpaperBigPreviewPath(instance).replace("ttfs", "jpg"));
					
					
					instance.setAssets(true);
					WallpaperCache.getInstance(this.owner.context)
							.refreshWallpaper(instance);
				}
			}
			this.owner.loadLocalWallpapers();
		} catch (IOException e) {
			this.owner.broadcastAction("lf.wallpaper.local_l_err_wallpaper_loaded",
					"本地文件加载失败", null);
			e.printStackTrace();
		}
	}
}
