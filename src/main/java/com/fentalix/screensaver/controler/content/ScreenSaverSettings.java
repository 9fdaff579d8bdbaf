/*
 * Maps resources to fixed places under the app's internal files folder, as
 * screensaver/<kind>/<name>, and keeps the id, key and wallpaper flag of the screen saver to
 * preview in a private preferences file. getLaunchSetting rebuilds a resource from those values or
 * falls back to ScreenSaverManager's current one; the image and colour sources read the shown or
 * current resource from ScreenSaverManager.
 */
package com.fentalix.screensaver.controler.content;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentalix.controler.tools.PackResource;
import com.fentalix.screensaver.controler.tools.ScreenSaverManager;

import java.io.File;

/**
 * 屏保资源的本地路径，以及要预览的屏保
 */
public class ScreenSaverSettings {
    private static final String PREFS = "screen_saver_settings";

    private static String path(Context context, String dir, String name) {
        // Names are joined as they are, e.g. key abc in preview with suffix _big gives
        // <filesDir>/screensaver/preview/abc_big.
        return new File(context.getFilesDir(), "screensaver/" + dir + "/" + name).getPath();
    }

    /** 资源解压后的文件夹，也是它的皮肤文件夹 */
    public static String getResourcePath(CommonResource resource, Context context) {
        return path(context, "resources", resource.getResourceKey());
    }

    public static String getResourceSmallPath(CommonResource resource, Context context) {
        return path(context, "preview", resource.getResourceKey() + "_small");
    }

    public static String getResourceBigPrePath(CommonResource resource, Context context) {
        return path(context, "preview", resource.getResourceKey() + "_big");
    }

    public static String getSmallPicturePath(BgResource resource, Context context) {
        return path(context, "bg", resource.getName() + "_small");
    }

    public static String getBigPicturePath(BgResource resource, Context context) {
        return path(context, "bg", resource.getName());
    }

    public static String getPackSmallPicturePath(PackResource resource, Context context) {
        return path(context, "pack", resource.getName() + "_small");
    }

    public static String getPackBigPicturePath(PackResource resource, Context context) {
        return path(context, "pack", resource.getName());
    }

    /** 要预览的屏保，没有设置时是当前屏保 */
    public static CommonResource getLaunchSetting(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only launch_key decides whether a launch setting exists; the id and flag are not
        // checked.
        String key = sp.getString("launch_key", null);
        if (key == null) {
            return ScreenSaverManager.getInstance().getCurrent();
        }
        // A new object on each call, with only id, key, flag and path set; other fields stay null
        // or zero, and changes to it are not saved.
        CommonResource resource = new CommonResource();
        resource.setResourceId(sp.getString("launch_id", null));
        resource.setResourceKey(key);
        resource.setInnerWallpaper(sp.getString("launch_inner_wallpaper", "0"));
        resource.setResourcePath(getResourcePath(resource, context));
        return resource;
    }

    public static void setLaunchSetting(Context context, CommonResource resource) {
        // commit writes before returning, so the next getLaunchSetting sees the values; a null key
        // is stored as a removal and reads back as unset, giving the current screen saver.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("launch_id", resource.getResourceId())
                .putString("launch_key", resource.getResourceKey())
                .putString("launch_inner_wallpaper", resource.getInnerWallpaper())
                .commit();
    }

    /** 操作栏图片所在的皮肤文件夹：正要显示的屏保的文件夹，内置屏保为null */
    public static String getOperationImageSource(Context context) {
        return ScreenSaverManager.getInstance().getShown().getResourcePath();
    }

    public static String getLockPatternImageSource(Context context) {
        return ScreenSaverManager.getInstance().getCurrent().getResourcePath();
    }

    public static String getLockPatternColorSource(Context context) {
        String dir = getLockPatternImageSource(context);
        // E.g. folder .../resources/abc gives .../resources/abc/colors.xml; the built-in resource,
        // with no path, gives null, which ColorParser.parse takes as nothing to read.
        return dir == null ? null : dir + "/colors.xml";
    }
}
