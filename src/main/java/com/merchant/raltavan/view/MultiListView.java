package com.merchant.raltavan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.raltavan.raltavan.component.LListView;

/**
 * ListView that is as tall as all its rows, so several lists can share one ScrollView; the
 * measuring is LListView's.
 */
public class MultiListView extends LListView {

	public MultiListView(Context context) {
		super(context);
	}

	public MultiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
