package lf.wallpaper.view.content.adapter;

import android.view.View;

import com.fentalix.livewallpaper.controler.content.WallpaperGroup;

/**
 * Listens for click on button which allows you to choose which category of
 * wallpapers is selected.
 */
final class SelectFirstGroupListener implements View.OnClickListener {

	private ResourceTypeAdapter adapter;
	private final int position;

	/**
	 * Create the listener with the index of set it changes.
	 * 
	 * @param position
	 *            index of set it wallpapers belong to
	 */
	SelectFirstGroupListener(ResourceTypeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// First cell of row position: row 1 opens group 3.
		ResourceTypeAdapter.notifyTypeChanged(adapter, ((WallpaperGroup) adapter.getItem(position * 3)).getId(),
				((WallpaperGroup) adapter.getItem(position * 3)).getName());
	}

}
