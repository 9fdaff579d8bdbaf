/*
 * Drop target area that adds the operation to run on release and the id that operation uses, both
 * fixed at construction.
 */
package com.fentalix.screensaver.view.saver.rect;

/**
 * 拖动终点区域：松手在此区域内时执行operation（0 解锁，1 打开包名为id的应用）
 */
public class UpRect extends DownRect {
    public final int operation;
    public final String id;

    public UpRect(int tx, int ty, int bx, int by, int operation, String id) {
        super(tx, ty, bx, by);
        this.operation = operation;
        this.id = id;
    }
}
