/*
 * List adapter that lays wallpaper groups out three per row. getCount reports rows rather than
 * groups, and getView maps row r to groups 3r, 3r+1 and 3r+2, hiding and disabling the slots past
 * the end of the list. Each visible slot gets a fresh click listener built from the adapter and
 * the row position. notifyTypeChanged sends a chosen group's id and name as a broadcast.
 */
package lf.wallpaper.view.content.adapter;

import static com.fentalix.resource.ResourceHelper.getLayoutId;
import static com.fentalix.resource.ResourceHelper.getViewId;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentalix.livewallpaper.controler.content.WallpaperGroup;

import java.util.List;

/**
 * 资源分类适配器，每行显示三个分类
 * 
 */
public final class ResourceTypeAdapter extends ArrayAdapter
{
    /**
     * 创建适配器
     * 
     * @param context
     *            上下文
     * @param width
     *            未使用
     * @param groups
     *            分类列表
     */
    public ResourceTypeAdapter(Context context, int width, List groups)
    {
        // Resource id 0 is never inflated by the parent, because getView is fully overridden and
        // inflates its own row layout.
        super(context, 0, groups);
        
    }
    
    /**
     * 将dp转换为像素
     * 
     * @param dp
     *            dp值
     * @return 像素值
     */
    private int dpToPx(float dp)
    {
        // Rounds to the nearest pixel. At density 2.0, 35 dp gives 70.5, which truncates to 70; at
        // 1.5, 250 dp gives 375.
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5f);
    }
    
    /**
     * 发送分类切换广播
     * 
     * @param adapter
     *            所属适配器
     * @param id
     *            分类id
     * @param name
     *            分类名称
     */
    static void notifyTypeChanged(ResourceTypeAdapter adapter, String id, String name)
    {
        // Any receiver registered for the resource_type_change action gets the id under key_id and
        // the name under key_name.
        Intent intent = new Intent();
        intent.setAction("resource_type_change");
        Bundle bundle = new Bundle();
        bundle.putString("key_id", id);
        bundle.putString("key_name", name);
        intent.putExtras(bundle);
        adapter.getContext().sendBroadcast(intent);
    }
    
    @Override
    public final int getCount()
    {
        // Ceiling of groups / 3: 7 groups give (7 - 1) / 3 + 1 = 3 rows, and an empty list gives
        // 0, so no row is asked for.
        return super.getCount() == 0 ? 0 : (super.getCount() - 1) / 3 + 1;
    }
    
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
        FileUtils holder = null;
        if (null == convertView)
        {
            holder = new FileUtils(this);
            convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(getContext(), "layout_resource_type_item"), null);
            // 获取第一个view(一行内第一个)
            holder.firstName = (TextView) convertView.findViewById(getViewId(getContext(), "resource_type_item_text_1"));
            
            // 获取第二个view(一行内第二个)
            holder.secondName = (TextView) convertView.findViewById(getViewId(getContext(), "resource_type_item_text_2"));
            
            // 获取第三个view(一行内第三个)
            holder.thirdName = (TextView) convertView.findViewById(getViewId(getContext(), "resource_type_item_text_3"));
            holder.firstItem = convertView.findViewById(getViewId(getContext(), "resource_type_item_layoyt_1"));
            holder.secondItem = convertView.findViewById(getViewId(getContext(), "resource_type_item_layoyt_2"));
            holder.thirdItem = convertView.findViewById(getViewId(getContext(), "resource_type_item_layoyt_3"));
            convertView.setTag(holder);
            // Fixed 250 x 35 dp row, set only when the row is first inflated; recycled rows keep
            // it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(dpToPx(250), dpToPx(35)));
        }
        else
        {
            holder = (FileUtils) convertView.getTag();
        }
        
        holder.firstName.setText(((WallpaperGroup) getItem(position * 3)).getName());
        // The listener gets the row position, not the group index. A new one replaces the old on
        // every bind because a recycled row changes position.
        holder.firstItem.setOnClickListener(new SelectFirstGroupListener(this, position));
        
        // One group left in this row: with 7 groups, row 2 starts at index 6 and 7 <= 7, so the
        // second and third slots are hidden and disabled but keep their space.
        if (super.getCount() <= position * 3 + 1)
        {
            holder.secondItem.setVisibility(View.INVISIBLE);
            holder.thirdItem.setVisibility(View.INVISIBLE);
            holder.secondItem.setEnabled(false);
            holder.thirdItem.setEnabled(false);
        }
        else
        {
            holder.secondName.setText(((WallpaperGroup) getItem(position * 3 + 1)).getName());
            holder.secondItem.setOnClickListener(new SelectSecondGroupListener(this, position));
            
            // Two groups left: with 8 groups, row 2 has 8 <= 8, so only the third slot is hidden.
            // Visibility is set again in each branch because a recycled row may have had slots
            // hidden.
            if (super.getCount() <= position * 3 + 2)
            {
                holder.secondItem.setVisibility(View.VISIBLE);
                holder.thirdItem.setVisibility(View.INVISIBLE);
                holder.secondItem.setEnabled(true);
                holder.thirdItem.setEnabled(false);
            }
            else
            {
                holder.thirdName.setText(((WallpaperGroup) getItem(position * 3 + 2)).getName());
                holder.thirdItem.setOnClickListener(new SelectThirdGroupListener(this, position));
                holder.secondItem.setVisibility(View.VISIBLE);
                holder.thirdItem.setVisibility(View.VISIBLE);
                holder.secondItem.setEnabled(true);
                holder.thirdItem.setEnabled(true);
                
            }
        }
        
        return convertView;
        
    }
    
}
