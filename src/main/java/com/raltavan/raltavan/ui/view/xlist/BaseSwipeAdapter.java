package com.raltavan.raltavan.ui.view.xlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.ui.SwipeItemLayout;

/**
 * BaseArrayAdapter whose rows are SwipeItemLayouts that can be swiped to the left to reveal action
 * buttons (base_swipe_actions: common_swip_edit, shown by default, and common_swip_delete, hidden
 * by default). A tap on a row still reaches the list's OnItemClickListener; a tap on an open row
 * closes it.
 */
public abstract class BaseSwipeAdapter<T, K> extends BaseArrayAdapter<T, K> {

	public BaseSwipeAdapter(Context context, int resId) {
		super(context, resId);
	}

	@Override
	protected View createView(LayoutInflater inflater, int position, View view, ViewGroup parent) {
		if (view != null) {
			// A recycled row starts closed.
			((SwipeItemLayout) view).close();
			return view;
		}
		SwipeItemLayout row = new SwipeItemLayout(getContext());
		// SwipeItemLayout keeps its first child (the buttons) under its second (the row content).
		row.addView(inflater.inflate(R.layout.base_swipe_actions, row, false));
		View content = super.createView(inflater, position, null, row);
		row.addView(content);
		RowTap tap = new RowTap(row);
		row.setDelegate(tap);
		content.setOnClickListener(tap);
		return row;
	}

	/** Passes a tap on the row content to the list as an item click, or closes the row if open. */
	private static class RowTap implements View.OnClickListener, SwipeItemLayout.SwipeItemLayoutDelegate {
		private final SwipeItemLayout row;
		private boolean open;

		RowTap(SwipeItemLayout row) {
			this.row = row;
		}

		@Override
		public void onClick(View v) {
			if (open) {
				row.closeWithAnim();
				return;
			}
			ViewParent parent = row.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(row);
				if (position != AdapterView.INVALID_POSITION) {
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
			}
		}

		@Override
		public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
			open = true;
		}

		@Override
		public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
			open = false;
		}

		@Override
		public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
		}
	}
}
