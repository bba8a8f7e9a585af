/*
 * Looks up resource ids in this app's package by resource name, with one wrapper per resource type
 * that supplies the type string.
 */
package com.fentalix.resource;

import android.content.Context;

/**
 * 按名字查找本应用的资源 id（找不到时为 0）。
 */
public final class ResourceHelper {
	private ResourceHelper() {
	}

	public static int getIdentifier(Context context, String type, String name) {
		// Resources.getIdentifier takes the name before the type, the reverse of this method's
		// parameters; e.g. ("layout", "main") searches layout/main.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return getIdentifier(context, "id", name);
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, "layout", name);
	}

	public static int getStringId(Context context, String name) {
		return getIdentifier(context, "string", name);
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, "drawable", name);
	}

	public static int getColorId(Context context, String name) {
		return getIdentifier(context, "color", name);
	}

	public static int getStyleId(Context context, String name) {
		return getIdentifier(context, "style", name);
	}
}
