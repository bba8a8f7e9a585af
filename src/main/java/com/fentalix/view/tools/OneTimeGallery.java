/*
 * Gallery that turns every fling into a single one-item step, so a fast swipe never skips items.
 */
package com.fentalix.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次快速滑动只翻一页的 Gallery
 */
public class OneTimeGallery extends Gallery {

	public OneTimeGallery(Context context) {
		super(context);
	}

	public OneTimeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OneTimeGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A rightward fling (positive velocityX) moves to the previous item, and a leftward one moves
	 * to the next.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 按方向键的方式移动一项，代替按速度滑过多项
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// Returning true consumes the fling, so the Gallery's own velocity scrolling does not run.
		return true;
	}
}
