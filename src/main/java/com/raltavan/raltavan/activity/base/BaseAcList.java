/*
 * Base activity for a flat list screen. doSomething finds the ListView unless a subclass already
 * set it, adds an optional header, binds the adapter, and routes item clicks and long clicks to
 * typed hooks. It then calls doAction if isInitAction is true. doAction runs getData through
 * aq.action and, on code 0 with a non-null model, stores its lists in data and refreshes the
 * adapter.
 */
package com.raltavan.raltavan.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.merchant.raltavan.R;

import java.util.List;

public abstract class BaseAcList<T> extends BaseAc {
	protected ListView listView;
	protected BaseArrayAdapter<T, ?> adapter;
	protected List<T> data;
	/**
	 * Set to false before doSomething to skip the automatic first load; doAction can then be
	 * called later.
	 */
	protected boolean isInitAction = true;

	protected void doAction() {
		aq.action(new Action<BaseListModel<T>>() {
			@Override
			public BaseListModel<T> action() {
				return getData();
			}

			@Override
			public void callback(int code, String url, BaseListModel<T> object, AjaxStatus status) {
				if (code == 0 && object != null) {
					data = object.getLists();
					adapter.setData(data);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	protected View getHeaderView() {
		return null;
	}

	@Override
	protected void doSomething(Bundle savedInstanceState) {
		super.doSomething(savedInstanceState);
		// A subclass that assigns listView before this runs keeps its own view instead of
		// R.id.list.
		if (listView == null) {
			listView = (ListView) aq.id(R.id.list).getView();
		}
		View headerView = getHeaderView();
		if (headerView != null) {
			// The header is not selectable. Positions handed to the hooks still count the header
			// row, while getItemAtPosition returns the matching data item.
			listView.addHeaderView(headerView, null, false);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				T item = (T) parent.getItemAtPosition(position);
				itemClicked(parent, view, position, item, id);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				T item = (T) parent.getItemAtPosition(position);
				return itemLongClicked(parent, view, position, item, id);
			}

		});
		if (isInitAction) {
			doAction();
		}

	}

	protected boolean itemLongClicked(AdapterView<?> parent, View view, int position, T item, long id) {
		return true;
	}

	protected abstract BaseListModel<T> getData();

	protected abstract void itemClicked(AdapterView<?> parent, View view, int position, T item, long id);

}
