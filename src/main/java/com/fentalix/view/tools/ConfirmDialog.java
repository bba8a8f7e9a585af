/*
 * Abstract dialog that builds its whole layout in code: a bold title, a message and a row of
 * confirm and cancel buttons that call the subclass's onSure and onCancel.
 */
package com.fentalix.view.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题、消息、确定与取消两个按钮，分别调 onSure / onCancel。
 */
public abstract class ConfirmDialog extends BaseDialog {

	public ConfirmDialog(Context context, String title, String msg, String sureLabel, String cancelLabel) {
		super(context);
		// 16dp in pixels, e.g. 32 at density 2; used for the outer padding and for the space above
		// and below the message.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		root.addView(titleView);

		TextView msgView = new TextView(context);
		msgView.setText(msg);
		msgView.setTextSize(15);
		msgView.setPadding(0, pad, 0, pad);
		root.addView(msgView);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button sure = new Button(context);
		sure.setText(sureLabel);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does not dismiss the dialog; the subclass decides what happens in
				// onSure or onCancel.
				onSure();
			}
		});
		Button cancel = new Button(context);
		cancel.setText(cancelLabel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel();
			}
		});
		// Width 0 with weight 1 gives each button half the row, whatever the label length.
		buttons.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	public abstract void onSure();

	public abstract void onCancel();
}
