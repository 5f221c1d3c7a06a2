/*
 * Base activity for a side-grouped, filterable list held in a SideGroupListView. doSomething binds
 * the adapter, maps row clicks to the row's entity, and routes the view's filter callbacks back to
 * filterStr and getEntityName. Data arrives later through setData.
 */
package com.raltavan.raltavan.activity.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseSideGroupAdapter;
import com.raltavan.raltavan.component.sidegroup.SideGroupListView;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * 带标签的Ac通用框架
 */
public abstract class BaseAcSideGroupList<T> extends BaseAc {

	protected BaseSideGroupAdapter<T, ?> adapter;
	protected SideGroupListView groupListView;

	@Override
	protected void doSomething(Bundle savedInstanceState) {
		groupListView = (SideGroupListView) findViewById(R.id.side_group_list);
		groupListView.setAdapter(adapter);
		groupListView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are adapter wrappers; getEntity unwraps the item before itemClicked.
				itemClicked(parent, view, position, adapter.getItem(position).getEntity(), id);
			}
		});
		groupListView.setOnFilterListener(new SideGroupListView.onFilterListener<T>() {
			@Override
			public boolean filterStr(String filterStr, T entity) {
				return BaseAcSideGroupList.this.filterStr(filterStr, entity);
			}

			@Override
			public String getEntityName(T entity) {
				return BaseAcSideGroupList.this.getEntityName(entity);
			}
		});
		super.doSomething(savedInstanceState);
	}

	/**
	 * The default filter is a case-sensitive substring match on the entity name, so "ab" matches
	 * "cab" but not "Ab". An empty filter matches every entity, and the name must not be null.
	 */
	protected boolean filterStr(String filterStr, T entity) {
		String name = getEntityName(entity);
		return (name.indexOf(filterStr) >= 0);
	}

	protected abstract String getEntityName(T entity);

	protected void setData(List<T> entities) {
		groupListView.initData(entities);
	}

	protected abstract void itemClicked(AdapterView<?> parent, View view, int position, T entity, long id);

}
