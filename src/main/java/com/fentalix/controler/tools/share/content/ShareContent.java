/*
 * Immutable holder of the key, title and text of one share; only the image can change after
 * construction, and it stays null until setImage is called.
 */
package com.fentalix.controler.tools.share.content;

import android.graphics.Bitmap;

/**
 * 一次分享的内容：配置键、标题、文字和可选的图片。
 */
public class ShareContent {
	private final String key;
	private final String title;
	private final String text;
	private Bitmap image;

	public ShareContent(String key, String title, String text) {
		this.key = key;
		this.title = title;
		this.text = text;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}
