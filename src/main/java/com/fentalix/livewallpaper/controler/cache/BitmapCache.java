/*
 * Keeps one CacheEntry per directory path in a shared map and decodes bitmaps from the streams
 * those entries open. getBitmap, loadBitmap and getFile create the directory's entry on first use.
 * openStream does not, so an earlier call must already have created it.
 */
package com.fentalix.livewallpaper.controler.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

public final class BitmapCache {

	/**
	 * Set lazily by getInstance, so every caller shares this one map of entries.
	 */
	private static BitmapCache instance = null;

	private HashMap cache = null;

	private BitmapCache() {
		if (this.cache == null) {
			this.cache = new HashMap();
		}
	}

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public final Bitmap getBitmap(String url, int length, String dirPath) {
		if (!this.cache.containsKey(dirPath)) {
			createEntry(dirPath);
		}
		// BitmapFactory.decodeStream gives null when the data cannot be decoded, so callers get
		// null rather than an exception.
		return BitmapFactory.decodeStream(((CacheEntry) this.cache.get(dirPath)).openSizedStream(url, length, dirPath));
	}

	public final Bitmap loadBitmap(String url, String path) {
		if (!this.cache.containsKey(path)) {
			createEntry(path);
		}
		return BitmapFactory.decodeStream(((CacheEntry) this.cache.get(path)).openStream(url, path));
	}

	/**
	 * Any existing entry for dir is dropped and replaced by a fresh CacheEntry, so whatever the
	 * old entry held is lost.
	 */
	public final void createEntry(String dir) {
		if (this.cache.containsKey(dir)) {
			this.cache.remove(dir);
		}
		CacheEntry bp = new CacheEntry(dir);
		this.cache.put(dir, bp);
	}

	public final InputStream openStream(String url, String path) {
		// A path never registered yields a null entry, so the cast object is null and the call
		// throws NullPointerException.
		return ((CacheEntry) this.cache.get(path)).openStream(url, path);
	}

	public final File getFile(String url, String path) {
		if (!this.cache.containsKey(path)) {
			createEntry(path);
		}
		return ((CacheEntry) this.cache.get(path)).getFile(url, path);
	}
}
