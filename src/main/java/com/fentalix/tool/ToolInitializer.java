package com.fentalix.tool;

import android.content.Context;
import android.util.DisplayMetrics;

import com.fentalix.screensaver.view.saver.core.ChannelInfo;
import com.fentalix.screensaver.view.saver.display.ScreenMetrics;

/**
 * Sets up the tools the app needs at start: the screen size and the channel.
 */
public class ToolInitializer {

    public ToolInitializer(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenMetrics.screenWidth = dm.widthPixels;
        ChannelInfo.init(context);
    }
}
