/*
 * Date-filtered variant of the list activity, which takes its listView from R.id.list_by_date and
 * replaces doAction. getDateData loads K for the SelDateView's date, getData(K) turns it into a
 * BaseListModel, and its lists replace data before notifyDataChange refreshes the adapter. Each
 * date event reloads.
 */
package com.raltavan.raltavan.activity.base;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.SelDateView;
import com.raltavan.raltavan.model.BaseListModel;
import com.merchant.raltavan.R;

import java.util.Date;

public abstract class BaseAcSelDateList<T, K> extends BaseAcList<T> {
	private int selType;
	private Date date;
	protected SelDateView selDateView;

	@Override
	protected BaseListModel<T> getData() {
		// The no-argument loader is not used here because doAction is overridden; calling it
		// throws.
		throw new UnsupportedOperationException();
	}

	@Override
	protected void doAction() {
		aq.action(new Action<K>() {

			@Override
			public K action() {
				return getDateData();
			}

			@Override
			public void callback(int code, String url, K object, AjaxStatus status) {
				if (code == 0 && object != null) {
					data = getData(object).getLists();
					adapter.setData(data);
					notifyDataChange();
				}
			}
		});
	}

	protected void notifyDataChange() {
		adapter.notifyDataSetChanged();
	}

	protected K getDateData() {
		return getData(selDateView.getDate());
	}

	protected abstract K getData(Date date);

	/**
	 * This is an unchecked cast. Subclasses whose K is not a BaseListModel<T> must override this,
	 * or the callback fails with ClassCastException.
	 */
	protected BaseListModel<T> getData(K object) {
		return (BaseListModel<T>) object;
	}

	@Override
	protected void doSomething(Bundle savedInstanceState) {
		// Assigned before super.doSomething so the parent keeps this view instead of looking up
		// R.id.list.
		listView = aq.id(R.id.list_by_date).getListView();
		selDateView = (SelDateView) aq.id(R.id.sel_date).getView();

		selDateView.setOnEventListener(new OnEventListener<Date>() {
			@Override
			public void onEvent(View v, EventAction<Date> action) {
				doAction();
			}
		});
		if (savedInstanceState == null) {
			selDateView.setSelType(selType);
			if (date != null) {
				selDateView.init(date);
			} else {
				selDateView.init();
			}

		} else {
			selType = selDateView.getSelType();
			date = selDateView.getDate();
		}
		super.doSomething(savedInstanceState);
	}

	protected void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Before doSomething this only stores the type; afterwards it also reinitialises the view and
	 * reloads.
	 */
	protected void setSelType(int selType) {
		this.selType = selType;
		if (selDateView != null) {
			selDateView.setSelType(selType);
			if (date != null) {
				selDateView.init(date);
			} else {
				selDateView.init();
			}
			doAction();
		}
	}
}
