/*
 * Opens theme files by joining path strings and decodes images from them; null stands for any file
 * that cannot be opened or decoded.
 */
package com.fentalix.view.tools.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 主题资源加载：图片和模块文件都从解压后的主题目录读取
 */
public class ResourceLoader {

    /** 读取图片，文件不存在或无法解码时返回 null */
    public Bitmap loadBitmap(String path) {
        // An empty dir is passed, so path must already be the full file path.
        InputStream in = path == null ? null : openStream(path, "");
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(new BufferedInputStream(in));
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /** 打开 dir + name 的文件，打不开时返回 null */
    public InputStream openStream(String name, String dir) {
        try {
            // name is appended to dir with no separator added, so the caller supplies the slash in
            // name or dir.
            return new FileInputStream(new File(dir + name));
        } catch (IOException e) {
            return null;
        }
    }
}
