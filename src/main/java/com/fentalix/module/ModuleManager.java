package com.fentalix.module;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fentalix.controler.tools.entry.notification.NotificationHelper;
import com.fentalix.screensaver.controler.content.ScreenSaverState;
import com.fentalix.screensaver.view.saver.ScreenSaverActivity;
import com.fentalix.screensaver.view.saver.ScreenSaverTranslucentActivity;

/**
 * 模块管理：锁屏模块在灭屏时显示锁屏，并检查待推送的消息
 */
public class ModuleManager {
    private Context context;

    private ModuleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The manager keeps only the application context, so each caller gets its own. */
    public static ModuleManager getInstance(Context context) {
        return new ModuleManager(context);
    }

    /**
     * Starts the lock screen module: from now on every screen-off shows the lock screen.
     */
    public void init(Application app) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                showLockScreen();
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /**
     * A screen saver that uses the phone's wallpaper ("1") is shown by the translucent activity.
     */
    private void showLockScreen() {
        Class activity = "1".equals(ScreenSaverState.current.getInnerWallpaper())
                ? ScreenSaverTranslucentActivity.class : ScreenSaverActivity.class;
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // 推送检查
        new NotificationHelper(context).checkPendingEntries();
    }
}
