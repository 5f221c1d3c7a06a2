/*
 * Full-screen image viewer: loads the image named by the imageid extra into the large image view
 * and closes when the surrounding layout is tapped. The pager-change and click listener methods
 * have empty bodies, so those events do nothing.
 */
package com.raltavan.raltavan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltavan.raltavan.base.BaseAc;
import com.merchant.raltavan.R;

@SuppressLint("SetJavaScriptEnabled")
public class ShowBigImageActivity extends BaseAc implements ViewPager.OnPageChangeListener, View.OnClickListener {

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.n_ac_showbigimage);

		Bundle bundle = getIntent().getExtras();
		String imageid = bundle.getString("imageid");

		// The string goes to AQuery's image loader, which treats it as a URL or path to fetch.
		aq.id(R.id.iv_big_image).image(imageid);

		aq.id(R.id.rl_showbigimage_activity).getView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowBigImageActivity.this.finish();

			}
		});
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

	}

}
