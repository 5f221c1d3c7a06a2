/*
 * Shows an upgrade screen whose button opens SfUpdateVersionActivity when the stored level is
 * "PF", and AccountUpgradeActivity for any other level.
 */
package com.raltavan.raltavan.fragment.miniprogram;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltavan.raltavan.activity.miniprogram.AccountUpgradeActivity;
import com.raltavan.raltavan.activity.miniprogram.SfUpdateVersionActivity;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class EvaluateUpgradeFragment extends BaseFragment {

    @Override

    public int initInflateView() {

        return R.layout.fragment_evaluate_upgrade;

    }

    @Override
    protected View initViews(View view, Bundle savedInstanceState) {
        TextView tvAccountUpgrade = (TextView) view.findViewById(R.id.tv_Account_Upgrade);
        tvAccountUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level is read from Local at tap time rather than when the view is built.
                if (Local.getKeySLevel().equals("PF")) {
                    GoPageUtil.goPage(getActivity(), SfUpdateVersionActivity.class);
                } else {
                    GoPageUtil.goPage(getActivity(), AccountUpgradeActivity.class);
                }
            }
        });
        return view;
    }
}
