/*
 * Gives the paths of the apk, data and download folders inside the app's internal files folder.
 */
package com.fentalix.controler.tools.storage;

import android.content.Context;

import java.io.File;

/**
 * The app's folders, under its own files folder.
 */
public class StorageHelper {

    private static String dir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        // Creates the folder on each call; the result is ignored, so an existing folder is fine.
        dir.mkdirs();
        return dir.getPath();
    }

    public String getApkDir(Context context) {
        return dir(context, "apk");
    }

    public String getDataDir(Context context) {
        return dir(context, "data");
    }

    public String getDownloadDir(Context context) {
        return dir(context, "download");
    }
}
