/*
 * Reuses the BaseFrApp screen and sets the adapter's group type to 5 after the base views are
 * built.
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.view.View;

public class ManagerApplicationFragment extends BaseFrApp {

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		super.initViews(v, savedInstanceState);
		adapter.setGroupType(5);
		return v;
	}

}
