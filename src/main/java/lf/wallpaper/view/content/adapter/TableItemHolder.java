/*
 * Holds the designer, preview, size, modified-time and table views of one list entry for reuse;
 * the constructor's adapter argument is ignored.
 */
package lf.wallpaper.view.content.adapter;

import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * 表格列表项的布局属性
 * 
 */
public class TableItemHolder
{
    public TextView designer;
    public ImageView preview;
    public TextView size;
    public TextView modifyTime;
    public TableLayout table;
    
    public TableItemHolder()
    {
    }
    
    public TableItemHolder(WallpaperGalleryAdapter2 adapter)
    {
    }
}
