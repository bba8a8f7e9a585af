/*
 * Base of the module types. The constructor reads position, size and image directory from the
 * current XML element, then calls parseAttributes so a subclass can read its own attributes.
 * layout turns those design-space values into a pixel rectangle inside the area of the module's
 * layer, using the ModuleParent scales. It then calls onLayout for subclasses.
 */
package com.fentalix.view.tools.anim.modules;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;
import com.fentalix.view.tools.anim.ResourceLoader;

import org.xmlpull.v1.XmlPullParser;

/**
 * 模块基类。公共属性：x、y、width、height(设计尺寸，相对所在层的区域；不给宽高时占满该区域)，
 * dir(图片子目录，getPath() 为所在层目录加 dir)。构造方法最后调用 parseAttributes，
 * 所以子类在其中赋值的字段不能有初始值。
 */
public abstract class CanvasModule {

    private final ModuleParent parent;
    private final String path;
    private final MyRect rect = new MyRect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public CanvasModule(ModuleParent father, ModuleModel model, XmlPullParser xml) {
        this.parent = father;
        String dir = xml.getAttributeValue(null, "dir");
        // Example: a layer folder /t/grp with dir="img" gives /t/grp/img; with no dir the module
        // uses the layer folder itself.
        path = dir == null ? model.getFolder() : model.getFolder() + "/" + dir;
        x = number(xml, "x", 0);
        y = number(xml, "y", 0);
        // -1 marks a missing width or height, which layout reads as filling to the right or bottom
        // edge of the area.
        width = number(xml, "width", -1);
        height = number(xml, "height", -1);
        parseAttributes(xml);
    }

    /**
     * A missing attribute and an unparsable one both give def.
     */
    static float number(XmlPullParser xml, String name, float def) {
        String v = xml.getAttributeValue(null, name);
        try {
            return v == null ? def : Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    protected void parseAttributes(XmlPullParser xml) {
    }

    /** 按所在层的区域和设计尺寸的缩放计算区域，然后 onLayout */
    public final void layout(Rect area) {
        float sx = parent.getScaleX();
        float sy = parent.getScaleY();
        // Example: area left 0, x 40 and scale 2.25 give a left edge of 90; a width of 100 then
        // gives a right edge of 90 + 225 = 315.
        int l = area.left + Math.round(x * sx);
        int t = area.top + Math.round(y * sy);
        int r = width < 0 ? area.right : l + Math.round(width * sx);
        int b = height < 0 ? area.bottom : t + Math.round(height * sy);
        rect.layout(l, t, r, b);
        onLayout();
    }

    public void onLayout() {
    }

    /** 加载模块图片，框架在创建后以 getPath() 调用 */
    public void load(String path, int theme) {
    }

    public abstract void draw(Canvas canvas);

    public void destroy() {
    }

    protected MyRect getRect() {
        return rect;
    }

    protected Paint getPaint() {
        return paint;
    }

    /** 模块的图片目录 */
    public String getPath() {
        return path;
    }

    protected ResourceLoader getResourceLoader() {
        return parent.getResourceLoader();
    }

    protected ModuleParent getModuleParent() {
        return parent;
    }
}
