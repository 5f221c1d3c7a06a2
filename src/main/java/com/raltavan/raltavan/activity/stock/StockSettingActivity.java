/*
 * Shows a settings list of two sections with one row each: a static stock-alarm row and a row that
 * opens a shop picker wheel. Tapping the second row creates a PWShopWheel preselected with the
 * current shop code and shows it at the row's content text. Choosing a shop calls onEvent, which
 * takes the shop at the event's index, stores its code and name, and refreshes the list so the
 * name appears.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class StockSettingActivity extends BaseAc  implements OnEventListener<Integer>{

    private MyAdapter adapter;
    private PWShopWheel shopSpinner;
    /**
     * Both stay null until a shop is chosen; the name is shown only when it is not empty.
     */
    private String shopCode;
    private String shopName;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_group_list);
        setTitle("库存设置");
        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
    }

    private void doAction(final Shop shop) {
        shopCode = shop.getCode();
        shopName= shop.getName();
        adapter.notifyDataSetChanged();
    }

    /**
     * action.obj is used as an index into the wheel's shop list.
     */
    @Override
    public void onEvent(View v, EventAction<Integer> action) {
        doAction(shopSpinner.getShops().get(action.obj));
    }


    private class MyAdapter extends BaseGroupListAdapter<String> {

        public MyAdapter(Context context) {
            super(context);
        }

        /**
         * Two sections, each with one row, so getChildView is called for section 0 and section 1.
         */
        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public View getChildView(int section, int row, boolean isLastChild, View view, ViewGroup parent) {
            // Each call inflates a fresh row view instead of reusing the one passed in.
            if (section == 0) {
                view = getView(R.layout.item_stock_setting_cell, null);
                aq.id(R.id.stock_setting_cell_name_text_view).text("存量报警");
                aq.id(R.id.stock_setting_cell_detail_text_view).text("低于存量");
            } else if (section == 1) {
                view = getView(R.layout.item_common_sel, null);
                aq.id(R.id.item_action).visible();
                aq.id(R.id.item_name).text("设置为院库存");
                if(!Strings.isNull(shopName)){
                    aq.id(R.id.item_content).text(shopName);
                }
                aq.id(R.id.item).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new wheel is created on each tap and given the current shopCode, with
                        // this activity receiving the selection event.
                        shopSpinner = new PWShopWheel(StockSettingActivity.this, shopCode);
                        shopSpinner.setOnOKListener(StockSettingActivity.this);
                        shopSpinner.show(aq.id(R.id.item_content).getView());
                    }
                });
            }
            return view;
        }
    }
}
