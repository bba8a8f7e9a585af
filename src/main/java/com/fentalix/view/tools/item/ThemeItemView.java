/*
 * Builds a vertical view for one item: a title, then either the item's summary text or, for an
 * input item, a multi-line input box and a submit button. A tap on submit wraps the current text
 * in a Feedback and hands it to the listener.
 */
package com.fentalix.view.tools.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.feedback.Feedback;
import com.fentalix.controler.tools.item.ResourceItem;
import com.fentalix.view.tools.feedback.OnSubmitListener;

/**
 * 一项的视图：标题，下面是说明文字；输入项则是输入框和"提交"按钮，提交交给 OnSubmitListener。
 */
public class ThemeItemView extends LinearLayout {

	public ThemeItemView(Context context, ResourceItem item, final OnSubmitListener listener) {
		super(context);
		setOrientation(VERTICAL);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTextColor(0xFF333333);
		title.setText(item.getTitle());
		addView(title);
		if (item.isInput()) {
			final EditText edit = new EditText(context);
			// For an input item the summary is used as the input box's hint instead of being shown
			// as text.
			edit.setHint(item.getSummary());
			edit.setMinLines(3);
			addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Button submit = new Button(context);
			submit.setText("提交");
			submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is read at click time, so whatever has been typed up to the tap is
					// what gets sent.
					listener.onSubmitClicked(new Feedback(edit.getText().toString()));
				}
			});
			addView(submit);
		} else {
			TextView summary = new TextView(context);
			summary.setTextColor(0xFF666666);
			summary.setText(item.getSummary());
			addView(summary);
		}
	}
}
