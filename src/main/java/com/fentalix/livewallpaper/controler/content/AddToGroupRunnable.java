/*
 * Files a wallpaper under the group whose id is groupId, posted by WallpaperCache.addToGroup onto
 * the cache's handler, and uses wallpaperMap so each id keeps a single Wallpaper object across the
 * group lists.
 */
package com.fentalix.livewallpaper.controler.content;

final class AddToGroupRunnable
    implements Runnable
{

    private WallpaperCache cache;
    private final String groupId;
    private final Wallpaper wallpaper;

    AddToGroupRunnable(WallpaperCache wallpapercache, String s, Wallpaper wallpaper1)
    {
        cache = wallpapercache;
        groupId = s;
        wallpaper = wallpaper1;
    }

    @Override
    public final void run()
    {
        // findGroup returns null for an unknown id, and getWallpapersOfGroup then files the
        // wallpaper under a null key, which HashMap permits.
        WallpaperGroup wallpapergroup = cache.findGroup(groupId);
        Wallpaper wallpaper1 = (Wallpaper)cache.wallpaperMap.get(wallpaper.getId());
        if(wallpaper1 != null)
        {
            // Same merge as AddDownloadedRunnable: only a DOWNLOADED stored copy takes the
            // incoming fields.
            if(Wallpaper.Status.DOWNLOADED.equals(wallpaper1.getStatus()))
            {
                wallpaper1.setVersion(wallpaper.getVersion());
                wallpaper1.setDownloadTime(wallpaper.getDownloadTime());
                wallpaper1.setSetTime(wallpaper.getSetTime());
                wallpaper1.setSrcUrl(wallpaper.getSrcUrl());
                wallpaper1.setGroupId(wallpaper.getGroupId());
                wallpaper1.setALike(wallpaper.getALike());
                cache.getWallpapersOfGroup(wallpapergroup).add(wallpaper1);
            } else
            {
                cache.getWallpapersOfGroup(wallpapergroup).add(wallpaper1);
            }
        } else
        {
            cache.wallpaperMap.put(wallpaper.getId(), wallpaper);
            cache.getWallpapersOfGroup(wallpapergroup).add(wallpaper);
        }
    }
}
