/*
 * Shows the basic-settings menu as a grouped list, each row opening one setup screen. The sections
 * depend on Local.getKeySLevel(). Level "P1" gets six sections, adding products and marketing,
 * while any other level gets four with reminders and the mini-program row moved up. Each row view
 * is tagged with a TYPE_ code through setTypedClicked, and onClick reads the code back with
 * getType to start the matching activity with its extras. Adding or moving a row means keeping
 * getGroupCount, getChildrenCount, getChildView and onClick in step.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.raltavan.raltavan.activity.arrangework.DutySettingActivity;
import com.raltavan.raltavan.activity.company.CompanySettingActivity;
import com.raltavan.raltavan.activity.coupontype.CouponTypeListActivity;
import com.raltavan.raltavan.activity.deal.DealListActivity;
import com.raltavan.raltavan.activity.product.ProductFormActivity;
import com.raltavan.raltavan.activity.product.ProjectEditActivity;
import com.raltavan.raltavan.activity.product.ProjectListActivity;
import com.raltavan.raltavan.activity.product.ServiceCardFormActivity;
import com.raltavan.raltavan.activity.shop.ShopListActivity;
import com.raltavan.raltavan.activity.stock.StockProductActivity;
import com.raltavan.raltavan.activity.usercenter.WeChatProgramActivity;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

public class DataSettingSActivity extends BaseAc implements View.OnClickListener {

    /**
     * Codes stored on each row by setTexts and read back in onClick; each must be unique and match
     * between getChildView and the switch below.
     */
    private static final int TYPE_SHOP_INFO = 101;
    private static final int TYPE_SHOP_EDIT = 103;  //分店编辑

    private static final int TYPE_PROJECT_SETTING = 104;// 项目设置
    private static final int TYPE_PROJECT_ADD = 105;// 添加项目
    private static final int TYPE_PROJECT_EDIT = 106;// 修改项目

    private static final int TYPE_PRODUCT_BRAND_SETTING = 107; // 产品品牌设置
    private static final int TYPE_PRODUCT_ADD = 108;// 添加产品
    private static final int TYPE_PRODUCT_EDIT = 109;// 修改产品

    private static final int TYPE_REDBAG_LIST = 118; // 红包设置
    private static final int TYPE_DEAL_LIST = 119; // 限时特惠列表

    private static final int TYPE_ATTENTION_SETTING = 123; // 提醒设置
    private static final int TYPE_ARRANGE_SETTING =129;   //排班设置
    private static final int TYPE_MEIYANGYANG = 136;    //美洋洋
    private InitDetailAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        adapter = new InitDetailAdapter(this);
        setTitle("基础资料设置");
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
        // getChildView reads `clickListener` each time a row is built, so the listener only has to
        // be set before the rows are laid out.
        adapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A code with no matching case does nothing.
        int type = InitDetailAdapter.getType(v);
        Bundle bundle = new Bundle();
        switch (type) {
            case TYPE_SHOP_INFO:
                // Shop info, red-bag list and deal list are each opened with isUpdate set to true.
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(this, CompanySettingActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_SHOP_EDIT:
                GoPageUtil.goPage(this, ShopListActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_PROJECT_SETTING:
                // ProjectListActivity is shared: typeSetting 0 is used for the project-category
                // row, and 1 for the product-brand row.
                bundle.putInt("typeSetting", 0);
                GoPageUtil.goPage(this, ProjectListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_PROJECT_ADD:
                bundle.putInt("productType", 0);
                GoPageUtil.goPage(this, ServiceCardFormActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_PROJECT_EDIT:
                bundle.putInt("productType", 0);
                GoPageUtil.goPage(this, ProjectEditActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_PRODUCT_BRAND_SETTING:
                bundle.putInt("typeSetting", 1);
                GoPageUtil.goPage(this, ProjectListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_PRODUCT_ADD:
                bundle.putInt("productType", 1);
                GoPageUtil.goPage(this, ProductFormActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_PRODUCT_EDIT:
                // Product editing opens the stock product screen with the product flags and
                // locking set.
                bundle.putBoolean("isProductType", true);
                bundle.putInt("productType", 1);
                bundle.putBoolean("isLocked", true);
                GoPageUtil.goPage(this, StockProductActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_REDBAG_LIST:
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(this, CouponTypeListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_DEAL_LIST:
                bundle.putBoolean("isUpdate", true);
                GoPageUtil.goPage(this, DealListActivity.class, bundle);
                UIUtils.anim2Left(this);
                break;
            case TYPE_ATTENTION_SETTING:
                GoPageUtil.goPage(this, ReminderSettingSActivity.class);
                UIUtils.anim2Left(this);
                break;
            case TYPE_ARRANGE_SETTING:
                GoPageUtil.goPage(this, DutySettingActivity.class);
                break;
            case TYPE_MEIYANGYANG:
                // Logs an analytics event before the mini-program screen opens.
                MobclickAgent.onEvent(this, UmengUtil.getUmengUtilInstacnce().Wo_ZhangHuAnQuan);
                GoPageUtil.goPage(this, WeChatProgramActivity.class);
                UIUtils.anim2Left(this);
                break;
        }
    }

    /**
     * Builds the menu rows; its counts and rows must agree with the TYPE_ codes in onClick.
     */
    class InitDetailAdapter extends BaseGroupListAdapter<String> {

        public InitDetailAdapter(Context context) {
            super(context);
        }

        /**
         * Listener handed to every row through setTypedClicked.
         */
        private View.OnClickListener clickListener;

        public void setOnClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }

        //父view的行数
        @Override
        public int getGroupCount() {
            // Six sections for "P1" and four otherwise, so sections 4 and 5 exist only at "P1".
            return Local.getKeySLevel().equals("P1") ? 6 : 4;
        }

        //每一行的子view数
        @Override
        public int getChildrenCount(int section) {
            // Example: at a non-"P1" level, section 2 has 2 rows, reminders and duty; at "P1" the
            // same section is products with 3 rows. Sections outside the handled range get 0 rows.
            int resourse = 0;
            if(Local.getKeySLevel().equals("P1")){
                if(section==0){//美容院信息
                    resourse = 2;   //美容院设置 分支编辑
                }else if(section==1){//项目设置
                    resourse = 3;   //项目大类设置 添加项目 修改/删除项目
                }else if(section==2){//产品信息
                    resourse = 3;   //产品品牌设置 添加产品 修改/删除产品
                }else if(section==3){
                    resourse = 2;   //提醒设置 排班设置
                }else if(section==4){//营销活动
                    resourse = 2;  //红包设置 限时优惠
                }else if(section==5){//美洋洋
                    resourse = 1;     //小程序设置
                }
            }else{
                if(section==0){//美容院信息
                    resourse = 2;   //美容院设置 分支编辑
                }else if(section==1){//项目设置
                    resourse = 3;   //项目大类设置 添加项目 修改/删除项目
                }else if(section==2){
                    resourse = 2;   //提醒设置 排班设置
                }else if(section==3){//美洋洋
                    resourse = 1;     //小程序设置
                }
            }
            return resourse;
        }

        private void setTexts(int headImg, String childText, View holder, int methodType) {
            // Icon and text are written only when headImg is nonzero; the click tag is set either
            // way.
            if (headImg != 0) {
                aq.id(R.id.group_list_item_img).image(headImg);
                aq.id(R.id.group_list_item_text).text(childText);
            }
            setTypedClicked(holder, methodType, clickListener);
        }


        @Override
        public View getChildView(int section, int row, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // A new view is inflated for every row; convertView is not reused.
            View view = getView(R.layout.user_center_group_item, null);

            if(section==0){
                if(row==0){
                    setTexts(R.drawable.icon_shop_info_s, "美容院设置", view, TYPE_SHOP_INFO);
                }else if(row==1){
                    setTexts(R.drawable.icon_shop_edit_s, "编辑分店", view, TYPE_SHOP_EDIT);
                }
            }else if(section==1){
                if(row==0){
                    setTexts(R.drawable.icon_project_setting_s, "项目大类设置", view, TYPE_PROJECT_SETTING);
                }else if(row==1){
                    setTexts(R.drawable.icon_project_add_s, "添加项目", view, TYPE_PROJECT_ADD);
                }else if(row==2){
                    setTexts(R.drawable.icon_project_edit_s, "修改/删除项目", view, TYPE_PROJECT_EDIT);
                }
            }else if(section==2){
                // Sections 2 and 3 depend on the level: at "P1" they hold products and then
                // reminders with duty; otherwise reminders with duty come first, then the
                // mini-program row.
                if(Local.getKeySLevel().equals("P1")){
                    if(row==0){
                        setTexts(R.drawable.icon_product_brand_setting_s, "产品品牌设置", view, TYPE_PRODUCT_BRAND_SETTING);
                    }else if(row==1){
                        setTexts(R.drawable.icon_product_add_s, "添加产品", view, TYPE_PRODUCT_ADD);
                    }else if(row==2){
                        setTexts(R.drawable.icon_product_edit_s, "修改/删除产品", view, TYPE_PRODUCT_EDIT);
                    }
                }else{
                    if(row==0){
                        setTexts(R.drawable.icon_notification_setting_s, "提醒设置", view, TYPE_ATTENTION_SETTING);
                    }else if(row==1){
                        setTexts(R.drawable.icon_panban_s, "排班设置", view, TYPE_ARRANGE_SETTING);
                    }
                }
            }else if(section==3){
                if(Local.getKeySLevel().equals("P1")){
                    if(row==0){
                        setTexts(R.drawable.icon_notification_setting_s, "提醒设置", view, TYPE_ATTENTION_SETTING);
                    }else if(row==1){
                        setTexts(R.drawable.icon_panban_s, "排班设置", view, TYPE_ARRANGE_SETTING);
                    }
                }else{
                    if(row==0){
                        setTexts(R.drawable.icon_meiyangyang_s, "小程序设置", view, TYPE_MEIYANGYANG);
                    }
                }
            }else if(section==4){
                // Reached only at "P1", since getGroupCount returns 4 otherwise.
                if(row==0){
                    setTexts(R.drawable.icon_redbag_setting_s, "红包设置", view, TYPE_REDBAG_LIST);
                }else if(row==1){
                    setTexts(R.drawable.icon_deal_list_s, "限时优惠", view, TYPE_DEAL_LIST);
                }
            }else if(section==5){
                if(row==0){
                    setTexts(R.drawable.icon_meiyangyang_s, "小程序设置", view, TYPE_MEIYANGYANG);
                }
            }

            return view;
        }
    }
}
