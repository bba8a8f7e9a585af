/*
 * Gallery adapter in which each item is one page: a list of wallpapers bound into three slots.
 * Each slot holds a title, a preview, a downloaded mark and the big-preview URL as the image tag.
 * Pages other than the last fill all three slots and hide both "more" layouts. The last page binds
 * one or two wallpapers, chosen by the remainder of its size, and shows one of the "more" layouts
 * in the freed slot. bindLeftSlot and bindCenterSlot fill the first two slots, and the third is
 * filled inline.
 */
package lf.wallpaper.view.content.adapter;

import static com.fentalix.resource.ResourceHelper.getLayoutId;
import static com.fentalix.resource.ResourceHelper.getViewId;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.livewallpaper.controler.content.Wallpaper.Status;

import java.util.List;

/**
 * 壁纸画廊适配器，每页显示三个壁纸
 * 
 */
public final class WallpaperGalleryAdapter extends ArrayAdapter
{
    // 上下文
    private Context context;
    
    /**
     * A third of the screen width and height, read once in the constructor and passed as the
     * requested size for every small preview.
     */
    private int itemWidth;
    private int itemHeight;
    
    // 更多（底层的）
    private RelativeLayout moreLayout;
    // 更多（底层的）
    private RelativeLayout moreLayout2;
    
    /**
     * 创建适配器
     * 
     * @param context
     *            上下文
     * @param width
     *            未使用
     * @param groups
     *            每页的壁纸列表
     */
    public WallpaperGalleryAdapter(Context context, int width, List groups)
    {
        // The context must be an Activity, since it is cast to one to read the display size. For a
        // 1080 x 1920 screen the slots ask for 360 x 640 previews.
        super(context, 0, groups);
        this.context = context;
        itemWidth = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth() / 3;
        itemHeight = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight() / 3;
        
    }
    
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        GalleryHolder holder = null;
        
        if (null == convertView)
        {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(context, "layout_wpnet_item_gallery"), null);
            holder = new GalleryHolder(this);
            holder.image1 = (ImageView) convertView.findViewById(getViewId(context, "wpnet_item_gallery_image1"));
            holder.image2 = (ImageView) convertView.findViewById(getViewId(context, "wpnet_item_gallery_image2"));
            holder.image3 = (ImageView) convertView.findViewById(getViewId(context, "wpnet_item_gallery_image3"));
            holder.title1 = (TextView) convertView.findViewById(getViewId(context, "wpnet_item_gallery_title1"));
            holder.title2 = (TextView) convertView.findViewById(getViewId(context, "wpnet_item_gallery_title2"));
            holder.title3 = (TextView) convertView.findViewById(getViewId(context, "wpnet_item_gallery_title3"));
            holder.download1 = (ImageView) convertView.findViewById(getViewId(context, "wpnet_item_gallery_download1"));
            holder.download2 = (ImageView) convertView.findViewById(getViewId(context, "wpnet_item_gallery_download2"));
            holder.download3 = (ImageView) convertView.findViewById(getViewId(context, "wpnet_item_gallery_download3"));
            // Fills the gallery in both directions, so each page takes the whole gallery.
            convertView.setLayoutParams(new Gallery.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            convertView.setTag(holder);
        }
        else
        {
            holder = (GalleryHolder) convertView.getTag();
        }
        
        // Each item is a page's own list of wallpapers, not a single wallpaper.
        List tableGroups = (List) getItem(position);
        
        if (position == getCount() - 1)// 是最后一个
        {
            RelativeLayout rl2 = (RelativeLayout) convertView.findViewById(getViewId(context, "wpnet_item_gallery_relativelayout2"));
            RelativeLayout rl3 = (RelativeLayout) convertView.findViewById(getViewId(context, "wpnet_item_gallery_relativelayout3"));
            moreLayout = (RelativeLayout) convertView.findViewById(getViewId(context, "wpnet_item_gallery_relativelayout_more"));
            moreLayout2 = (RelativeLayout) convertView.findViewById(getViewId(context, "wpnet_item_gallery_relativelayout_more2"));
            // The remainder picks the layout. Remainder 1 binds only the first wallpaper, removes
            // the second slot and shows the first "more" layout, with the third slot kept
            // invisible. Remainders 0 and 2 both bind the first two wallpapers, remove the third
            // slot and show the second "more" layout. A size is never negative, so default does
            // nothing. The last page must not be empty, since size 0 lands in case 0 and reads
            // index 0 and 1.
            switch (tableGroups.size() % 3)
            {
                case 0:
                    bindLeftSlot((Wallpaper) tableGroups.get(0), holder);
                    bindCenterSlot((Wallpaper) tableGroups.get(1), holder);
                    rl3.setVisibility(View.GONE);
                    moreLayout2.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    
                    bindLeftSlot((Wallpaper) tableGroups.get(0), holder);
                    rl2.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                    rl3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    bindLeftSlot((Wallpaper) tableGroups.get(0), holder);
                    bindCenterSlot((Wallpaper) tableGroups.get(1), holder);
                    moreLayout2.setVisibility(View.VISIBLE);
                    rl3.setVisibility(View.GONE);
                    break;
                    
                default:
                    break;
            }
        }
        else
        {
            // A page that is not the last is assumed to hold at least three wallpapers; fewer
            // would throw here. A view recycled from the last page gets its three slots back.
            convertView.findViewById(getViewId(context, "wpnet_item_gallery_relativelayout2")).setVisibility(View.VISIBLE);
            convertView.findViewById(getViewId(context, "wpnet_item_gallery_relativelayout3")).setVisibility(View.VISIBLE);
            convertView.findViewById(getViewId(context, "wpnet_item_gallery_relativelayout_more")).setVisibility(View.GONE);
            convertView.findViewById(getViewId(context, "wpnet_item_gallery_relativelayout_more2")).setVisibility(View.GONE);
            bindLeftSlot((Wallpaper) tableGroups.get(0), holder);
            bindCenterSlot((Wallpaper) tableGroups.get(1), holder);
            // The third slot repeats the steps of the two bind methods for image3, title3 and
            // download3.
            Wallpaper wp = (Wallpaper) tableGroups.get(2);
            holder.title3.setVisibility(View.VISIBLE);
            holder.title3.setText(wp.getName());
            String url = wp.getBigPreviewUrl();
            // The URL is kept on the view as its tag; nothing in this adapter reads it back.
            holder.image3.setTag(url);
            
            // The downloaded mark is turned off explicitly so a recycled page does not keep a mark
            // from another wallpaper.
            if (wp.getStatus() == Status.DOWNLOADED)
            {
                holder.download3.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.download3.setVisibility(View.GONE);
            }
            
            // 获得小预览图
            Bitmap preview = ContentManager.getInstance(context).getSmallPreview(wp, itemWidth, itemHeight);
            // A null preview is passed on as is, which clears the image left by a recycled page.
            holder.image3.setImageBitmap(preview);
        }
        return convertView;
        
    }
    
    /**
     * Fills the first slot from one wallpaper. It shows and sets the title, stores the big-preview
     * URL as the image tag, and shows the downloaded mark only for status DOWNLOADED. It then sets
     * the small preview at a third of the screen size.
     */
    private void bindLeftSlot(Wallpaper wp, GalleryHolder holder)
    {
        holder.title1.setVisibility(View.VISIBLE);
        holder.title1.setText(wp.getName());
        String url = wp.getBigPreviewUrl();
        holder.image1.setTag(url);
        
        if (wp.getStatus() == Status.DOWNLOADED)
        {
            holder.download1.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.download1.setVisibility(View.GONE);
        }
        
        // 获得小预览图
        Bitmap preview = ContentManager.getInstance(context).getSmallPreview(wp, itemWidth, itemHeight);
        holder.image1.setImageBitmap(preview);
        
    }
    
    /**
     * Same steps as bindLeftSlot, applied to the second slot's title2, image2 and download2.
     */
    private void bindCenterSlot(Wallpaper wp, GalleryHolder holder)
    {
        holder.title2.setVisibility(View.VISIBLE);
        holder.title2.setText(wp.getName());
        String url = wp.getBigPreviewUrl();
        holder.image2.setTag(url);
        
        if (wp.getStatus() == Status.DOWNLOADED)
        {
            holder.download2.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.download2.setVisibility(View.GONE);
        }
        
        // 获得小预览图
        Bitmap preview = ContentManager.getInstance(context).getSmallPreview(wp, itemWidth, itemHeight);
        holder.image2.setImageBitmap(preview);
        
    }
}
