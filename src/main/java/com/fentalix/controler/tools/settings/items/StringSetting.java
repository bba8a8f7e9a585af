/*
 * Setting that holds a nullable String value with a plain get and set.
 */
package com.fentalix.controler.tools.settings.items;

/**
 * 文字设置
 */
public class StringSetting extends Setting {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
