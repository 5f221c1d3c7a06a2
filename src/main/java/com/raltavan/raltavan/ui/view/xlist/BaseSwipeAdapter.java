package com.raltavan.raltavan.ui.view.xlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.base.BaseArrayAdapter;

/**
 * BaseArrayAdapter whose rows can be swiped to the left to reveal action buttons
 * (base_swipe_actions: common_swip_edit, shown by default, and common_swip_delete, hidden by
 * default). A tap on a row still reaches the list's OnItemClickListener; a tap on an open row
 * closes it.
 */
public abstract class BaseSwipeAdapter<T, K> extends BaseArrayAdapter<T, K> {

	public BaseSwipeAdapter(Context context, int resId) {
		super(context, resId);
	}

	@Override
	protected View createView(LayoutInflater inflater, int position, View view, ViewGroup parent) {
		if (view == null) {
			return new SwipeRow(getContext(), super.createView(inflater, position, null, parent),
					inflater.inflate(R.layout.base_swipe_actions, parent, false));
		}
		// A recycled row starts closed.
		view.scrollTo(0, 0);
		return view;
	}

	/** The row content at the list's width, with the buttons laid out to its right. */
	static class SwipeRow extends ViewGroup {
		private final View content;
		private final View actions;
		private final int touchSlop;
		private float downX;
		private float downY;
		private int downScroll;
		private boolean dragging;

		SwipeRow(Context context, View content, View actions) {
			super(context);
			this.content = content;
			this.actions = actions;
			addView(content);
			addView(actions);
			touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
			int height = content.getMeasuredHeight();
			actions.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			content.layout(0, 0, width, b - t);
			actions.layout(width, 0, width + actions.getMeasuredWidth(), b - t);
			if (getScrollX() > actions.getMeasuredWidth()) {
				scrollTo(actions.getMeasuredWidth(), 0);
			}
		}

		/** Starts a drag once the finger moves sideways more than it moves up or down. */
		private boolean checkDrag(MotionEvent ev) {
			float dx = Math.abs(ev.getX() - downX);
			if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return dragging;
		}

		private void down(MotionEvent ev) {
			downX = ev.getX();
			downY = ev.getY();
			downScroll = getScrollX();
			dragging = false;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				down(ev);
				return false;
			}
			return ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkDrag(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			int open = actions.getMeasuredWidth();
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					down(ev);
					break;
				case MotionEvent.ACTION_MOVE:
					if (checkDrag(ev)) {
						int x = downScroll + (int) (downX - ev.getX());
						scrollTo(Math.max(0, Math.min(open, x)), 0);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (dragging) {
						scrollTo(getScrollX() > open / 2 ? open : 0, 0);
					} else if (getScrollX() != 0) {
						scrollTo(0, 0);
					} else {
						clickItem();
					}
					dragging = false;
					break;
				case MotionEvent.ACTION_CANCEL:
					scrollTo(getScrollX() > open / 2 ? open : 0, 0);
					dragging = false;
					break;
			}
			return true;
		}

		private void clickItem() {
			ViewParent parent = getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(this);
				if (position != AdapterView.INVALID_POSITION) {
					list.performItemClick(this, position, list.getItemIdAtPosition(position));
				}
			}
		}
	}
}
