/*
 * Handles a fetched wallpaper page for one class id. With result code 0 it parses the stream, adds
 * each wallpaper to that class's group in WallpaperCache, and broadcasts a loaded action, or a
 * no-more action for an empty page. Code 13 broadcasts a download error and code 12 a server
 * error, each tagged with the class id.
 */
package com.fentalix.livewallpaper.controler.content;

import java.io.InputStream;
import java.util.ArrayList;

import com.fentalix.livewallpaper.controler.data.WallpaperXmlParser;

final class WallpaperLoadTask implements Runnable {

	private final int resultCode;

	private final String classId;

	private final InputStream stream;

	private KeyedStreamListener owner;

	WallpaperLoadTask(KeyedStreamListener listener, int t, InputStream is,
			String id) {
		this.owner = listener;
		this.resultCode = t;
		this.stream = is;
		this.classId = id;
	}

	public final void run() {
		// Other codes broadcast nothing, and the stream is parsed only for code 0.
		if (this.resultCode == 0) {
			ArrayList list = WallpaperXmlParser.parseWallpaperList(this.stream);
			if (list.size() != 0) {
				int i = 0;
				for (i = 0; i < list.size(); i++) {
					WallpaperCache.getInstance(this.owner.controller.context)
							.addToGroup(this.classId, (Wallpaper) list.get(i));
				}

				WallpaperLoader.broadcastAction(
						this.owner.controller, "lf.wallpaper.l_wallpaper_loaded",
						null,this.classId);
			} else {
				WallpaperLoader.broadcastAction(this.owner.controller,
						"lf.wallpaper.l_wallpaper_nomore", null,this.classId);
			}

		} else if (this.resultCode == 13) {
			WallpaperLoader.broadcastAction(this.owner.controller,
					"download_err", null,this.classId);
		} else if (this.resultCode == 12) {
			WallpaperLoader.broadcastAction(this.owner.controller,
					"server_err", null,this.classId);
		}
	}
}
