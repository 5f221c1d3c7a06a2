/*
 * Shows a full-screen prompt offering to turn on the rate feature. The two title-bar controls only
 * close it. The open button records the choice for the logged-in user, opens the rate list and
 * then closes the prompt.
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.activity.rate.RateListActivity;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class OpenRateSettingGuideFragment extends DialogFragment implements View.OnClickListener {
    private AQ  aq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setting the style here, before the dialog is created, lets the light no-title theme
        // apply to it.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // AQ is bound to the inflated view, so the id lookups below search only this layout.
        View inflate = inflater.inflate(R.layout.fragment_dialog_rate_guide, container);
        aq = new AQ(inflate);
        aq.id(R.id.tv_title).text("开启费率功能");
        aq.id(R.id.iv_lefticon1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        aq.id(R.id.tv_lefticon).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        aq.id(R.id.open_rate_setting).clicked(this);
        return inflate;
    }

    /**
     * Only the open-rate button uses this listener. The enable flag is saved under the current
     * login name before the rate list is opened.
     */
    @Override
    public void onClick(View v) {
        Local.saveEnableRate(Local.getLoginName(), true);
        GoPageUtil.goPage(getActivity(), RateListActivity.class);
        dismiss();
    }
}
