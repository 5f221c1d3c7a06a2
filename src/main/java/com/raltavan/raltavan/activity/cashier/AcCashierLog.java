/*
 * Shows a one-section list of cashier record entries and opens the trade list for the entry
 * tapped. initViews reads groupType from the launching intent, hands it to the inner adapter, and
 * attaches that adapter to the group list. The adapter builds four rows only when groupType equals
 * GROUP_TYPE_BOSS_DETAIL, and tags each row with a TYPE_* constant and this activity as click
 * listener. onClick turns the row type back into a trade type and starts AcShopTradeList.
 */
package com.raltavan.raltavan.activity.cashier;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.raltavan.raltavan.activity.account.AcShopAccountList;
import com.raltavan.raltavan.activity.trade.AcShopTradeList;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

/**
 * TypeName:收银纪录列表
 */

public class AcCashierLog extends BaseAc implements View.OnClickListener {

    private CashierLogAdapter logAdapter;
    /**
     * Stays 0 when the intent has no extras, and getChildrenCount then returns 0, so the list
     * shows no rows.
     */
    private int groupType = 0;
    public static final int GROUP_TYPE_BOSS_DETAIL = 2;



    @Override
    protected void initViews(Bundle savedInstanceState) {
        //初始化操作

        setContentView(R.layout.ac_group_list);
        logAdapter = new CashierLogAdapter(this);

        Bundle bundle = getIntent().getExtras();

        if(bundle != null ){
            // Bundle.getInt returns 0 when the key is absent, which gives the same empty list as
            // having no extras.
            groupType = bundle.getInt("groupType");

            if(groupType == GROUP_TYPE_BOSS_DETAIL){
                setTitle("今日收银记录");
            }
        }

        // Set before notifyDataSetChanged so that the row counts the list asks for already reflect
        // the mode.
        logAdapter.setGroupType(groupType);
        aq.id(R.id.group_list).adapter(logAdapter);
        logAdapter.notifyDataSetChanged();
        logAdapter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Product rows (16) open trade type 0 and card-swipe rows (17) open trade type 2; any
        // other type leaves the switch with no action.
        int type = CashierLogAdapter.getType(v);
        switch (type) {
            case TYPE_PRODUCT:  // 消费记录
                goTradeList(0);
                break;

            case TYPE_COMISSION:    // 划卡记录
                goTradeList(2);
                break;
        }
    }

    /**
     * Packs accountType and actType into the bundle under those keys and opens AcShopAccountList
     * with the same animation as goTradeList.
     */
    private void goAccountList(int accountType, int actType) {
        Bundle bundle = new Bundle();
        bundle.putInt("accountType", accountType);
        bundle.putInt("actType", actType);
        GoPageUtil.goPage(this, AcShopAccountList.class, bundle);
        UIUtils.anim2Left(this);
    }

    private void goTradeList(int tradeType) {
        Bundle bundle = new Bundle();
        bundle.putInt("tradeType", tradeType);
        GoPageUtil.goPage(this, AcShopTradeList.class, bundle);
        UIUtils.anim2Left(this);
    }

    /**
     * Row tags from 14 to 17 that setChildTexts attaches and onClick reads back; they only need to
     * differ from one another.
     */
    public static final int TYPE_COMPANY = 14;
    public static final int TYPE_SHOP = 15;
    public static final int TYPE_PRODUCT = 16;
    public static final int TYPE_COMISSION = 17;

    class CashierLogAdapter extends BaseGroupListAdapter<String> {
        private OnClickListener clickListener;
        /**
         * Separate copy of the mode, filled through setGroupType; until that call it is 0 and the
         * adapter has no rows.
         */
        private int groupType;

        public CashierLogAdapter(Context context) {
            super(context);

        }

        public void setOnClickListener(OnClickListener _clickListener) {
            this.clickListener = _clickListener;
        }

        public void setGroupType(int _groupType) {
            this.groupType = _groupType;
        }


        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int section) {
            switch (section) {
                case 0:
                    // Four rows in boss-detail mode and none otherwise; any section other than 0
                    // also gets 0.
                    return groupType == GROUP_TYPE_BOSS_DETAIL ? 4 : 0;
            }
            return 0;
        }

        private void setChildTexts(int headImg, String content, View v, int methodType) {
            aq.id(R.id.group_list_item_img).image(headImg);
            aq.id(R.id.boss_app_employee_icon).gone();
            aq.id(R.id.group_list_item_text).text(content);
            // Registers the click together with methodType so that onClick can tell which entry
            // was tapped.
            setTypedClicked(v, methodType, clickListener);
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild,
                                 View view, ViewGroup parent) {

            final View v;
            // The recycled view passed in is not reused; each call builds a fresh view from the
            // layout chosen by mode.
            if(groupType == GROUP_TYPE_BOSS_DETAIL){
                v = getView(R.layout.group_list_item, null);
            } else {
                v = getView(R.layout.n_item_sel_public_cell, null);
            }

            switch (section) {
                case 0:
                    // Row order sets the entries: 0 is recharge (14), 1 is debt repayment (15), 2
                    // is consumption (16) and 3 is card swipe (17).
                    if (row == 0) {
                        if (groupType == GROUP_TYPE_BOSS_DETAIL) {
                            setChildTexts(R.drawable.icon_shop_info, "充值记录", v, TYPE_COMPANY);
                        }
                    } else if (row == 1) {
                        if (groupType == GROUP_TYPE_BOSS_DETAIL) {
                            setChildTexts(R.drawable.icon_add_feed, "还欠款记录", v, TYPE_SHOP);
                        }
                    } else if (row == 2) {
                        if (groupType == GROUP_TYPE_BOSS_DETAIL) {
                            setChildTexts(R.drawable.icon_product, "消费记录", v, TYPE_PRODUCT);
                        }
                    } else if (row == 3) {
                        if (groupType == GROUP_TYPE_BOSS_DETAIL) {
                            setChildTexts(R.drawable.btn_add_account, "划卡记录", v, TYPE_COMISSION);
                        }
                    }
                    break;
            }
            return v;
        }
    }

}
