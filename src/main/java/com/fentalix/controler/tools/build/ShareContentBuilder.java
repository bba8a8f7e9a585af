/*
 * Builds a ShareContent for a config key. The key's configured share text goes through
 * String.format with the title filling %s. If the key's configured drawable resolves, it is
 * converted to a bitmap and attached.
 */
package com.fentalix.controler.tools.build;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fentalix.controler.tools.share.ShareConfig;
import com.fentalix.controler.tools.share.ShareManager;
import com.fentalix.controler.tools.share.content.ShareContent;

/**
 * 按配置键生成分享内容：配置文字中的 %s 换成标题，配置了图片时带上图片。
 */
public class ShareContentBuilder {
	private final Context context;

	public ShareContentBuilder(Context context) {
		this.context = context;
	}

	public ShareContent build(String key, String title) {
		ShareConfig config = ShareConfig.getInstance(context);
		// A key with no configured text gets an empty string from getShareText, so the text is
		// empty rather than null.
		ShareContent content = new ShareContent(key, title, String.format(config.getShareText(key), title));
		Drawable image = config.getShareImage(key);
		if (image != null) {
			content.setImage(ShareManager.toBitmap(image));
		}
		return content;
	}
}
