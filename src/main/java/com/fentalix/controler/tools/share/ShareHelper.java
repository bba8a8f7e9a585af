/*
 * Entry point for sharing. share labels the content with the app's name, builds it from the config
 * key and, when given an icon, replaces its image with that icon. It then hands the content to a
 * new ShareManager bound to the activity. getShareItems queries installed activities that accept
 * plain-text ACTION_SEND.
 */
package com.fentalix.controler.tools.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.fentalix.controler.tools.build.ShareContentBuilder;
import com.fentalix.controler.tools.share.content.ShareContent;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

/**
 * 分享入口：share 以应用名为标题按配置键分享；getShareItems 列出能接收分享的应用。
 */
public class ShareHelper {
	private final Context context;

	ShareHelper(Context context) {
		this.context = context;
	}

	/** 微信接口只是转交，分享对象来自系统 */
	public static ShareHelper getInstance(Context context, IWXAPI wxApi) {
		return new ShareHelper(context);
	}

	/** 能接收 ACTION_SEND 文字的应用（ResolveInfo） */
	public List getShareItems() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// ShareManager runs this same query to map dialog positions to targets, so its order must
		// match what the dialog lists.
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}

	public static void share(Activity activity, String key, int type) {
		share(activity, key, type, null);
	}

	public static void share(Activity activity, String key, int type, Drawable icon) {
		String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		ShareContent content = new ShareContentBuilder(activity.getApplicationContext()).build(key, appName);
		if (icon != null) {
			content.setImage(ShareManager.toBitmap(icon));
		}
		ShareManager.getInstance(activity).publish(content, type);
	}
}
