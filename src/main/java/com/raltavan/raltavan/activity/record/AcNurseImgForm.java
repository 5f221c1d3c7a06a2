/*
 * Shows a full-screen pager over a list of image paths or URLs, lets the user delete pages, and
 * returns the remaining list as "images". One ImageView per entry is built up front in listViews,
 * alongside a loaded flag per page. The lists images, listViews and loaded are kept index-aligned,
 * and delete removes the current index from all three. The page-change listener keeps count equal
 * to the selected page, which is the index delete acts on. Deleting the last page or tapping
 * confirm sets RESULT_OK and then calls onBackPressed. Local files are decoded with AQuery until
 * one decode succeeds, while remote URLs are requested each time their page is built.
 */
package com.raltavan.raltavan.activity.record;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AcNurseImgForm extends BaseAc {

	/**
	 * Screen width in pixels, read once when the class initialises and passed as the target width
	 * to every image load.
	 */
	public static final int imageWidth = Local.getWidthPx();

	/**
	 * 用来显示图片的ViewPager
	 */
	private ViewPager pager;

	/**
	 * viewpager对应的View集合
	 */
	private ArrayList<View> listViews = null;

	/**
	 * ViewPager的适配器
	 */
	private MyPageAdapter adapter;

	/**
	 * 当前选中的标签页
	 */
	private int count;
	
	private RelativeLayout photoeRelativeLayout;
	
	/**
	 * 所有图片的路径或地址
	 */
	private ArrayList<String> images;
	
	/**
	 * 是否是本地资源
	 */
	private boolean isLocal;
	
	/**
	 * One flag per page, index-aligned with images and listViews, marking pages whose local file
	 * has already been decoded.
	 */
	private List<Boolean> loaded;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.n_ac_nurse_img_form);

		setTitle("查看图片");

		photoeRelativeLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		/**设置背景**/
		photoeRelativeLayout.setBackgroundColor(0x70000000);

		images = getIntent().getStringArrayListExtra("images");
		// Defaults to true, so a caller that omits the extra gets file decoding rather than URL
		// loading.
		isLocal = getIntent().getBooleanExtra("isLocal", true);
		
		Button photoBtExit = (Button) findViewById(R.id.photo_bt_exit);
		/**返回关闭按钮**/
		photoBtExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Button photoBtDel = (Button) findViewById(R.id.photo_bt_del);
		/**删除按钮**/
		photoBtDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deleting the only remaining page returns an empty list instead of leaving a
				// pager with no pages.
				if (listViews.size() == 1) {
					images.clear();
					Intent data = new Intent();
					data.putStringArrayListExtra("images", images);
					setResult(RESULT_OK, data);
					onBackPressed();
				} else {
					// With three pages and count 1, the middle entry is removed from all three
					// lists, and the former third page becomes index 1. Removing the attached
					// views, together with POSITION_NONE, makes the pager rebuild every page from
					// the shortened lists.
					pager.removeAllViews();
					listViews.remove(count);
					loaded.remove(count);
					images.remove(count);
					adapter.setListViews(listViews);
					adapter.notifyDataSetChanged();
				}
			}
		});
		Button photoBtEnter = (Button) findViewById(R.id.photo_bt_enter);
		/**确认添加按钮**/
		photoBtEnter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra("images", images);
				setResult(RESULT_OK, data);
				onBackPressed();
			}
		});

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);

		// 为ViewPager准备数据
		int size = images.size();
		listViews = new ArrayList<View>(size);
		loaded = new ArrayList<Boolean>(size);
		for (int i = 0; i < size; i++) {
			ImageView img = new ImageView(this);// 构造ImageView对象
			img.setBackgroundColor(0xff000000);

			// 设置图片默认显示
			img.setImageBitmap(null);

			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));// 设置布局参数
			listViews.add(img);
			loaded.add(false);
		}

		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		// The "ID" extra picks the starting page and defaults to the first.
		int id = getIntent().getIntExtra("ID", 0);
		pager.setCurrentItem(id);
	}

	// ViewPager的监听器
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int arg0) {
			// Keeps count equal to the selected page so the delete button removes the entry being
			// viewed.
			count = arg0;
		}

	};

	/**
	 * ViewPager的适配器
	 * 
	 */
	class MyPageAdapter extends PagerAdapter {

		private ArrayList<View> listViews = new ArrayList<View>();

		public MyPageAdapter(ArrayList<View> listViews) {
			this.listViews = listViews;
		}

		public void setListViews(ArrayList<View> listViews) {
			this.listViews = listViews;
		}

		@Override
		public int getCount() {
			return listViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate
			// all pages, which delete needs once the indices shift.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			int index = position % getCount();
			((ViewPager) container).removeView(listViews.get(index));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The modulo keeps the index within listViews for whatever position the pager asks
			// for.
			final int index = position % getCount();
			final View view = listViews.get(index);
			// Any exception from addView is ignored, for example when the view is still attached
			// to a parent.
			try {
				((ViewPager) container).addView(view, 0);
			} catch (Exception ignore) {
			}
			if(isLocal){
				// A page whose bitmap is already decoded keeps it in its ImageView, so the decode
				// is skipped when the page is rebuilt.
				if (!Boolean.TRUE.equals(loaded.get(index))) {
					aq.id(view).image(new File(images.get(index)), false, imageWidth, new BitmapAjaxCallback() {
						{
							// Asks AQuery to apply the file's EXIF orientation while decoding.
							rotate(true);
						}
						protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
							super.callback(url, iv, bm, status);
							// Runs on the main thread once the decode ends. The page is looked up by
							// its view, since a delete meanwhile shifts or drops its index. Only a
							// successful decode sets the flag, so a failed file is tried again the
							// next time its page is built.
							int at = listViews.indexOf(view);
							if(bm != null && at >= 0){
								loaded.set(at, true);
							}
						}
					});
				}
			}else{
				// Arguments turn off both the memory and file caches with the target width
				// imageWidth, so a remote page is fetched again each time it is built.
				aq.id(view).image(images.get(index), false, false, imageWidth, 0);
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page key returned by instantiateItem is the view itself.
			return arg0 == arg1;
		}

	};

}
