/*
 * Shows one of two upgrade panels, chosen by the stored level, and lets the user file an upgrade
 * request for their company. initViews inflates the layout and binds both panels through initView,
 * then sets the title and the visible panel. The upgrade button sends the request through
 * saveUpgrade and confirms with a toast on success.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.MiniService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class AccountUpgradeActivity extends BaseAc{

    private View professional;
    private View flagship;
    private int type;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mini_account_upgrade);
            // Must run before the level check below, which dereferences both panel fields.
            initView();
        // Level "P0" shows the flagship panel under a flagship title, and any other level shows
        // the professional one; the stored level must not be null here.
        if(Local.getKeySLevel().equals("P0")){
            setTitle("旗舰版");
            flagship.setVisibility(View.VISIBLE);
            professional.setVisibility(View.GONE);
        }
        else{
            setTitle("专业版");
            flagship.setVisibility(View.GONE);
            professional.setVisibility(View.VISIBLE);
        }
        searchViewById(R.id.tv_Account_Upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUpgradeActivity.this.saveUpgrade();
            }
        });
    }
    private void initView(){
        professional = (View)searchViewById(R.id.lin_up_professional);
        flagship = (View)searchViewById(R.id.lin_up_flagship);
    }

    private void saveUpgrade() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return MiniService.getInstance().saveUpgradeIntention(Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // Only code 0 shows the confirmation toast; any other code passes silently.
                if (code == 0) {
                    UIUtils.showToast(AccountUpgradeActivity.this,"您的升级申请我们已经收到，之后会有工作人员联系您，请耐心等待");

                    }
            }
        });
    }


}
