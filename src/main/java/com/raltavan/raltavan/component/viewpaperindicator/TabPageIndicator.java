/*
 * Sets itself as the pager's page change listener and passes every event on to the listener given
 * through setOnPageChangeListener. notifyDataSetChanged rebuilds one TextView per adapter page
 * inside a LinearLayout. setCurrentItem is where the tabs are recoloured, the pager is moved and
 * the row is scrolled. selectedIndex is shared with dispatchDraw, which paints the underline under
 * that tab. A pager must be set before notifyDataSetChanged, which reads its adapter.
 */
package com.raltavan.raltavan.component.viewpaperindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of the ViewPager, titled by the adapter's page titles (with icons
 * when the adapter is an IconPagerAdapter). Tapping a tab shows its page; the current tab is
 * coloured and underlined and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * The scroll view's only child; child i is the tab for page i.
	 */
	private final LinearLayout tabLayout;
	private final Paint underline = new Paint();
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// fillViewport stretches the row to the view's width when the tabs are narrower, and each
		// tab's weight of 1 then shares out the extra space.
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		underline.setColor(0xFFE53770);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Setting the same pager again does nothing; the old pager's listener is cleared so it
		// stops driving this indicator.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing first keeps a repeated call after adapter changes from adding duplicate tabs.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		float d = getResources().getDisplayMetrics().density;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Final copy of i for the click listener, which selects this tab's page.
			final int index = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding((int) (16 * d), (int) (10 * d), (int) (16 * d), (int) (10 * d));
			if (adapter instanceof IconPagerAdapter) {
				tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the selection in range when pages were removed; with zero pages it becomes 0 and
		// setCurrentItem finds no tab to scroll to.
		if (selectedIndex >= adapter.getCount()) {
			selectedIndex = Math.max(0, adapter.getCount() - 1);
		}
		setCurrentItem(selectedIndex);
	}

	@Override
	public void setCurrentItem(int item) {
		selectedIndex = item;
		// The pager is moved only when it shows another page, so the call back into setCurrentItem
		// from onPageSelected does not move it again.
		if (viewPager != null && viewPager.getCurrentItem() != item) {
			viewPager.setCurrentItem(item);
		}
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? 0xFFE53770 : 0xFF666666);
		}
		final View tab = tabLayout.getChildAt(item);
		if (tab != null) {
			// Posted so the scroll reads the tab's laid-out position, which new tabs from
			// notifyDataSetChanged lack at first. It centres the tab: left 400, width 100 and view
			// width 300 give scrollX 300.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs are updated before the outside listener hears of the change.
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the underline lies on top: 2dp high along the bottom edge,
		// from the selected tab's left edge to its right edge.
		super.dispatchDraw(canvas);
		View tab = tabLayout.getChildAt(selectedIndex);
		if (tab != null) {
			float h = 2 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), underline);
		}
	}
}
