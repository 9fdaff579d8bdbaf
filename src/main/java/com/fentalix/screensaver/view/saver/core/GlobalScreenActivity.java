package com.fentalix.screensaver.view.saver.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fentalix.controler.tools.entry.ads.AdManager;
import com.fentalix.screensaver.controler.content.CommonResource;
import com.fentalix.screensaver.controler.tools.ScreenSaverManager;
import com.fentalix.screensaver.view.content.cache.SkinResources;
import com.fentalix.screensaver.view.saver.ScreenSaverLayout;
import com.fentalix.screensaver.view.saver.ScreenSaverListener;
import com.fentalix.tool.ResourceLookup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 锁屏界面基类：显示当前屏保的拖动解锁层，及快捷栏、密码面板的容器。
 * Subclasses choose the screen saver in beforeLaunch().
 */
public abstract class GlobalScreenActivity extends Activity implements View.OnKeyListener {
    private RelativeLayout mainLayout;
    private ScreenSaverLayout screenSaverLayout;

    /** Called first in onCreate, before the screen saver is read. */
    public abstract void beforeLaunch();

    /** The screen saver shown: the current one. */
    protected CommonResource getScreenSaver() {
        return ScreenSaverManager.getInstance().getCurrent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeLaunch();
        CommonResource resource = getScreenSaver();
        // This screen saver's skin: its folder holds colors.xml, images and selectors.
        String skin = resource.getResourcePath();
        SkinResources.getInstance(this).reload(skin != null, skin + "/colors.xml", skin);
        // Shown over the system keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(ResourceLookup.getLayoutId(this, "screen_saver"));
        mainLayout = (RelativeLayout) findViewById(ResourceLookup.getId(this, "screen_saver_main"));
        screenSaverLayout = (ScreenSaverLayout) findViewById(ResourceLookup.getId(this, "screen_saver_layout"));
        if (this instanceof ScreenSaverListener) {
            screenSaverLayout.setScreenSaverListener((ScreenSaverListener) this);
        }
        screenSaverLayout.setOnKeyListener(this);
        screenSaverLayout.requestFocus();
        try {
            // The skin's own layout.xml, else the built-in one.
            File file = new File(resource.getResourcePath() + "/layout.xml");
            InputStream in = resource.getResourcePath() != null && file.exists()
                    ? new FileInputStream(file) : getAssets().open("screensaver/layout.xml");
            AdManager.parseLayout(in, screenSaverLayout);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The root holding the screen saver layout and the two panel containers. */
    public RelativeLayout getMainLayout() {
        return mainLayout;
    }

    public ScreenSaverLayout getScreenSaverLayout() {
        return screenSaverLayout;
    }

    /** Keys the screen does not take go on to the activity's key handling. */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /** The lock screen always goes away once unlocked. */
    public boolean needFinishAfterUnlock() {
        return true;
    }

    /**
     * 解锁：打开目标（如有），关闭界面。
     */
    protected void onStartSaver(Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        if (needFinishAfterUnlock()) {
            finish();
        }
    }
}
