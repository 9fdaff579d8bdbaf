/*
 * Pairs an optional name, handle and target for one drag unlock. Any of them may be null; the drag
 * layer skips a null handle or target when hit-testing and drawing.
 */
package com.fentalix.screensaver.view.saver.rect;

/**
 * 一次拖动解锁：从downRect拖到upRect
 */
public class DragRect {
    private String name;
    private DownRect downRect;
    private UpRect upRect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DownRect getDownRect() {
        return downRect;
    }

    public void setDownRect(DownRect downRect) {
        this.downRect = downRect;
    }

    public UpRect getUpRect() {
        return upRect;
    }

    public void setUpRect(UpRect upRect) {
        this.upRect = upRect;
    }
}
