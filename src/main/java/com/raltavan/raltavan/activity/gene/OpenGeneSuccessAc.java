/*
 * Shows the screen that confirms gene testing is opened, titled 开通基因检测. Its one button opens
 * GeneMainAc with the left-slide transition from UIUtils, then finishes this page so that pressing
 * back from the gene main page does not return here.
 */
package com.raltavan.raltavan.activity.gene;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

/**
 * 开通基因
 *
 */
public class OpenGeneSuccessAc  extends BaseAc {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_open_gene_success);
        setTitle("开通基因检测");
        aq.id(R.id.btn_action).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(OpenGeneSuccessAc.this,GeneMainAc.class);
                UIUtils.anim2Left(OpenGeneSuccessAc.this);
                OpenGeneSuccessAc.this.finish();
            }
        });
    }
}
