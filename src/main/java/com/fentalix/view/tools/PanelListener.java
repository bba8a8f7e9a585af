/*
 * Callbacks fired when a SlidingPanel finishes its open or close animation.
 */
package com.fentalix.view.tools;

/**
 * 侧滑面板打开、关闭（滑动结束）时的通知
 */
public interface PanelListener {
	void onPanelOpened(SlidingPanel panel);

	void onPanelClosed(SlidingPanel panel);
}
