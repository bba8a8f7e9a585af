/*
 * Holds the app's wallpaper lists and one id-to-Wallpaper map as a single lazily created instance.
 * addNew, addToGroup, addToCache, refreshWallpaper and markDownloaded change nothing themselves:
 * they post runnables to a main-looper Handler, which run in posting order, so the lists change
 * only after the call returns. clearAll empties everything and drops the instance.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Context;
import android.os.Handler;

import com.fentalix.controler.tools.download.DownloadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WallpaperCache
{

    /**
     * Package-visible so the posted runnables can reach these lists without getters.
     */
    ArrayList cachedList;
    ArrayList completedList;
    ArrayList newList;
    private ArrayList groupList;
    private HashMap groupWallpapers;
    private Handler handler;
    /**
     * Keyed by wallpaper id; the posted runnables look up here first and reuse a stored object
     * instead of adding a second one.
     */
    HashMap wallpaperMap;
    ArrayList shownList;
    private static WallpaperCache instance;

    public WallpaperCache()
    {
    }

    private WallpaperCache(Context context)
    {
        wallpaperMap = new HashMap();
        cachedList = new ArrayList();
        shownList = new ArrayList();
        newList = new ArrayList();
        groupList = new ArrayList();
        groupWallpapers = new HashMap();
        completedList = new ArrayList();
        // The context is used only here, to bind the handler to the main looper; later getInstance
        // calls ignore their context.
        handler = new Handler(context.getMainLooper());
    }

    public static String getWallpaperDir(Context context)
    {
        return context.getFilesDir().toString() + "/live_wallpaper";
    }

    public static WallpaperCache getInstance(Context context)
    {
        // Created on the first call and reused until clearAll sets it back to null.
        if(instance == null)
            instance = new WallpaperCache(context);
        return instance;
    }

    public WallpaperGroup findGroup(String id)
    {
        // Linear scan that skips null entries and null ids; returns the first match, or null for a
        // null or unknown id.
        for(int i = 0; i < groupList.size(); i++)
            if(id != null && groupList.get(i) != null && ((WallpaperGroup)groupList.get(i)).getId() != null && id.equals(((WallpaperGroup)groupList.get(i)).getId()))
                return (WallpaperGroup)groupList.get(i);

        return null;
    }

    public ArrayList getWallpapersOfGroup(WallpaperGroup wallpapergroup)
    {
        // Creates the list on first use, so the result is never null; a null group gets its own
        // list under the null key.
        if(groupWallpapers.get(wallpapergroup) == null)
            groupWallpapers.put(wallpapergroup, new ArrayList());
        return (ArrayList)groupWallpapers.get(wallpapergroup);
    }

    public HashMap getWallpaperMap()
    {
        return wallpaperMap;
    }

    public void addNew(Wallpaper wallpaper)
    {
        handler.post(new AddDownloadedRunnable(this, wallpaper));
    }

    /**
     * First entry wins: an existing mapping for s is kept and the new object ignored.
     */
    public void cacheWallpaper(String s, Wallpaper wallpaper)
    {
        if(wallpaperMap.get(s) == null)
            wallpaperMap.put(s, wallpaper);
    }

    public void setShownList(ArrayList arraylist)
    {
        shownList = arraylist;
    }

    public void setGroupWallpapers(HashMap hashmap)
    {
        groupWallpapers = hashmap;
    }

    public ArrayList getGroupList()
    {
        return groupList;
    }

    public void addToCache(Wallpaper wallpaper)
    {
        handler.post(new UpdateWallpaperTask(this, wallpaper));
    }

    public void addToGroup(String groupId, Wallpaper wallpaper)
    {
        handler.post(new AddToGroupRunnable(this, groupId, wallpaper));
    }

    public void setNewList(ArrayList arraylist)
    {
        newList = arraylist;
    }

    public ArrayList getNewList()
    {
        return newList;
    }

    public void refreshWallpaper(Wallpaper wallpaper)
    {
        handler.post(new AddWallpaperTask(this, wallpaper));
    }

    public void setCompletedList(ArrayList arraylist)
    {
        completedList = arraylist;
    }

    public ArrayList getShownList()
    {
        return shownList;
    }

    public void markDownloaded(Wallpaper wallpaper)
    {
        handler.post(new MarkDownloadedRunnable(this, wallpaper));
    }

    public void setCachedList(ArrayList arraylist)
    {
        cachedList = arraylist;
    }

    public ArrayList getCachedList()
    {
        return cachedList;
    }

    public void removeWallpaper(Wallpaper wallpaper)
    {
        // Matches by id, not identity, so every completed entry with that id is set UNDOWNLOADED
        // and removed.
        if(wallpaper != null)
        {
            // After remove(i) the index steps back, so the element that shifts into slot i is
            // checked too.
            for(int i = 0; i < completedList.size(); i++)
                if(((Wallpaper)completedList.get(i)).getId().equals(wallpaper.getId()))
                    synchronized(completedList)
                    {
                        ((Wallpaper)completedList.get(i)).setStatus(Wallpaper.Status.UNDOWNLOADED);
                        completedList.remove(i--);
                    }

        }
    }

    public void setGroupList(ArrayList arraylist)
    {
        groupList = arraylist;
    }

    public HashMap getGroupWallpapers()
    {
        return groupWallpapers;
    }

    public ArrayList getCompletedList()
    {
        return completedList;
    }

    public void clearAll()
    {
        groupList.clear();
        // The per-group lists are emptied before the map is cleared, so callers still holding a
        // list from getWallpapersOfGroup see it empty too.
        Iterator iterator = groupWallpapers.entrySet().iterator();
        while(iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            ArrayList arraylist = (ArrayList)entry.getValue();
            if(arraylist != null)
                arraylist.clear();
        }
        wallpaperMap.clear();
        groupWallpapers.clear();
        completedList.clear();
        DownloadManager.getInstance().clear();
        cachedList.clear();
        newList.clear();
        shownList.clear();
        // Dropping the instance makes the next getInstance build new empty collections and a new
        // handler.
        instance = null;
    }
}
