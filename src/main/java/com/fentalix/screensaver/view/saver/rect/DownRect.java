/*
 * Drag handle area stored as an integer Rect. contains truncates the touch point, so x = 99.9 is
 * tested as 99, and the right and bottom edges are excluded.
 */
package com.fentalix.screensaver.view.saver.rect;

import android.graphics.Rect;

/**
 * 拖动起点区域（把手），坐标为锁屏布局中的像素：左上(tx, ty)，右下(bx, by)
 */
public class DownRect {
    public final Rect rect;

    public DownRect(int tx, int ty, int bx, int by) {
        rect = new Rect(tx, ty, bx, by);
    }

    public boolean contains(float x, float y) {
        return rect.contains((int) x, (int) y);
    }
}
