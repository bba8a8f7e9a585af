package lf.wallpaper.view.content.adapter;

import android.view.View;

import com.fentalix.livewallpaper.controler.content.WallpaperGroup;

/**
 * Listens for click on button which allows you to choose which category of
 * wallpapers is selected.
 */
final class SelectSecondGroupListener implements View.OnClickListener {

	private ResourceTypeAdapter adapter;
	private final int position;

	/**
	 * Create the listener with the index of set it changes.
	 * 
	 * @param position
	 *            index of set it wallpapers belong to
	 */
	SelectSecondGroupListener(ResourceTypeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// Second cell of row position: row 1 opens group 4.
		ResourceTypeAdapter.notifyTypeChanged(adapter, ((WallpaperGroup) adapter.getItem(position * 3 + 1)).getId(),
				((WallpaperGroup) adapter.getItem(position * 3 + 1)).getName());
	}

}
