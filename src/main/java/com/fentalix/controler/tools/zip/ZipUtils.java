/*
 * Extracts zip archives from a stream or from the app's assets into a directory, recreating each
 * entry's path beneath it.
 */
package com.fentalix.controler.tools.zip;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具
 */
public final class ZipUtils {
	private ZipUtils() {
	}

	/**
	 * 把应用包里的 zip（"assets/x.zip"）解压到 dir，已有的同名文件被覆盖。
	 */
	public static void unzipAsset(Context context, String dir, String assetPath) throws IOException {
		// AssetManager paths are relative to the assets folder, so "assets/live.zip" becomes
		// "live.zip"; a path without the prefix is used as is.
		String name = assetPath.startsWith("assets/") ? assetPath.substring("assets/".length()) : assetPath;
		InputStream in = context.getAssets().open(name);
		try {
			unzip(in, new File(dir));
		} finally {
			in.close();
		}
	}

	/** 解压流里的 zip 到 dir */
	public static void unzip(InputStream in, File dir) throws IOException {
		dir.mkdirs();
		ZipInputStream zip = new ZipInputStream(in);
		byte[] buffer = new byte[8192];
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			File target = new File(dir, entry.getName());
			if (entry.isDirectory()) {
				target.mkdirs();
				continue;
			}
			// Parent directories are created for every file because an archive may list files
			// without separate directory entries.
			target.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(target);
			try {
				int n;
				while ((n = zip.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		}
	}
}
