/*
 * Sends a finger lift over the right compound drawable to a listener instead of the text field.
 * onTouchEvent treats a lift whose x lies within the right padding plus the drawable's width as a
 * tap on the drawable. Other events, and all events when no listener or drawable is set, go to
 * EditText as usual.
 */
package com.raltavan.raltavan.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText whose right drawable can be tapped, e.g. to show or hide a password.
 */
public class XEditText extends EditText {

	public interface DrawableRightListener {
		void onDrawableRightClick(View view);
	}

	private DrawableRightListener drawableRightListener;

	public XEditText(Context context) {
		super(context);
	}

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawableRightListener(DrawableRightListener drawableRightListener) {
		this.drawableRightListener = drawableRightListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 of getCompoundDrawables (left, top, right, bottom) is the right drawable.
		Drawable right = getCompoundDrawables()[2];
		if (drawableRightListener != null && right != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
			drawableRightListener.onDrawableRightClick(this);
			// Consuming the lift keeps EditText from also handling it as a touch on the text.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
