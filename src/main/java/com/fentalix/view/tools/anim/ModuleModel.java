/*
 * One layer of animated modules read from an XML module file: loadModules creates a CanvasModule
 * by reflection for each element under the root. layout, draw and destroy forward to every module
 * in load order. Loading and layout may come in either order, since the last layout area is kept
 * and applied to modules loaded later.
 */
package com.fentalix.view.tools.anim;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.util.Xml;

import com.fentalix.view.tools.anim.modules.CanvasModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 一层模块：主题根文件或一个组的模块文件。每个子元素按元素名(类名，短名在
 * lf.wallpaper.live.modules 和本框架的 modules 包中查找)用 (ModuleParent, ModuleModel,
 * XmlPullParser) 构造方法反射创建，随后 load(getPath(), 0)。
 */
public class ModuleModel {

    /**
     * Searched in this order for short element names, so a class in the first package hides one
     * with the same name in the second.
     */
    private static final String[] PACKAGES = {"lf.wallpaper.live.modules.",
            "com.fentalix.view.tools.anim.modules."};

    private final ModuleParent parent;
    private final String folder;
    private final ArrayList<CanvasModule> modules = new ArrayList<CanvasModule>();
    private Rect area;

    public ModuleModel(ModuleParent parent, String folder) {
        this.parent = parent;
        this.folder = folder;
    }

    /** 本层模块的图片目录 */
    public String getFolder() {
        return folder;
    }

    int size() {
        return modules.size();
    }

    /** 模块元素名对应的类，找不到时为 null */
    public static Class<?> findModuleClass(String name) {
        // A dotted name is taken as a full class name, and a class not assignable to CanvasModule
        // counts as not found; WallpaperChecker uses this same lookup, so both accept the same
        // names.
        if (name.indexOf('.') >= 0) {
            return load(name);
        }
        for (String p : PACKAGES) {
            Class<?> c = load(p + name);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    private static Class<?> load(String className) {
        try {
            Class<?> c = Class.forName(className);
            return CanvasModule.class.isAssignableFrom(c) ? c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** 读取模块文件并创建其中的模块；已布局时立即布局新模块 */
    public void loadModules(InputStream in) {
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(in, "utf-8");
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                int depth = xml.getDepth();
                // Depth 1 is the root element; only the layer that is parent.root reads its width
                // and height, and a missing or bad value becomes 0.
                if (depth == 1) {
                    if (parent.root == this) {
                        parent.setDesignSize(intAttr(xml, "width"), intAttr(xml, "height"));
                    }
                    continue;
                }
                // The constructor receives the parser positioned on the element and may read
                // ahead; the skip loop below resumes from wherever it stopped, so nested elements
                // never become modules of their own.
                CanvasModule module = create(xml);
                if (module != null) {
                    // A module is added only after its load call returns, so draw reaches only
                    // loaded modules.
                    module.load(module.getPath(), 0);
                    modules.add(module);
                    if (area != null) {
                        module.layout(area);
                    }
                }
                // 跳到该元素结束
                while (!(xml.getEventType() == XmlPullParser.END_TAG && xml.getDepth() == depth)) {
                    xml.next();
                }
            }
        } catch (Exception e) {
            // An error ends reading but keeps the modules already created; the stream is closed
            // either way.
            Log.w("ModuleModel", "module file of " + folder, e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    private CanvasModule create(XmlPullParser xml) {
        Class<?> c = findModuleClass(xml.getName());
        if (c == null) {
            Log.w("ModuleModel", "unknown module " + xml.getName());
            return null;
        }
        try {
            // A module class needs a public constructor taking (ModuleParent, ModuleModel,
            // XmlPullParser); without one, or if it throws, the element is logged and skipped.
            return (CanvasModule) c.getConstructor(ModuleParent.class, ModuleModel.class, XmlPullParser.class)
                    .newInstance(parent, this, xml);
        } catch (Exception e) {
            Log.w("ModuleModel", "cannot build " + xml.getName(), e);
            return null;
        }
    }

    private static int intAttr(XmlPullParser xml, String name) {
        try {
            return Integer.parseInt(xml.getAttributeValue(null, name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 在给定区域内布局本层模块 */
    public void layout(Rect area) {
        // A copy is kept so later changes to the caller's Rect do not move the modules;
        // loadModules lays out new modules with it.
        this.area = new Rect(area);
        for (CanvasModule m : modules) {
            m.layout(this.area);
        }
    }

    public void draw(Canvas canvas) {
        for (CanvasModule m : modules) {
            m.draw(canvas);
        }
    }

    public void destroy() {
        for (CanvasModule m : modules) {
            m.destroy();
        }
        modules.clear();
    }
}
