/*
 * Wraps PackageManager and intent calls for APK files and installed packages; each method is
 * static and uses the context it is given.
 */
package com.fentalix.screensaver.tools.music;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 应用与APK工具：判断APK是否完整、应用是否已安装，打开或安装应用
 */
public class ApkUtil {

    /** APK文件能被包管理器读出即为完整 */
    public static boolean isApkValid(Context ctx, String path) {
        // getPackageArchiveInfo returns null when the file cannot be read as a package, and that
        // is the only check made.
        return ctx.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    public static boolean isAppInstalled(Context ctx, String packageName) {
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 应用的启动Intent，未安装或无启动界面时为null */
    public static Intent getLaunchIntent(Context ctx, String packageName) {
        return ctx.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static void installApk(Context ctx, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri of the path, so the installer must be able to read the file; SettingsStore
        // makes its copy world-readable for this.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context, such as the application context SettingsStore
        // passes, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
