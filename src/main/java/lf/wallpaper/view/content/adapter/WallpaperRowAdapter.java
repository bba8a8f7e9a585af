/*
 * List adapter that lays wallpapers out three per row, each slot showing a name, a small preview,
 * a downloaded icon and a delete action. getCount reports rows, and getView binds row r to
 * wallpapers 3r, 3r+1 and 3r+2. When the list runs out, it makes the second and third slot
 * containers invisible. Every slot's delete action is hidden but still gets a listener built from
 * the adapter and the row position.
 */
package lf.wallpaper.view.content.adapter;

import static com.fentalix.resource.ResourceHelper.getLayoutId;
import static com.fentalix.resource.ResourceHelper.getViewId;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;

import java.util.List;

/**
 * 壁纸列表适配器，每行显示三个壁纸
 * 
 */
public final class WallpaperRowAdapter extends ArrayAdapter
{
    // 是否显示下载状态
    private boolean showStatus = true;
    // 是否忙碌
    private boolean busy = false;
    // 是否可选择
    boolean selectable = false;
    
    /**
     * Caller-given size. Width also sets the row height, and both are passed unchanged as the
     * requested preview size, unlike the grid adapter's thirds.
     */
    private int gridWidth;
    private int gridHeight;
    
    /**
     * 创建适配器
     * 
     * @param context
     *            上下文
     * @param isSelectable
     *            未使用
     * @param width
     *            宽度
     * @param height
     *            高度
     * @param groups
     *            壁纸列表
     */
    public WallpaperRowAdapter(Context context, boolean isSelectable, int width, int height, List groups)
    {
        super(context, width, groups);
        this.gridWidth = width;
        this.gridHeight = height;
        // This private flag is set only to true, here and in its initializer, so the downloaded
        // icon depends on each wallpaper's status alone.
        showStatus = true;
        
    }
    
    @Override
    public final int getCount()
    {
        // Ceiling of wallpapers / 3: 8 wallpapers give (8 - 1) / 3 + 1 = 3 rows, the last holding
        // indexes 6 and 7; an empty list gives 0.
        return super.getCount() == 0 ? 0 : (super.getCount() - 1) / 3 + 1;
    }
    
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        WallpaperGroupParser holder = null;
        if (null == convertView)
        {
            holder = new WallpaperGroupParser(this);
            convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(getContext(), "layout_item_gridview_wallpaper"), null);
            // 获取第一个view(一行内第一个)
            holder.firstTitle = (TextView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_text_title1"));
            holder.firstPreview = (ImageView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_image_preview1"));
            holder.firstIcon = (ImageView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_image_download_status1"));
            holder.firstAction = (ImageView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_image_delete1"));
            
            // 获取第二个view(一行内第二个)
            holder.secondTitle = (TextView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_text_title2"));
            holder.secondPreview = (ImageView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_image_preview2"));
            holder.secondIcon = (ImageView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_image_download_status2"));
            holder.secondAction = (ImageView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_image_delete2"));
            
            // 获取第三个view(一行内第三个)
            holder.thirdTitle = (TextView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_text_title3"));
            holder.thirdPreview = (ImageView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_image_preview3"));
            holder.thirdIcon = (ImageView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_image_download_status3"));
            holder.thirdAction = (ImageView) convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_image_delete3"));
            
            // Row height is (width - 40) * 5 / 9 in integer math, 200 for width 400. It is set
            // only when the row is first inflated.
            convertView.setLayoutParams(new AbsListView.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, (gridWidth - 40) * 5 / 9));
            convertView.setTag(holder);
        }
        else
        {
            holder = (WallpaperGroupParser) convertView.getTag();
        }
        
        // The first slot always has a wallpaper, since every row below getCount starts at an index
        // inside the list.
        holder.firstTitle.setText(((Wallpaper) getItem(position * 3)).getName());
        // 如果已下载相应壁纸 并且是显示下载状态 则显示下载图标
        if (showStatus && Wallpaper.Status.DOWNLOADED.equals(((Wallpaper) getItem(position * 3)).getStatus()))
        {
            holder.firstIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.firstIcon.setVisibility(View.GONE);
        }
        
        // Delete actions are hidden on every bind. The listener, which gets the row position
        // rather than the wallpaper index, is still replaced each time.
        holder.firstAction.setVisibility(View.GONE);
        holder.firstAction.setOnClickListener(new DeleteFirstWallpaperListener(this, position));
        
        // 绘制预览图
        Bitmap preview = ContentManager.getInstance(getContext()).getSmallPreview((Wallpaper) getItem(position * 3), gridWidth, gridHeight);
        // Both branches set whatever the manager returned, so a null preview clears the image a
        // recycled row may still show.
        if (null != preview)
        {
            holder.firstPreview.setImageBitmap(preview);
        }
        else
        {
            holder.firstPreview.setImageBitmap(null);
        }
        
        // 根据剩余壁纸数量显示或隐藏第二、三项
        if (super.getCount() <= position * 3 + 1)
        {
            // The containers are found by id on each bind rather than kept in the holder.
            convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_relative2")).setVisibility(View.INVISIBLE);
            convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_relative3")).setVisibility(View.INVISIBLE);
        }
        else
        {
            // Second-slot binding mirrors the first: title, icon by status, hidden action with a
            // fresh listener, then the preview.
            holder.secondTitle.setText(((Wallpaper) getItem(position * 3 + 1)).getName());
            if (showStatus && Wallpaper.Status.DOWNLOADED.equals(((Wallpaper) getItem(position * 3 + 1)).getStatus()))
            {
                holder.secondIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.secondIcon.setVisibility(View.GONE);
            }
            holder.secondAction.setVisibility(View.GONE);
            holder.secondAction.setOnClickListener(new DeleteSecondWallpaperListener(this, position));
            
            // 绘制预览图
            Bitmap preview1 = ContentManager.getInstance(getContext()).getSmallPreview((Wallpaper) getItem(position * 3 + 1), gridWidth, gridHeight);
            if (null != preview1)
            {
                holder.secondPreview.setImageBitmap(preview1);
            }
            else
            {
                holder.secondPreview.setImageBitmap(null);
            }
            
            // Two wallpapers in this row: with 8 wallpapers, row 2 has 8 <= 8, so only the third
            // slot is made invisible.
            if (super.getCount() <= position * 3 + 2)
            {
                convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_relative2")).setVisibility(View.VISIBLE);
                convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_relative3")).setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.thirdTitle.setText(((Wallpaper) getItem(position * 3 + 2)).getName());
                if (showStatus && Wallpaper.Status.DOWNLOADED.equals(((Wallpaper) getItem(position * 3 + 2)).getStatus()))
                {
                    holder.thirdIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.thirdIcon.setVisibility(View.GONE);
                }
                holder.thirdAction.setVisibility(View.GONE);
                holder.thirdAction.setOnClickListener(new DeleteThirdWallpaperListener(this, position));
                
                // 绘制预览图
                Bitmap preview2 = ContentManager.getInstance(getContext()).getSmallPreview((Wallpaper) getItem(position * 3 + 2), gridWidth, gridHeight);
                if (null != preview2)
                {
                    holder.thirdPreview.setImageBitmap(preview2);
                }
                else
                {
                    holder.thirdPreview.setImageBitmap(null);
                }
                
                // Full rows show both containers again, since a recycled row may have hidden them.
                convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_relative2")).setVisibility(View.VISIBLE);
                convertView.findViewById(getViewId(getContext(), "item_gridview_wallpaper_relative3")).setVisibility(View.VISIBLE);
            }
        }
        
        return convertView;
        
    }
    
}
