/*
 * Checks a server for a newer version of the app and downloads the update package, reporting both
 * through one static UpdateListener. checkUpdate runs on its own thread and compares the server's
 * version code with the installed versionCode. downloadUpdate hands the package to DownloadManager
 * and records its address in static state, which PageOpener reads to open it in a browser when the
 * download fails.
 */
package com.fentalix.controler.tools.update;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadManager;
import com.fentalix.controler.tools.download.DownloadTask;
import com.fentalix.livewallpaper.controler.content.ContentManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 版本更新：checkUpdate 向服务器询问最新版本并与本应用的 versionCode 比较，
 * downloadUpdate 下载给出的更新包。结果都在后台线程里告诉监听器。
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
	public static void checkUpdate(final Context context, final String product) {
		// The listener is read once here, so a setListener call made later does not change who
		// gets this check's result.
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
					// Each version element overwrites the previous values, so the last one in the
					// document wins; a missing or non-numeric code attribute makes parseInt throw,
					// and the check ends silently in the catch below.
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
					// Example: server code 12 against installed 11, with a url, gives onHasUpdate;
					// code 11, or any code without a url, gives onNoUpdate.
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

	/** 下载更新包 fileUrl 到 getExternalFilesDir("update")（经 DownloadManager），报告进度，结束或出错 */
	public static void downloadUpdate(final Context context, final String fileUrl) {
		// Stored before the download starts so PageOpener can open the same address if it fails.
		url = fileUrl;
		final UpdateListener l = listener;
		File dir = context.getExternalFilesDir("update");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "update");
		}
		DownloadTask task = new DownloadTask();
		task.url = fileUrl;
		// The file name is the last path segment of the address, e.g. ".../pkg/app.apk" is saved
		// as "app.apk" in the update directory.
		task.path = new File(dir, fileUrl.substring(fileUrl.lastIndexOf('/') + 1)).getPath();
		DownloadManager.getInstance().enqueue(task, new DownloadListener() {
			public void onStart(DownloadTask task) {
			}

			public void onProgress(DownloadTask task, int percent) {
				if (l != null) {
					l.onProgress(percent);
				}
			}

			public void onComplete(int code, DownloadTask task, InputStream stream) {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
				if (l == null) {
					return;
				}
				if (code == 0) {
					l.onDownloadEnd();
				} else {
					Log.w(TAG, "update download failed (" + code + "): " + fileUrl);
					l.onDownloadError();
				}
			}
		});
	}

	private static HttpURLConnection open(String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}
}
