/*
 * Uses the base application screen and sets its adapter's group type to 4 once the base views
 * exist.
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.view.View;

public class CashierApplicationFragment extends BaseFrApp {
    @Override
    protected View initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        adapter.setGroupType(4);

        return view;
    }
}
