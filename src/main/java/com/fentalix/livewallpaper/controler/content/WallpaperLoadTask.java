package com.fentalix.livewallpaper.controler.content;

import java.io.InputStream;
import java.util.ArrayList;

import com.fentalix.livewallpaper.controler.cache.WallpaperXmlParser;

final class WallpaperLoadTask implements Runnable {

	private final int type;

	private final String classId;

	private final InputStream stream;

	private KeyedStreamListener owner;

	WallpaperLoadTask(KeyedStreamListener listener, int t, InputStream is,
			String id) {
		this.owner = listener;
		this.type = t;
		this.stream = is;
		this.classId = id;
	}

	public final void run() {
		if (this.type == 0) {
			ArrayList list = WallpaperXmlParser.parseList(this.stream);
			if (list.size() != 0) {
				int i = 0;
				for (i = 0; i < list.size(); i++) {
					WallpaperCache.getInstance(this.owner.controller.instance)
							.addToGroup(this.classId, (Wallpaper) list.get(i));
				}

				WallpaperController.notifyStatus(
						this.owner.controller, "lf.wallpaper.l_wallpaper_loaded",
						null,this.classId);
			} else {
				WallpaperController.notifyStatus(this.owner.controller,
						"lf.wallpaper.l_wallpaper_nomore", null,this.classId);
			}

		} else if (this.type == 13) {
			WallpaperController.notifyStatus(this.owner.controller,
					"download_err", null,this.classId);
		} else if (this.type == 12) {
			WallpaperController.notifyStatus(this.owner.controller,
					"server_err", null,this.classId);
		}
	}
}
