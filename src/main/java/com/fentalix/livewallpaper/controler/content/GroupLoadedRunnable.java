/*
 * Parses the group list downloaded by GroupStreamListener on the loader's handler, stores it in
 * the shared cache and broadcasts the result. Code 13 broadcasts download_err and 12 server_err,
 * both with "-5" as the id argument.
 */
package com.fentalix.livewallpaper.controler.content;

import java.io.InputStream;
import java.util.ArrayList;

import lf.wallpaper.view.content.adapter.WallpaperGroupParser;

final class GroupLoadedRunnable
    implements Runnable
{

    private final int code;
    private GroupStreamListener listener;
    private final InputStream stream;

    GroupLoadedRunnable(GroupStreamListener groupstreamlistener, int i, InputStream inputstream)
    {
        listener = groupstreamlistener;
        code = i;
        stream = inputstream;
    }

    @Override
    public final void run()
    {
        if(code == 0)
        {
            ArrayList list = WallpaperGroupParser.parseGroups(stream);
            // A null or empty parse leaves the previous groupList in place, yet the loaded action
            // is still broadcast below, so it is sent even when the cache kept its old groups.
            if(list != null && list.size() != 0)
            {
                WallpaperCache wallpapercache = WallpaperCache.getInstance(listener.controller.context);
                wallpapercache.setGroupList(list);
            }
            WallpaperLoader.broadcastAction(listener.controller, "lf.wallpaper.l_group_loaded", null, null);
        } else
        if(code == 13)
            WallpaperLoader.broadcastAction(listener.controller, "download_err", "-5", null);
        else
        if(code == 12)
            WallpaperLoader.broadcastAction(listener.controller, "server_err", "-5", null);
    }
}
