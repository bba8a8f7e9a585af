/*
 * Keeps a module rectangle both as RectF float edges and as integer copies of the same edges, and
 * records the corner given by the last layout.
 */
package com.fentalix.view.tools.anim.modules;

import android.graphics.RectF;

/**
 * 模块区域，记住布局给出的左上角(superLeft、superTop)，模块改动区域后仍可取回。
 * android.graphics.Rect 是 final 类，所以这里基于 RectF(绘制用它的浮点边)，
 * 另有同名的整数边 left、top、right、bottom 供按整数取用；set 的整数形式同时更新两者。
 */
public class MyRect extends RectF {
    /**
     * These int fields hide RectF's float fields of the same names; only set(int...) keeps the two
     * in step.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
    private int superLeft;
    private int superTop;

    void layout(int left, int top, int right, int bottom) {
        set(left, top, right, bottom);
        superLeft = left;
        superTop = top;
    }

    public void set(int left, int top, int right, int bottom) {
        super.set(left, top, right, bottom);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int superLeft() {
        return superLeft;
    }

    public int superTop() {
        return superTop;
    }
}
