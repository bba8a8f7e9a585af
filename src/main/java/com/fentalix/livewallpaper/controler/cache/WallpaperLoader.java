/*
 * Starts loading on a new background thread, handing this loader and the context to a
 * WallpaperLoadRunnable, so load returns at once.
 */
package com.fentalix.livewallpaper.controler.cache;

import android.content.Context;

import lf.wallpaper.view.content.callback.LoadCallback;

/** 
 * 开启独立线程执行加载任务
 */

public final class WallpaperLoader {
	private LoadCallback listener = null;

	public final void load(Context context) {
		new Thread(new WallpaperLoadRunnable(this, context)).start();
	}
}
