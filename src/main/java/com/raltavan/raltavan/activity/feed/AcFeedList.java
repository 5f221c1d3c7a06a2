/*
 * Shows a tabbed feed list for one data source passed in the intent, with one FeedListItemFragment
 * per feed category. The dataSourceType and id extras, usually built by ParamBuilder, are read
 * once in initViews. They are then shared by every tab's fragment arguments, together with that
 * tab's feed type code. update switches to another source by finishing this screen and starting a
 * new AcFeedList with fresh extras.
 */
package com.raltavan.raltavan.activity.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.viewpaperindicator.TabPageIndicator;
import com.raltavan.raltavan.fragment.feed.FeedListItemFragment;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class AcFeedList extends BaseAc {

	private int feedType;
	private String title;
	private FeedListItemFragment.DataSourceType dataSourceType; 
	
	/**
	 * The tab count comes from this array's length.
	 */
	private static final String[] TITLE = {"全部", "分享", "日志", "回访", "护理日志", "提醒", "店务"};
	// 与 TITLE 一一对应的动态类型
	private static final int[] FEED_TYPE = {2016, 1, 2, 6, 7, 4, 3};

	/**
	 * Holds only the fragment most recently created by getItem, so it points to whichever tab the
	 * pager built last.
	 */
	private FeedListItemFragment itemFragment;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_feed_list);

		extractDataSourceType();
		
		hiddenUselessAndShowBackBtn();

		FragmentPagerAdapter fragmentPagerAdapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());

		ViewPager viewPager = (ViewPager) findViewById(R.id.feed_list_view_paper);
		viewPager.setAdapter(fragmentPagerAdapter);

		final TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.feed_list_tab_page_viewpaper_indicator);
		indicator.setViewPager(viewPager);
		indicator.setVisibility(View.VISIBLE);
		// All three callbacks are empty, so page changes do nothing beyond what the indicator does
		// itself.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}
	
	@SuppressWarnings("unchecked")
	private void extractDataSourceType(){
		dataSourceType = (FeedListItemFragment.DataSourceType) getIntent().getSerializableExtra("dataSourceType");
		title = getIntent().getStringExtra("title");
		// Requires a non-null "dataSourceType" extra; the id is set on that deserialized object
		// before any fragment receives it.
		dataSourceType.setId(getIntent().getStringExtra("id"));
		
		aq.id(R.id.radio_title).gone();
		aq.id(R.id.radio_title_no_right).text(Strings.text(title)).visible();
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within TITLE; since getCount equals TITLE.length, it
			// equals position for every real page.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is made on each call. Each one gets the same dataSourceType object
			// plus the feed type at the same index, so position 3 gives label "回访" and type 6.
			itemFragment = new FeedListItemFragment();
			Bundle args = new Bundle();
			args.putSerializable("dataSourceType", dataSourceType);
			args.putInt("feedType", FEED_TYPE[position]);
			args.putSerializable("title", title);
			itemFragment.setArguments(args);
			return itemFragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
		
	}
	

	private void hiddenUselessAndShowBackBtn(){
		aq.id(R.id.feedFrom).getView().setVisibility(View.INVISIBLE);
		aq.id(R.id.feedMap).getView().setVisibility(View.INVISIBLE);
		aq.id(R.id.feed_list_rly_bg).visible();
		aq.id(R.id.iv_lefticon).clicked(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Reports RESULT_OK to the caller before leaving.
				AcFeedList.this.setResult(RESULT_OK);
				AcFeedList.this.onBackPressed();
				AcFeedList.this.finish();
			}
		});
	}
	
	public void update(String id, String name, FeedListItemFragment.DataSourceType dtype){
		this.dataSourceType = dtype;
		this.title = name + "的动态";
		
		aq.id(R.id.radio_title).gone();
		aq.id(R.id.radio_title_no_right).text(Strings.text(name)).visible();
		
		dataSourceType.setId(id);
		// Finishes first, then starts a fresh instance whose tabs and fragments are built anew
		// from the new extras. The title and id set above apply only to the closing screen.
		finish();
		GoPageUtil.goPage(this, AcFeedList.class, new ParamBuilder().typeFeedList(id, name, dtype));
		UIUtils.anim2Left(this);
	}
	
	public static class ParamBuilder{
		public Bundle typeFeedList(String id, String name, FeedListItemFragment.DataSourceType dtype){
			Bundle b = new Bundle();
			b.putSerializable("dataSourceType", dtype);
			b.putString("id", id);
			// The title is stored as a String via putSerializable, and extractDataSourceType reads
			// it back with getStringExtra.
			b.putSerializable("title", name +"的动态");
			return b;
		}
	}

}
