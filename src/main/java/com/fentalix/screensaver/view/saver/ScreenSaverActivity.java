/*
 * Shows the lock screen and manages two slide-up panels over it: an operation panel, built only
 * when the music_switcher preference is set, and a pattern or numeric unlock panel, built only
 * when a lock switch is on and a non-empty secret is stored. Both SlidingPanel instances report to
 * this activity, which disables the screen saver layout while a panel is open and re-enables it on
 * close. The key and touch handlers read that enabled flag to decide when to close the operation
 * panel. An unlock request reaches onPostUnlock, which stores the intent and then either slides in
 * the unlock panel or passes the intent straight to onStartSaver.
 */
package com.fentalix.screensaver.view.saver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.fentalix.controler.tools.datacollect.DataCollect;
import com.fentalix.controler.tools.prefs.PreferenceStore;
import com.fentalix.screensaver.controler.content.ScreenSaverSettings;
import com.fentalix.screensaver.controler.content.ScreenSaverState;
import com.fentalix.screensaver.controler.tools.ScreenSaverManager;
import com.fentalix.screensaver.view.content.cache.SkinResources;
import com.fentalix.screensaver.view.content.debug.TestMode;
import com.fentalix.screensaver.view.saver.core.GlobalScreenActivity;
import com.fentalix.screensaver.view.saver.display.ScreenMetrics;
import com.fentalix.tool.ResourceLookup;
import com.fentalix.tool.view.DefaultView;
import com.fentalix.tool.view.LaunchConfig;
import com.fentalix.view.tools.PanelListener;
import com.fentalix.view.tools.SlidingPanel;

/**
 * 锁屏显示Activity<br>
 */
 public class ScreenSaverActivity extends GlobalScreenActivity implements View.OnKeyListener,
        ScreenSaverListener, PanelListener {

    /** 滑动模块控制器 */
    private SlidingPanel slideController = new SlidingPanel();
    // 密码解锁、图案解锁的滑动控制
    SlidingPanel passwordSlider = new SlidingPanel();
    /** 控制层容器 */
    private ContainerLayout operationLayout;
    /** 密码容器 */
    private ContainerLayout passwordLayout;
    /** 图案解锁View */
    private PatternLockView patternView;
    /** 数字解锁View */
    private PasswordLockView passwordView;
    /**
     * Badge shown only in test mode; kept as a field so onNewIntent can remove it if test mode is
     * switched off later.
     */
    private ImageView testImageView;
    /**
     * Intent saved by onPostUnlock and replayed by onDeciphering; it stays null until onPostUnlock
     * has run.
     */
    private Intent unlockIntent = null;

    /**
     * Declared final, so subclasses cannot skip the "锁屏显示" event that is logged after the base
     * class has handled the start.
     */
    @Override
    protected final void onStartSaver(Intent oldIntent) {
        super.onStartSaver(oldIntent);
        DataCollect.getInstance(getApplicationContext()).onEvent("锁屏显示");
    }

    @Override
    public void beforeLaunch() {
        // LaunchConfig.current is assigned first because the manager is then handed that same
        // value.
        LaunchConfig.current = ScreenSaverState.current;
        ScreenSaverManager.getInstance().setCurrent(LaunchConfig.current);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a main layout no panel, lock view or badge is built, so every such field stays
        // null; the null checks in onDestroy, onStop and the input handlers rely on this.
        if (getMainLayout() == null) {
            return;
        }

        if (PreferenceStore.getInstance(ScreenSaverActivity.this).getBoolean("music_switcher")) {
            LayoutParams operationLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            DefaultView operationView = new DefaultView(this);
            ContainerLayout operationLayout = (ContainerLayout) getMainLayout()
                    .findViewById(
                            ResourceLookup.getId(this,
                                    "screen_saver_layout_operation"));
            // Index 0 puts the operation view below any children that the layout already holds.
            operationLayout.addView(operationView, 0, operationLayoutParams);
            operationLayout.setBackgroundDrawable(SkinResources.getInstance(this).getDrawable(
                    "screensaver_operation_bg_img.jpg", ScreenSaverSettings.getOperationImageSource(getApplicationContext())));
            // The slider moves the operation layout against the screen saver layout; direction -1
            // and 300 ms match the unlock slider's settings below.
            slideController.bind(getScreenSaverLayout(), operationLayout);
            slideController.duration = 300;
            slideController.setPanelListener(this);
            slideController.setDirection(-1);
            // The field is set only after binding succeeds, so a non-null operationLayout always
            // means slideController is bound.
            this.operationLayout = operationLayout;

            SharedPreferences sp = getSharedPreferences("user_sp",
                    Context.MODE_PRIVATE);
            int show = sp.getInt("show_time", 0);
            // The hint is shown at most twice per install: stored count 0 shows it and saves 1, 1
            // shows it and saves 2, and from 2 on it is skipped.
            if (show < 2) {
                Toast.makeText(this, "空白处向上滑拉出快捷栏哦！", Toast.LENGTH_LONG)
                        .show();
                show++;
                sp.edit().putInt("show_time", show).commit();
            }
        }

        // The pattern lock takes precedence; if its switch is on but no pattern is stored, the
        // numeric branch is not tried and no unlock panel is built.
        if (PreferenceStore.getInstance(ScreenSaverActivity.this).getBoolean("lock_pattern_switcher")) {
            if (!"".equals(PreferenceStore.getInstance(ScreenSaverActivity.this).getString("lock_pattern"))) {
                // 图案解锁
                passwordLayout = (ContainerLayout) getMainLayout().findViewById(
                        ResourceLookup.getId(this, "screen_saver_layout_password"));
                passwordLayout.setBackgroundDrawable(SkinResources.getInstance(this).getDrawable(
                        "screensaver_operation_bg_img.jpg", ScreenSaverSettings.getOperationImageSource(getApplicationContext())));
                patternView = new PatternLockView(this);
                patternView.setListener(this);
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                passwordLayout.addView(patternView.getView(), 0, params);
                passwordSlider.bind(getScreenSaverLayout(), passwordLayout);
                passwordSlider.duration = 300;
                passwordSlider.setPanelListener(this);
                passwordSlider.setDirection(-1);
                patternView.start();
            }
            // 数字密码解锁
        } else if (PreferenceStore.getInstance(ScreenSaverActivity.this).getBoolean(
                "lock_password_switcher")) {
            // Reached only when the pattern switch is off; an empty stored password also leaves
            // passwordLayout null, so onPostUnlock then unlocks directly.
            if (!"".equals(PreferenceStore.getInstance(ScreenSaverActivity.this).getString(
                    "lock_password"))) {
                passwordLayout = (ContainerLayout) getMainLayout().findViewById(
                        ResourceLookup.getId(this, "screen_saver_layout_password"));
                passwordLayout.setBackgroundDrawable(SkinResources.getInstance(this).getDrawable(
                        "screensaver_operation_bg_img.jpg", ScreenSaverSettings.getOperationImageSource(getApplicationContext())));
                passwordView = new PasswordLockView(this);
                passwordView.setListener(this);
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                passwordLayout.addView(passwordView.getView(), 0, params);
                passwordSlider.bind(getScreenSaverLayout(), passwordLayout);
                passwordSlider.duration = 300;
                passwordSlider.setPanelListener(this);
                passwordSlider.setDirection(-1);
                passwordView.start();
            }
        }

        // 测试环境，显示测试标识
        if (TestMode.isEnabled(getApplicationContext())) {
            testImageView = new ImageView(this);
            testImageView.setImageResource(ResourceLookup.getDrawableId(this, "image_test"));
            RelativeLayout mainLayout = (RelativeLayout) getMainLayout();
            // The badge is a square a tenth of the screen width, for example 108×108 px on a 1080
            // px wide screen, pinned to the top-left corner.
            LayoutParams layoutParams = new LayoutParams(
                    ScreenMetrics.screenWidth / 10, ScreenMetrics.screenWidth / 10);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mainLayout.addView(testImageView, layoutParams);
        }
    }

    /**
     * Replays the intent stored by onPostUnlock; if no unlock request has come in yet,
     * onStartSaver receives null.
     */
    @Override
    public void onDeciphering() {
        // 解锁
        ScreenSaverActivity.this.onStartSaver(unlockIntent);
    }

    @Override
    protected void onDestroy() {
        // Child views and backgrounds are detached before the lock views and sliders are released,
        // and super.onDestroy runs last.
        if (operationLayout != null) {
            operationLayout.removeAllViews();
            operationLayout.setBackgroundDrawable(null);
        }
        if (passwordLayout != null) {
            passwordLayout.removeAllViews();
            passwordLayout.setBackgroundDrawable(null);
        }
        if (passwordView != null)
            passwordView.release();
        if (patternView != null)
            patternView.release();

        if (passwordSlider != null) {
            passwordSlider.release();
        }

        if (slideController != null) {
            slideController.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is always consumed here; the operation panel is closed only while a panel has
        // disabled the screen saver layout.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getScreenSaverLayout() != null && !getScreenSaverLayout().isEnabled() && operationLayout != null) {
                slideController.close();
            }
            return true;
        }
        return super.onKey(v, keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the operation panel only when slideController reports state 0. Volume keys
        // go to the base class, and every other key, including back in any other state, is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && operationLayout != null
                && slideController.getState() == 0) {
            slideController.close();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyDown(keyCode, event);
        }
        // 屏蔽其他按键
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Removes the badge if test mode was turned off after onCreate; the field is cleared so
        // later intents skip this step.
        if (testImageView != null && !TestMode.isEnabled(getApplicationContext())) {
            try {
                getMainLayout().removeView(testImageView);
            } catch (Exception e) {
            }
            testImageView = null;
        }
    }

    @Override
    public void onPanelClosed(SlidingPanel slider) {
        // Called by both sliders, so the screen saver layout takes input again once either panel
        // closes.
        getScreenSaverLayout().setEnabled(true);
    }

    @Override
    public void onPanelOpened(SlidingPanel slider) {
        getScreenSaverLayout().setEnabled(false);
    }

    @Override
    public void onPostUnlock(Intent intent) {
        // Stored before any branch, so onDeciphering and the delayed task can use it later.
        unlockIntent = intent;
        if (passwordLayout != null) {
            // With no operation panel, or with slideController in state 1, the unlock panel opens
            // at once. Otherwise the operation panel is closed first.
            if (operationLayout != null && slideController.getState() != 1) {
                slideController.close();
                Handler handler = new Handler();
                // The 380 ms delay is longer than the 300 ms duration set on slideController.
                handler.postDelayed(new ActivityUnlockTask(this), 380l);
            } else {
                passwordSlider.open();
            }
        } else {
            // No unlock panel was built, so the unlock proceeds without a secret.
            onStartSaver(unlockIntent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the activity is no longer visible, the sliders and lock views are reset so that a
        // half-entered unlock does not remain.
        if (operationLayout != null) {
            slideController.reset();
        }
        if (passwordLayout != null) {
            // 界面不可见，解锁、图案解锁退出
            passwordSlider.reset();
            if (patternView != null) {
                patternView.reset();
            }
            if (passwordView != null) {
                passwordView.reset();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A finger lift while a panel has disabled the screen saver layout closes the operation
        // panel and consumes the event.
        if (event.getAction() == MotionEvent.ACTION_UP
                && getScreenSaverLayout() != null && !getScreenSaverLayout().isEnabled()) {
            if (operationLayout != null) {
                slideController.close();
            }
            return true;
        } else if (operationLayout != null && operationLayout.getHeight() > 100) {
            // Drags reach the slider only once the operation layout is taller than 100 px, that
            // is, after it has been laid out with content.
            slideController.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
