/*
 * Loads a theme directory into a tree of modules and keeps that tree sized to the screen. load
 * opens theme.xml, builds a root ModuleModel from it, and lays it out if a screen size is already
 * known. setSize lays the tree out again on each size change, and draw and destroy pass straight
 * to the root. Modules read getScaleX and getScaleY while laying out; these divide the screen size
 * by the design size.
 */
package com.fentalix.view.tools.anim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.fentalix.controler.tools.infor.InforCenter;

import java.io.InputStream;

/**
 * 一个动态壁纸动画：加载主题目录(根文件 theme.xml)，按设计尺寸布局到画面，绘制和销毁其中的模块。
 * 在主线程使用。
 * 主题格式：theme.xml 的根元素可带 width、height(设计尺寸，默认 480x800)，每个子元素是一个模块
 * (元素名为类名，属性见 CanvasModule 及各模块)；模块图片在其 dir 子目录中；组的子模块文件为
 * 组目录中的 modules.xml(BatteryGroup 用 charge/、nocharge/ 子目录，BgGroup 用 bgs.xml 或 bg.xml)。
 */
public class ModuleParent {

    /** 主题目录中的根文件，根元素可给出设计尺寸 width、height，子元素为模块 */
    public static final String THEME_FILE = "theme.xml";

    private final ResourceLoader loader = new ResourceLoader();
    ModuleModel root;
    /**
     * Design size in which the module attributes are written; setDesignSize accepts only positive
     * values.
     */
    private int designWidth = 480;
    private int designHeight = 800;
    /**
     * Screen size in pixels. While it is zero the scales stay 1 and layout is skipped.
     */
    private int width;
    private int height;

    public ModuleParent(Context context) {
        // 模块创建前用真实的 Context 建立信息中心
        InforCenter.getInstance(context);
    }

    public ResourceLoader getResourceLoader() {
        return loader;
    }

    /** 加载主题目录，替换已加载的主题；没有可用模块时返回 false */
    public boolean load(String themeDir) {
        // The old theme is destroyed first, so a failed load leaves nothing to draw rather than
        // the previous theme.
        destroy();
        if (themeDir == null) {
            return false;
        }
        InputStream in = loader.openStream("/" + THEME_FILE, themeDir);
        if (in == null) {
            return false;
        }
        root = new ModuleModel(this, themeDir);
        root.loadModules(in);
        if (width > 0 && height > 0) {
            root.layout(new Rect(0, 0, width, height));
        }
        return root.size() > 0;
    }

    void setDesignSize(int w, int h) {
        if (w > 0 && h > 0) {
            designWidth = w;
            designHeight = h;
        }
    }

    /** 画面尺寸变化 */
    public void setSize(int w, int h) {
        width = w;
        height = h;
        if (root != null && w > 0 && h > 0) {
            root.layout(new Rect(0, 0, w, h));
        }
    }

    public float getScaleX() {
        // Example: a width of 1080 over the default design width of 480 gives 2.25.
        return width > 0 ? width / (float) designWidth : 1f;
    }

    public float getScaleY() {
        return height > 0 ? height / (float) designHeight : 1f;
    }

    public void draw(Canvas canvas) {
        if (root != null) {
            root.draw(canvas);
        }
    }

    public void destroy() {
        if (root != null) {
            root.destroy();
            root = null;
        }
    }
}
