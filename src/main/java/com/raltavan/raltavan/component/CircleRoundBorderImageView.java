/*
 * Draws the parent image, then strokes a ring over it. The ring starts white and two
 * density-scaled pixels wide, and setBorderColor repaints it.
 */
package com.raltavan.raltavan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Circular image with a ring drawn round it in the border colour.
 */
public class CircleRoundBorderImageView extends RoundImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleRoundBorderImageView(Context context) {
		this(context, null);
	}

	public CircleRoundBorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		borderPaint.setColor(0xFFFFFFFF);
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius is inset by half the stroke so the whole ring stays inside getRadius(). For
		// example, a 2 dp stroke at density 2 is 4 px, which pulls the ring's centre line in by 2
		// px.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getRadius() - borderPaint.getStrokeWidth() / 2,
				borderPaint);
	}
}
