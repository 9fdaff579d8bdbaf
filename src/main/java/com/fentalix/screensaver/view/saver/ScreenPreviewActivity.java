/*
 * Shows the screen saver as a preview with an optional slide-out operation panel. When a main
 * layout exists and the music_switcher preference is on, onCreate fills the operation layout with
 * a DefaultView and a skinned background, binds a SlidingPanel to it and the screen saver layout,
 * and may show a hint toast. The panel callbacks disable the screen saver layout while the panel
 * is open, and onTouchEvent and onKeyDown use that state and the panel to close it. Pausing
 * finishes the activity.
 */
package com.fentalix.screensaver.view.saver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentalix.controler.tools.prefs.PreferenceStore;
import com.fentalix.screensaver.controler.content.ScreenSaverSettings;
import com.fentalix.screensaver.controler.tools.ScreenSaverManager;
import com.fentalix.screensaver.view.content.cache.SkinResources;
import com.fentalix.tool.ResourceLookup;
import com.fentalix.tool.view.DefaultView;
import com.fentalix.tool.view.LaunchConfig;
import com.fentalix.view.tools.PanelListener;
import com.fentalix.view.tools.SlidingPanel;

public class ScreenPreviewActivity extends BaseScreenActivity implements PanelListener {
    private ContainerLayout operationLayout;
    private SlidingPanel panelHelper = new SlidingPanel();

    @Override
    public void beforeLaunch() {
        // The setting is read into the shared LaunchConfig field first, then handed to the manager
        // from there.
        LaunchConfig.launchSetting = ScreenSaverSettings.getLaunchSetting(this);
        ScreenSaverManager.getInstance().setLaunchSetting(LaunchConfig.launchSetting);
    }

    @Override
    public boolean needFinishAfterUnlock() {
        return true;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Without this branch operationLayout stays null, which the back-key and touch handlers
        // check to skip all panel work.
        if (getMainLayout() != null && PreferenceStore.getInstance(this).getBoolean("music_switcher")) {
        	
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            DefaultView view = new DefaultView(ScreenPreviewActivity.this);
            ContainerLayout op = (ContainerLayout) getMainLayout().findViewById(
                    ResourceLookup.getId(this, "screen_saver_layout_operation"));
            op.setBackgroundDrawable(SkinResources.getInstance(this).getDrawable(
                    "screensaver_operation_bg_img.jpg",
                    ScreenSaverSettings.getOperationImageSource(getApplicationContext())));
            // Index 0 places the DefaultView ahead of the layout's existing children.
            op.addView(view, 0, lp);
            
            panelHelper.bind(getScreenSaverLayout(), op);
            panelHelper.duration = 300;
            panelHelper.setPanelListener(this);
            panelHelper.setDirection(-1);
            operationLayout = op;

            SharedPreferences sp = getSharedPreferences("user_sp", Context.MODE_PRIVATE);
            int time = sp.getInt("show_time", 0);
            // show_time counts hints already shown: a stored 0 or 1 shows the toast and adds one,
            // so from 2 on no toast appears.
            if (time < 2) {
            	Toast toast = Toast.makeText(ScreenPreviewActivity.this, "空白处向上滑拉出快捷栏哦！", Toast.LENGTH_LONG);
                toast.show();
                time = time + 1;
                sp.edit().putInt("show_time", time).commit();
            }
        }
        
    }

    @Override
    protected void onDestroy() {
        if (operationLayout != null) {
            // Clears the children and background added in onCreate before the panel is released.
            operationLayout.removeAllViews();
            operationLayout.setBackgroundDrawable(null);
        }
        if (panelHelper != null) {
            panelHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && operationLayout != null) {
            // With the panel in state 0, back closes it and the key is consumed; any other state
            // falls through to default back handling.
            if (panelHelper.getState() == 0) {
                panelHelper.close();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The screen saver layout is disabled only while the panel is open, so a finger lift then
        // closes the panel and the event is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP && getScreenSaverLayout() != null
                && getScreenSaverLayout().isEnabled() == false) {
            if (operationLayout != null) {
                panelHelper.close();
            }
        } else {
            // The panel sees events only once the operation layout is taller than 100 pixels, and
            // super still gets every event in this branch.
            if (operationLayout != null && operationLayout.getHeight() > 100) {
                panelHelper.handleTouchEvent(event);
            }
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onPanelOpened(SlidingPanel panel) {
        getScreenSaverLayout().setEnabled(false);
    }

    @Override
    public void onPanelClosed(SlidingPanel panel) {
        getScreenSaverLayout().setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
