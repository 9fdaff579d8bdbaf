package com.fentalix.screensaver.view.saver;

import android.content.Intent;

/**
 * 锁屏解锁回调
 */
public interface ScreenSaverListener {
    /** The pattern or password was entered right. */
    void onDeciphering();

    /** A drag reached an unlock target; intent is what that target opens, or null. */
    void onPostUnlock(Intent intent);
}
