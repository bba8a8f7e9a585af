/*
 * ArrayAdapter that shows Wallpaper objects as large cards in a Gallery. The constructor sizes
 * each card from the screen height and a 3:5 width-to-height ratio. getView inflates a card only
 * when no recycled view is given and keeps its child views in a TableItemHolder stored as the
 * view's tag. It then fills the card with a preview bitmap from ContentManager and the author,
 * size and update texts.
 */
package lf.wallpaper.view.content.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.resource.ResourceHelper;

import java.util.List;

/**
 * Adapter for displaying wallpapers in Gallery.
 */
public final class WallpaperGalleryAdapter2 extends ArrayAdapter {

	private int itemWidth;
	private int itemHeight;

	/**
	 * Create the adapter.
	 * 
	 * @param context
	 *            The current context.
	 * @param textViewResourceId
	 *            item view id
	 * @param objects
	 *            The objects to represent in the Gallery.
	 */
	public WallpaperGalleryAdapter2(Context context, int textViewResourceId, List objects) {
		// The layout id given by the caller is not used: 0 is passed because getView inflates its
		// own layout.
		super(context, 0, objects);
		float density = getContext().getResources().getDisplayMetrics().density;
		// The height is the display height minus 190dp, rounded. With density 2.0 and a 1280px
		// display, 190*2+0.5 = 380.5 truncates to 380, so the height is 900. The context must be
		// an Activity, or the cast throws.
		itemHeight = ((Activity) getContext()).getWindowManager().getDefaultDisplay()
				.getHeight() - (int) (190 * density + 0.5f);
		// Integer arithmetic: a height of 900 gives 3*900/5 = 540.
		itemWidth = 3*itemHeight/5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TableItemHolder holder = null;
		if (convertView == null) {
			holder = new TableItemHolder(this);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(ResourceHelper.getLayoutId(getContext(), "layout_spdetail_gallery_item"), null);
			holder.preview = (ImageView) convertView.findViewById(ResourceHelper.getViewId(getContext(), "spdetail_gallery_item_img"));
			convertView.findViewById(ResourceHelper.getViewId(getContext(), "gallery_item_layout"));
			holder.table = (TableLayout) convertView.findViewById(ResourceHelper.getViewId(getContext(), "gallery_item_table_message"));
			holder.designer = (TextView) convertView.findViewById(ResourceHelper.getViewId(getContext(), "gallery_item_work_designer"));
			holder.size = (TextView) convertView.findViewById(ResourceHelper.getViewId(getContext(), "gallery_item_work_size"));
			holder.modifyTime = (TextView) convertView.findViewById(ResourceHelper.getViewId(getContext(), "gallery_item_work_modify_time"));
			convertView.setTag(holder);
			// Layout params are set only on newly inflated cards; recycled cards keep the size
			// they were given.
			convertView.setLayoutParams(new Gallery.LayoutParams(itemWidth, itemHeight));
		} else {
			holder = (TableItemHolder) convertView.getTag();
		}

		ContentManager cm = ContentManager.getInstance(getContext());
		// The big preview is tried first and the small one is used as a fallback. If both are
		// null, the image view is given null.
		Bitmap preview = cm.getBigPreview((Wallpaper) getItem(position), -1, -1);
		if (preview == null) {
			preview = cm.getSmallPreview((Wallpaper) getItem(position), -1, -1);
		}
		holder.preview.setImageBitmap(preview);
		holder.designer.setText(((Wallpaper) getItem(position)).getAuthor());
		holder.size.setText(((Wallpaper) getItem(position)).getSize());
		holder.modifyTime.setText(((Wallpaper) getItem(position)).getUpdate());
		
		return convertView;
	}
}
