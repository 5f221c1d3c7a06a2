/*
 * Shows live streams in one of two layouts, chosen by the "teacherCode" extra. With a teacher
 * code, a single pull-to-refresh list pages through that teacher's streams via LiveService, and a
 * tapped row opens LiveDetailActivity with the row's code and title. Without one, a ViewPager
 * holds two LiveListFragment pages (current and "history") with titles from TITLE, linked to a
 * TabPageIndicator. In that layout the right-hand "记录" text opens LiveLogListActivity.
 */
package com.raltavan.raltavan.activity.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.adapter.LiveListAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.viewpaperindicator.TabPageIndicator;
import com.raltavan.raltavan.fragment.live.LiveListFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.LiveItemEntity;
import com.raltavan.raltavan.service.LiveService;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

/**
 * 我的直播: 直播/往期两个标签页; 带 teacherCode 时只列出该讲师的直播
 */
public class LiveListActivity extends BaseAc {

	private static final String[] TITLE = new String[] {"直播", "往期" };
	/**
	 * Created once per activity instance, so the pager adapter gets the same fragment object each
	 * time it asks for a position; index 0 pairs with TITLE[0] and index 1 with TITLE[1].
	 */
	private final Fragment[] fragments = {LiveListFragment.newInstance(null), LiveListFragment.newInstance("history") };

	@Override
	protected void initViews(Bundle savedInstanceState) {
		final String teacherCode = getIntent().getStringExtra("teacherCode");
		// A non-null teacherCode takes the single-list path and returns early, so the pager layout
		// is never set up in that case.
		if (teacherCode != null) {
			setContentView(R.layout.refresh_list_view);
			setTitle("讲师直播");
			final LiveListAdapter adapter = new LiveListAdapter(this);
			// The listener drives paging: its doLoad runs for each requested page and fills this
			// adapter, which is why the click handler can read rows back from the same adapter.
			MyOnPullListener<LiveItemEntity> pullListener = new MyOnPullListener<LiveItemEntity>(aq, adapter) {
				@Override
				protected BaseListModel<LiveItemEntity> doLoad(int pageNo, int pageSize) {
					return LiveService.getInstance().getListByTeacher(pageNo, 20, teacherCode);
				}
			};
			pullListener.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle b = new Bundle();
					b.putString("code", adapter.getItem(position).getCode());
					b.putString("title", adapter.getItem(position).getTitle());
					GoPageUtil.goPage(LiveListActivity.this, LiveDetailActivity.class, b);
				}
			});
			// The first page is requested only here, after the row click listener is in place.
			pullListener.startLoad();
			return;
		}
		setContentView(R.layout.activity_live_list);
		setTitle("我的直播");
		setRightText("记录");
		ViewPager pager = (ViewPager) findViewById(R.id.view_paper);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLE[position];
			}

			@Override
			public int getCount() {
				// The page count comes from TITLE, so fragments must have at least as many entries
				// or getItem would index past its end.
				return TITLE.length;
			}
		});
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.live_page_view_paper_indicator);
		// Bound after setAdapter, so the pager the indicator receives already has its pages and
		// titles.
		indicator.setViewPager(pager);
	}

	@Override
	public void onRightClick() {
		GoPageUtil.goPage(this, LiveLogListActivity.class);
	}
}
