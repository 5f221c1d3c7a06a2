/*
 * Lets the user pick staff members to mention in a feed post and returns them to the caller. Users
 * of type 4 choose a shop, or the all-staff entry, from a PWShopWheel whose selection arrives in
 * onEvent. Other users get their own shop's list at once. Both paths end in the String overload of
 * doAction, which fetches users through UserService and refills FeedChooseAtAdapter. onRightClick
 * sends back the adapter's checked users.
 */
package com.raltavan.raltavan.activity.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.FeedChooseAtAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class AcChooseAt extends BaseAc implements OnEventListener<Integer> {

    private PWShopWheel shopSpinner;
    private FeedChooseAtAdapter adapter;

    private String companyCode;

    private ListView listView;

    /**
     * True while the all-staff entry is chosen; in that case UserService is called with an empty
     * shop code.
     */
    private boolean isAll = false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.feed_choose_at);
        setTitle("@家人");
        setLeftText("取消");
        setRightText("确定");

        adapter = new FeedChooseAtAdapter(this);
        listView = aq.id(R.id.employee_list).getListView();
        listView.setAdapter(adapter);


        UserDetail user = Local.getUser();
        if (user.getUserType() == 4) { // 用户类型为4时显示门店切换
            shopSpinner = new PWShopWheel(this, "全院家人", "");
            shopSpinner.setOnOKListener(this);
            aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shopSpinner.show(v);
                }
            });
        } else {
            aq.id(R.id.common_shop).gone(); // shop 名
            // isAll is still false here, so this loads the user's own shop; shopSpinner stays null
            // on this path.
            doAction(null, user.getShopCode(), isAll);
        }
    }

    /**
     * Sets the shop label, then loads users. With isAll the shop code is empty and the label shows
     * the all-staff text; otherwise both come from shop, which must be non-null.
     */
    private void doAction(String comanyCode, Shop shop, boolean isAll) {
        if (isAll) {
            aq.id(R.id.common_tv_shop_name).text("全院家人");
            doAction(comanyCode, "", isAll);
        } else {
            aq.id(R.id.common_tv_shop_name).text(shop.getName());
            doAction(comanyCode, shop.getCode(), isAll);
        }
    }

    /**
     * Fetches users for the given company and shop in action() and applies them in callback; the
     * parameters are final because the anonymous Action reads them.
     */
    private void doAction(final String companyCode, final String shopId, final boolean isAll) {

        aq.action(new Action<BaseListModel<User>>() {
            @Override
            public BaseListModel<User> action() {
                return UserService.getInstance().findByShopCode(companyCode, shopId, isAll);
            }

            @Override
            public void callback(int code, String url, BaseListModel<User> object, AjaxStatus status) {
                // Only code 0 with a result replaces the list; otherwise the old list stays. Checked
                // users are cleared on every reload, so picks from the previous shop are never
                // returned.
                if (code == 0 && object != null) {
                    adapter.setData(object.getLists());
                    adapter.getCheckedUsers().clear();
                    adapter.notifyDataSetChanged();
                }
            }

        });
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent();
        // The checked-user collection goes into the Intent directly, and the caller reads it under
        // choosedAts.
        intent.putExtra("choosedAts", adapter.getCheckedUsers());
        setResult(RESULT_OK, intent);
        // The result is set before leaving, so the caller receives RESULT_OK together with the
        // picks.
        onBackPressed();
    }

    @Override
    public void onEvent(View view, EventAction<Integer> eventAction) {
        if (eventAction.obj == 0) { // 全院家人
            isAll = true;
            aq.id(R.id.common_tv_shop_name).text("全院家人");
            companyCode = Local.getUser().getCompanyCode();
            doAction(companyCode, "", isAll);
        } else {
            isAll = false;
            // Wheel index 0 is the all-staff entry, so shop entries are shifted by one: obj 3
            // selects getShops().get(2). companyCode is passed as null for a single shop.
            doAction(null, shopSpinner.getShops().get(eventAction.obj - 1), isAll);
        }
    }


}
