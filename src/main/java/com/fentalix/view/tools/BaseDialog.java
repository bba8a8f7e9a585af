/*
 * Dialog base that drops the window title; the feature is requested in the constructor, before any
 * subclass sets content.
 */
package com.fentalix.view.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 应用里对话框的基类：无系统标题栏，内容由子类自己画。
 */
public class BaseDialog extends Dialog {
	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
