/*
 * Posted by WallpaperTaskListener.onStart, it broadcasts the start action with the wallpaper's id
 * and group id and does not change the status.
 */
package com.fentalix.livewallpaper.controler.content;

final class LoadStartRunnable
    implements Runnable
{

    private WallpaperTaskListener listener;
    private final Wallpaper wallpaper;

    LoadStartRunnable(WallpaperTaskListener wallpapertasklistener, Wallpaper wallpaper1)
    {
        listener = wallpapertasklistener;
        wallpaper = wallpaper1;
    }

    @Override
    public final void run()
    {
        WallpaperLoader.broadcastAction(listener.controller, "lf.wallpaper.l_wallpaper_bitmap_load_start", wallpaper.getId(), wallpaper.getGroupId());
    }
}
