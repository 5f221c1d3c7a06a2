package com.raltavan.raltavan.ui.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.raltavan.raltavan.activity.analyze.BaseTableAnalyzeActivity;

/**
 * Horizontal scroller of one table row (or the header) on a BaseTableAnalyzeActivity. The one the
 * user touches becomes the activity's touch view, and its scrolling is passed to the activity,
 * which scrolls the other rows along.
 */
public class CHScrollView extends HorizontalScrollView {

	public CHScrollView(Context context) {
		super(context);
	}

	public CHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private BaseTableAnalyzeActivity activity() {
		return getContext() instanceof BaseTableAnalyzeActivity ? (BaseTableAnalyzeActivity) getContext() : null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		BaseTableAnalyzeActivity activity = activity();
		if (activity != null) {
			activity.mTouchView = this;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		BaseTableAnalyzeActivity activity = activity();
		if (activity != null && activity.mTouchView == this) {
			activity.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
