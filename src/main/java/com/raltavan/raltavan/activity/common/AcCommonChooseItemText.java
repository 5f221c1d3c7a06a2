/*
 * Shows a caller-supplied list of ItemModel entries by name and returns the tapped one. The list
 * comes from the "data" extra and backs a single-group adapter. A tap puts that entry under "data"
 * with RESULT_OK and closes the screen.
 */
package com.raltavan.raltavan.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.ItemModel;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.List;

/**
 * 通用 选择  
 */
public class AcCommonChooseItemText extends BaseAc {

	private List<ItemModel> list;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		// No fallback list is made here, so callers must pass a list under "data" for the
		// adapter's size call.
		list = (List<ItemModel>) getIntent().getSerializableExtra("data");


		MyAdapter adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
	}

	protected class MyAdapter extends BaseGroupListAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.size();
		}

		@Override
		public int getGroupCount() {
			return 1;
		}
		
		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = getView(R.layout.item_common_single_sel, convertView);
			aq.id(R.id.item_name).text(list.get(childPosition).name); 
			aq.id(v).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					// The entry is cast to Serializable for the result bundle, so ItemModel must
					// be serializable.
					bundle.putSerializable("data", (Serializable) list.get(childPosition));	
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
					onBackPressed();
				}
			});
			return v;
		}
	}
}
