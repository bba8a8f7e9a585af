/*
 * Click handler that opens the market page for this app's own package name through MarketManager's
 * secondary market package, with the AboutProject screen as the Context.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;
import android.view.View;

import com.fentalix.controler.tools.share.ServiceHelper;
import com.fentalix.controler.tools.share.dialog.MarketManager;

final class AboutRateClickListener implements View.OnClickListener{
	private AboutProject project;

	AboutRateClickListener(AboutProject project) {
		this.project = project;
	}

	@Override
	public final void onClick(View arg0) {
		Context context = project;
		ServiceHelper.getInstance(context).openMarket(context.getPackageName(), MarketManager.getInstance(context).getSecondaryPackage());
	}

}
