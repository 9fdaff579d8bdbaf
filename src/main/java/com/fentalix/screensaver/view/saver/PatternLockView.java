/*
 * Wraps a pattern grid view and compares each finished pattern with the lock_pattern preference.
 * start registers this object as the view's listener, so setListener should come first. A match
 * calls onDeciphering; anything else switches the view to its Wrong display mode. reset clears the
 * drawn pattern and release frees the view's bitmaps.
 */
package com.fentalix.screensaver.view.saver;

import android.content.Context;
import android.view.View;

import com.fentalix.controler.tools.prefs.PreferenceStore;

/**
 * 图案解锁：画出的图案与设置中保存的lock_pattern一致时解锁，否则显示为错误。
 */
public class PatternLockView implements PatternListener {
    private Context context;
    private LockPatternModuleSaver patternView;
    private ScreenSaverListener listener;

    public PatternLockView(Context context) {
        this.context = context;
        patternView = new LockPatternModuleSaver(context, null);
    }

    public void setListener(ScreenSaverListener listener) {
        this.listener = listener;
    }

    public View getView() {
        return patternView;
    }

    /** The view reports patterns from now on. */
    public void start() {
        patternView.setPatternListener(this);
    }

    public void reset() {
        patternView.clearPattern();
    }

    public void release() {
        patternView.recycleBitmaps();
    }

    @Override
    public void onPatternDetected(String pattern) {
        // The string has one digit per cell in drawing order, so the same cells drawn in another
        // order do not match.
        if (pattern.equals(PreferenceStore.getInstance(context).getString("lock_pattern"))) {
            listener.onDeciphering();
        } else {
            patternView.setDisplayMode(LockPatternModuleSaver.DisplayMode.Wrong);
        }
    }
}
