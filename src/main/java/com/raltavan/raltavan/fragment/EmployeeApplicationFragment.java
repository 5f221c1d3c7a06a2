/*
 * Runs the BaseFrApp view setup first, then sets the adapter's group type to 0.
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.view.View;

public class EmployeeApplicationFragment extends BaseFrApp {

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        super.initViews(v, savedInstanceState);
        adapter.setGroupType(0);
        return v;
    }
}
