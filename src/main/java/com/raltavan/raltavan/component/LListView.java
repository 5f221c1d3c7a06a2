package com.raltavan.raltavan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, for use inside a ScrollView.
 */
public class LListView extends ListView {

	public LListView(Context context) {
		super(context);
	}

	public LListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Measured with unlimited height, so all rows show and the enclosing scroll view scrolls them.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
