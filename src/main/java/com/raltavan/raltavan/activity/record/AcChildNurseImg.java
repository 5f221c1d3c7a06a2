/*
 * Lists the images of one bucket, chosen by the "position" extra, and returns a choice to
 * AcAllNurseImg. In single-select mode the right-hand text is blanked, and the adapter's OnSingle
 * callback returns one "path" and finishes at once. Otherwise the adapter reports the running
 * count through TextCallback, and tapping the right text returns the adapter's images list under
 * "images". The bucket lookup repeats getImagesBucketList(false), so it depends on the parent
 * having seen the same ordering.
 */
package com.raltavan.raltavan.activity.record;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.callback.BitmapAjaxCallback;
import com.raltavan.raltavan.adapter.ChildImgNurseAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.ImageBucket;
import com.raltavan.raltavan.entity.ImageItem;
import com.raltavan.raltavan.util.AlbumHelper;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class AcChildNurseImg extends BaseAc {

	ChildImgNurseAdapter adapter;
	private int type;
	List<ImageItem> dataList;
	GridView gridView;
	AlbumHelper helper;
	ArrayList<String> images;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.n_ac_child_nurse_img);

		setTitle("选择图片");
		setRightText("完成");

		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type");
			int position = bundle.getInt("position");
			// The caller's current selection goes into the adapter's constructor, and onRightClick
			// later reads the result back from adapter.images.
			images = bundle.getStringArrayList("images");

			List<ImageBucket> data = helper.getImagesBucketList(false);
			// The position is an index into the freshly fetched bucket list; position 0 picks the
			// first bucket's imageList.
			dataList = data.get(position).imageList;
			
			if(type == AcAllNurseImg.SINGLE_SELECT_IMG){
				// Single mode has no confirm step, so the text is cleared, and onRightClick
				// ignores the click as well.
				setRightText("");
			}
			
			initWidget();
		}

	}

	private void initWidget() {
		gridView = (GridView) findViewById(R.id.record_gv_child_image);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ChildImgNurseAdapter(AcChildNurseImg.this, images, dataList);
		gridView.setAdapter(adapter);
		if (type == AcAllNurseImg.SINGLE_SELECT_IMG) {
			adapter.setType(AcAllNurseImg.SINGLE_SELECT_IMG);
			adapter.setSingle(new ChildImgNurseAdapter.OnSingleListener() {
				@Override
				public void OnSingle(String path) {
					Intent data = new Intent();
					data.putExtra("path", path);
					setResult(RESULT_OK, data);
					finish();
				}
			});
		}else{
			adapter.setTextCallback(new ChildImgNurseAdapter.TextCallback() {
				
				@Override
				public void onListen(int count) {
					// With three images picked, for example, the right text reads "完成(3)".
					setRightText("完成(" + count + ")");
				}
			});
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An item click only triggers a redraw here, and this activity records no
				// selection itself.
				adapter.notifyDataSetChanged();
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRightClick() {
		// In single mode the right text is empty and the tap does nothing; the result comes only
		// from OnSingle.
		if (type != AcAllNurseImg.SINGLE_SELECT_IMG) {
			super.onRightClick();
			// The copy makes the returned list independent of the adapter's own list.
			ArrayList<String> images = new ArrayList<String>(adapter.images);
			Intent data = new Intent();
			data.putStringArrayListExtra("images", images);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		BitmapAjaxCallback.clearCache();
		super.onDestroy();
	}
}
