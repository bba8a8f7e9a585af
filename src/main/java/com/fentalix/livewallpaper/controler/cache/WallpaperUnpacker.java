/*
 * Replaces the single unpacked wallpaper on disk: baseDir is emptied, then the wallpaper's
 * live.zip is extracted into targetDir.
 */
package com.fentalix.livewallpaper.controler.cache;

import android.content.Context;
import android.util.Log;

import com.fentalix.controler.tools.zip.ZipUtils;

import lf.wallpaper.view.content.adapter.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解压壁纸的 live.zip(主题目录)。一次只保留一个壁纸：先清空 baseDir。
 */
public final class WallpaperUnpacker {

    private WallpaperUnpacker() {
    }

    /** 清空 baseDir 后把 liveZip 解压到 targetDir；失败时返回 false(之后 WallpaperChecker 也不通过) */
    public static boolean unpack(Context context, String liveZip, String baseDir, String targetDir) {
        // Clearing comes before the zip is opened, so a missing or broken archive still leaves
        // baseDir empty and any earlier wallpaper gone.
        FileUtils.clearDirectory(context, baseDir, null);
        InputStream in = null;
        try {
            in = new FileInputStream(liveZip);
            ZipUtils.unzip(in, new File(targetDir));
            return true;
        } catch (IOException e) {
            // Only IOException is caught here; the log names the archive path.
            Log.w("WallpaperUnpacker", "unpack " + liveZip, e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
