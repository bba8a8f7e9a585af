package com.fentalix.livewallpaper.controler.content;

import java.io.InputStream;
import java.util.ArrayList;

import com.fentalix.livewallpaper.controler.cache.WallpaperXmlParser;

final class HotWallpaperLoadTask implements Runnable {
	private final int type;

	private final InputStream stream;

	private StreamDispatchListener owner;

	HotWallpaperLoadTask(StreamDispatchListener listener, int t,
			InputStream is) {
		this.owner = listener;
		this.type = t;
		this.stream = is;
	}

	public final void run() {
		if (this.type == 0) {
			ArrayList list = WallpaperXmlParser.parseList(this.stream);
			if (list.size() != 0) {
				int i = 0;
				for (i = 0; i < list.size(); i++) {
					WallpaperCache.getInstance(this.owner.controller.instance)
							.addToCache((Wallpaper) list.get(i));
				}

				WallpaperController.notifyStatus(
						this.owner.controller, "lf.wallpaper.l_hot_wallpaper_loaded",
						null,"-3");
			} else {
				WallpaperController.notifyStatus(this.owner.controller,
						"lf.wallpaper.l_wallpaper_nomore", null,"-3");
			}
		} else if (this.type == 13) {
			WallpaperController.notifyStatus(this.owner.controller,
					"download_err", null,"-3");
		} else if (this.type == 12) {
			WallpaperController.notifyStatus(this.owner.controller,
					"server_err", null,"-3");
		}
	}
}
