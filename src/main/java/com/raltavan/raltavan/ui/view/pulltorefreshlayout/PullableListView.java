/*
 * Tells the pull layout whether the list is at an edge, judged from the positions of its child
 * views.
 */
package com.raltavan.raltavan.ui.view.pulltorefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 能下拉和上拉的ListView：在顶部时可下拉，在底部时可上拉，空列表两者都可以
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		// The first visible row must be item 0 and its top must not be above the top padding, so a
		// partly scrolled first row blocks pulling down.
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0 || getChildCount() == 0) {
			return true;
		}
		return getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom();
	}
}
