/*
 * Handles the result of a hot-list fetch. With result code 0 it parses the stream into wallpapers,
 * adds each one to WallpaperCache and broadcasts either a loaded or a no-more action. Codes 13 and
 * 12 broadcast a download error and a server error.
 */
package com.fentalix.livewallpaper.controler.content;

import java.io.InputStream;
import java.util.ArrayList;

import com.fentalix.livewallpaper.controler.data.WallpaperXmlParser;

final class HotWallpaperLoadTask implements Runnable {
	private final int resultCode;

	private final InputStream stream;

	private StreamDispatchListener owner;

	HotWallpaperLoadTask(StreamDispatchListener listener, int t,
			InputStream is) {
		this.owner = listener;
		this.resultCode = t;
		this.stream = is;
	}

	public final void run() {
		// Any code other than 0, 12 or 13 broadcasts nothing, and the stream is read only for code
		// 0.
		if (this.resultCode == 0) {
			ArrayList list = WallpaperXmlParser.parseWallpaperList(this.stream);
			if (list.size() != 0) {
				int i = 0;
				for (i = 0; i < list.size(); i++) {
					WallpaperCache.getInstance(this.owner.controller.context)
							.addToCache((Wallpaper) list.get(i));
				}

				// Every broadcast here carries "-3" as its last argument, where WallpaperLoadTask
				// passes its class id instead.
				WallpaperLoader.broadcastAction(
						this.owner.controller, "lf.wallpaper.l_hot_wallpaper_loaded",
						null,"-3");
			} else {
				WallpaperLoader.broadcastAction(this.owner.controller,
						"lf.wallpaper.l_wallpaper_nomore", null,"-3");
			}
		} else if (this.resultCode == 13) {
			WallpaperLoader.broadcastAction(this.owner.controller,
					"download_err", null,"-3");
		} else if (this.resultCode == 12) {
			WallpaperLoader.broadcastAction(this.owner.controller,
					"server_err", null,"-3");
		}
	}
}
