/*
 * Shows the screen saver with an optional slide-out operation panel, like ScreenPreviewActivity
 * but with an empty beforeLaunch and no skinned panel background. When a main layout exists and
 * music_switcher is on, onCreate inserts a DefaultView into the operation layout, binds a
 * SlidingPanel and may show a hint toast. Opening the panel disables the screen saver layout,
 * which onTouchEvent uses to close it on a finger lift; pausing finishes the activity.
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
import com.fentalix.tool.ResourceLookup;
import com.fentalix.tool.view.DefaultView;
import com.fentalix.view.tools.PanelListener;
import com.fentalix.view.tools.SlidingPanel;

public class ScreenPreviewTranslucentActivity extends BaseScreenActivity implements PanelListener {
    private ContainerLayout operationLayout;
    private SlidingPanel panelHelper = new SlidingPanel();

    /**
     * Does nothing, so no launch setting is read or passed to the screen saver manager here.
     */
    @Override
    public void beforeLaunch() {
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (getMainLayout() != null && PreferenceStore.getInstance(this).getBoolean("music_switcher")) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            DefaultView view = new DefaultView(ScreenPreviewTranslucentActivity.this);
            ContainerLayout op = (ContainerLayout) getMainLayout().findViewById(
                    ResourceLookup.getId(this, "screen_saver_layout_operation"));
            op.addView(view, 0, lp);
                    
            panelHelper.bind(getScreenSaverLayout(), op);
            panelHelper.duration = 300;
            panelHelper.setPanelListener(this);
            panelHelper.setDirection(-1);
            // Assigned only after the panel is bound, so a non-null operationLayout means panel
            // handling is active.
            operationLayout = op;
            
            SharedPreferences sp = getSharedPreferences("user_sp", Context.MODE_PRIVATE);
            int time = sp.getInt("show_time", 0);
            // Uses the same user_sp show_time counter as ScreenPreviewActivity, so the hint
            // appears only while the shared count is 0 or 1.
            if (time < 2) {
            	Toast toast = Toast.makeText(ScreenPreviewTranslucentActivity.this, "空白处向上滑拉出快捷栏哦！", Toast.LENGTH_LONG);
                toast.show();
                time = time + 1;
                sp.edit().putInt("show_time", time).commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the panel is released here; the operation layout keeps the DefaultView added in
        // onCreate.
        if (panelHelper != null) {
            panelHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && operationLayout != null) {
            // Back in panel state 0 closes the panel and is consumed.
            if (panelHelper.getState() == 0) {
                panelHelper.close();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getScreenSaverLayout() != null
                && getScreenSaverLayout().isEnabled() == false) {
            if (operationLayout != null) {
                panelHelper.close();
            }
        } else {
            // The panel gets touches only when the operation layout is over 100 pixels tall.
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
