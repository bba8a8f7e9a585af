/*
 * Makes a module that holds its own layer of child modules inside its rectangle. load reads
 * modules.xml from a directory into a fresh ModuleModel, and layout, draw and destroy are
 * forwarded to that model. The children's area is this module's integer rectangle, so their x and
 * y are offsets from the group's corner.
 */
package com.fentalix.view.tools.anim.modules;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 模块组：在自己的区域内放一层子模块，子模块来自 load 给出目录中的 modules.xml
 * (子类也可直接 loadModules)。子模块的坐标相对组的区域。
 */
public class BaseModuleGroup extends CanvasModule {

    /** 组目录中的子模块文件 */
    public static final String MODULE_FILE = "/modules.xml";

    private ModuleModel children;
    private String folder;

    public BaseModuleGroup(ModuleParent father, ModuleModel model, XmlPullParser xml) {
        super(father, model, xml);
    }

    /** 换成 path 目录中的子模块 */
    @Override
    public void load(String path, int theme) {
        folder = path;
        // MODULE_FILE starts with a slash, so path is given without a trailing one.
        InputStream in = getResourceLoader().openStream(MODULE_FILE, path);
        if (in != null) {
            loadModules(in);
        } else if (children != null) {
            children.destroy();
        }
    }

    /** 销毁原有子模块，从 stream 创建新的；图片目录为 load 的目录，未 load 时为 getPath() */
    protected void loadModules(InputStream stream) {
        if (children != null) {
            children.destroy();
        }
        // A folder set by load takes precedence, so the children read their images from the same
        // directory their modules.xml came from.
        children = new ModuleModel(getModuleParent(), folder != null ? folder : getPath());
        // Before the group's first layout its rectangle is still empty, so the children wait for
        // onLayout instead.
        if (getRect().width() > 0) {
            children.layout(area());
        }
        children.loadModules(stream);
    }

    private Rect area() {
        MyRect r = getRect();
        return new Rect(r.left, r.top, r.right, r.bottom);
    }

    @Override
    public void onLayout() {
        if (children != null) {
            children.layout(area());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (children != null) {
            children.draw(canvas);
        }
    }

    @Override
    public void destroy() {
        if (children != null) {
            children.destroy();
            children = null;
        }
    }
}
