/*
 * Download callback that reads a String key from the task's tag and posts it, with the result code
 * and stream, to the loader's handler as a WallpaperLoadTask; start and progress are ignored.
 */
package com.fentalix.livewallpaper.controler.content;

import com.fentalix.controler.tools.download.DownloadListener;
import com.fentalix.controler.tools.download.DownloadTask;

import java.io.InputStream;

final class KeyedStreamListener
    implements DownloadListener
{

    final WallpaperLoader controller;

    KeyedStreamListener(WallpaperLoader wallpaperloader)
    {
        controller = wallpaperloader;
    }

    @Override
    public final void onComplete(int i, DownloadTask task, InputStream inputstream)
    {
        // The tag must be a String here, or the cast throws ClassCastException.
        String s = (String)task.tag;
        controller.handler.post(new WallpaperLoadTask(this, i, inputstream, s));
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
