/*
 * Gallery for large previews that reports taps with their x position and signals onRefresh when
 * the selected item actually changes; both go to the one ActionCallback set with setTapListener.
 */
package com.fentalix.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 大图画廊：点击交给 ActionCallback.onResult(false, x)，滑动停在另一项上后调 onRefresh()。
 */
public class PanGallery extends Gallery {
	private ActionCallback tapListener;
	/**
	 * Last position that onRefresh was fired for; INVALID_POSITION before the first selection and
	 * after selection is cleared.
	 */
	private int shownPosition = INVALID_POSITION;

	public PanGallery(Context context) {
		super(context);
	}

	public PanGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PanGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTapListener(ActionCallback listener) {
		this.tapListener = listener;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (tapListener != null) {
			// The callback runs before the Gallery's own tap handling.
			tapListener.onResult(false, (int) e.getX());
		}
		return super.onSingleTapUp(e);
	}

	/**
	 * Gallery 在滑动停下后才报告选中项，所以在那里通知 onRefresh（只在换了一项时）。
	 */
	@Override
	public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onItemSelected(parent, view, position, id);
				}
				// Example: settling on position 3 again while 3 is shown triggers nothing; moving
				// to 4 triggers onRefresh once.
				if (position != shownPosition) {
					shownPosition = position;
					if (tapListener != null) {
						tapListener.onRefresh();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Reset so the next selection refreshes even at the same position as before.
				shownPosition = INVALID_POSITION;
				if (listener != null) {
					listener.onNothingSelected(parent);
				}
			}
		});
	}
}
