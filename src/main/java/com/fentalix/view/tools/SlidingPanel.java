/*
 * Slides a main view sideways with a translation animation to reveal a menu view beneath it, then
 * slides it back. setViews must come before toggle, which does nothing without views or while an
 * animation runs.
 */
package com.fentalix.view.tools;

import android.view.View;

/**
 * 侧滑面板：把第一个视图（主界面）滑到一边，露出其下的第二个视图（操作菜单）；再 toggle 滑回。
 * 滑动结束时通知 PanelListener。
 */
public class SlidingPanel {
	/** 滑动时长（毫秒） */
	public int duration = 300;
	private View mainView;
	private View menuView;
	private PanelListener listener;
	private boolean open = false;
	private boolean sliding = false;

	public void setViews(View main, View menu) {
		this.mainView = main;
		this.menuView = menu;
		// 关着时菜单不可见，但仍参与布局，打开时才有宽度可用
		menu.setVisibility(View.INVISIBLE);
	}

	public void setPanelListener(PanelListener listener) {
		this.listener = listener;
	}

	public void toggle() {
		if (mainView == null || sliding) {
			return;
		}
		final boolean opening = !open;
		float target = 0;
		if (opening) {
			menuView.setVisibility(View.VISIBLE);
			int width = mainView.getWidth();
			// Example: a main view 1000 px wide with a 300 px menu gives a 300 px shift; an
			// unmeasured menu of width 0 falls back to 666.
			int shift = Math.min(menuView.getWidth(), width * 4 / 5);
			if (shift <= 0) {
				shift = width * 2 / 3;
			}
			// 菜单在左半边时主界面往右滑，否则往左
			boolean menuOnLeft = menuView.getLeft() + menuView.getWidth() / 2 < width / 2;
			target = menuOnLeft ? shift : -shift;
		}
		sliding = true;
		mainView.animate().translationX(target).setDuration(duration).withEndAction(new Runnable() {
			@Override
			public void run() {
				sliding = false;
				// The open state changes only when the animation ends, so a toggle made during it
				// is ignored rather than reversing it.
				open = opening;
				if (!opening) {
					menuView.setVisibility(View.INVISIBLE);
				}
				if (listener != null) {
					if (opening) {
						listener.onPanelOpened(SlidingPanel.this);
					} else {
						listener.onPanelClosed(SlidingPanel.this);
					}
				}
			}
		});
	}
}
