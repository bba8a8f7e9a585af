/*
 * Turns the result of a new-wallpaper request into cache entries and a broadcast, using the
 * context reached through the owning ServerStreamListener. Result code 0 means there is a stream
 * to parse; 13 and 12 map to download and server error broadcasts, and any other code sends
 * nothing. Every broadcast carries the same value extra, -4.
 */
package com.fentalix.livewallpaper.controler.content;

import android.content.Intent;

import com.fentalix.livewallpaper.controler.data.WallpaperXmlParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 壁纸列表更新任务
 *
 */
/*package*/ final class WallpaperListTask implements Runnable {

    private ServerStreamListener owner;
    private final int resultCode;
    private final InputStream stream;

    /*package*/ WallpaperListTask(ServerStreamListener owner, int result, InputStream stream) {
        this.owner = owner;
        this.resultCode = result;
        this.stream = stream;
    }

    @Override
    public final void run() {
        // The stream is parsed only for code 0; every other code ignores it.
        if (resultCode == 0) {
            // 保存到缓存
            ArrayList wallpapers = WallpaperXmlParser.parseWallpaperList(stream);

            // An empty parse result is reported as no more wallpapers rather than as loaded.
            if (wallpapers.size() != 0) {
                for (int i = 0; i < wallpapers.size(); i++) {
                    WallpaperCache.getInstance(owner.controller.context).addNew(
                            (Wallpaper) wallpapers.get(i));
                }

                // 通知界面加载完毕
                Intent intent = new Intent();
                intent.setAction("lf.wallpaper.l_new_wallpaper_loaded");
                intent.putExtra("value", "-4");
                owner.controller.context.sendBroadcast(intent);
                return;
            }

            // 通知界面没有更多
            Intent intent = new Intent();
            intent.setAction("lf.wallpaper.l_wallpaper_nomore");
            intent.putExtra("value", "-4");
            owner.controller.context.sendBroadcast(intent);
        } else if (resultCode == 13) {
            // 通知界面下载error
            Intent intent = new Intent();
            intent.setAction("download_err");
            intent.putExtra("value", "-4");
            owner.controller.context.sendBroadcast(intent);
        } else if (resultCode == 12) {
            // 通知界面服务器error
            Intent intent = new Intent();
            intent.setAction("server_err");
            intent.putExtra("value", "-4");
            owner.controller.context.sendBroadcast(intent);
        }
    }
}
