package com.fentalix.view.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动面板控制：面板从屏幕边缘滑入，并把内容推开同样的距离。
 * direction -1 slides the panel in from the bottom, 1 from the top. getState() is 0 when open,
 * 1 when closed.
 */
public class SlidingPanel {
    /** Slide time in ms for open() and close(). */
    public int duration = 300;
    private View content;
    private View panel;
    private PanelListener listener;
    private int direction = -1;
    private int state = 1;
    /** The panel's shift from its open place: 0 open, closedOffset() closed. */
    private float offset;
    private float downY, downOffset;
    private boolean dragged;
    private ValueAnimator animator;

    /** Keeps a closed panel out of sight once its height is known. */
    private View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            if (state == 1 && animator == null && !dragged) {
                setOffset(closedOffset());
            }
        }
    };

    public void bind(View content, View panel) {
        this.content = content;
        this.panel = panel;
        panel.addOnLayoutChangeListener(layoutListener);
        setOffset(closedOffset());
    }

    public void setPanelListener(PanelListener listener) {
        this.listener = listener;
    }

    public void setDirection(int direction) {
        this.direction = direction;
        setOffset(closedOffset());
    }

    public int getState() {
        return state;
    }

    public void open() {
        slideTo(0, 0);
    }

    public void close() {
        slideTo(closedOffset(), 1);
    }

    /** Closed at once, without animation. */
    public void reset() {
        stopAnimation();
        setOffset(closedOffset());
        report(1);
    }

    public void release() {
        // A slider that no panel was bound to has nothing to let go.
        if (panel != null) {
            stopAnimation();
            panel.removeOnLayoutChangeListener(layoutListener);
        }
        listener = null;
    }

    /**
     * The panel follows the finger; on release it opens when dragged past half its height,
     * otherwise it slides back.
     */
    public void handleTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            stopAnimation();
            downY = y;
            downOffset = offset;
            break;
        case MotionEvent.ACTION_MOVE:
            float closed = closedOffset();
            float to = downOffset + y - downY;
            setOffset(closed > 0 ? Math.max(0, Math.min(closed, to)) : Math.min(0, Math.max(closed, to)));
            dragged = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragged) {
                if (Math.abs(offset) < Math.abs(closedOffset()) / 2) {
                    open();
                } else {
                    close();
                }
            }
            break;
        }
    }

    private float closedOffset() {
        return -direction * panel.getHeight();
    }

    private void setOffset(float value) {
        offset = value;
        panel.setTranslationY(value);
        content.setTranslationY(value - closedOffset());
    }

    private void slideTo(float target, final int endState) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setOffset(((Float) a.getAnimatedValue()).floatValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                animator = null;
                report(endState);
            }
        });
        animator.start();
    }

    /** Also ends a drag. */
    private void stopAnimation() {
        dragged = false;
        if (animator != null) {
            ValueAnimator a = animator;
            animator = null;
            a.removeAllListeners();
            a.cancel();
        }
    }

    private void report(int newState) {
        state = newState;
        if (listener != null) {
            if (newState == 0) {
                listener.onPanelOpened(this);
            } else {
                listener.onPanelClosed(this);
            }
        }
    }
}
