package com.fentalix.controler.tools.update;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.fentalix.livewallpaper.controler.content.ContentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 版本更新：register 向服务器询问最新版本并与本应用的 versionCode 比较，
 * unregister 下载给出的更新包。结果都在后台线程里告诉监听器。
 */
public final class UpdateManager {
	private static final String TAG = "UpdateManager";
	private static UpdateListener listener;
	/** 最近一次下载的更新包地址（下载失败时用浏览器打开它） */
	private static String url;

	private UpdateManager() {
	}

	public static void setListener(UpdateListener l) {
		listener = l;
	}

	/** 最近一次下载的更新包地址 */
	public static String getUrl() {
		return url;
	}

	/** 检测 product 的新版本 */
	public static void register(final Context context, final String product) {
		final UpdateListener l = listener;
		new Thread("update-check") {
			public void run() {
				try {
					int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					HttpURLConnection conn = open("http://" + ContentManager.getServerHost(context, "203.0.113.10")
							+ "/GetLiveWallpaperUpdate.xml?product=" + product);
					XmlPullParser xml = Xml.newPullParser();
					xml.setInput(conn.getInputStream(), "utf-8");
					int code = 0;
					String name = null, fileUrl = null;
					for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
						if (e == XmlPullParser.START_TAG && "version".equals(xml.getName())) {
							code = Integer.parseInt(xml.getAttributeValue(null, "code"));
							name = xml.getAttributeValue(null, "name");
							fileUrl = xml.getAttributeValue(null, "url");
						}
					}
					conn.disconnect();
					if (l == null) {
						return;
					}
					if (code > current && fileUrl != null) {
						l.onHasUpdate(name, fileUrl);
					} else {
						l.onNoUpdate();
					}
				} catch (Exception e) {
					// 检测失败（无网络等）不打扰用户
					Log.w(TAG, "update check failed", e);
				}
			}
		}.start();
	}

	/** 下载更新包 fileUrl 到 getExternalFilesDir("update")，报告进度，结束或出错 */
	public static void unregister(final Context context, final String fileUrl) {
		url = fileUrl;
		final UpdateListener l = listener;
		new Thread("update-download") {
			public void run() {
				File dir = context.getExternalFilesDir("update");
				if (dir == null) {
					dir = new File(context.getFilesDir(), "update");
				}
				File file = new File(dir, fileUrl.substring(fileUrl.lastIndexOf('/') + 1));
				try {
					HttpURLConnection conn = open(fileUrl);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					int length = conn.getContentLength();
					dir.mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int read, done = 0, percent = -1;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						done += read;
						int now = length > 0 ? (int) (done * 100L / length) : 0;
						if (now != percent && l != null) {
							l.onProgress(now);
						}
						percent = now;
					}
					out.close();
					in.close();
					conn.disconnect();
					if (l != null) {
						if (percent != 100) {
							l.onProgress(100);
						}
						l.onDownloadEnd();
					}
				} catch (Exception e) {
					Log.w(TAG, "update download failed: " + fileUrl, e);
					file.delete();
					if (l != null) {
						l.onDownloadError();
					}
				}
			}
		}.start();
	}

	private static HttpURLConnection open(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}
}
