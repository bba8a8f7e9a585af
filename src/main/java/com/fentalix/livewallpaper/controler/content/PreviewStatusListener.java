/*
 * Second preview callback that also broadcasts directly from onComplete without posting to a
 * handler, using its own pair of actions.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class PreviewStatusListener
    implements DownloadListener
{

    private WallpaperLoader controller;

    PreviewStatusListener(WallpaperLoader wallpaperloader)
    {
        controller = wallpaperloader;
    }

    @Override
    public final void onComplete(int i, DownloadTask task, InputStream inputstream)
    {
        // Code 0 sends the loaded action; 13 and 12 share one error action, so receivers cannot
        // tell them apart, and other codes send nothing. A tag that is not a Wallpaper makes the
        // cast throw.
        Wallpaper wallpaper = (Wallpaper)task.tag;
        if(i == 0)
            WallpaperLoader.broadcastAction(controller, "lf.wallpaper.l_wallpaper_b_previer_loaded", wallpaper.getId(), wallpaper.getGroupId());
        else
        if(i == 13)
            WallpaperLoader.broadcastAction(controller, "lf.wallpaper.l_err_wallpaper_b_previer_loaded", wallpaper.getId(), wallpaper.getGroupId());
        else
        if(i == 12)
            WallpaperLoader.broadcastAction(controller, "lf.wallpaper.l_err_wallpaper_b_previer_loaded", wallpaper.getId(), wallpaper.getGroupId());
    }

    @Override
    public final void onStart(DownloadTask task)
    {
    }

    @Override
    public final void onProgress(DownloadTask task, int i)
    {
    }
}
