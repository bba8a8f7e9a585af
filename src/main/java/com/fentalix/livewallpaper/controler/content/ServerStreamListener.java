/*
 * Download callback that posts the result code and stream to the loader's handler as a
 * WallpaperListTask, so the stream is handled on that handler's thread rather than the download's;
 * start and progress are ignored.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class ServerStreamListener
    implements DownloadListener
{

    final WallpaperLoader controller;

    ServerStreamListener(WallpaperLoader wallpaperloader)
    {
        controller = wallpaperloader;
    }

    @Override
    public final void onComplete(int i, DownloadTask task, InputStream inputstream)
    {
        controller.handler.post(new WallpaperListTask(this, i, inputstream));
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
