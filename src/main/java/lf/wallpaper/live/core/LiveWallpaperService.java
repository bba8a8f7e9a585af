/*
 * Runs the live wallpaper. Each engine loads the chosen theme from the wallpaper cache directory
 * and redraws it on a main-looper Handler every FRAME_DELAY milliseconds, as long as it is visible
 * and has a surface. The chosen id is read from shared preferences on create and again whenever
 * the apply broadcast arrives. drawFrame is the only place that schedules the next frame, so a
 * redraw from any callback restarts the loop.
 */
package lf.wallpaper.live.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.fentalix.livewallpaper.controler.content.WallpaperCache;
import com.fentalix.view.tools.anim.ModuleParent;

import java.io.File;

/**
 * 动态壁纸服务：绘制已应用的壁纸(files/live_wallpaper/<选用的 id>)，应用新壁纸后重新加载
 */
public class LiveWallpaperService extends WallpaperService {

    /** 两帧之间的毫秒数 */
    static final long FRAME_DELAY = 100;

    /**
     * baseDir 中的主题目录：优先 id 的目录，否则第一个含主题根文件的目录(解压时一次只留一个壁纸)；
     * 没有时为 null
     */
    static String findThemeDir(String baseDir, String id) {
        // Example: with base /w and id 7, /w/7 is used if /w/7/theme.xml is a file; otherwise the
        // entries of /w are scanned.
        if (id != null && new File(baseDir + "/" + id, ModuleParent.THEME_FILE).isFile()) {
            return baseDir + "/" + id;
        }
        // list returns null when baseDir is not a readable directory, and that case ends in null
        // here.
        String[] names = new File(baseDir).list();
        if (names != null) {
            // File.list gives no guaranteed order, so when several themes are present the one
            // picked is not fixed.
            for (String name : names) {
                if (new File(baseDir + "/" + name, ModuleParent.THEME_FILE).isFile()) {
                    return baseDir + "/" + name;
                }
            }
        }
        return null;
    }

    @Override
    public Engine onCreateEngine() {
        return new LiveEngine();
    }

    class LiveEngine extends Engine {
        /**
         * Frames run on the main looper, which is also where the receiver, registered without a
         * handler, runs.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private ModuleParent anim;
        private SurfaceHolder holder;
        private boolean visible;
        private int width;
        private int height;

        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        private final BroadcastReceiver applied = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reload();
                drawFrame();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            anim = new ModuleParent(LiveWallpaperService.this);
            registerReceiver(applied, new IntentFilter("lf.wallpaper.l_wallpaper_set_finish"));
            reload();
        }

        private void reload() {
            String id = getSharedPreferences("like_name", MODE_PRIVATE).getString("choose_id_screen", null);
            anim.load(findThemeDir(WallpaperCache.getWallpaperDir(LiveWallpaperService.this), id));
            // width and height are 0 before the first surface change; setSize then skips layout
            // until real sizes arrive.
            anim.setSize(width, height);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
            super.onSurfaceChanged(surfaceHolder, format, w, h);
            holder = surfaceHolder;
            width = w;
            height = h;
            anim.setSize(w, h);
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
            visible = isVisible;
            if (isVisible) {
                drawFrame();
            } else {
                handler.removeCallbacks(frame);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            holder = null;
            handler.removeCallbacks(frame);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(frame);
            unregisterReceiver(applied);
            anim.destroy();
        }

        void drawFrame() {
            // Clearing any pending frame first means each call leaves at most one frame queued.
            handler.removeCallbacks(frame);
            SurfaceHolder h = holder;
            if (h != null) {
                Canvas canvas = null;
                try {
                    // lockCanvas can return null, for example while the surface is not ready;
                    // drawing and unlocking are then skipped.
                    canvas = h.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(Color.BLACK);
                        anim.draw(canvas);
                    }
                } finally {
                    if (canvas != null) {
                        h.unlockCanvasAndPost(canvas);
                    }
                }
            }
            // Scheduling only while visible and with a surface stops the loop when the wallpaper
            // is hidden or destroyed; onVisibilityChanged restarts it.
            if (visible && holder != null) {
                handler.postDelayed(frame, FRAME_DELAY);
            }
        }
    }
}
