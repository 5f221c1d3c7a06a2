/*
 * Shows live-stream order records in two swipeable tabs, one list fragment per purchase type, with
 * a tab indicator bound to the pager and a right-hand title action that opens the bill page.
 * initView builds the fragment list before the adapter reads it, so the order of mFragmentList
 * must match the order of TITLE.
 */
package com.raltavan.raltavan.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.viewpaperindicator.TabPageIndicator;
import com.raltavan.raltavan.fragment.live.LiveLogListFragment;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播订单记录
 */
public class LiveLogListActivity extends BaseAc {
	/**
	 * Tab titles: index 0 pairs with the ONCE fragment and index 1 with the YEAR fragment, and the
	 * array length sets the page count.
	 */
	private static final String[] TITLE = new String[] {"按次购买", "按年订阅" };
	private List<Fragment> mFragmentList;
	private LiveLogListFragment onceFragment;
	private LiveLogListFragment yearFragment;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_live_list);
		initView();
	}

	private void initView() {
		setTitle("记录");
		setRightText("账单");

		mFragmentList = new ArrayList<Fragment>();
		onceFragment = LiveLogListFragment.newInstance("ONCE");
		yearFragment = LiveLogListFragment.newInstance("YEAR");

		// The order of adding fixes page positions: position 0 is ONCE and position 1 is YEAR,
		// matching TITLE.
		mFragmentList.add(onceFragment);
		mFragmentList.add(yearFragment);

		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.view_paper);
		pager.setAdapter(adapter);

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.live_page_view_paper_indicator);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
	}

	/**
	 * 按次/按年两个标签页的适配器
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE; since getCount equals TITLE.length,
			// positions 0 and 1 map to themselves.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			// The count comes from TITLE, not mFragmentList, so both must hold the same number of
			// entries or getItem would index past the list.
			return TITLE.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	@Override
	public void onRightClick() {
		// Pairs with the right-hand text set in initView and opens the bill page with no extras.
		GoPageUtil.goPage(this, LiveBillActivity.class);
	}
}
