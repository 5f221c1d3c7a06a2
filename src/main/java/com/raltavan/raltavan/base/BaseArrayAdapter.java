package com.raltavan.raltavan.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List adapter over a list of T whose rows are inflated from one layout and bound through a view
 * holder K. A row view is inflated once (createView) and its holder made once (initViewHolder);
 * recycled rows keep both, so only initView runs again. While a row is built and bound, aq works
 * on that row's views. data is the live list: getData() returns it and the list methods change
 * it; callers call notifyDataSetChanged afterwards.
 */
public abstract class BaseArrayAdapter<T, K> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected AQ aq;
	protected List<T> data = new ArrayList<T>();
	private final int resId;

	public BaseArrayAdapter(Context context, int resId) {
		this.context = context;
		this.resId = resId;
		this.inflater = LayoutInflater.from(context);
		this.aq = new AQ(context);
	}

	public BaseArrayAdapter(Context context, int resId, List<T> data) {
		this(context, resId);
		this.data = data;
	}

	public Context getContext() {
		return context;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public void add(T item) {
		if (data == null) {
			data = new ArrayList<T>();
		}
		data.add(item);
	}

	public void remove(T item) {
		if (data != null) {
			data.remove(item);
		}
	}

	public void clear() {
		if (data != null) {
			data.clear();
		}
	}

	public void sort(Comparator<? super T> comparator) {
		if (data != null) {
			Collections.sort(data, comparator);
		}
	}

	public int getPosition(T item) {
		return data == null ? -1 : data.indexOf(item);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	/** Null past the end of data (adapters that count rows from another source). */
	@Override
	public T getItem(int position) {
		return data == null || position >= data.size() ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = createView(inflater, position, convertView, parent);
		aq.recycle(view);
		K holder = (K) view.getTag(R.id.base_holder);
		if (holder == null) {
			holder = initViewHolder(view, null);
			view.setTag(R.id.base_holder, holder);
		}
		return initView(position, holder, getItem(position), view, parent);
	}

	/** Returns the recycled row, or a new one inflated from the adapter's layout. */
	protected View createView(LayoutInflater inflater, int position, View view, ViewGroup parent) {
		return view != null ? view : inflater.inflate(resId, parent, false);
	}

	/** Builds the holder of a newly created row; subclasses pass the holder they built up. */
	protected K initViewHolder(View view, K holder) {
		return holder;
	}

	/** Binds item to the row and returns the row. */
	protected abstract View initView(int position, K holder, T item, View view, ViewGroup parent);
}
