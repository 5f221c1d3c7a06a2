/*
 * Shows a two-page guide pager with buttons for login, registration and trial use. Tapping the
 * second page acts like the login button. Local.setGuided() is recorded as soon as the pager is
 * built, before any page is viewed. Login finishes this screen. Registration and trial leave it on
 * the back stack.
 */
package com.raltavan.raltavan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.RegisterInfo;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;

/**
 * <p>Title : AcSplash.java</p>
 * <p>Description:启动画面（用户未登录时 或是 第一次登录时） </p>
 */
@SuppressLint("SetJavaScriptEnabled") 
public class AcSplash extends BaseAc implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private static final int REFRESH_UI = 0;
	private ViewPager viewPager;
	private ArrayList<View> views;

	private WebView mWebView;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_splash);
		aq.id(R.id.splash_tv_login).clicked(this);
		aq.id(R.id.splash_tv_experience).clicked(this);
		aq.id(R.id.splash_tv_register).clicked(this);

		viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
		views = new ArrayList<View>();

		// Page 0 is only inflated. Page 1 gets its own click listener before being added.
		views.add(getViewPager(R.layout.n_unit_splash0));
		View viewSplash1 = getLayoutInflater().inflate(R.layout.n_unit_splash1,
				null);
		// Goes to AcLogin with the upward animation and closes the guide, the same as the login
		// button.
		viewSplash1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoPageUtil.goPage(AcSplash.this, AcLogin.class);
				UIUtils.anim2Up(AcSplash.this);
				finish();
			}
		});
		views.add(viewSplash1);
		MyPagerAdapter mPagerAdapter = new MyPagerAdapter(views);
		viewPager.setAdapter(mPagerAdapter);

		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
		// Runs on every creation, whether or not the user swipes to the second page.
		Local.setGuided();// 标记已经提示

	}

	private View getViewPager(int layout) {
		return getLayoutInflater().inflate(layout, null);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.splash_tv_login:
			GoPageUtil.goPage(AcSplash.this, AcLogin.class);
			UIUtils.anim2Up(AcSplash.this);
			finish();
			break;
			
		case R.id.splash_tv_register:
			// Passes a RegisterInfo with user type 1 under the "info" key. The guide is not
			// finished, so back returns here.
			RegisterInfo info = new RegisterInfo();
			info.regiestUserType = 1;
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", info);
			GoPageUtil.goPage(AcSplash.this, RegisterActivity.class, bundle);
			UIUtils.anim2Up(AcSplash.this);
			break;
			
		case R.id.splash_tv_experience:
			// Opens trial login without finishing, so back returns to the guide.
			GoPageUtil.goPage(AcSplash.this, AcExperienceLogin.class);
			UIUtils.anim2Up(AcSplash.this);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Serves the views list built in initViews, keeping the same list instance.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		public MyPagerAdapter(ArrayList<View> views) {
			this.views = views;
		}

		@Override
		public int getItemPosition(Object object) {
			// Defers to PagerAdapter, which reports positions as unchanged, so the pages are never
			// rebuilt on notifyDataSetChanged.
			return super.getItemPosition(object);
		}

		/**
		 * Left empty, so pages are never removed from the pager once they have been added.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int count = views.size();
			// addView throws IllegalStateException for a view that already has a parent. The empty
			// catch lets an already attached page be returned again.
			try {
				((ViewPager) container).addView(views.get(position % count), 0);
			} catch (Exception e) {

			}
			// getCount equals the list size, so position is always below count. For example,
			// position 1 with 2 views gives 1 % 2 = 1.
			return views.get(position % count);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page View itself, so identity comparison matches a page
			// to its key.
			return view == object;
		}
	}

	public float startX;
	public float endX;

}
