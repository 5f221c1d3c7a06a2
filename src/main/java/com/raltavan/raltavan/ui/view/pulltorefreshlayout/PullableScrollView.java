/*
 * A ScrollView that allows pull-down only at scroll position 0 and pull-up always, and steers
 * touch interception by its parent: the parent is kept out from the first touch and during
 * sideways drags, and let back in once a drag runs more than 200 pixels vertically.
 */
package com.raltavan.raltavan.ui.view.pulltorefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * 可下拉的ScrollView
 */
public class PullableScrollView extends ScrollView implements Pullable {
	private float x;
	private float y;
	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		if (getScrollY() == 0)
			return true;
		else
			return false;
	}

	@Override
	public boolean canPullUp() {
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent mViewParent = getParent();
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				x = ev.getX();
				y = ev.getY();
				mViewParent.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_CANCEL :
			case MotionEvent.ACTION_UP :
				mViewParent.requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE :
				// Measured from the ACTION_DOWN point: dx 30 with dy 10 keeps the parent out, dx 5
				// with dy 250 lets it intercept, and dx 5 with dy 100 changes nothing.
				if (Math.abs(ev.getX() - x) > 10
						&& Math.abs(ev.getX() - x) > Math.abs(ev.getY() - y)) {
					// 横向滑动时不让父视图拦截
					mViewParent.requestDisallowInterceptTouchEvent(true);
				} else if (Math.abs(ev.getY() - y) > 200) {
					mViewParent.requestDisallowInterceptTouchEvent(false);
				}
		}
		return super.dispatchTouchEvent(ev);
	}
}
