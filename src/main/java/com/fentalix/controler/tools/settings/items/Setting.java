/*
 * Base for setting items. It holds a key, a parent key, a title, a summary with prefix and suffix,
 * and the summary text, all set through setters. Only the key has a getter, and subclasses add
 * their own value field.
 */
package com.fentalix.controler.tools.settings.items;

/**
 * 单项设置：键、所属的展开项、标题和摘要（摘要可带前缀、后缀）；summary 子元素的文字是它的说明
 */
public abstract class Setting {
	private String key;
	private String parentKey;
	private String title;
	private String summary;
	private String summaryPrefix;
	private String summarySuffix;
	private String summaryText;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setParentKey(String parentKey) {
		this.parentKey = parentKey;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setSummaryPrefix(String summaryPrefix) {
		this.summaryPrefix = summaryPrefix;
	}

	public void setSummarySuffix(String summarySuffix) {
		this.summarySuffix = summarySuffix;
	}

	public void setSummaryText(String summaryText) {
		this.summaryText = summaryText;
	}
}
