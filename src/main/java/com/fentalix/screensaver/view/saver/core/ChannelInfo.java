/*
 * Holds the channel number from the application meta-data entry named channel. getChannelId
 * returns 0 until init has run, and also when there is no meta-data block or no int entry by that
 * name.
 */
package com.fentalix.screensaver.view.saver.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号，取自清单的 &lt;meta-data android:name="channel"&gt;。
 */
public class ChannelInfo {
    private static int channelId;

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                channelId = info.metaData.getInt("channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static int getChannelId() {
        return channelId;
    }
}
