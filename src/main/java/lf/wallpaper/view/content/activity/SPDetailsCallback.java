package lf.wallpaper.view.content.activity;

import com.fentalix.view.tools.ActionCallback;

final class SPDetailsCallback implements ActionCallback{
	private SPDetailsActivity activity;

	SPDetailsCallback(SPDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(boolean pass, int x) {
		// A gallery tap arrives as a failed result carrying the tap's x. A pass does nothing here.
		if (!pass) {
			activity.toggleItemInfo(x);
		}
	}

	@Override
	public final void onRefresh() {
		activity.refreshDetails();
	}

}
