/*
 * Holds the four views of one wallpaper grid cell so a recycled cell skips lookups; the
 * constructor's adapter argument is ignored.
 */
package lf.wallpaper.view.content.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 一个用于存储自己壁纸列表中每一项的布局属性
 * 
 */
public class GridItemHolder
{
    public TextView title;
    public ImageView preview;
    public ImageView deleteButton;
    public ImageView usingMark;
    
    public GridItemHolder()
    {
    }
    
    public GridItemHolder(WallpaperGridAdapter adapter)
    {
    }
}
