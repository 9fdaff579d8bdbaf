package com.fentalix.screensaver.view.saver;

/**
 * Runs once the operation panel has closed: slides in the pattern or password panel.
 */
public class ActivityUnlockTask implements Runnable {
    private ScreenSaverActivity activity;

    public ActivityUnlockTask(ScreenSaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.passwordSlider.open();
    }
}
