package com.fentalix.view.tools;

/**
 * 控件操作回调：onResult 报告一次操作的结果（PanGallery 的点击为 onResult(false, 点击的 x)），
 * onRefresh 在显示内容换了之后调用。
 */
public interface ActionCallback {
	/**
	 * For PanGallery taps, pass is false and value is the tap's x in view pixels.
	 */
	void onResult(boolean pass, int value);

	void onRefresh();
}
