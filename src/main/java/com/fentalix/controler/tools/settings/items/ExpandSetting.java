package com.fentalix.controler.tools.settings.items;

/**
 * 展开项：没有值，其他设置以 parent_key 归在它下面
 */
public class ExpandSetting extends Setting {
}
