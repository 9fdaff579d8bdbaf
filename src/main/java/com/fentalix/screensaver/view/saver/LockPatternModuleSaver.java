package com.fentalix.screensaver.view.saver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentalix.screensaver.controler.content.ScreenSaverSettings;
import com.fentalix.screensaver.view.content.cache.SkinResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays and detects the user's unlock attempt, which is a drag of a finger
 * across 9 regions of the screen.
 * 
 * Clients of this class only need to care to implement a PatternListener and
 * be able to call setDisplayMode().
 */
public class LockPatternModuleSaver extends View {
	/** 行数 */
	static int rows = 3;
	/** 列数 */
	static int columns = 3;

	/**
	 * a call-back for when the user draws a pattern.
	 */
	private PatternListener patternListener;
	/**
	 * Every skin bitmap is shrunk to this factor in scaleBitmap, e.g. a 100x100 image becomes
	 * 80x80.
	 */
	private static double bitmapScale = 0.8;
	private float cellWidth, cellHeight;

	private Paint bitmapPaint = new Paint();
	private Paint linePaint = new Paint();
	private float lastTouchX = -1f;
	private float lastTouchY = -1f;
	private DisplayMode displayMode = DisplayMode.Correct;

	/** 是否隐藏模式 */
	private boolean stealthMode = false;

	/**
	 * A cell is true here once it is added to pattern, so cellAt never hits it twice. Animate mode
	 * clears these flags while pattern keeps its cells.
	 */
	private boolean[][] cellChecked;
	private ArrayList pattern;
	/** 点之间线的宽度的因数 */
	private float lineWidthFactor = 0.5f;
	/** 点击区域的大小系数,0.6F就是点击区域比分区小40% */
	private float hitAreaFactor = 0.6f;
	private boolean patternInProgress = false;

	private final Path path = new Path();

	private final Rect invalidRect = new Rect();
	private Bitmap btnDefault, btnTouched;
	private int cellBitmapWidth, cellBitmapHeight;
	private Bitmap pointAreaDefault;
	private Bitmap pointAreaGreen;
	private Bitmap pointAreaRed;
	private Bitmap arrowGreen;
	private Bitmap arrowRed;

	/**
	 * Represents the current state of a pattern.
	 */
	public enum DisplayMode {

		/**
		 * The pattern drawn is correct (i.e draw it in a friendly color)
		 */
		Correct,

		/**
		 * The pattern is animating from a previous recorded state. (not the one the
		 * user is currently drawing)
		 */
		Animate,

		/**
		 * The pattern drawn is wrong (i.e draw a foreboding color)
		 */
		Wrong
	}

	/**
	 * Example: paddingLeft 10 and cellWidth 100 give column 2 a center at 10 + 200 + 50 = 260.
	 */
	private float columnCenterX(int column) {
		return getPaddingLeft() + column * cellWidth + cellWidth
				/ 2f;
	}

	private float rowCenterY(int row) {
		return getPaddingTop() + row * cellHeight + cellHeight / 2f;
	}

	public LockPatternModuleSaver(Context context, AttributeSet attrs) {
		super(context, attrs);
		cellChecked = new boolean[rows][columns];
		pattern = new ArrayList(rows * columns);

		// 初始化画笔
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		SkinResources sr = SkinResources.getInstance(context);
		linePaint.setColor(sr.getColor("color_lock_pattern_line",
				ScreenSaverSettings.getLockPatternColorSource(context)));
		// Must follow setColor, because setColor also sets the alpha from the color value.
		linePaint.setAlpha(128);
		btnDefault = ((BitmapDrawable) sr
				.getDrawable("lock_pattern_btn_derault.png",
						ScreenSaverSettings.getLockPatternImageSource(context))).getBitmap();
		btnDefault = scaleBitmap(btnDefault);
		btnTouched = ((BitmapDrawable) sr.getDrawable(
				"lock_pattern_btn_touch.png", ScreenSaverSettings.getLockPatternImageSource(context)))
				.getBitmap();
		btnTouched = scaleBitmap(btnTouched);

		// Every cell bitmap is positioned with these dimensions, so the other images are assumed
		// to be the same size as btnDefault.
		cellBitmapWidth = btnDefault.getWidth();
		cellBitmapHeight = btnDefault.getHeight();

		pointAreaDefault = ((BitmapDrawable) sr.getDrawable(
				"lock_pattern_point_area_default.png",
				ScreenSaverSettings.getLockPatternImageSource(context))).getBitmap();
		pointAreaDefault = scaleBitmap(pointAreaDefault);
		pointAreaGreen = ((BitmapDrawable) sr.getDrawable(
				"lock_pattern_point_area_green.png",
				ScreenSaverSettings.getLockPatternImageSource(context))).getBitmap();
		pointAreaGreen = scaleBitmap(pointAreaGreen);
		pointAreaRed = ((BitmapDrawable) sr.getDrawable(
				"lock_pattern_point_area_red.png",
				ScreenSaverSettings.getLockPatternImageSource(context))).getBitmap();
		pointAreaRed = scaleBitmap(pointAreaRed);

		arrowGreen = ((BitmapDrawable) sr.getDrawable(
				"lock_pattern_direction_green_up.png",
				ScreenSaverSettings.getLockPatternImageSource(context))).getBitmap();
		arrowGreen = scaleBitmap(arrowGreen);
		arrowRed = ((BitmapDrawable) sr.getDrawable(
				"lock_pattern_direction_red_up.png",
				ScreenSaverSettings.getLockPatternImageSource(context))).getBitmap();
		arrowRed = scaleBitmap(arrowRed);
	}

	/**
	 * 缩小图片,更好用户触摸
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap) {
		// Returns a new bitmap scaled by bitmapScale; the filter flag smooths the result.
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) bitmapScale, (float) bitmapScale);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
				bitmapHeight, matrix, true);
	}

	/**
	 * Determines whether the point x, y will add a new point to the current
	 * pattern (in addition to finding the cell, also makes heuristic choices
	 * such as filling in gaps based on current pattern).
	 * 
	 * @param x
	 *            The x coordinate.
	 * @param y
	 *            The y coordinate.
	 */
	private Cell cellAt(float x, float y) {
		int columnHit = -1;
		int rowHit = -1;
		// 在表格中每一格会有一个间隔, 让点击的位置在这个位置是不算的.
		float hitSize = cellHeight * hitAreaFactor;
		// With cellHeight 100 the row hit band is 60 tall and starts 20 below the cell top, so a
		// touch in the outer 40% of a cell misses.
		float hitStart = (cellHeight - hitSize) / 2f + getPaddingTop();
		for (int i = 0; i < rows; i++) {
			float top = hitStart + i * cellHeight;
			if (y >= top && y <= top + hitSize) {
				rowHit = i;
				break;
			}
		}
		Cell hitCell = null;
		if (rowHit >= 0) {
			hitSize = cellWidth * hitAreaFactor;
			hitStart = (cellWidth - hitSize) / 2f + getPaddingLeft();
			for (int i = 0; i < columns; i++) {
				float offset = hitStart + i * cellWidth;
				if (x >= offset && x <= offset + hitSize) {
					columnHit = i;
					break;
				}
			}
			// A cell that is already checked counts as no hit, so the caller gets null.
			if (columnHit >= 0 && !cellChecked[rowHit][columnHit]) {
				hitCell = Cell.of(rowHit, columnHit);
			}
		}
		if (hitCell == null) {
			return null;
		}
		ArrayList cellList = pattern;
		Cell fillInCell = null;
		// Gap filling: from (0,0) to (0,2) adds (0,1) first, and from (0,0) to (2,2) adds (1,1).
		// For adjacent or knight moves the computed cell equals lastHit, which is already checked
		// and is skipped.
		if (!cellList.isEmpty()) {
			Cell lastHit = (Cell) cellList.get(cellList.size() - 1);
			// check for gap
			int dColumn = hitCell.column - lastHit.column;
			int dRow = hitCell.row - lastHit.row;

			int absDColumn = Math.abs(dColumn);
			int absDRow = Math.abs(dRow);
			fillInCell = Cell.of(absDRow == 2 && absDColumn != 1 ? lastHit.row
					+ (dRow > 0 ? 1 : -1) : lastHit.row,
					absDColumn == 2 && absDRow != 1 ? lastHit.column + (dColumn > 0 ? 1 : -1)
							: lastHit.column);
		}
		if (fillInCell != null && !cellChecked[fillInCell.row][fillInCell.column]) {
			addCell(fillInCell);
		}
		addCell(hitCell);
		return hitCell;
	}

	/**
	 * Converts the pattern into a string of cell indexes.
	 */
	private static String patternToString(List pattern) {
		// A null list yields ""; an empty list also yields "".
		if (pattern == null) {
			return "";
		}
		final int patternSize = pattern.size();

		final byte[] res = new byte[patternSize];
		for (int i = 0; i < patternSize; i++) {
			Cell cell = (Cell) pattern.get(i);
			// Each cell becomes one digit 0..8 (row*3+column). For example, (0,0),(1,1),(2,2)
			// gives "048".
			res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
		}
		StringBuffer pwdSb = new StringBuffer();
		for (int i = 0; i < res.length; i++) {
			pwdSb.append(res[i]);
		}
		return pwdSb.toString();
	}

	private void addCell(Cell cell) {
		cellChecked[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		if (patternListener != null) {
			patternToString(pattern);
		}
	}

	/**
	 * Clear the checked state of all cells.
	 */
	private void resetCells() {
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				cellChecked[i][j] = false;
			}
		}
	}

	/**
	 * Clear the pattern.
	 */
	public final void clearPattern() {
		// Also returns the mode to Correct, so the next pattern starts green.
		pattern.clear();
		resetCells();
		displayMode = DisplayMode.Correct;

		invalidate();
	}

	/**
	 * Set the display mode of the current pattern. This can be useful, for
	 * instance, after detecting a pattern to tell this view whether change the
	 * in progress result to correct or wrong.
	 * 
	 * @param displayMode
	 *            The display mode.
	 * @throws IllegalStateException
	 *             if the display mode is Animate and the pattern is empty
	 */
	public final void setDisplayMode(DisplayMode displayMode) {
		// In Animate mode the trailing line starts at the first cell and all cells are unchecked,
		// so the dots draw as default while the path stays.
		this.displayMode = displayMode;
		if (displayMode == DisplayMode.Animate) {
			if (pattern.size() == 0) {
				throw new IllegalStateException(
						"you must have a pattern "
								+ "to animate if you want to set the display mode to animate");
			}
			final Cell first = (Cell) pattern.get(0);
			lastTouchX = columnCenterX(first.getColumn());
			lastTouchY = rowCenterY(first.getRow());
			resetCells();
		}
		invalidate();
	}

	/**
	 * Register a callback for when the user completes drawing a pattern.
	 * 
	 * @param listener
	 *            The callback.
	 */
	public final void setPatternListener(PatternListener listener) {
		this.patternListener = listener;
	}

	/**
	 * Set whether the view is in stealth mode. If true, there will be no
	 * visible feedback as the user enters the pattern.
	 * 
	 * @param bStealthMode
	 *            Whether in stealth mode.
	 */
	public final void setStealthMode(boolean bStealthMode) {
		this.stealthMode = bStealthMode;
	}

	/**
	 * Each bitmap is recycled at most once, and its field is nulled, so calling this again does
	 * nothing.
	 */
	public final void recycleBitmaps() {
		if (btnDefault != null && !btnDefault.isRecycled()) {
			btnDefault.recycle();
			btnDefault = null;
		}
		if (btnTouched != null && !btnTouched.isRecycled()) {
			btnTouched.recycle();
			btnTouched = null;
		}
		if (pointAreaDefault != null && !pointAreaDefault.isRecycled()) {
			pointAreaDefault.recycle();
			pointAreaDefault = null;
		}
		if (pointAreaGreen != null && !pointAreaGreen.isRecycled()) {
			pointAreaGreen.recycle();
			pointAreaGreen = null;
		}
		if (pointAreaRed != null && !pointAreaRed.isRecycled()) {
			pointAreaRed.recycle();
			pointAreaRed = null;
		}
		if (arrowGreen != null && !arrowGreen.isRecycled()) {
			arrowGreen.recycle();
			arrowGreen = null;
		}
		if (arrowRed != null && !arrowRed.isRecycled()) {
			arrowRed.recycle();
			arrowRed = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final ArrayList pattern = this.pattern;
		final int count = pattern.size();
		final boolean[][] cellChecked = this.cellChecked;

		final float cellWidth = this.cellWidth;
		final float cellHeight = this.cellHeight;

		final float squareWidth = cellWidth * lineWidthFactor;

		// The stroke is a quarter of the cell width, e.g. 25px for a 100px cell.
		linePaint.setStrokeWidth(squareWidth * 0.5f);
		final Path currentPath = path;
		currentPath.rewind();

		// 判断是否隐藏,画线
		boolean drawPath = !stealthMode || displayMode == DisplayMode.Wrong;

		if (drawPath) {
			boolean anyCircles = false;
			for (int i = 0; i < count; i++) {
				Cell cell = (Cell) pattern.get(i);

				// 画点之间连线
				float centerX = columnCenterX(cell.column);
				float centerY = rowCenterY(cell.row);
				if (i == 0) {
					currentPath.moveTo(centerX, centerY);

				} else {
					currentPath.lineTo(centerX, centerY);

				}
				anyCircles = true;
			}

			// While drawing or animating, the line continues from the last cell to the finger
			// position.
			if ((patternInProgress || displayMode == DisplayMode.Animate)
					&& anyCircles) {
				currentPath.lineTo(lastTouchX, lastTouchY);
			}
			canvas.drawPath(path, linePaint);
		}
		// 画9个点
		for (int i = 0; i < rows; i++) {
			float topY = getPaddingTop() + i * cellHeight;
			for (int j = 0; j < columns; j++) {
				int leftX = (int) (getPaddingLeft() + j * cellWidth);
				int cellTop = (int) topY;
				Bitmap pointArea = null;
				Bitmap btn = null;
				// Green with the touched button while drawing, red after Wrong, green after
				// Correct or Animate. Unchecked cells, or stealth mode when not Wrong, use the
				// default images.
				if (cellChecked[i][j] && (!stealthMode || this.displayMode == DisplayMode.Wrong)) {
					if (patternInProgress) {
						pointArea = pointAreaGreen;
						btn = btnTouched;
					} else if (displayMode == DisplayMode.Wrong) {
						pointArea = pointAreaRed;
						btn = btnDefault;
					} else if (displayMode == DisplayMode.Correct
							|| displayMode == DisplayMode.Animate) {
						pointArea = pointAreaGreen;
						btn = btnDefault;
					} else {
						throw new IllegalStateException("unknown display mode " + displayMode);
					}
				} else {
					pointArea = pointAreaDefault;
					btn = btnDefault;
				}
				int offsetX = ((int) cellWidth - cellBitmapWidth) / 2;
				int offsetY = ((int) cellHeight - cellBitmapHeight) / 2;
				canvas.drawBitmap(pointArea, leftX + offsetX, cellTop + offsetY,
						bitmapPaint);
				canvas.drawBitmap(btn, leftX + offsetX, cellTop + offsetY,
						bitmapPaint);
			}
		}

		if (drawPath) {
			for (int i = 0; i < count - 1; i++) {
				Cell cell = (Cell) pattern.get(i);
				Cell next = (Cell) pattern.get(i + 1);

				float startX = getPaddingLeft() + cell.column * cellWidth;
				float startY = getPaddingTop() + cell.row * cellHeight;

				boolean success = displayMode != DisplayMode.Wrong;
				// atan2 of the row and column changes plus 90 degrees turns the upward arrow toward
				// the next cell: a cell to the right gives 90 degrees, a cell below gives 180.
				int dRow = next.row - cell.row;
				int dColumn = next.column - cell.column;
				int offsetX = ((int) cellWidth - cellBitmapWidth) / 2;
				int offsetY = ((int) cellHeight - cellBitmapHeight) / 2;
				Bitmap image = (success ? arrowGreen : arrowRed);
				Matrix m = new Matrix();
				int w = pointAreaDefault.getWidth();
				int h = pointAreaDefault.getHeight();
				float dx = startX + offsetX;
				float dy = startY + offsetY;
				float degrees = (float) Math.toDegrees((float) Math.atan2(dRow,
						dColumn)) + 90;
				m.setTranslate(dx, dy);
				// The arrow is rotated about the center of the point-area image placed in the
				// start cell. It is then centered horizontally within that image.
				m.preRotate(degrees, w / 2f, h / 2f);
				m.preTranslate((w - image.getWidth()) / 2f, 0);
				canvas.drawBitmap(image, m, bitmapPaint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		// The view is always square, using the smaller of the two offered sizes.
		final int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Integer division: a width of 305 with no padding gives cells 101 wide, leaving 2px
		// unused.
		cellWidth = (w - getPaddingLeft() - getPaddingRight()) / columns;
		cellHeight = (h - getPaddingTop() - getPaddingBottom()) / rows;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch first discards the previous pattern and its Wrong/Correct state.
			clearPattern();
			handled = true;
			Cell hitCell = cellAt(x, y);
			if (hitCell != null) {
				if (patternListener != null) {
					// Drawing is only marked in progress when a listener is set.
					patternInProgress = true;
					displayMode = DisplayMode.Correct;
				}
			} else if (patternListener != null) {
				patternInProgress = false;
			}
			lastTouchX = x;
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			handled = true;
			int patternSize = pattern.size();
			hitCell = cellAt(x, y);
			int patternNewSize = pattern.size();

			if (hitCell != null && patternListener != null
					&& patternNewSize == 1) {
				patternInProgress = true;
			}
			// 计算需要刷新的区域
			final float dx = Math.abs(x - lastTouchX);
			final float dy = Math.abs(y - lastTouchY);
			// Redraws only when the combined x and y movement exceeds 1% of the cell width, e.g.
			// 1px for a 100px cell.
			if (dx + dy > cellWidth * 0.01f) {// 1%的移动时候才刷新
				float oldX = lastTouchX;
				float oldY = lastTouchY;
				lastTouchX = x;
				lastTouchY = y;
				if (!patternInProgress || patternNewSize <= 0) {
					invalidate();

				} else {
					final ArrayList pattern = this.pattern;
					final float lineWidth = cellWidth * lineWidthFactor * 0.5f;

					final Cell lastCell = (Cell) pattern
							.get(patternNewSize - 1);
					float lastCellCenterX = columnCenterX(lastCell.column);
					float lastCellCenterY = rowCenterY(lastCell.row);

					// 刷新区域的最小最大范围
					final Rect invalidRect = this.invalidRect;

					float left;
					float top;
					float right;
					float bottom;

					if (lastCellCenterX < oldX) {
						left = lastCellCenterX;
						right = oldX;
					} else {
						left = oldX;
						right = lastCellCenterX;
					}

					if (lastCellCenterY < oldY) {
						top = lastCellCenterY;
						bottom = oldY;
					} else {
						top = oldY;
						bottom = lastCellCenterY;
					}
					// Covers the line from the last cell center to the old and the new touch
					// points, widened by the line width.
					invalidRect
							.union((int) (left - lineWidth),
									(int) (top - lineWidth),
									(int) (right + lineWidth),
									(int) (bottom + lineWidth));
					invalidRect.union((int) (x - lineWidth), (int) (y - lineWidth),
							(int) (x + lineWidth), (int) (y + lineWidth));

					if (hitCell != null) {
						float hitCellCenterX = columnCenterX(hitCell.column);
						float hitCellCenterY = rowCenterY(hitCell.row);

						// Invalidate between the pattern's new cell and the
						// previous cell
						if (patternNewSize >= 2) {
							// This index equals patternSize - 1, the last cell before this move,
							// so the rectangle also spans any filled-in gap cell.
							Cell preHitCell = (Cell) pattern
									.get(patternNewSize - 1- (patternNewSize - patternSize));
							float preHitCellCenterX = columnCenterX(preHitCell.column);
							float preHitCellCenterY = rowCenterY(preHitCell.row);

							if (hitCellCenterX < preHitCellCenterX) {
								left = hitCellCenterX;
								right = preHitCellCenterX;
							} else {
								left = preHitCellCenterX;
								right = hitCellCenterX;
							}

							if (hitCellCenterY < preHitCellCenterY) {
								top = hitCellCenterY;
								bottom = preHitCellCenterY;
							} else {
								top = preHitCellCenterY;
								bottom = hitCellCenterY;
							}
						} else {
							left = right = hitCellCenterX;
							top = bottom = hitCellCenterY;
						}
						// Invalidate between the pattern's new cell and the
						// pattern's previous cell
						final float widthOffset = cellWidth / 2f;
						final float heightOffset = cellHeight / 2f;

						// When a cell is hit, this replaces the line rectangle with one that
						// covers both cells, padded by half a cell.
						invalidRect.set((int) (left - widthOffset),
								(int) (top - heightOffset),
								(int) (right + widthOffset),
								(int) (bottom + heightOffset));
					}
					invalidate(invalidRect);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The pattern is reported only when it is non-empty and a listener is set. Cells stay
			// checked until the next down.
			if (!pattern.isEmpty()) {
				if (patternListener != null) {
					patternInProgress = false;
					String res = patternToString(pattern);
					patternListener.onPatternDetected(res);
				}
			}
			handled = true;
			break;
		}
		// Actions other than down, move and up are not handled and return false.
		return handled;
	}

}
