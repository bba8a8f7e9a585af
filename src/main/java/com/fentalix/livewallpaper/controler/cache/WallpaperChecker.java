/*
 * Tells whether an unpacked wallpaper can be loaded: the theme root file under baseDir/id must
 * exist and parse, and every element directly under its root must name a known module class.
 */
package com.fentalix.livewallpaper.controler.cache;

import android.util.Xml;

import com.fentalix.livewallpaper.controler.content.Wallpaper;
import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 检查解压后的壁纸能否加载
 */
public final class WallpaperChecker {

    private WallpaperChecker() {
    }

    /** baseDir/id 中有主题根文件，能解析，且列出的模块(至少一个)都存在时为 true */
    public static boolean check(Wallpaper wallpaper, String baseDir) {
        File theme = new File(baseDir + "/" + wallpaper.getId(), ModuleParent.THEME_FILE);
        if (!theme.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(theme);
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in, "utf-8");
            int modules = 0;
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                // Depth 2 means direct children of the root element, the same elements ModuleModel
                // turns into modules; one unknown name rejects the whole wallpaper.
                if (event == XmlPullParser.START_TAG && xml.getDepth() == 2) {
                    if (ModuleModel.findModuleClass(xml.getName()) == null) {
                        return false;
                    }
                    modules++;
                }
            }
            // A root with no module children, or any read or parse error, gives false.
            return modules > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
