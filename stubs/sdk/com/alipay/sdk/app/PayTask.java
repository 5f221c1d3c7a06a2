// Stand-in for the payment SDK's PayTask: a payment answers as cancelled by the user (status 6001) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** 9000 paid, 6001 cancelled by the user. */
	private static volatile String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	/** For tests only: the status the next payments answer with. */
	public static void setResultStatus(String status) {
		resultStatus = status;
	}

	/**
	 * Answers "resultStatus={status};memo={memo};result={result}"; only a paid answer carries the
	 * order in its result.
	 */
	public String pay(String orderInfo) {
		String status = resultStatus;
		boolean paid = "9000".equals(status);
		String memo = paid ? "" : "6001".equals(status) ? "用户取消" : "支付未完成";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + (paid ? orderInfo : "") + "}";
	}

	/** There is no payment app on the device, so no authenticated account exists. */
	public boolean checkAccountIfExist() {
		return false;
	}
}
