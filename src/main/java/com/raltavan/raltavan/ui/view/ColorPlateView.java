/*
 * Draws a saturation/value square for the hue held in hsv by multiplying two linear gradients: a
 * vertical white-to-black one and a horizontal white-to-full-colour one. setHue stores the hue and
 * invalidates, so the next onDraw rebuilds both shaders at the current size.
 */
package com.raltavan.raltavan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Saturation/value plate for one hue: saturation grows from left to right and value falls from
 * top to bottom.
 */
public class ColorPlateView extends View {

	private final Paint paint = new Paint();
	/**
	 * Saturation and value stay at 1, so Color.HSVToColor gives the pure hue; for example, hue 0
	 * yields opaque red 0xFFFF0000.
	 */
	private final float[] hsv = {0f, 1f, 1f};

	public ColorPlateView(Context context) {
		super(context);
	}

	public ColorPlateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Hue in degrees, 0 to 360.
	 */
	public void setHue(float hue) {
		hsv[0] = hue;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Shader value = new LinearGradient(0, 0, 0, getHeight(), 0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
		Shader saturation = new LinearGradient(0, 0, getWidth(), 0, 0xFFFFFFFF, Color.HSVToColor(hsv),
				Shader.TileMode.CLAMP);
		paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}
}
