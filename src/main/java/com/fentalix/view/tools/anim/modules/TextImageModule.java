/*
 * Draws a text module in which the first "image" word is replaced by the current bitmap. The
 * bitmap's height equals the text size, and the whole line is aligned as one piece.
 */
package com.fentalix.view.tools.anim.modules;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;

import org.xmlpull.v1.XmlPullParser;

/**
 * 图文模块：文字中的 "image" 处画图片(高为字号，保持比例)；没有图片时该词不显示
 */
public class TextImageModule extends TextModule {

    private Bitmap image;

    public TextImageModule(ModuleParent father, ModuleModel model, XmlPullParser xml) {
        super(father, model, xml);
    }

    public void setImage(Bitmap bitmap) {
        if (image != null && image != bitmap) {
            image.recycle();
        }
        image = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        String text = getText();
        // Only the first occurrence is replaced; text without the word falls back to plain text
        // drawing.
        int at = text.indexOf("image");
        if (at < 0) {
            super.draw(canvas);
            return;
        }
        String before = text.substring(0, at);
        String after = text.substring(at + "image".length());
        Paint p = textPaint();
        float h = p.getTextSize();
        // The width keeps the bitmap's aspect ratio: a text size of 48 and a 20x10 bitmap give 96.
        // With no bitmap the width is 0, so the gap closes.
        float w = image == null ? 0 : h * image.getWidth() / image.getHeight();
        float x = startX(p.measureText(before) + w + p.measureText(after));
        float base = baseline(p);
        canvas.drawText(before, x, base, p);
        x += p.measureText(before);
        if (image != null) {
            // The bitmap is centred vertically on the rectangle, the same way the baseline centres
            // the text.
            float top = getRect().centerY() - h / 2;
            canvas.drawBitmap(image, null, new RectF(x, top, x + w, top + h), p);
        }
        canvas.drawText(after, x + w, base, p);
    }

    @Override
    public void destroy() {
        setImage(null);
    }
}
