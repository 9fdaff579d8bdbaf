package com.fentalix.screensaver.view.saver;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 面板容器（快捷栏、图案/数字解锁）。Touches on the panel stay in it and never reach the lock
 * screen beneath.
 */
public class ContainerLayout extends RelativeLayout {

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
