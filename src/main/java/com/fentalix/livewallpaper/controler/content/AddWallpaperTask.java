/*
 * When run, adds a wallpaper to WallpaperCache's shared map and cached list, reusing any record
 * already stored under the same id.
 */
package com.fentalix.livewallpaper.controler.content;

final class AddWallpaperTask implements Runnable {

	private final Wallpaper wallpaper;
	private WallpaperCache owner;

	AddWallpaperTask(WallpaperCache cache, Wallpaper instance) {
		this.owner = cache;
		this.wallpaper = instance;
	}

	public final void run() {
		Wallpaper record = (Wallpaper) this.owner.wallpaperMap
				.get(this.wallpaper.getId());
		// An existing record wins over the new instance, and the contains check keeps it from
		// entering the list twice.
		if (record != null) {
			if (!this.owner.cachedList
					.contains(record)) {
				this.owner.cachedList
						.add(record);
			}

		} else {
			this.owner.wallpaperMap.put(
					this.wallpaper.getId(), this.wallpaper);
			this.owner.cachedList.add(this.wallpaper);
		}
	}
}
