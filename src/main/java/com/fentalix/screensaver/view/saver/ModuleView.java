/*
 * Keeps a bounds rectangle updated on each measure and drops its animation module reference on
 * detach; drawing is left entirely to View.
 */
package com.fentalix.screensaver.view.saver;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fentalix.view.tools.anim.modules.AnimationModule;

public class ModuleView extends View {
	private AnimationModule animModule;
	private RectF bounds;

	public ModuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getWidth and getHeight give the size from the last layout, not this measure, so on the
		// first pass bounds is 0 by 0.
		bounds = new RectF(0, 0, getWidth(), getHeight());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		animModule = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
