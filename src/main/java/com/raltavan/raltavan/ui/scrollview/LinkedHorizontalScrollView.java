/*
 * Forwards each scroll-position change to one registered listener, along with this view, after the
 * superclass has handled it, so a paired view can copy the offsets.
 */
package com.raltavan.raltavan.ui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every change of its scroll position, so another view can
 * follow it.
 */
public class LinkedHorizontalScrollView extends HorizontalScrollView {

	public interface LinkScrollChangeListener {
		void onscroll(LinkedHorizontalScrollView view, int l, int t, int oldl, int oldt);
	}

	private LinkScrollChangeListener listener;

	public LinkedHorizontalScrollView(Context context) {
		super(context);
	}

	public LinkedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Holds one listener at a time; passing null stops the reports.
	 */
	public void setMyScrollChangeListener(LinkScrollChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, the change is handled only by the superclass.
		if (listener != null) {
			listener.onscroll(this, l, t, oldl, oldt);
		}
	}
}
