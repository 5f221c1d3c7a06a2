/*
 * Clips the ImageView's own drawing to a circle each time it draws. The circle is centred on the
 * view and sized from the padded content area.
 */
package com.raltavan.raltavan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to the largest circle that fits, as used for avatars.
 */
public class RoundImageView extends ImageView {

	private final Path clip = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Half the smaller padded side: a 100x80 view with 10 padding on each side gives min(80, 60) /
	 * 2 = 30.
	 */
	protected float getRadius() {
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, getRadius(), Path.Direction.CW);
		// Saving and restoring limits the clip to the image drawn by super.onDraw.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
