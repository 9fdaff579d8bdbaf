package com.fentalix.screensaver.view.saver;

/**
 * Runs once the operation panel has closed: slides in the pattern or password panel.
 */
public class TranslucentUnlockTask implements Runnable {
    private ScreenSaverTranslucentActivity activity;

    public TranslucentUnlockTask(ScreenSaverTranslucentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.passwordSlider.open();
    }
}
