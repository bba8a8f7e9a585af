package lf.wallpaper.view.content.adapter;

import android.view.View;
import android.widget.Toast;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.resource.ResourceHelper;

/**
 * Listens for click on button which deletes wallpapers.
 */
final class DeleteThirdWallpaperListener implements View.OnClickListener {

	/**
	 * This listener acts on the third cell of a row; its item index is position * 3 + 2.
	 */
	private WallpaperRowAdapter adapter;
	private final int position;

    /**
     * Create the listener with the index of set it changes.
     *
     * @param position index of set it wallpapers belong to
     */
    DeleteThirdWallpaperListener(WallpaperRowAdapter adapter, int position) {
        this.adapter = adapter;
    	this.position = position;
    }

    @Override
    public final void onClick(View v) {
    	// The selectable flag blocks repeated clicks while a delete is running; it is reset here
    	// only when the delete is refused.
    	if (!adapter.selectable) {
    		adapter.selectable = true;
    		// Row 2 maps to item 8. Wallpapers shipped in assets cannot be deleted.
    		if (((Wallpaper)adapter.getItem(position * 3 + 2)).getAssets()) {
    			Toast.makeText(adapter.getContext(), adapter.getContext().getResources().getString(ResourceHelper.getStringId(adapter.getContext(), "toast_wpdetail_main_cannot_delete")), Toast.LENGTH_LONG).show();
    			adapter.selectable = false;
    		} else {
    			ContentManager cm = ContentManager.getInstance(adapter.getContext());
    			cm.deleteWallpaper((Wallpaper)adapter.getItem(position * 3 + 2));
    		}
    	}
    }
}
