/*
 * Generic single-choice list. The caller passes a title, a list of ISelObject entries and either a
 * selected id or a selected code, and the screen marks the matching row. Tapping a row puts that
 * object under "data" with RESULT_OK and closes the screen, and getData reads it back from the
 * result intent. The three open overloads differ only in whether the mark comes from a code or an
 * id, and whether an activity or a fragment receives the result.
 */
package com.raltavan.raltavan.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用 选择  
 */
public class AcCommonSingleSel extends BaseAc {

	private List<ISelObject> list;

	private Integer selId;

	private String selCode;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.ac_group_list);
		String title = getIntent().getStringExtra("title");
		setTitle(title);

		list = (List<ISelObject>) getIntent().getSerializableExtra("data");

		// A missing list becomes empty so the adapter's size call still works.
		if (list == null) {
			list = new ArrayList<ISelObject>();
		}
		// -1 stands for no id. Any id of 0 or more wins and the code is then not read, so a
		// negative selId can never be marked.
		int id = getIntent().getIntExtra("selId", -1);
		if (id >= 0) {
			selId = id;
		} else {
			selCode = getIntent().getStringExtra("selCode");
		}
		
		MyAdapter adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter);
	}

	public static void open(Activity ac, String title,
			List<? extends ISelObject> list, String selCode, int resultCode) {

		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putSerializable("data", (Serializable) list);

		// A null code is left out of the bundle, which leaves no row marked.
		if (selCode != null) {
			bundle.putString("selCode", selCode);
		}

		GoPageUtil.goPage(ac, AcCommonSingleSel.class, bundle, resultCode);
	}

	public static void open(Activity ac, String title,
			List<? extends ISelObject> list, Integer selId, int resultCode) {

		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putSerializable("data", (Serializable) list);

		// A null selId is left out, so the screen sees -1 and falls back to the code, which these
		// overloads never set.
		if (selId != null) {
			bundle.putInt("selId", selId);
		}

		GoPageUtil.goPage(ac, AcCommonSingleSel.class, bundle, resultCode);
	}

	public static void open(Fragment fr, String title,
			List<? extends ISelObject> list, Integer selId, int resultCode) {

		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putSerializable("data", (Serializable) list);

		if (selId != null) {
			bundle.putInt("selId", selId);
		}

		GoPageUtil.goPage(fr, AcCommonSingleSel.class, bundle, resultCode);
	}

	public static ISelObject getData(Intent intent) {
		return intent != null ? (ISelObject) intent
				.getSerializableExtra("data") : null;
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
			final ISelObject object = list.get(childPosition);
			View v = getView(R.layout.item_common_single_sel, convertView);
			aq.id(R.id.item_name).text(object.getLabel());
			AQuery action = aq.id(R.id.item_action); 
			
			// Mark the selected entry by id, or by code when a code was given
			if (Strings.isNull(selCode)) {
				// With neither an id nor a code given, selId is null and equals(null) is false, so
				// no row is marked.
				if (object.getId().equals(selId)) { 
					action.visible();
				} else { 
					action.gone();
				}
			} else {
				if (object.getCode().equals(selCode)) { 
					action.visible();
				} else { 
					action.gone();
				}
			}
			
			aq.id(v).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					// The entry is cast to Serializable for the bundle, so list entries must be
					// serializable.
					bundle.putSerializable("data", (Serializable) object);	
					data.putExtras(bundle);
					setResult(RESULT_OK, data);
					onBackPressed();
				}
			});
			return v;
		}
	}
}
