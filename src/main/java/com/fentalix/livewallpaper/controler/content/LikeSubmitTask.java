/*
 * Submits one like for a wallpaper to the server on whatever thread runs it, then reports the
 * outcome by broadcast through the ContentManager's context, with the manager's auto flag
 * attached.
 */
package com.fentalix.livewallpaper.controler.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 点赞任务
 *
 */
/*package*/ final class LikeSubmitTask implements Runnable {

    private final Activity activity;
    private final Wallpaper wallpaper;
    private ContentManager manager = null;
    /*package*/ LikeSubmitTask(ContentManager manager, Activity activity, Wallpaper wallpaper) {
        this.manager = manager;
        this.activity = activity;
        this.wallpaper = wallpaper;

    }

    @Override
    public final void run() {
        boolean isOk = false;

        try {
            //获取id
            TelephonyManager tm = (TelephonyManager)activity.getWindow().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String id = wallpaper.getId();
            // Sends the device id reported by TelephonyManager as the imei parameter; if the
            // telephony service is unavailable, the exception leads to the failure broadcast.
            String imei = "&imei=" + tm.getDeviceId();


            URL url = new URL("http://" + ContentManager.getServerHost(activity, "203.0.113.1") + "/likeCountLiveWallpaper.html?id=" + id+imei);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            // Only HTTP 200 counts as success; any other code or any exception leaves isOk false.
            int code = conn.getResponseCode();
            conn.disconnect();
            if (code == HttpURLConnection.HTTP_OK) {
                isOk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isOk) {
            Log.i("测试", "提交成功");
            // The like count is raised only on this local object, and only after the server
            // accepted the request.
            wallpaper.setALike(wallpaper.getALike()+1);
            Intent intent = new Intent();
            intent.setAction("live_wallpaper_alike_end");
            intent.putExtra("l_isauto", manager.auto);
            manager.context.sendBroadcast(intent);

        } else {
            Log.i("测试", "提交失败");
            Intent intent = new Intent();
            intent.setAction("live_wallpaper_alike_err");
            intent.putExtra("l_isauto", manager.auto);
            manager.context.sendBroadcast(intent);

        }
    }

}
