/*
 * Unit of work for AQ.action: action() runs off the UI thread, then callback().
 */
package com.raltavan.raltavan.base;

import com.androidquery.callback.AjaxStatus;

public abstract class Action<T> {

	public int getSilentType() {
		return 0;
	}
	
	public abstract T action();
	
	public abstract void callback(int callcode, String url, T object, AjaxStatus status);
}
