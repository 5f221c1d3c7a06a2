package com.raltavan.raltavan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * MyGridView (as tall as all its rows) that can draw thin lines between its cells.
 */
public class LineGridView extends MyGridView {

	private boolean showLine;
	private final Paint paint = new Paint();

	public LineGridView(Context context) {
		this(context, null);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFFE5E5E5);
		paint.setStrokeWidth(1);
	}

	public void setShowLine(Boolean showLine) {
		this.showLine = showLine != null && showLine;
		invalidate();
	}

	/**
	 * Each cell gets a line on its right, unless it ends a row, and one along its bottom.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!showLine || getChildCount() == 0) {
			return;
		}
		int columns = Math.max(1, getNumColumns());
		for (int i = 0; i < getChildCount(); i++) {
			View cell = getChildAt(i);
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), paint);
			}
			canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), paint);
		}
	}
}
