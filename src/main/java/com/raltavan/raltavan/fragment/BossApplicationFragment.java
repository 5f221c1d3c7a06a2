/*
 * Reuses the parent fragment's view setup, then sets its adapter's group type to 3.
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.view.View;

public class BossApplicationFragment extends BaseFrApp {

	@Override
	protected View initViews(View view, Bundle savedInstanceState) {
		super.initViews(view, savedInstanceState);
		
		adapter.setGroupType(3);
		
		return view;
	}
}
