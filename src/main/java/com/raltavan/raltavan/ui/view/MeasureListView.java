package com.raltavan.raltavan.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.raltavan.raltavan.component.LListView;

/**
 * ListView that is as tall as all its rows, for use inside a ScrollView or another list; the
 * measuring is LListView's.
 */
public class MeasureListView extends LListView {

	public MeasureListView(Context context) {
		super(context);
	}

	public MeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
