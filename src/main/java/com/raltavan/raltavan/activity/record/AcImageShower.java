/*
 * Shows full-size images in a ViewPager. The list comes from the "lstLargeUrl" extra, or from a
 * single "largeUrl" when the list is absent. Each page is a new ImageView loaded through aq that
 * closes the activity on tap, and an "n/total" label follows the selected page. The start page
 * comes from "position", capped at the last index.
 */
package com.raltavan.raltavan.activity.record;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltavan.raltavan.base.BaseAc;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图: the images of "lstLargeUrl" (from "position" on), or the one "largeUrl"; a tap closes.
 */
public class AcImageShower extends BaseAc {

	private List<String> urls;

	@Override
	@SuppressWarnings("unchecked")
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_image_shower);
		Bundle bundle = getIntent().getExtras();
		urls = new ArrayList<String>();
		// The list wins when both extras are present; with neither, urls stays empty and the pager
		// shows no pages.
		if (bundle != null && bundle.getSerializable("lstLargeUrl") != null) {
			urls.addAll((List<String>) bundle.getSerializable("lstLargeUrl"));
		} else if (bundle != null && bundle.getString("largeUrl") != null) {
			urls.add(bundle.getString("largeUrl"));
		}
		ViewPager pager = (ViewPager) findViewById(R.id.image_shower_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(AcImageShower.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				aq.id(image).image(urls.get(position));
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The returned object must be the added view itself, because isViewFromObject
				// compares by identity.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are removed rather than cached, so a page swiped back in is rebuilt and
				// its image requested again.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				aq.id(R.id.image_shower_index).text((position + 1) + "/" + urls.size());
			}
		});
		// Caps at the last index: with 3 images and position 5 it opens index 2, labelled "3/3";
		// with no images the cap is 0.
		int position = bundle == null ? 0 : Math.min(bundle.getInt("position", 0), Math.max(0, urls.size() - 1));
		pager.setCurrentItem(position);
		// Set here because ViewPager does not call onPageSelected when the start item is already
		// current (position 0); an empty list shows no label.
		aq.id(R.id.image_shower_index).text(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}
}
