/*
 * A WebView that keeps its parent from intercepting touches unless the finger has moved mostly
 * sideways by more than 200 pixels, so the parent can take wide horizontal swipes while the page
 * keeps vertical scrolls and taps.
 */
package com.raltavan.raltavan.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

import com.raltavan.raltavan.util.Logger;

public class MyWebView extends WebView {

	private float x;
	private float y;

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent mViewParent = this.getParent();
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
				Logger.e("eeeeee", Math.abs(ev.getX() - x) + "====");
				// Distances are measured from the ACTION_DOWN point; e.g. dx 250 with dy 40 lets
				// the parent intercept, while dx 150 keeps the gesture here.
				if (Math.abs(ev.getX() - x) > 200
						&& Math.abs(ev.getX() - x) > Math.abs(ev.getY() - y)) {
					mViewParent.requestDisallowInterceptTouchEvent(false);
				} else {
					mViewParent.requestDisallowInterceptTouchEvent(true);
				}
		}
		return super.dispatchTouchEvent(ev);
	}

}
