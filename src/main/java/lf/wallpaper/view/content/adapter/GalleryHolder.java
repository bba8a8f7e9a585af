/*
 * Holds the image, title and download views for the three wallpapers of one gallery page; the
 * digit in each field name marks its slot.
 */
package lf.wallpaper.view.content.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * WallpaperGalleryAdapter 一页（三个壁纸）的视图
 */
public class GalleryHolder {
	public ImageView image1;
	public ImageView image2;
	public ImageView image3;
	public TextView title1;
	public TextView title2;
	public TextView title3;
	public ImageView download1;
	public ImageView download2;
	public ImageView download3;

	public GalleryHolder(WallpaperGalleryAdapter adapter) {
	}
}
