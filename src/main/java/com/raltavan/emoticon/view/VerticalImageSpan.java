/*
 * getSize widens the line metrics so the image fits around the middle of the text, and draw
 * centres the image between the line's top and bottom.
 */
package com.raltavan.emoticon.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan centred vertically on its line instead of sitting on the baseline.
 */
public class VerticalImageSpan extends ImageSpan {

	public VerticalImageSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Rect rect = getDrawable().getBounds();
		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			int center = (pfm.descent + pfm.ascent) / 2;
			// center is the middle of the font, as ascent is negative; e.g. ascent -40 and descent
			// 10 give center -15, so a 60 px image needs ascent -45 and descent 15, and the line
			// grows.
			fm.ascent = Math.min(pfm.ascent, center - rect.height() / 2);
			fm.descent = Math.max(pfm.descent, center + rect.height() / 2);
			fm.top = fm.ascent;
			fm.bottom = fm.descent;
		}
		// The width is the right edge of the bounds, so the drawable's bounds must be set before
		// it is used.
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2f);
		drawable.draw(canvas);
		canvas.restore();
	}
}
