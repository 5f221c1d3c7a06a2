/*
 * Shows the device's image buckets in a grid and passes the tapped bucket to AcChildNurseImg in
 * one of two modes picked by the "type" extra. In single-select mode the child is opened through
 * GoPageUtil with request code SINGLE_SELECT_IMG. Otherwise it is opened directly with
 * ADD_NURSE_IMAGE, along with the caller's "images" list. For either code, a RESULT_OK from the
 * child has its extras copied unchanged into this activity's own result before it finishes, so the
 * picked path or list reaches whoever opened this screen. initData must run before either grid
 * setup, because both hand dataList and images to the adapter and the click listener.
 */
package com.raltavan.raltavan.activity.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.adapter.ImageBucketAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.ImageBucket;
import com.raltavan.raltavan.util.AlbumHelper;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class AcAllNurseImg extends BaseAc {

	/**
	 * Request code for the multi-select child opened in initWidget; onActivityResult matches on
	 * it.
	 */
	private static final int ADD_NURSE_IMAGE = 88;

	/**
	 * Public so AcChildNurseImg can compare its "type" extra against it; it is also the request
	 * code for the single-select child.
	 */
	public static final int SINGLE_SELECT_IMG = 99;
	
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<ImageBucket> dataList;
	GridView gridView;
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;

	/**
	 * Paths the caller already holds; they are passed on to the child unchanged and are never read
	 * here.
	 */
	ArrayList<String> images;
	private int type;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.n_ac_img_bucket);

		setTitle("图片");

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		Bundle bundle = getIntent().getExtras();
		// With no extras, neither grid is set up, so the screen shows only its layout.
		if (bundle != null) {
			type = bundle.getInt("type");
			initData();
			if(type == SINGLE_SELECT_IMG){
				initSingle();
			}else{
				initWidget();
			}
		}
	}

	private void initData() {
		// The child re-fetches this list with the same false argument and indexes it by the tapped
		// position, so both calls rely on the buckets coming back in the same order.
		dataList = helper.getImagesBucketList(false);
		images = getIntent().getStringArrayListExtra("images");
	}

	@Override
	protected void onDestroy() {
		// Drops AQuery's in-memory bitmap cache, so thumbnails loaded for this screen do not
		// outlive it.
		BitmapAjaxCallback.clearCache();
		super.onDestroy();
	}

	private void initSingle() {
		gridView = (GridView) findViewById(R.id.record_gv_all_image);
		adapter = new ImageBucketAdapter(AcAllNurseImg.this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bundle bundle = new Bundle();
				bundle.putInt("type", SINGLE_SELECT_IMG);
				bundle.putStringArrayList("images", images);
				// The grid position is the bucket index; position 2 makes the child show the third
				// bucket's images.
				bundle.putInt("position", position);
				GoPageUtil.goPage(AcAllNurseImg.this, AcChildNurseImg.class, bundle, SINGLE_SELECT_IMG);
			}
		});
		adapter.setData(dataList);
		adapter.notifyDataSetChanged();
	}
	
	private void initWidget() {

		gridView = (GridView) findViewById(R.id.record_gv_all_image);
		adapter = new ImageBucketAdapter(AcAllNurseImg.this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent child = new Intent(AcAllNurseImg.this, AcChildNurseImg.class);
				child.putExtra("position", position);
				child.putExtra("images", images);
				startActivityForResult(child, ADD_NURSE_IMAGE);
			}
		});
		adapter.setData(dataList);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ADD_NURSE_IMAGE:
				// A cancelled child leaves this screen open, so another bucket can be chosen.
				if(resultCode == RESULT_OK){
					Intent send = new Intent();
					send.putExtras(data.getExtras());
					setResult(RESULT_OK, send);
					finish();
				}
				break;
			case SINGLE_SELECT_IMG:
				if(resultCode == RESULT_OK){
					Intent send = new Intent();
					send.putExtras(data.getExtras());
					setResult(RESULT_OK, send);
					finish();
				}
				break;
		}
	}

}
