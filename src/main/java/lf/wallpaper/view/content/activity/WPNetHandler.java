/*
 * Main-thread handler for WPNetActivity. It acts only on message code 1, which is posted at the
 * end of addGroupViews, and ignores every other code.
 */
package lf.wallpaper.view.content.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class WPNetHandler extends Handler{

	private WPNetActivity activity;
	WPNetHandler(WPNetActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		//显示群组列表并隐藏进度条
		if (msg.what == 1) {
			activity.contentLayout.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}
