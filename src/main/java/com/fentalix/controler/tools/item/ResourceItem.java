/*
 * Immutable list row holding a title, a summary and a flag that marks the row as an input field.
 */
package com.fentalix.controler.tools.item;

/**
 * 列表里的一项：标题和说明；input 为真时是输入框（说明作提示）。
 */
public class ResourceItem {
	private final String title;
	private final String summary;
	private final boolean input;

	public ResourceItem(String title, String summary, boolean input) {
		this.title = title;
		this.summary = summary;
		this.input = input;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public boolean isInput() {
		return input;
	}
}
