/*
 * Runs the same lock screen flow as ScreenSaverActivity: an optional operation panel, a pattern or
 * numeric unlock panel, and panel callbacks that toggle the screen saver layout's enabled flag,
 * which the key and touch handlers read. The panels get no background drawable here. The numeric
 * unlock slider runs at 200 ms, and the "锁屏显示" event is logged at the end of onCreate rather than
 * in onStartSaver. After an unlock request, onPostUnlock stores the intent and then either opens
 * the unlock panel or calls onStartSaver, and onDeciphering later replays that stored intent.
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
import com.fentalix.screensaver.view.content.debug.TestMode;
import com.fentalix.screensaver.controler.content.ScreenSaverState;
import com.fentalix.screensaver.controler.tools.ScreenSaverManager;
import com.fentalix.screensaver.view.saver.core.GlobalScreenActivity;
import com.fentalix.screensaver.view.saver.display.ScreenMetrics;
import com.fentalix.tool.ResourceLookup;
import com.fentalix.tool.view.DefaultView;
import com.fentalix.tool.view.LaunchConfig;
import com.fentalix.view.tools.PanelListener;
import com.fentalix.view.tools.SlidingPanel;

/**
 * 锁屏显示Activity（透明）
 */
public class ScreenSaverTranslucentActivity extends GlobalScreenActivity implements
        View.OnKeyListener, ScreenSaverListener, PanelListener {

    // 滑动模块控制器
    private SlidingPanel slideController = new SlidingPanel();
    // 密码解锁、图案解锁的滑动控制
    SlidingPanel passwordSlider = new SlidingPanel();
    // 控制层容器
    private ContainerLayout operationLayout;
    // 密码容器
    private ContainerLayout passwordLayout;
    // 图案解锁View
    private PatternLockView patternView;
    // 数字解锁View
    private PasswordLockView passwordView;
    /**
     * Set by onPostUnlock and passed on by onDeciphering; it is null until an unlock request
     * arrives.
     */
    private Intent unlockIntent = null;

    @Override
    public void beforeLaunch() {
        // Publishes the current screen saver state to LaunchConfig and then registers that same
        // value with the manager.
        LaunchConfig.current = ScreenSaverState.current;
        ScreenSaverManager.getInstance().setCurrent(LaunchConfig.current);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no main layout, the remaining setup is skipped, so the panel and lock fields stay
        // null, which the later null checks expect.
        if (getMainLayout() == null) {
            return;
        }

        if (PreferenceStore.getInstance(ScreenSaverTranslucentActivity.this).getBoolean("music_switcher")) {
            LayoutParams operationLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            DefaultView operationView = new DefaultView(this);
            ContainerLayout operationLayout = (ContainerLayout) getMainLayout()
                    .findViewById(ResourceLookup.getId(this, "screen_saver_layout_operation"));
            operationLayout.addView(operationView, 0, operationLayoutParams);
            // This binds the operation panel to the screen saver layout, sliding in direction -1
            // over 300 ms, with this activity receiving the open and close callbacks.
            slideController.bind(getScreenSaverLayout(), operationLayout);
            slideController.duration = 300;
            slideController.setPanelListener(this);
            slideController.setDirection(-1);
            // The field is only assigned after binding, so a non-null operationLayout always means
            // slideController is bound.
            this.operationLayout = operationLayout;

            SharedPreferences sp = getSharedPreferences("user_sp",
                    Context.MODE_PRIVATE);
            int show = sp.getInt("show_time", 0);
            // The swipe hint appears only twice: stored count 0 shows it and saves 1, 1 shows it
            // and saves 2, and 2 or more skips it.
            if (show < 2) {
                Toast.makeText(this, "空白处向上滑拉出快捷栏哦！", Toast.LENGTH_LONG)
                        .show();
                show++;
                sp.edit().putInt("show_time", show).commit();
            }
        }

        // Pattern lock wins when its switch is on; an empty stored pattern then leaves both lock
        // views unbuilt, without falling back to the numeric lock.
        if (PreferenceStore.getInstance(ScreenSaverTranslucentActivity.this).getBoolean("lock_pattern_switcher")) {
            if (!"".equals(PreferenceStore.getInstance(ScreenSaverTranslucentActivity.this).getString("lock_pattern"))) {
                // 图案解锁
                passwordLayout = (ContainerLayout) getMainLayout().findViewById(
                        ResourceLookup.getId(this, "screen_saver_layout_password"));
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
        } else if (PreferenceStore.getInstance(ScreenSaverTranslucentActivity.this).getBoolean(
                "lock_password_switcher")) {
            // A blank stored password leaves passwordLayout null, so onPostUnlock unlocks without
            // showing a panel.
            if (!"".equals(PreferenceStore.getInstance(ScreenSaverTranslucentActivity.this).getString(
                    "lock_password"))) {
                passwordLayout = (ContainerLayout) getMainLayout().findViewById(
                        ResourceLookup.getId(this, "screen_saver_layout_password"));
                passwordView = new PasswordLockView(this);
                passwordView.setListener(this);
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                passwordLayout.addView(passwordView.getView(), 0, params);
                passwordSlider.bind(getScreenSaverLayout(), passwordLayout);
                // This slider runs at 200 ms, while the pattern and operation sliders run at 300
                // ms.
                passwordSlider.duration = 200;
                passwordSlider.setPanelListener(this);
                passwordSlider.setDirection(-1);
                passwordView.start();
            }
        }

        // 测试环境，显示测试标识
        if (TestMode.isEnabled(getApplicationContext())) {
            ImageView testImageView = new ImageView(this);
            testImageView.setImageResource(ResourceLookup.getDrawableId(this, "image_test"));
            RelativeLayout mainLayout = (RelativeLayout) getMainLayout();
            // The test badge is square, a tenth of the screen width on each side, for example 72
            // px on a 720 px screen, in the top-left corner.
            LayoutParams layoutParams = new LayoutParams(
                    ScreenMetrics.screenWidth / 10, ScreenMetrics.screenWidth / 10);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mainLayout.addView(testImageView, layoutParams);
        }
        DataCollect.getInstance(getApplicationContext()).onEvent("锁屏显示");
    }

    @Override
    public void onDeciphering() {
        // 解锁
        ScreenSaverTranslucentActivity.this.onStartSaver(unlockIntent);
    }

    @Override
    protected void onDestroy() {
        // The lock views are released before the sliders, and super.onDestroy runs last.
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
        // Back is always swallowed here; it closes the operation panel only while a panel has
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
        // Back closes the operation panel only in slideController state 0; volume keys pass to the
        // base class and all other keys are consumed.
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
    public void onPanelClosed(SlidingPanel slider) {
        getScreenSaverLayout().setEnabled(true);
    }

    @Override
    public void onPanelOpened(SlidingPanel slider) {
        getScreenSaverLayout().setEnabled(false);
    }

    @Override
    public void onPostUnlock(Intent intent) {
        unlockIntent = intent;
        if (passwordLayout != null) {
            if (operationLayout != null && slideController.getState() != 1) {
                slideController.close();
                Handler handler = new Handler();
                // The operation panel is closed first, and the task runs 320 ms later, which is
                // longer than the 300 ms slide duration.
                handler.postDelayed(new TranslucentUnlockTask(this), 320l);
            } else {
                // Reached when there is no operation panel or slideController is in state 1.
                passwordSlider.open();
            }
        } else {
            // Without an unlock panel, the stored intent goes straight to onStartSaver.
            onStartSaver(unlockIntent);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a panel has disabled the screen saver layout, lifting a finger closes the operation
        // panel and ends the touch.
        if (event.getAction() == MotionEvent.ACTION_UP
                && getScreenSaverLayout() != null && !getScreenSaverLayout().isEnabled()) {
            if (operationLayout != null) {
                slideController.close();
            }
            return true;
        } else if (operationLayout != null && operationLayout.getHeight() > 100) {
            // Touches are forwarded to the slider only after the operation layout is more than 100
            // px tall.
            slideController.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
