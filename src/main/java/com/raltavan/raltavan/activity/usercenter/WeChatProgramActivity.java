/*
 * Shows the mini-program settings screen, hides or restyles rows according to the key level from
 * Local, and loads the current settings once in initViews to set the skin label and two on/off
 * switches. Row clicks open other screens. The two switch clicks flip a boolean field first, then
 * send the new value through SettingService. The async callback redraws the switch image on
 * success, or flips the field back on failure. The flags and images therefore only change together
 * after the server accepts. Skin changes come back through onEventMainThread, which updates
 * defaultColor and the label.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.coupontype.CouponTypeListActivity;
import com.raltavan.raltavan.activity.deal.DealListActivity;
import com.raltavan.raltavan.activity.product.ProjectEditActivity;
import com.raltavan.raltavan.activity.shop.ShopListActivity;
import com.raltavan.raltavan.activity.stock.StockProductActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.event.SkinColorEvent;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.DefaultSeting;
import com.raltavan.raltavan.service.SettingService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class WeChatProgramActivity extends BaseAc implements View.OnClickListener{

    /**
     * Theme colour from the initial load or the latest SkinColorEvent; it is handed to
     * PersonalSkinActivity so that screen opens on the current colour.
     */
    private String defaultColor;
    /**
     * Request code for PersonalSkinActivity.
     */
    private static final int SWITCH_COLOR = 20001;
    /**
     * Each flag mirrors the image of its switch; both start false, so they stay off if the initial
     * load fails.
     */
    private boolean isTotalSwitch = false;
    private boolean isRecordSwitch = false;
    private TextView skinType;
    private ImageView totalSwitch;
    private ImageView recordSwitch;
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mini_program_setting);
        setTitle("小程序设置");
        // The help link is hidden for the same two levels, P0 and PF, that initItem uses to hide
        // most rows.
        if (!Local.getKeySLevel().equals("P0") && !Local.getKeySLevel().equals("PF"))   setRightText("帮助");
        initItem();
        findViewById(R.id.fendianshezhi).setOnClickListener(this);
        findViewById(R.id.product_setting).setOnClickListener(this);
        findViewById(R.id.project_setting).setOnClickListener(this);
        findViewById(R.id.gexing_skin).setOnClickListener(this);
        findViewById(R.id.red_setting).setOnClickListener(this);
        findViewById(R.id.xianshi_setting).setOnClickListener(this);
        skinType = (TextView) findViewById(R.id.skin_type);
        totalSwitch = (ImageView) findViewById(R.id.total_money);
        totalSwitch.setOnClickListener(this);
        recordSwitch = (ImageView) findViewById(R.id.account_record);
        recordSwitch.setOnClickListener(this);
        // The callback applies values only when code is 0; on any other code the labels and switch
        // images keep whatever the layout defines.
        aq.action(new Action<DefaultSeting>() {
            @Override
            public DefaultSeting action() {
                return SettingService.getInstance().getDefault();
            }

            @Override
            public void callback(int code, String url, DefaultSeting object, AjaxStatus status) {
                if (code == 0) {
                    String company_options_type_account = object.getCOMPANY_OPTIONS_TYPE_ACCOUNT();
                    String mainpage_balance_visible = object.getMAINPAGE_BALANCE_VISIBLE();
                    String shop_bg_theme = object.getSHOP_BG_THEME();
                    defaultColor = shop_bg_theme;
                    // Exact, case-sensitive match, so "#E53770" or null shows the custom-colour
                    // label.
                    if ("#e53770".equals(shop_bg_theme))
                        skinType.setText("默认颜色");
                    else
                        skinType.setText("自选颜色");
                    // The record setting arrives as the string "true" while balance visibility
                    // arrives as "1"; anything else, including null, reads as off.
                    if ("true".equals(company_options_type_account)) {
                        recordSwitch.setImageResource(R.drawable.btn_handle_true);
                        isRecordSwitch = true;
                    } else {
                        recordSwitch.setImageResource(R.drawable.btn_handle_false);
                        isRecordSwitch = false;
                    }
                    if ("1".equals(mainpage_balance_visible)) {
                        totalSwitch.setImageResource(R.drawable.btn_handle_true);
                        isTotalSwitch = true;
                    } else {
                        totalSwitch.setImageResource(R.drawable.btn_handle_false);
                        isTotalSwitch = false;
                    }
                }
            }
        });
    }


    private void initItem() {
        // Levels P0, P1 and PF swap every row icon for its "_s" variant; other levels keep the
        // layout icons.
        if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("P1") || Local.getKeySLevel().equals("PF")) {
            aq.id(R.id.group_list_item_img).image(R.drawable.icon_shop_edit_s);
            aq.id(R.id.item_img).image(R.drawable.icon_product_edit_s);
            aq.id(R.id.item_img1).image(R.drawable.icon_project_edit_s);
            aq.id(R.id.item_img3).image(R.drawable.icon_skin_seting_s);
            aq.id(R.id.item_img4).image(R.drawable.icon_redbag_setting_s);
            aq.id(R.id.item_img5).image(R.drawable.icon_deal_list_s);
            aq.id(R.id.item_img6).image(R.drawable.icon_total_setting_s);
            aq.id(R.id.item_img7).image(R.drawable.icon_record_setting_s);

        }

        // P0 and PF additionally hide all rows except the shop and project entries.
        if (Local.getKeySLevel().equals("P0") || Local.getKeySLevel().equals("PF")) {
            aq.id(R.id.product_setting).gone();
            aq.id(R.id.gexing_skin).gone();
            aq.id(R.id.item_active_ly).gone();
            aq.id(R.id.red_setting).gone();
            aq.id(R.id.xianshi_setting).gone();
            aq.id(R.id.total_setting).gone();
            aq.id(R.id.total_money_note).gone();
            aq.id(R.id.item_privacy).gone();
            aq.id(R.id.account_setting).gone();
            aq.id(R.id.total_money_note2).gone();
            // The cast assumes account_setting sits in a LinearLayout; a different parent would
            // throw ClassCastException. Local.dip2px turns 0.5 dip into pixels for the top margin.
            RelativeLayout view = (RelativeLayout) aq.id(R.id.account_setting).getView();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(0, Local.dip2px(new Float(0.5)), 0, 0);
            view.setLayoutParams(lp);
        }

    }

    @Override
    public void onRightClick() {
        Bundle b = new Bundle();
        // AcWebView receives type 101 and the FAQ page URL built by Strings from the relative
        // path.
        b.putInt("type", 101);
        b.putString("url", Strings.ToBeDemonstrationH5New("/static/minipro/faq.html"));
        GoPageUtil.goPage(this, AcWebView.class, b);
        UIUtils.anim2Left(this);
    }

    @Override
    public void onClick(View v) {
        boolean on = true;
        switch (v.getId()) {
            case R.id.total_money:
                // With on always true this is plain negation, e.g. false becomes true. The flag
                // flips before the request so switchTotal sends the new value.
                isTotalSwitch = !isTotalSwitch ? on : false;
                switchTotal();
                break;
            case R.id.fendianshezhi:
                GoPageUtil.goPage(this, ShopListActivity.class);
                UIUtils.anim2Left(this);
                break;
            case R.id.product_setting:
                Bundle bundle = new Bundle();
                bundle.putBoolean("productType",true);
                bundle.putInt("productType",1);
                bundle.putBoolean("isLocked", true);
                GoPageUtil.goPage(this, StockProductActivity.class,bundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.project_setting:
                Bundle projectBundle = new Bundle();
                projectBundle.putInt("productType",0);
                GoPageUtil.goPage(this, ProjectEditActivity.class,projectBundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.gexing_skin:
                Bundle colorBundle = new Bundle();
                colorBundle.putString("defaultColor",defaultColor);
                // The current colour goes along, and the screen is started for a result with
                // SWITCH_COLOR.
                GoPageUtil.goPage(this, PersonalSkinActivity.class,colorBundle,SWITCH_COLOR);
                UIUtils.anim2Left(this);
                break;
            case R.id.red_setting:
                Bundle couponBundle = new Bundle();
                couponBundle.putBoolean("isUpdate",true);
                GoPageUtil.goPage(this, CouponTypeListActivity.class,couponBundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.xianshi_setting:
                Bundle dealBundle = new Bundle();
                dealBundle.putBoolean("isUpdate",true);
                GoPageUtil.goPage(this, DealListActivity.class,dealBundle);
                UIUtils.anim2Left(this);
                break;
            case R.id.account_record:
                // Flipped before the request for the same reason as the total switch.
                isRecordSwitch = !isRecordSwitch ? on : false;
                switchAccountRecord();
                break;
            default:
                break;
        }

    }
    /**
     * Receives the chosen skin. It stores the selected colour for the next PersonalSkinActivity
     * launch and shows the skin name as the label.
     */
    public void onEventMainThread(SkinColorEvent skinColorEvent) {
        String skin = skinColorEvent.getSkin();
        defaultColor = skinColorEvent.getSelectedColor();
        skinType.setText(skin);
    }
    /**
     * Sends isTotalSwitch as it stands. On code 0 it redraws the image to match and shows a toast.
     * Otherwise it flips the flag back, so the next click retries the same change.
     */
    private void switchTotal() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Encoded as "1"/"0", the same format initViews reads back from
                // MAINPAGE_BALANCE_VISIBLE.
                return SettingService.getInstance().switchTotal(isTotalSwitch ? "1" : "0");
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    if (isTotalSwitch) {
                        totalSwitch.setImageResource(R.drawable.btn_handle_true);
                    } else {
                        totalSwitch.setImageResource(R.drawable.btn_handle_false);
                    }
                    UIUtils.showToast(WeChatProgramActivity.this, "设置成功");
                } else {
                    // Undoes the flip from onClick. The image was never changed, so flag and image
                    // agree again.
                    isTotalSwitch = !isTotalSwitch;
                }
            }
        });
    }

    /**
     * Same flow as switchTotal for the account-record switch, but the boolean is sent as is.
     */
    private void switchAccountRecord() {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return SettingService.getInstance().updateAccount(isRecordSwitch);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0) {
                    if (isRecordSwitch) {
                        recordSwitch.setImageResource(R.drawable.btn_handle_true);
                    } else {
                        recordSwitch.setImageResource(R.drawable.btn_handle_false);
                    }
                    UIUtils.showToast(WeChatProgramActivity.this, "设置成功");
                } else {
                    // Reverts the optimistic flip so isRecordSwitch matches the unchanged image.
                    isRecordSwitch = !isRecordSwitch;
                }
            }
        });
    }

}
