package com.fentalix.screensaver.view.saver;

import android.content.Intent;

import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.content.ScreenSaverSettings;
import com.fentalix.screensaver.view.saver.core.GlobalScreenActivity;

/**
 * 屏保预览基类：像锁屏一样显示要预览的屏保（launch setting）。The unlock opens its target and
 * closes the preview only when needFinishAfterUnlock() says so.
 */
public abstract class BaseScreenActivity extends GlobalScreenActivity implements ScreenSaverListener {

    /** The launch setting as the store left it. */
    @Override
    protected CommonResource getScreenSaver() {
        return ScreenSaverSettings.getLaunchSetting(this);
    }

    /** A preview stays after an unlock unless a subclass says otherwise. */
    @Override
    public boolean needFinishAfterUnlock() {
        return false;
    }

    @Override
    public void onPostUnlock(Intent intent) {
        onStartSaver(intent);
    }

    /** A preview has no lock panel; a deciphered lock unlocks plainly. */
    @Override
    public void onDeciphering() {
        onStartSaver(null);
    }
}
