package com.raltavan.raltavan.ui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView the user cannot drag; it moves only when scrolled from code, e.g. to follow
 * another scroller.
 */
public class NoScrollHorizontalScrollView extends HorizontalScrollView {

	public NoScrollHorizontalScrollView(Context context) {
		super(context);
	}

	public NoScrollHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
