/*
 * Holds the item list and the TagFlowLayout it is bound to. The layout registers itself through
 * setLayout and calls getCount, getItem and getView whenever it rebuilds.
 */
package com.raltavan.raltavan.ui.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies one tag view per item to a TagFlowLayout. notifyDataChanged rebuilds the tags.
 */
public abstract class TagAdapter<T> {

	private List<T> datas;
	private TagFlowLayout layout;

	public TagAdapter(List<T> datas) {
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}

	/**
	 * Does not rebuild the tags by itself; call notifyDataChanged afterwards.
	 */
	public void setData(List<T> datas) {
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}

	public int getCount() {
		return datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	void setLayout(TagFlowLayout layout) {
		this.layout = layout;
	}

	/**
	 * Does nothing until the adapter has been set on a layout.
	 */
	public void notifyDataChanged() {
		if (layout != null) {
			layout.changeAdapter();
		}
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
