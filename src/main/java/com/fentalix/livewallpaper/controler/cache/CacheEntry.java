/*
 * Disk cache for downloaded files: each url maps to one file in the cache directory, named by the
 * hexadecimal url hash. openSizedStream downloads synchronously on the calling thread when the
 * file is absent or has the wrong size.
 */
package com.fentalix.livewallpaper.controler.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * BitmapCache 的磁盘缓存：一个目录，每个 url 一个文件；没有（或大小不对）时同步下载。
 */
final class CacheEntry {
	private final File dir;

	CacheEntry(String dir) {
		this.dir = new File(dir);
	}

	final File getFile(String url, String path) {
		return new File(this.dir, Integer.toHexString(url.hashCode()));
	}

	final InputStream openStream(String url, String path) {
		return openSizedStream(url, -1, path);
	}

	/** length 为期望的文件大小，-1 表示不检查 */
	final InputStream openSizedStream(String url, int length, String path) {
		File file = getFile(url, path);
		try {
			// Example: length 2048 with a 2000-byte file on disk triggers a fresh download; length
			// -1 accepts any existing file.
			if (!file.isFile() || (length >= 0 && file.length() != length)) {
				fetch(url, file);
			}
			return new FileInputStream(file);
		} catch (IOException e) {
			// fetch writes straight into the cache file, so a failed or partial download is
			// deleted here and the caller gets null instead of an exception.
			file.delete();
			return null;
		}
	}

	private static void fetch(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
