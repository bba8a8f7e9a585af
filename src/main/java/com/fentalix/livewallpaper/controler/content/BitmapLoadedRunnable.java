/*
 * Runs on the loader's handler once a wallpaper's main download finishes, acting on the result
 * code that WallpaperTaskListener passed in. On code 0 it marks the wallpaper DOWNLOADED, writes
 * its description XML at the path from WallpaperPaths.getDescriptionXmlPath, broadcasts the loaded
 * action and then queues the wallpaper into the cache's completed list through markDownloaded.
 * Codes 13 and 12 both broadcast the same error action, and any other code does nothing.
 */
package com.fentalix.livewallpaper.controler.content;

import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

final class BitmapLoadedRunnable
    implements Runnable
{

    /**
     * Result code from the download; only 0, 12 and 13 are acted on.
     */
    private final int code;
    private WallpaperTaskListener listener;
    private final Wallpaper wallpaper;

    BitmapLoadedRunnable(WallpaperTaskListener wallpapertasklistener, int i, Wallpaper wallpaper1)
    {
        listener = wallpapertasklistener;
        code = i;
        wallpaper = wallpaper1;
    }

    @Override
    public final void run()
    {
        if(code == 0)
        {
            // The status is set before anything else, so listeners woken by the broadcast below
            // already see DOWNLOADED.
            wallpaper.setStatus(Wallpaper.Status.DOWNLOADED);
            Wallpaper wallpaper1 = wallpaper;
            String s = WallpaperPaths.getDescriptionXmlPath(wallpaper);
            File file = new File(s);
            // Creates missing parent folders; createNewFile does nothing for an existing file, and
            // the stream below opens with append false, so an earlier description is overwritten
            // rather than extended.
            file.getParentFile().mkdirs();
            try
            {
                file.createNewFile();
                XmlSerializer xmlserializer = Xml.newSerializer();
                FileOutputStream out = new FileOutputStream(s, false);
                // Every attribute value comes straight from the Wallpaper getters, and numeric
                // ones are turned into text with String.valueOf, e.g. a pay point of 5 is written
                // as "5".
                xmlserializer.setOutput(out, "utf-8");
                xmlserializer.startDocument("utf-8", true);
                xmlserializer.startTag(null, "sub");
                xmlserializer.startTag(null, "prjocet");
                xmlserializer.attribute(null, "id", wallpaper1.getId());
                xmlserializer.attribute(null, "groupid", wallpaper1.getGroupId());
                xmlserializer.attribute(null, "name", wallpaper1.getDescribtion());
                xmlserializer.attribute(null, "icon_title", wallpaper1.getName());
                xmlserializer.endTag(null, "prjocet");
                xmlserializer.startTag(null, "author");
                xmlserializer.attribute(null, "authorname", wallpaper1.getAuthor());
                xmlserializer.endTag(null, "author");
                xmlserializer.startTag(null, "secretword");
                xmlserializer.attribute(null, "key", wallpaper1.getKey());
                xmlserializer.endTag(null, "secretword");
                xmlserializer.startTag(null, "integral");
                xmlserializer.attribute(null, "paypoint", String.valueOf(wallpaper1.getPayPoint()));
                xmlserializer.endTag(null, "integral");
                xmlserializer.startTag(null, "version");
                xmlserializer.attribute(null, "workversion", wallpaper1.getVersion());
                xmlserializer.endTag(null, "version");
                xmlserializer.startTag(null, "capacity");
                xmlserializer.attribute(null, "worksize", wallpaper1.getSize());
                xmlserializer.endTag(null, "capacity");
                xmlserializer.startTag(null, "lasttime");
                xmlserializer.attribute(null, "modification", wallpaper1.getUpdate());
                xmlserializer.endTag(null, "lasttime");
                xmlserializer.startTag(null, "download");
                xmlserializer.attribute(null, "time", String.valueOf(wallpaper1.getDownloadTime()));
                xmlserializer.endTag(null, "download");
                xmlserializer.startTag(null, "bgstyle");
                xmlserializer.attribute(null, "stylechange", String.valueOf(wallpaper1.getBgChangeStyle()));
                xmlserializer.endTag(null, "bgstyle");
                xmlserializer.endTag(null, "sub");
                xmlserializer.endDocument();
                out.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            // An IOException only prints its stack trace; this broadcast and markDownloaded still
            // run whether or not the XML was written.
            WallpaperLoader.broadcastAction(listener.controller, "lf.wallpaper.l_wallpaper_bitmap_loaded", wallpaper.getId(), wallpaper.getGroupId());
            WallpaperCache wallpapercache = WallpaperCache.getInstance(listener.controller.context);
            // markDownloaded posts to the cache's own handler, so completedList changes after this
            // runnable returns, not during it.
            wallpapercache.markDownloaded(wallpaper);
        } else
        if(code == 13)
            WallpaperLoader.broadcastAction(listener.controller, "lf.wallpaper.l_err_wallpaper_bitmap_loaded", wallpaper.getId(), wallpaper.getGroupId());
        else
        if(code == 12)
            WallpaperLoader.broadcastAction(listener.controller, "lf.wallpaper.l_err_wallpaper_bitmap_loaded", wallpaper.getId(), wallpaper.getGroupId());
    }
}
