/*
 * Adapter that renders each ResourceItem in the list as a ThemeItemView tied to the
 * FeedbackActivity, with the settings_corner_bg drawable as its background.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fentalix.resource.ResourceHelper;
import com.fentalix.controler.tools.item.ResourceItem;
import com.fentalix.view.tools.item.ThemeItemView;

import java.util.List;

public final class FeedbackAdapter extends ArrayAdapter{
	private FeedbackActivity activity;
	
	public FeedbackAdapter(FeedbackActivity activity, Context context, List items) {
		super(context, 0, items);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View item, ViewGroup parent) {
		// The recycled item view is ignored, so every call builds a new row. The resource id 0
		// given to super is never used, because the base getView is not called.
		ThemeItemView tiv = new ThemeItemView(getContext(),(ResourceItem)getItem(position), activity);
		tiv.setBackgroundResource(ResourceHelper.getDrawableId(activity,"settings_corner_bg"));
		return tiv;
	}
}
