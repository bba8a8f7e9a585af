/*
 * Click handler for the install entry on the AboutProject screen. When the offered install version
 * is newer than the current one, it records that version in preferences and hides the new-version
 * badge. On every click it then opens the market at ShareConfig's install URL through
 * MarketManager's primary market package.
 */
package lf.wallpaper.view.content.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.fentalix.resource.ResourceHelper;
import com.fentalix.controler.tools.share.ServiceHelper;
import com.fentalix.controler.tools.share.ShareConfig;
import com.fentalix.controler.tools.share.dialog.MarketManager;

final class AboutInstallClickListener implements View.OnClickListener{
	private final int installVersion;
	private final int currentVersion;
	private final Context context;
	private final SharedPreferences preferences;
	private AboutProject project;

	AboutInstallClickListener(AboutProject project, int version, 
			int currentv, SharedPreferences settings, Context c) {
		this.project = project;
		this.installVersion = version;
		this.currentVersion = currentv;
		this.preferences = settings;
		this.context = c;
	}

	@Override
	public final void onClick(View arg0) {
		// For example, installVersion 3 against currentVersion 2 stores 3 under "about_install"
		// and hides share_install_new. Equal or lower versions go straight to opening the market.
		if (installVersion > currentVersion) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("about_install", installVersion);
			editor.commit();
			project.findViewById(ResourceHelper.getViewId(context,"share_install_new")).setVisibility(View.GONE);
		}
		
		// This local shadows the field: the market call uses the AboutProject screen, while the
		// badge lookup above uses the context passed to the constructor.
		Context context = project;
		ServiceHelper serviceHelper = ServiceHelper.getInstance(context);
		serviceHelper.openMarket(ShareConfig.getInstance(context.getApplicationContext()).getInstallUrl(),
				MarketManager.getInstance(context).getPrimaryPackage());
	}

}
