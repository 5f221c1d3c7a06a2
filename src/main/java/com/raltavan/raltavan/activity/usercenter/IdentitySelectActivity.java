/*
 * Shows a role-selection screen and sends each tapped entry to its page. Five views share this
 * activity as their click listener, and onClick dispatches on the view id. The salon entry and the
 * bind entry both read the stored user's clerk status. A status of "INIT" blocks creating a salon
 * and turns the bind entry into the apply-to-bind page. Every case ends with the left-slide
 * transition.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.live.LiveListActivity;
import com.raltavan.raltavan.activity.pay.UpgradeBossDemonstrate;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 类的作用:身份选择列表
 */

public class IdentitySelectActivity extends BaseAc implements View.OnClickListener {
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_identity_select);
        setTitle("选择角色");
        // Must run after setContentView, because the ids are looked up in the layout that was just
        // inflated.
        setListener();
    }

    private void setListener() {
        aq.id(R.id.tv_righticon).clicked(this);
        aq.id(R.id.yuanzhang).clicked(this);
        aq.id(R.id.employee).clicked(this);
        aq.id(R.id.help_center).clicked(this);
        aq.id(R.id.live).clicked(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_righticon://设置
                GoPageUtil.goPage(IdentitySelectActivity.this, SettingActivity.class);
                UIUtils.anim2Left(IdentitySelectActivity.this);
                break;
            case R.id.yuanzhang://美容院
                // Demonstration accounts go straight to the upgrade demo page and skip the
                // clerk-status check entirely.
                if (Local.getDemonstration()) {//演示账号
                    GoPageUtil.goPage(IdentitySelectActivity.this, UpgradeBossDemonstrate.class);
                } else {//正常流程
                    // User and status are null-checked first, so equals is never called on null;
                    // an "INIT" status only shows a toast and opens nothing.
                    if (Local.getUser() != null && Local.getUser().getClerkStatus() != null && Local.getUser().getClerkStatus().equals("INIT")) {
                        UIUtils.showToast(IdentitySelectActivity.this, "请先取消申请绑定的美容院!");
                    } else {
                        // The login name is appended directly to the CREATE_MEIRONGYUAN base, and
                        // the page opens with request code 101.
                        AcWebView.openByGet(IdentitySelectActivity.this, Config.CREATE_MEIRONGYUAN + Local.getLoginName(), 101, "创建美容院");
                    }
                }
                // Runs on every branch above, including the toast-only one where no page was
                // started.
                UIUtils.anim2Left(IdentitySelectActivity.this);
                break;
            case R.id.employee://绑定美容院
                // Same "INIT" test as the salon case; here it rebuilds a Shop from the stored
                // user's shop code, name and company code and passes it under key "shop".
                if (Local.getUser() != null && Local.getUser().getClerkStatus() != null && Local.getUser().getClerkStatus().equals("INIT")) {
//                申请绑定门店页面
                    Bundle bu = new Bundle();
                    Shop shop = new Shop();
                    shop.setCode(Local.getUser().getShopCode());
                    shop.setName(Local.getUser().getShopName());
                    shop.setCompanyCode(Local.getUser().getCompanyCode());
                    bu.putSerializable("shop", shop);
                    GoPageUtil.goPage(IdentitySelectActivity.this, ApplyBindShopActivity.class, bu);
                } else {
                    // Any other status, including a null user, opens the bind page without extras.
                    GoPageUtil.goPage(IdentitySelectActivity.this, AcBindBoss.class);
                }
                UIUtils.anim2Left(IdentitySelectActivity.this);
                break;
            case R.id.live://我的直播
                GoPageUtil.goPage(IdentitySelectActivity.this, LiveListActivity.class);
                UIUtils.anim2Left(IdentitySelectActivity.this);
                break;
            case R.id.help_center://使用帮助
                // The help path goes through Strings.ToBeDemonstrationH5New before opening, with
                // the same request code 101 as the salon page.
                AcWebView.openByGet(this, Strings.ToBeDemonstrationH5New(Config.HELP_PATH), 101, "使用帮助");
                UIUtils.anim2Left(this);
                break;
        }
    }
}
