/*
 * Closes the help screen when its back control is clicked.
 */
package lf.wallpaper.view.content.activity;

import android.view.View;

final class HelpBackClickListener implements View.OnClickListener {
	private HelpProject project;

	HelpBackClickListener(HelpProject project) {
		this.project = project;
	}

	@Override
	public final void onClick(View v) {
		project.finish();
	}
}
