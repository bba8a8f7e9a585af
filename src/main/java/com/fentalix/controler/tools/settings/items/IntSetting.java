/*
 * Setting that holds a nullable Integer value with a plain get and set.
 */
package com.fentalix.controler.tools.settings.items;

/**
 * 整数设置
 */
public class IntSetting extends Setting {
	private Integer value;

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}
