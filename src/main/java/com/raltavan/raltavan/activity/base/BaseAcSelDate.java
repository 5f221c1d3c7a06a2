/*
 * Base activity whose data depends on a date chosen in a SelDateView. doSomething wires the view
 * so that each date event calls doAction. doAction loads getData for the view's current date
 * through aq.action and passes a non-null result with code 0 to actionCallback. selType and date
 * hold a selection mode and start date that subclasses can preset before the view exists.
 */
package com.raltavan.raltavan.activity.base;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.SelDateView;
import com.merchant.raltavan.R;

import java.util.Date;

public abstract class BaseAcSelDate<T> extends BaseAc {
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
	protected void doSomething(Bundle savedInstanceState) {
		selDateView = (SelDateView) aq.id(R.id.sel_date).getView();

		selDateView.setOnEventListener(new OnEventListener<Date>() {
			@Override
			public void onEvent(View v, EventAction<Date> action) {
				doAction();
			}
		});
		// On a fresh start the preset type and date are pushed into the view; on recreation the
		// view's restored state is copied back into the fields.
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
