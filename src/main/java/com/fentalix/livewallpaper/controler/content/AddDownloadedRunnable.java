/*
 * Runs on the cache's handler, posted by WallpaperCache.addNew, and reads and writes the cache's
 * shared wallpaperMap and newList fields directly, so it relies on every such change going through
 * that same handler.
 */
package com.fentalix.livewallpaper.controler.content;

/**
 * Adds a wallpaper to newList. When its id is already known, the stored object is reused so
 * there is one Wallpaper per id.
 */
final class AddDownloadedRunnable
    implements Runnable
{

    private WallpaperCache cache;
    private final Wallpaper wallpaper;

    AddDownloadedRunnable(WallpaperCache wallpapercache, Wallpaper wallpaper1)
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
            // A stored copy that is DOWNLOADED takes the incoming version, times, source URL,
            // group and ALike value but keeps its own status; any other stored copy is added as it
            // is.
            if(Wallpaper.Status.DOWNLOADED.equals(wallpaper1.getStatus()))
            {
                wallpaper1.setVersion(wallpaper.getVersion());
                wallpaper1.setDownloadTime(wallpaper.getDownloadTime());
                wallpaper1.setSetTime(wallpaper.getSetTime());
                wallpaper1.setSrcUrl(wallpaper.getSrcUrl());
                wallpaper1.setGroupId(wallpaper.getGroupId());
                wallpaper1.setALike(wallpaper.getALike());
                cache.newList.add(wallpaper1);
            } else
            {
                cache.newList.add(wallpaper1);
            }
        } else
        {
            cache.wallpaperMap.put(wallpaper.getId(), wallpaper);
            cache.newList.add(wallpaper);
        }
    }
}
