/*
 * Adds its own spinner and error text as children. setViewState then sets every child's
 * visibility: the spinner shows only for LOADING, the error text only for ERROR, and any other
 * child, which is the layout's content, only for CONTENT.
 */
package com.raltavan.raltavan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Frame that shows either its content (the children from the layout), a loading spinner or an
 * error text.
 */
public class MultiStateView extends FrameLayout {

	public enum ViewState {
		CONTENT, LOADING, ERROR
	}

	private final ProgressBar loadingView;
	private final TextView errorView;

	public MultiStateView(Context context) {
		this(context, null);
	}

	public MultiStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadingView = new ProgressBar(context);
		errorView = new TextView(context);
		errorView.setText("加载失败");
		errorView.setTextColor(0xFF999999);
		errorView.setGravity(Gravity.CENTER);
		addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// This hides only the two added views. Children inflated from the layout are added after
		// the constructor, so they keep their own visibility until setViewState is called again.
		setViewState(ViewState.CONTENT);
	}

	public void setViewState(ViewState state) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean show;
			if (child == loadingView) {
				show = state == ViewState.LOADING;
			} else if (child == errorView) {
				show = state == ViewState.ERROR;
			} else {
				show = state == ViewState.CONTENT;
			}
			child.setVisibility(show ? VISIBLE : GONE);
		}
	}
}
