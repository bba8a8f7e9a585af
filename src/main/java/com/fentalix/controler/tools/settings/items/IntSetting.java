package com.fentalix.controler.tools.settings.items;

/**
 * 整数设置；summary 子元素的文字是它的说明
 */
public class IntSetting extends Setting {
	private Integer value;
	private String summaryText;

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public void setSummaryText(String summaryText) {
		this.summaryText = summaryText;
	}
}
