package com.fentalix.screensaver.view.saver;

/**
 * 图案绘制完成的回调
 */
public interface PatternListener {
    /** pattern: one digit (row * 3 + column) per cell, in the order drawn. */
    void onPatternDetected(String pattern);
}
