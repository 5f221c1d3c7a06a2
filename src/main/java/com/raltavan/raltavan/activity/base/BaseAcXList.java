/*
 * Base activity for a paged list in an XListView. doSomething binds item clicks and builds a
 * PagedListListener whose doLoad delegates to getData(curPage, perPage). It then gives the adapter
 * the current data and starts the first load through onLoadMore.
 */
package com.raltavan.raltavan.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * 继承于XList的activity
 */
public abstract class BaseAcXList<T> extends BaseAc {
	protected XListView xlistView;
	protected PagedListListener<T> pagedListListener;
	protected BaseArrayAdapter<T, ?> adapter;
	protected List<T> data;

	@Override
	protected void doSomething(Bundle savedInstanceState) {
		super.doSomething(savedInstanceState);
		// A subclass may assign xlistView earlier to use a different view.
		if (xlistView == null) {
			xlistView = (XListView) aq.id(R.id.list).getView();
		}
		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				T item = (T) parent.getItemAtPosition(position);
				itemClicked(parent, view, position, item, id);
			}
		});
		// adapter must already be assigned, since it is passed to the listener and used right
		// after.
		pagedListListener = new PagedListListener<T>(aq, xlistView, adapter) {
			@Override
			protected BaseListModel<T> doLoad(int curPage, int perPage) {
				return getData(curPage, perPage);
			}
		};
		adapter.setData(data);
		// The first page goes through the same listener path as later pages.
		pagedListListener.onLoadMore();

	}

	protected abstract BaseListModel<T> getData(int curPage, int perPage);

	protected abstract void itemClicked(AdapterView<?> parent, View view, int position, T item, long id);

}
