/*
 * Draws an emoji: the drawable is loaded on first use at size × size pixels and placed at a fixed
 * offset from the baseline rather than from the line's top and bottom.
 */
package com.raltavan.emoticon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Draws an emoji image of size pixels in place of its characters, centred on the middle of text
 * of textSize pixels.
 */
public class EmoticonSpan extends DynamicDrawableSpan {

	private final Context context;
	private final int resourceId;
	private final int size;
	private final int textSize;
	private Drawable drawable;

	public EmoticonSpan(Context context, int resourceId, int size, int textSize) {
		super(ALIGN_BASELINE);
		this.context = context;
		this.resourceId = resourceId;
		this.size = size;
		this.textSize = textSize;
	}

	@Override
	public Drawable getDrawable() {
		if (drawable == null) {
			drawable = context.getResources().getDrawable(resourceId);
			drawable.setBounds(0, 0, size, size);
		}
		return drawable;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		canvas.save();
		// Moves up from baseline y by 0.35 × textSize, about the middle of the text, then up half
		// the image; e.g. y 100, textSize 40, size 48 puts the top at 100 - 14 - 24 = 62.
		canvas.translate(x, y - textSize * 0.35f - size / 2f);
		getDrawable().draw(canvas);
		canvas.restore();
	}
}
