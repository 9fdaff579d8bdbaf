/*
 * Static screen width in pixels; it reads 0 until something assigns it.
 */
package com.fentalix.screensaver.view.saver.display;

/**
 * 屏幕尺寸（像素），由ToolInitializer在应用启动时填入
 */
public class ScreenMetrics {
    public static int screenWidth;
}
