/*
 * Draws one line of text in the module rectangle. parseAttributes reads the text, size, colour and
 * alignment once. Each draw scales the size by the vertical screen scale, measures the text and
 * places it according to the alignment. startX and baseline are shared with TextImageModule, which
 * lays out mixed content the same way.
 */
package com.fentalix.view.tools.anim.modules;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fentalix.view.tools.anim.ModuleModel;
import com.fentalix.view.tools.anim.ModuleParent;

import org.xmlpull.v1.XmlPullParser;

/**
 * 文字模块。属性 text、size(设计尺寸的字号，默认 24)、color(默认白色)、
 * align(left、center、right，默认 left)；文字在区域内垂直居中。
 */
public class TextModule extends CanvasModule {

    private String text;
    private float size;
    private Paint.Align align;

    public TextModule(ModuleParent father, ModuleModel model, XmlPullParser xml) {
        super(father, model, xml);
    }

    @Override
    protected void parseAttributes(XmlPullParser xml) {
        String t = xml.getAttributeValue(null, "text");
        text = t == null ? "" : t;
        size = number(xml, "size", 24);
        String c = xml.getAttributeValue(null, "color");
        try {
            // An unknown colour string makes parseColor throw, and the colour falls back to white.
            getPaint().setColor(c == null ? Color.WHITE : Color.parseColor(c));
        } catch (IllegalArgumentException e) {
            getPaint().setColor(Color.WHITE);
        }
        String a = xml.getAttributeValue(null, "align");
        align = "center".equals(a) ? Paint.Align.CENTER
                : "right".equals(a) ? Paint.Align.RIGHT : Paint.Align.LEFT;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** 按缩放设置字号和对齐后的画笔 */
    Paint textPaint() {
        Paint p = getPaint();
        // Only the vertical scale sets the text size, so on a screen stretched wider than the
        // design the text does not widen with it.
        p.setTextSize(size * getModuleParent().getScaleY());
        // The Paint alignment stays LEFT because startX already applies the module's alignment; if
        // Paint aligned as well, the text would shift twice.
        p.setTextAlign(Paint.Align.LEFT);
        return p;
    }

    /** 宽为 contentWidth 的内容按对齐方式的起点 */
    float startX(float contentWidth) {
        MyRect r = getRect();
        if (align == Paint.Align.CENTER) {
            return r.centerX() - contentWidth / 2;
        }
        return align == Paint.Align.RIGHT ? r.right - contentWidth : r.left;
    }

    /** 垂直居中的基线 */
    float baseline(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return getRect().centerY() - (fm.ascent + fm.descent) / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        if (text.length() == 0) {
            return;
        }
        Paint p = textPaint();
        canvas.drawText(text, startX(p.measureText(text)), baseline(p), p);
    }
}
