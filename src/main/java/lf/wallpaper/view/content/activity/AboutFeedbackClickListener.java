/*
 * Click handler that has ServiceHelper send feedback to the URL supplied by ShareConfig, with the
 * AboutProject screen as the Context. Any exception from either call is printed and swallowed, so
 * the click cannot crash the screen.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;
import android.view.View;

import com.fentalix.controler.tools.share.ServiceHelper;
import com.fentalix.controler.tools.share.ShareConfig;

final class AboutFeedbackClickListener implements View.OnClickListener{
	private AboutProject project;

	AboutFeedbackClickListener(AboutProject project) {
		this.project = project;
	}

	@Override
	public final void onClick(View arg0) {
		Context context = project;
		try {
			ServiceHelper.getInstance(context).sendFeedback(ShareConfig.getInstance(context.getApplicationContext()).getFeedbackUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
