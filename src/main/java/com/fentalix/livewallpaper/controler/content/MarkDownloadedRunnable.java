/*
 * Posted by WallpaperCache.markDownloaded onto the cache's handler, it files a wallpaper in
 * completedList and registers it in wallpaperMap when its id is new.
 */
package com.fentalix.livewallpaper.controler.content;

final class MarkDownloadedRunnable
    implements Runnable
{

    private WallpaperCache cache;
    private final Wallpaper wallpaper;

    MarkDownloadedRunnable(WallpaperCache wallpapercache, Wallpaper wallpaper1)
    {
        cache = wallpapercache;
        wallpaper = wallpaper1;
    }

    @Override
    public final void run()
    {
        Wallpaper wallpaper1 = (Wallpaper)cache.wallpaperMap.get(wallpaper.getId());
        if(wallpaper1 != null)
        {
            if(!cache.completedList.contains(wallpaper))
            {
                wallpaper1.setStatus(Wallpaper.Status.DOWNLOADED);
                cache.completedList.add(wallpaper1);
            }
        } else
        {
            // For an unknown id the passed object is stored and added without touching its status;
            // on BitmapLoadedRunnable's path it is already DOWNLOADED.
            cache.wallpaperMap.put(wallpaper.getId(), wallpaper);
            cache.completedList.add(wallpaper);
        }
    }
}
