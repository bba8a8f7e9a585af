/*
 * When run, merges a wallpaper into WallpaperCache's map and shown list, keyed by id.
 */
package com.fentalix.livewallpaper.controler.content;

final class UpdateWallpaperTask implements Runnable {

	private final Wallpaper wallpaper;

	private WallpaperCache owner;

	UpdateWallpaperTask(WallpaperCache cache, Wallpaper instance) {
		this.owner = cache;
		this.wallpaper = instance;
	}

	public final void run() {
		Wallpaper record = (Wallpaper) this.owner.wallpaperMap
				.get(this.wallpaper.getId());
		// For a stored record that is DOWNLOADED, only version, download and set times, source
		// URL, group id and like count are copied over. Status and local paths stay as stored. In
		// every case the stored record goes into shownList, and that list is not checked for
		// duplicates.
		if (record != null) {
			if (Wallpaper.Status.DOWNLOADED.equals(record.getStatus())) {
				record.setVersion(this.wallpaper.getVersion());
				record.setDownloadTime(this.wallpaper.getDownloadTime());
				record.setSetTime(this.wallpaper.getSetTime());
				
				record.setSrcUrl(this.wallpaper.getSrcUrl());
				
				record
						.setGroupId(this.wallpaper
								.getGroupId());
				
				record.setALike(this.wallpaper.getALike());
				
				this.owner.shownList.add(record);
			} else {
				this.owner.shownList.add(record);
			}

		} else {
			this.owner.wallpaperMap.put(
					this.wallpaper.getId(), this.wallpaper);
			this.owner.shownList.add(this.wallpaper);
		}
	}
}
