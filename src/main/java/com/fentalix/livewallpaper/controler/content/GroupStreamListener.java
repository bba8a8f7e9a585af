/*
 * Download callback for the group list: onComplete hands the code and stream to a
 * GroupLoadedRunnable posted on the loader's handler, so parsing runs on that handler's thread;
 * start and progress events are ignored.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class GroupStreamListener
    implements DownloadListener
{

    final WallpaperLoader controller;

    GroupStreamListener(WallpaperLoader wallpaperloader)
    {
        controller = wallpaperloader;
    }

    @Override
    public final void onComplete(int i, DownloadTask task, InputStream inputstream)
    {
        controller.handler.post(new GroupLoadedRunnable(this, i, inputstream));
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
