/*
 * Keeps two process-wide choices on a lazily made singleton: current, the lock screen's saver, and
 * shown, the one being displayed. setCurrent resets both and setLaunchSetting moves only shown, so
 * shown is whichever was set last.
 */
package com.fentalix.screensaver.controler.tools;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ScreenSaverState;

/**
 * 屏保管理：锁屏显示的屏保、预览的屏保，以及最近要显示的那一个
 */
public class ScreenSaverManager {
    private static ScreenSaverManager instance;

    private CommonResource current;
    private CommonResource shown;

    public static synchronized ScreenSaverManager getInstance() {
        if (instance == null) {
            instance = new ScreenSaverManager();
        }
        return instance;
    }

    public CommonResource getCurrent() {
        // While current is unset or null, reads follow ScreenSaverState.current, so a change to
        // that field shows here.
        return current != null ? current : ScreenSaverState.current;
    }

    public void setCurrent(CommonResource current) {
        this.current = current;
        this.shown = current;
    }

    public void setLaunchSetting(CommonResource launchSetting) {
        this.shown = launchSetting;
    }

    /** The screen saver that the screen being built shows: the one set last. */
    public CommonResource getShown() {
        return shown != null ? shown : getCurrent();
    }
}
