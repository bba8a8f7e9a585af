/*
 * Shows a no-network message and a retry button, built in code without a layout file. A tap only
 * sends two broadcasts and leaves the rest to whoever listens.
 */
package lf.wallpaper.view.content.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.resource.ResourceHelper;

/**
 * 无网络时的界面：提示和“重新加载”按钮。按钮广播 lw_refresh_resource_noweb（外层重新判断网络）
 * 和 lw_refresh_resource_for_socket（内容界面重新请求）。
 */
public class WebDisconnectView extends LinearLayout implements View.OnClickListener {

	public WebDisconnectView(Context context) {
		this(context, null);
	}

	public WebDisconnectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Converts 24 dp to pixels: at density 2.0 the padding is 48 px on each side.
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		TextView text = new TextView(context);
		text.setText(ResourceHelper.getStringId(context, "res_no_network"));
		text.setGravity(Gravity.CENTER);
		text.setTextSize(16);
		// Opaque dark grey; without the FF alpha byte the colour would be fully transparent.
		text.setTextColor(0xFF222222);
		addView(text);
		Button retry = new Button(context);
		retry.setText(ResourceHelper.getStringId(context, "net_retry"));
		retry.setOnClickListener(this);
		addView(retry);
	}

	@Override
	public void onClick(View v) {
		// Both broadcasts go out on every tap, the network check first; the view does not remove
		// itself.
		getContext().sendBroadcast(new Intent("lw_refresh_resource_noweb"));
		getContext().sendBroadcast(new Intent("lw_refresh_resource_for_socket"));
	}
}
