/*
 * Draws one bitmap stretched into the module rectangle. load decodes the src file from the given
 * directory, and destroy recycles the bitmap.
 */
package com.fentalix.view.tools.anim.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;

import org.xmlpull.v1.XmlPullParser;

/**
 * 图片模块，图片拉伸到模块区域；属性 src 为 getPath() 中的图片文件名
 */
public class ImageModule extends CanvasModule {

    private String src;
    private Bitmap image;

    public ImageModule(ModuleParent father, ModuleModel model, XmlPullParser xml) {
        super(father, model, xml);
    }

    @Override
    protected void parseAttributes(XmlPullParser xml) {
        src = xml.getAttributeValue(null, "src");
    }

    @Override
    public void load(String path, int theme) {
        if (src != null) {
            // A failed decode passes null, which drops the old image and leaves the module blank.
            setImage(getResourceLoader().loadBitmap(path + "/" + src));
        }
    }

    /** 换图，旧图回收；null 时不显示 */
    public void setImage(Bitmap bitmap) {
        // Setting the same bitmap again must not recycle it, because it is still the one being
        // drawn.
        if (image != null && image != bitmap) {
            image.recycle();
        }
        image = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        if (image != null) {
            // A null source rect draws the whole bitmap, scaled to the destination.
            canvas.drawBitmap(image, null, getRect(), getPaint());
        }
    }

    @Override
    public void destroy() {
        setImage(null);
    }
}
