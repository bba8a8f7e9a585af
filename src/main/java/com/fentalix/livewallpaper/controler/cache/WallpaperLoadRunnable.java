/*
 * Runnable that starts ContentManager's local wallpaper scan on whatever thread runs it, using the
 * context it was built with.
 */
package com.fentalix.livewallpaper.controler.cache;

import android.content.Context;

import com.fentalix.livewallpaper.controler.content.ContentManager;

/**
 * 在独立线程上执行本地壁纸扫描
 */
final class WallpaperLoadRunnable implements Runnable {
	private final WallpaperLoader loader;
	private final Context context;

	WallpaperLoadRunnable(WallpaperLoader loader, Context context) {
		this.loader = loader;
		this.context = context;
	}

	public final void run() {
		ContentManager.getInstance(context).startLocalScan(context);
	}
}
