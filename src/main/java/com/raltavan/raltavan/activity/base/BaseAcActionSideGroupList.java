/*
 * Adds a load step to the side-group list: after the parent setup, getData runs through aq.action,
 * and a non-null list it returns is handed to setData to fill the grouped view.
 */
package com.raltavan.raltavan.activity.base;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;

import java.util.List;

public abstract class BaseAcActionSideGroupList<T> extends BaseAcSideGroupList<T> {

	@Override
	protected void doSomething(Bundle savedInstanceState) {
		super.doSomething(savedInstanceState);
		aq.action(new Action<List<T>>() {
			@Override
			public List<T> action() {
				return getData();
			}

			@Override
			public void callback(int code, String url, List<T> entities, AjaxStatus status) {
				if (entities != null) {
					setData(entities);
				}
			}
		});
	}

	protected abstract List<T> getData();

}
