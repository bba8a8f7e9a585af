/*
 * Handles the delete button of one cell in a WallpaperGridAdapter. The adapter's selectionPending
 * flag works as a shared lock, so while it is set, delete clicks on every cell are ignored.
 * Wallpapers marked as assets and the one whose id equals selectedId are refused with a toast, and
 * the lock is released. Any other wallpaper goes to ContentManager.deleteWallpaper, and this class
 * then leaves the flag set.
 */
package lf.wallpaper.view.content.adapter;

import android.view.View;
import android.widget.Toast;

import com.fentalix.livewallpaper.controler.content.ContentManager;
import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.resource.ResourceHelper;

/**
 * Listens for click on button which deletes wallpapers.
 */
final class DeleteWallpaperListener implements View.OnClickListener {

    private WallpaperGridAdapter adapter;
    private final int position;

    /**
     * Create the listener with the index of set it changes.
     *
     * @param position index of set it wallpapers belong to
     */
    DeleteWallpaperListener(WallpaperGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
    	if (!adapter.selectionPending) {
    		adapter.selectionPending = true;
    		
    		if (((Wallpaper)adapter.getItem(position)).getAssets()) {
        		Toast.makeText(adapter.getContext(), adapter.getContext().getResources().getString(ResourceHelper.getStringId(adapter.getContext(), "toast_wpdetail_main_cannot_delete")), Toast.LENGTH_LONG).show();
        		adapter.selectionPending = false;
    		} else {
    			// A null selectedId means no wallpaper is marked as in use, so the check is
    			// skipped and deletion goes ahead.
    			if (adapter.selectedId != null && ((Wallpaper)adapter.getItem(position)).getId().equals(adapter.selectedId)) {
    				Toast.makeText(adapter.getContext(), adapter.getContext().getResources().getString(ResourceHelper.getStringId(adapter.getContext(), "toast_del_resource_using")), Toast.LENGTH_LONG).show();
    				adapter.selectionPending = false;
    			} else {
    				ContentManager cm = ContentManager.getInstance(adapter.getContext());
    				cm.deleteWallpaper((Wallpaper)adapter.getItem(position));
    			}
    		}
    	}
    }
}
