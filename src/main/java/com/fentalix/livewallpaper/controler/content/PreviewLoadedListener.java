/*
 * Download callback for preview images that broadcasts straight from onComplete, not through the
 * loader's handler, so broadcastAction runs on whichever thread delivers the callback.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class PreviewLoadedListener
    implements DownloadListener
{

    private WallpaperLoader controller;

    PreviewLoadedListener(WallpaperLoader wallpaperloader)
    {
        controller = wallpaperloader;
    }

    @Override
    public final void onComplete(int i, DownloadTask task, InputStream inputstream)
    {
        // The tag must hold the Wallpaper the preview belongs to; code 0 broadcasts the
        // preview-loaded action, 13 download_err and 12 server_err, each with the wallpaper's id
        // and group id, and other codes nothing.
        Wallpaper wallpaper = (Wallpaper)task.tag;
        if(i == 0)
            WallpaperLoader.broadcastAction(controller, "lf.wallpaper.wallpaper_l_previer_loaded", wallpaper.getId(), wallpaper.getGroupId());
        else
        if(i == 13)
            WallpaperLoader.broadcastAction(controller, "download_err", wallpaper.getId(), wallpaper.getGroupId());
        else
        if(i == 12)
            WallpaperLoader.broadcastAction(controller, "server_err", wallpaper.getId(), wallpaper.getGroupId());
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
