package lf.wallpaper.view.content.activity;

import com.fentalix.view.tools.ActionCallback;

final class SPDetailsCallback implements ActionCallback{
	private SPDetailsActivity activity;

	SPDetailsCallback(SPDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(boolean pass, int retry) {
		// Only a failed result is passed on, with its retry count. A pass does nothing here.
		if (!pass) {
			activity.toggleItemInfo(retry);
		}
	}

	@Override
	public final void onRefresh() {
		activity.refreshDetails();
	}

}
