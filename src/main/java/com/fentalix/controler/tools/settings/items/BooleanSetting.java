/*
 * Boolean setting that stores a nullable value and separate summaries for the on and off states.
 * Only the value has a getter.
 */
package com.fentalix.controler.tools.settings.items;

/**
 * 开关设置，开、关各有一句摘要
 */
public class BooleanSetting extends Setting {
	private Boolean value;
	private String summaryOn;
	private String summaryOff;

	public Boolean getValue() {
		return value;
	}

	public void setValue(Boolean value) {
		this.value = value;
	}

	public void setSummaryOn(String summaryOn) {
		this.summaryOn = summaryOn;
	}

	public void setSummaryOff(String summaryOff) {
		this.summaryOff = summaryOff;
	}
}
