/*
 * Opens in a browser the update package address last recorded by UpdateManager.downloadUpdate,
 * doing nothing when no download was started in this process.
 */
package com.fentalix.livewallpaper.controler.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fentalix.controler.tools.update.UpdateManager;

/**
 * 更新包下载失败时，用浏览器打开它的地址，让用户自己下载
 */
public class PageOpener {

	public void open(Context context) {
		String url = UpdateManager.getUrl();
		if (url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("PageOpener", "no browser for " + url);
		}
	}
}
