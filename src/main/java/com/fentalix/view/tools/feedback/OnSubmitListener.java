/*
 * Called with a Feedback that holds the text typed into an input item.
 */
package com.fentalix.view.tools.feedback;

import com.fentalix.controler.tools.feedback.Feedback;

/**
 * 反馈输入项点了"提交"。
 */
public interface OnSubmitListener {
	void onSubmitClicked(Feedback feedback);
}
