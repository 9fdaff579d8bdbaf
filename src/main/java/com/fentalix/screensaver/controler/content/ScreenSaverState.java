/*
 * Holds the app-wide current screen saver in a public mutable static field, which starts as a
 * built-in asset resource keyed "default" that counts as downloaded and has no local path.
 */
package com.fentalix.screensaver.controler.content;

/**
 * 当前屏保；默认是assets中内置的屏保
 */
public class ScreenSaverState {
    public static CommonResource current = builtIn();

    private static CommonResource builtIn() {
        CommonResource resource = new CommonResource();
        resource.setResourceId("0");
        resource.setResourceKey("default");
        resource.setResourceName("default");
        resource.setIsAssets(true);
        resource.setInnerWallpaper("0");
        resource.setResourceCanUse("downloaded");
        return resource;
    }
}
