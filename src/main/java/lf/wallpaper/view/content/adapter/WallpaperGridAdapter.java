/*
 * Grid adapter that shows one wallpaper per cell with its name and preview. It marks the wallpaper
 * whose id equals selectedId as in use and shows delete buttons in edit mode. The setters only
 * change fields; cells show the new state the next time getView binds them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;

import java.util.List;

/**
 * 壁纸网格适配器，显示每个壁纸的预览图、名称以及使用中/删除标记
 * 
 */
public final class WallpaperGridAdapter extends ArrayAdapter
{
    // 编辑状态
    private boolean editMode = false;
    // 选择挂起状态
    boolean selectionPending = false;
    
    // 使用中的壁纸
    String selectedId;
    /**
     * Size passed in by the caller. Width sets each cell's height, and both, divided by 3, set the
     * requested preview size.
     */
    private int gridWidth;
    private int gridHeight;
    
    /**
     * 创建适配器
     * 
     * @param context
     *            上下文
     * @param width
     *            宽度
     * @param height
     *            高度
     * @param groups
     *            壁纸列表
     */
    public WallpaperGridAdapter(Context context, int width, int height, List groups)
    {
        super(context, 0, groups);
        this.gridWidth = width;
        this.gridHeight = height;
        
    }
    
    public final void resetSelection()
    {
        // Only clears the flag; nothing in this class sets it to true.
        selectionPending = false;
    }
    
    public final void setSelectedId(String newId)
    {
        // Null means no cell is marked as in use; matching uses equals against each wallpaper's
        // id.
        this.selectedId = newId;
    }
    
    public final void setEditMode(boolean bMode)
    {
        editMode = bMode;
    }
    
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        Wallpaper wallpaper = (Wallpaper) getItem(position);
        GridItemHolder holder = null;
        if (null == convertView)
        {
            holder = new GridItemHolder(this);
            convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(getContext(), "layout_gridview_item"), null);
            holder.title = (TextView) convertView.findViewById(getViewId(getContext(), "gridview_item_text"));
            holder.preview = (ImageView) convertView.findViewById(getViewId(getContext(), "gridview_item_image"));
            holder.deleteButton = (ImageView) convertView.findViewById(getViewId(getContext(), "gridview_item_delete"));
            holder.usingMark = (ImageView) convertView.findViewById(getViewId(getContext(), "gridview_item_using"));
            // Cell height is (width - 40) * 5 / 9 pixels in integer math, so width 400 gives 360 *
            // 5 / 9 = 200.
            convertView.setLayoutParams(new AbsListView.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, (gridWidth - 40) * 5 / 9));
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (GridItemHolder) convertView.getTag();
        }
        
        // Rebound on every call, since a recycled cell may now stand for another position.
        holder.deleteButton.setOnClickListener(new DeleteWallpaperListener(this, position));
        
        // Edit mode shows the delete button on every cell except the in-use one, which shows its
        // mark instead. Outside edit mode the delete button is always removed, and only the in-use
        // cell shows its mark.
        if (editMode)
        {
            if (selectedId != null && ((Wallpaper) getItem(position)).getId().equals(selectedId))
            {
                holder.usingMark.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
            }
            else
            {
                
                holder.usingMark.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            holder.deleteButton.setVisibility(View.GONE);
            if (selectedId != null && ((Wallpaper) getItem(position)).getId().equals(selectedId))
            {
                holder.usingMark.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.usingMark.setVisibility(View.GONE);
            }
        }
        
        // Layout params are set on each bind so the preview fills its cell, including in recycled
        // cells.
        holder.preview.setLayoutParams(new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
        holder.title.setText(wallpaper.getName());
        // 获取小预览图，获取不到时获取大预览图
        Bitmap preview = ContentManager.getInstance(getContext()).getSmallPreview(wallpaper, gridWidth / 3, gridHeight / 3);
        if (preview == null)
        {
            preview = ContentManager.getInstance(getContext()).getBigPreview(wallpaper, gridWidth / 3, gridHeight / 3);
        }
        holder.preview.setImageBitmap(preview);
        return convertView;
        
    }
    
}
