/*
 * Shows the static help layout under the title 帮助, opened from the instrument creation screen's
 * title.
 */
package com.raltavan.raltavan.activity.instrument;

import android.os.Bundle;

import com.raltavan.raltavan.base.BaseAc;
import com.merchant.raltavan.R;

/**
 * 帮助
 */
public class InstrumrntHelpActivity extends BaseAc {
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_intrument_help);
		setTitle("帮助");

	}
}
