/*
 * Adapts the base pull layout's OnPullListener callbacks to a listener typed on this subclass, so
 * owners receive this layout rather than the base type. setOnRefreshListener wraps the given
 * listener in an OnPullListener and installs it through setOnPullListener.
 */
package com.raltavan.raltavan.ui.pull;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of ui.view.pulltorefreshlayout, for owners that listen through an
 * OnRefreshListener.
 */
public class PullToRefreshLayout extends com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any pull listener set earlier, because the base layout holds only one listener.
	 */
	public void setOnRefreshListener(final OnRefreshListener listener) {
		setOnPullListener(new OnPullListener() {
			@Override
			public void onRefresh(com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout layout) {
				listener.onRefresh(PullToRefreshLayout.this);
			}

			@Override
			public void onLoadMore(com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout layout) {
				listener.onLoadMore(PullToRefreshLayout.this);
			}
		});
	}
}
