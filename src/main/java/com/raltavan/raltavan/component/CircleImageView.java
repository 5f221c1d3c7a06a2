/*
 * Both constructors pass straight to RoundImageView; this class adds no drawing or state of its
 * own.
 */
package com.raltavan.raltavan.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Circular avatar image (see RoundImageView).
 */
public class CircleImageView extends RoundImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
