/*
 * Click handler for the AboutProject screen. It fetches the ContentManager instance for the stored
 * context and discards the result, then passes the screen itself to ProjectLauncher.launch.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;
import android.view.View;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.controler.tools.util.ProjectLauncher;

final class AboutClearClickListener implements View.OnClickListener{
	private AboutProject project;
	private final Context context;

	AboutClearClickListener(AboutProject project, Context c) {
		this.project = project;
		this.context = c;
	}

	@Override
	public final void onClick(View arg0) {
		ContentManager.getInstance(context);
		ProjectLauncher.launch(project);
	}

}
