/*
 * Builds one row for a category: it inflates a title and a gallery and splits the category's
 * wallpapers into pages of three for the gallery's adapter. A tap opens either a details screen or
 * the category's list. The touch listener records where the finger was, and the click listener
 * later uses that x to tell which of the page's three cells was tapped.
 */
package lf.wallpaper.view.content.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.resource.ResourceHelper;
import com.fentalix.view.tools.OneTimeGallery;

import java.util.ArrayList;
import java.util.List;

import lf.wallpaper.view.content.activity.SPDetailsActivity;
import lf.wallpaper.view.content.activity.WPClassActivity;
import lf.wallpaper.view.content.adapter.WallpaperGalleryAdapter;

/**
 * 网络分类里一个分类的一行：标题和一页三个壁纸的 OneTimeGallery，最后一页带“更多”。
 * 点壁纸打开该分类的详情（SPDetailsActivity），点“更多”打开该分类的列表（WPClassActivity）。
 */
public class GroupLayout extends LinearLayout implements AdapterView.OnItemClickListener,
		View.OnTouchListener {
	private final String groupId;
	private final String groupName;
	private final OneTimeGallery gallery;
	/**
	 * Each entry is one gallery page holding up to three wallpapers; gallery positions index this
	 * list.
	 */
	private final List<List> pages = new ArrayList<List>();
	/**
	 * The last touch x in the gallery's coordinates, written by onTouch before onItemClick reads
	 * it.
	 */
	private int touchX;

	public GroupLayout(Context context, String title, String id, List wallpapers, String name) {
		super(context);
		this.groupId = id;
		this.groupName = name;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId(context, "layout_net_group"), this, true);
		((TextView) findViewById(ResourceHelper.getViewId(context, "net_group_title"))).setText(title);
		gallery = (OneTimeGallery) findViewById(ResourceHelper.getViewId(context, "content_combain_layout_gallery"));
		gallery.setOnItemClickListener(this);
		gallery.setOnTouchListener(this);
		updateWallpapers(this, wallpapers, id);
	}

	/**
	 * 用该分类现有的壁纸重新分页（每页三个）
	 */
	public void updateWallpapers(View group, List wallpapers, String id) {
		pages.clear();
		// Steps by three: seven wallpapers give pages of 3, 3 and 1, and a null list gives no
		// pages and an empty gallery.
		for (int i = 0; wallpapers != null && i < wallpapers.size(); i += 3) {
			pages.add(new ArrayList(wallpapers.subList(i, Math.min(i + 3, wallpapers.size()))));
		}
		gallery.setAdapter(new WallpaperGalleryAdapter(getContext(), 0, pages));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the gallery still handles the event; only the x is kept.
		touchX = (int) event.getX();
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Maps the touch to a cell 0..2. For a 300 px wide item touched 250 px from its left edge,
		// 250*3/300 = 2. max(1, …) avoids division by zero on a zero width, and the clamps cover
		// touches outside the item.
		int slot = Math.min(2, Math.max(0, (touchX - view.getLeft()) * 3 / Math.max(1, view.getWidth())));
		if (position == pages.size() - 1) {
			// 最后一页：一个壁纸时第二格是“更多”，否则第三格是（与 WallpaperGalleryAdapter 的布局一致）
			int shown = pages.get(position).size() % 3 == 1 ? 1 : 2;
			if (slot == shown) {
				Intent intent = new Intent(getContext(), WPClassActivity.class);
				intent.putExtra("class_type", groupId);
				intent.putExtra("network_name", groupName);
				getContext().startActivity(intent);
				return;
			}
			// Cells after "more" on the last page are empty, so taps there do nothing.
			if (slot > shown) {
				return;
			}
		}
		Intent intent = new Intent(getContext(), SPDetailsActivity.class);
		intent.putExtra("sp_details", false);
		intent.putExtra("com.open.target", groupId);
		// The index within the whole category: page 1, cell 2 gives 1*3+2 = 5.
		intent.putExtra("com.open.item", position * 3 + slot);
		getContext().startActivity(intent);
	}
}
