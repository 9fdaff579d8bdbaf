/*
 * Draws the lock screen's drag targets and handles, and turns a drag from a handle onto a target
 * into an unlock. A down on a handle starts the drag, and moves record the finger position that
 * onDraw uses to offset that handle. An up inside the target of a rect whose handle held the down
 * point calls onPostUnlock with the intent for that target. Returning false leaves unrelated
 * touches to whatever lies beneath.
 */
package com.fentalix.screensaver.view.saver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentalix.screensaver.view.saver.rect.DownRect;
import com.fentalix.screensaver.view.saver.rect.DragRect;
import com.fentalix.screensaver.view.saver.rect.UpRect;

import java.util.ArrayList;

/**
 * 锁屏的拖动解锁层。把手(down rect)拖到目标(up rect)后松手即解锁，目标的operation决定打开什么。
 * Disabled while a panel is open: touches then go on to the activity.
 */
public class ScreenSaverLayout extends View {
    /**
     * Raw list of DragRect entries, drawn and hit-tested in the order they were added.
     */
    private ArrayList dragRects = new ArrayList();
    private ScreenSaverListener listener;
    /** The handle being dragged, null when no drag is under way. */
    private DownRect dragging;
    /**
     * downX/downY hold where the drag began and touchX/touchY the latest finger position; their
     * difference is how far the dragged handle is drawn from its resting place.
     */
    private float downX, downY, touchX, touchY;
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();

    public ScreenSaverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setTextSize(20);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
    }

    public void addDragRect(DragRect rect) {
        dragRects.add(rect);
        invalidate();
    }

    public void setScreenSaverListener(ScreenSaverListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // The loop stops at the first handle containing the point, so when handles overlap the
            // one added earliest wins.
            for (int i = 0; i < dragRects.size() && dragging == null; i++) {
                DownRect handle = ((DragRect) dragRects.get(i)).getDownRect();
                if (handle != null && handle.contains(x, y)) {
                    dragging = handle;
                }
            }
            // A touch outside every handle is left to the activity (the quick panel).
            if (dragging == null) {
                return false;
            }
            // The start point is kept apart from the moving point because the up check tests
            // handles against where the drag began, not where the finger is now.
            downX = touchX = x;
            downY = touchY = y;
            break;
        // Moves only update the position; the invalidate at the end redraws the handle there.
        case MotionEvent.ACTION_MOVE:
            touchX = x;
            touchY = y;
            break;
        case MotionEvent.ACTION_UP:
            // Every rect sharing the dragged handle offers its target.
            for (int i = 0; i < dragRects.size(); i++) {
                DragRect rc = (DragRect) dragRects.get(i);
                // A rect matches when its handle held the down point and its target holds the
                // release point. The first match in list order unlocks: if two targets are both
                // under the finger, the one added first is used.
                if (rc.getDownRect() != null && rc.getDownRect().contains(downX, downY)
                        && rc.getUpRect() != null && rc.getUpRect().contains(x, y)) {
                    dragging = null;
                    invalidate();
                    if (listener != null) {
                        listener.onPostUnlock(toIntent(rc.getUpRect()));
                    }
                    return true;
                }
            }
            // Released with no matching target: the drag ends and the redraw puts the handle back
            // in place.
            dragging = null;
            break;
        // Any other action, such as a cancel, also ends the drag.
        default:
            dragging = null;
            break;
        }
        invalidate();
        return true;
    }

    /**
     * operation 1 opens the app whose package is the rect's id; 0 (and an app that is not
     * installed) is a plain unlock.
     */
    private Intent toIntent(UpRect up) {
        // Only operation 1 with a non-null id can produce an intent. getLaunchIntentForPackage may
        // still return null, and onStartSaver then starts nothing.
        if (up.operation == 1 && up.id != null) {
            return getContext().getPackageManager().getLaunchIntentForPackage(up.id);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < dragRects.size(); i++) {
            DragRect rc = (DragRect) dragRects.get(i);
            if (rc.getUpRect() != null) {
                // Targets are drawn as outlines with their name just inside the bottom-left
                // corner; for a rect (10,10)-(110,60), the text baseline sits at (14, 54).
                canvas.drawRect(rc.getUpRect().rect, strokePaint);
                if (rc.getName() != null) {
                    canvas.drawText(rc.getName(), rc.getUpRect().rect.left + 4,
                            rc.getUpRect().rect.bottom - 6, fillPaint);
                }
            }
            DownRect handle = rc.getDownRect();
            if (handle != null) {
                // The dragged handle follows the finger.
                boolean moved = dragging != null && handle.rect.equals(dragging.rect);
                // For example, a drag that began at (50, 300) and is now at (50, 180) draws the
                // handle 120 px higher.
                float dx = moved ? touchX - downX : 0;
                float dy = moved ? touchY - downY : 0;
                canvas.drawRect(handle.rect.left + dx, handle.rect.top + dy,
                        handle.rect.right + dx, handle.rect.bottom + dy, fillPaint);
            }
        }
    }
}
