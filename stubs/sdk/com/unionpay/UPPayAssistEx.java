// Stand-in for the bank-card payment SDK's UPPayAssistEx: opens the stand-in payment screen, which answers cancelled.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;

	/** Starts the payment screen for result; the caller reads "pay_result" in onActivityResult. */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode), 10);
		return PLUGIN_VALID;
	}
}
