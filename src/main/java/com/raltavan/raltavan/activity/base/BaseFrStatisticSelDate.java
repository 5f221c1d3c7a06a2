/*
 * Fragment counterpart of the date-selection base. Each date event from the SelDateView calls
 * doAction, which loads getData for the view's date through aq.action and hands a non-null result
 * with code 0 to actionCallback.
 */
package com.raltavan.raltavan.activity.base;

import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.SelDateView;
import com.merchant.raltavan.R;

import java.util.Date;

public abstract class BaseFrStatisticSelDate<T> extends BaseFragment {
	private int selType;
	private Date date;

	protected SelDateView selDateView;

	protected void doAction() {
		aq.action(new Action<T>() {

			@Override
			public T action() {
				return getDateData();
			}

			@Override
			public void callback(int code, String url, T object, AjaxStatus status) {
				if (code == 0 && object != null) {
					actionCallback(object);
				}
			}
		});
	}

	protected T getDateData() {
		return getData(selDateView.getDate());
	}

	@Override
	protected void doSomething() {
		selDateView = (SelDateView) aq.id(R.id.sel_date).getView();

		selDateView.setOnEventListener(new OnEventListener<Date>() {
			@Override
			public void onEvent(View v, EventAction<Date> action) {
				doAction();
			}
		});
		// Unlike the activity versions there is no saved-state branch. The fields are always read
		// from the view, so values stored earlier by setDate or setSelType are replaced here.
		selType = selDateView.getSelType();
		date = selDateView.getDate();
		super.doSomething();
	}

	protected void setDate(Date date) {
		this.date = date;
	}

	/**
	 * Before doSomething this only stores the type; afterwards it reinitialises the view and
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

	protected abstract T getData(Date date);

	protected abstract void actionCallback(T object);
}
