/*
 * Download callback that forwards the result code and stream to a HotWallpaperLoadTask posted on
 * the loader's handler; unlike the keyed listener it ignores the task's tag, and start and
 * progress are ignored.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class StreamDispatchListener
    implements DownloadListener
{

    final WallpaperLoader controller;

    StreamDispatchListener(WallpaperLoader wallpaperloader)
    {
        controller = wallpaperloader;
    }

    @Override
    public final void onComplete(int i, DownloadTask task, InputStream inputstream)
    {
        controller.handler.post(new HotWallpaperLoadTask(this, i, inputstream));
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
