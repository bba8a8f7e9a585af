/*
 * Adapter for the share dialog grid. Each cell is built in code as a vertical layout holding the
 * target app's 48dp-square icon and its one-line label. A click passes the cell's position to the
 * item listener. Items are ResolveInfo objects, shown in the list's order.
 */
package com.fentalix.controler.tools.share.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.share.dialog.ItemSelectListener;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

/**
 * 分享对话框的网格：每项是应用图标和名字，点击告诉 ItemSelectListener 其下标。
 */
public class ShareAdapter extends BaseAdapter {
	private final Context context;
	private final List items;
	private final int iconSize;
	private ItemSelectListener itemListener;

	public ShareAdapter(Context context, List items, DisplayMetrics metrics, IWXAPI wxApi) {
		this.context = context;
		this.items = items;
		// 48dp converted to pixels with the given metrics. Example: at density 2.0 the icon is 96
		// pixels square.
		iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
	}

	public void setItemListener(ItemSelectListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PackageManager pm = context.getPackageManager();
		ResolveInfo info = (ResolveInfo) items.get(position);
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView icon = new ImageView(context);
		icon.setImageDrawable(info.loadIcon(pm));
		item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
		TextView label = new TextView(context);
		// One line with an end ellipsis keeps long app names from changing the cell height.
		label.setMaxLines(1);
		label.setEllipsize(TextUtils.TruncateAt.END);
		label.setGravity(Gravity.CENTER);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		label.setTextColor(0xFF333333);
		label.setText(info.loadLabel(pm));
		item.addView(label);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, clicks are ignored. The position indexes items, which must
				// line up with the list ShareManager queries.
				if (itemListener != null) {
					itemListener.onItemSelected(position);
				}
			}
		});
		return item;
	}
}
