/*
 * Posted by WallpaperTaskListener.onProgress, it sets the wallpaper to DOWNLOADING on the loader's
 * handler and broadcasts the progress action, passing the progress value as text in place of a
 * group id.
 */
package com.fentalix.livewallpaper.controler.content;

final class LoadProgressRunnable
    implements Runnable
{

    private WallpaperTaskListener listener;
    private final int progress;
    private final Wallpaper wallpaper;

    LoadProgressRunnable(WallpaperTaskListener wallpapertasklistener, Wallpaper wallpaper1, int i)
    {
        listener = wallpapertasklistener;
        wallpaper = wallpaper1;
        progress = i;
    }

    @Override
    public final void run()
    {
        wallpaper.setStatus(Wallpaper.Status.DOWNLOADING);
        WallpaperLoader.broadcastAction(listener.controller, "lf.wallpaper.l_wallpaper_bitmap_load_progress", wallpaper.getId(), String.valueOf(progress));
    }
}
