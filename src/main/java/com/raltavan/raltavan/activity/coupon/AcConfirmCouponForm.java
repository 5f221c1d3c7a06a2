/*
 * Confirms giving a coupon to a customer. Both arrive as serializable intent extras and are shown
 * read-only in a two-group list: the customer in the first group, and the coupon's amount and
 * expiry date in the second. The right button copies the customer's id onto the coupon and inserts
 * it through CouponService. On success it sends request code 0 to AcCouponForm through the app's
 * sendRequest, then goes back.
 */
package com.raltavan.raltavan.activity.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CouponService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 确定送优惠券
 */
public class AcConfirmCouponForm extends BaseAc {

    /**
     * initViews replaces these defaults with the "customer" and "coupon" intent extras; an absent
     * extra leaves the field null.
     */
    private Customer customer = new Customer();

    private Coupon coupon = new Coupon();

    private MyAdapter adapter;

    @Override
    public void onRightClick() {
        // The customer id is copied onto the coupon only when the user confirms, so the insert
        // carries the customer shown on screen.
        coupon.setCustomerId(customer.getId());
        aq.action(new Action<String>() {
            @Override
            public String action() {
                return CouponService.getInstance().insert(coupon);
            }

            @Override
            public void callback(int code, String url, String object, AjaxStatus status) {
                if (code == 0) {
                    UIUtils.showToast(AcConfirmCouponForm.this, "送优惠券成功");
                    // Notifies AcCouponForm before this screen closes.
                    getApp().sendRequest(AcCouponForm.class, 0);
                    onBackPressed();
                }
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        customer = (Customer) getIntent().getSerializableExtra("customer");
        coupon = (Coupon) getIntent().getSerializableExtra("coupon");

        setContentView(R.layout.ac_group_list);
        setTitle("送优惠券确认");

        setLeftText("取消");
        setRightText("确定");

        adapter = new MyAdapter(this);
        aq.id(R.id.group_list).adapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fixed layout: two groups, with one child in group 0 and two in group 1, each child typed by
     * getChildType to choose which field it shows.
     */
    private class MyAdapter extends BaseGroupListAdapter<Coupon> {

        public static final int CHILD_TYPE_CUSTOMER = 0;

        public static final int CHILD_TYPE_MONEY = 1;

        public static final int CHILD_TYPE_DATE = 2;

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getGroupCount() {
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int count = 0;
            // Any other group position gets zero children.
            switch (groupPosition) {
                case 0:
                    count = 1;
                    break;
                case 1:
                    count = 2;
                    break;
                default:
                    break;
            }

            return count;
        }

        @Override
        public View initGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            aq.id(R.id.header);
            switch (groupPosition) {
                case 0:
                    aq.text("选择顾客");
                    break;
                case 1:
                    aq.text("优惠券信息");
                    break;
                default:
                    break;
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            // Every child uses item_common_sel with its action icon hidden; only the name and
            // content text change with the type.
            convertView = getView(R.layout.item_common_sel, convertView);

            aq.id(R.id.item_action).gone();

            int type = getChildType(groupPosition, childPosition);

            switch (type) {
                case CHILD_TYPE_CUSTOMER:
                    aq.id(R.id.item_name).text("顾客");
                    aq.id(R.id.item_content).text(Strings.text(customer.getCustomerName()));
                    break;
                case CHILD_TYPE_MONEY:
                    aq.id(R.id.item_name).text("金额");
                    aq.id(R.id.item_content).text(Strings.textMoneyByYuan(coupon.getMoney()));
                    break;
                case CHILD_TYPE_DATE:
                    aq.id(R.id.item_name).text("有效期至");
                    aq.id(R.id.item_content).text(Strings.textDate(coupon.getEndDate()));
                    break;
                default:
                    break;
            }

            return convertView;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Group 0 always gives the customer row. In any other group, child 0 is the amount and
            // every later child is the expiry date; for example, (1, 1) maps to CHILD_TYPE_DATE.
            return groupPosition == 0 ? CHILD_TYPE_CUSTOMER : childPosition == 0 ? CHILD_TYPE_MONEY
                    : CHILD_TYPE_DATE;
        }

        @Override
        public int getChildTypeCount() {
            // Matches the three CHILD_TYPE constants, 0 to 2.
            return 3;
        }
    }
}
