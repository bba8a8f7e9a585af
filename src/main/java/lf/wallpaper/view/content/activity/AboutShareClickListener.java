/*
 * Click handler that shares the "software_public" item as an image-type share through ShareHelper.
 * It attaches the drawable named "icon", whose id is resolved by name through the stored context
 * and which is loaded from the AboutProject screen's resources.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;
import android.view.View;

import com.fentalix.resource.ResourceHelper;
import com.fentalix.controler.tools.share.ShareHelper;
import com.fentalix.controler.tools.share.ShareManager;

final class AboutShareClickListener implements View.OnClickListener{
	private AboutProject project;
	private final Context context;

	AboutShareClickListener(AboutProject project, Context c) {
		this.project = project;
		this.context = c;
	}

	@Override
	public final void onClick(View arg0) {
		ShareHelper.share(project, "software_public", 
				ShareManager.TYPE_IMAGE, project.getResources().getDrawable(ResourceHelper.getDrawableId(context,"icon")));
	}

}
