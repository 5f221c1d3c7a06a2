// Stand-in for the payment SDK's PayTask: a payment always answers as cancelled by the user (status 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Answers "resultStatus={status};memo={memo};result={result}", here always unpaid. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	/** There is no payment app on the device, so no authenticated account exists. */
	public boolean checkAccountIfExist() {
		return false;
	}
}
