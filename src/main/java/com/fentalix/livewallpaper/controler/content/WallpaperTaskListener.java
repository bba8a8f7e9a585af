/*
 * Download callback for a wallpaper's main file: each event reads the Wallpaper from the task's
 * tag and posts a runnable to the loader's handler, start to LoadStartRunnable, progress to
 * LoadProgressRunnable and completion to BitmapLoadedRunnable, so all status changes and
 * broadcasts run on that handler's thread in the order posted.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class WallpaperTaskListener
    implements DownloadListener
{

    final WallpaperLoader controller;

    WallpaperTaskListener(WallpaperLoader wallpaperloader)
    {
        controller = wallpaperloader;
    }

    @Override
    public final void onComplete(int i, DownloadTask task, InputStream inputstream)
    {
        Wallpaper wallpaper = (Wallpaper)task.tag;
        controller.handler.post(new BitmapLoadedRunnable(this, i, wallpaper));
    }

    @Override
    public final void onStart(DownloadTask task)
    {
        Wallpaper wallpaper = (Wallpaper)task.tag;
        controller.handler.post(new LoadStartRunnable(this, wallpaper));
    }

    @Override
    public final void onProgress(DownloadTask task, int i)
    {
        Wallpaper wallpaper = (Wallpaper)task.tag;
        controller.handler.post(new LoadProgressRunnable(this, wallpaper, i));
    }
}
