/*
 * Binds Order records to list rows showing the user name, a relative time from
 * Strings.getFriendlyTime, the product name and the remark. initViewHolder finds the four
 * TextViews once, and initView fills them each time a row is bound.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CustomerOrderListAdapter extends BaseArrayAdapter<Order, CustomerOrderListAdapter.ViewHolder> {
    public CustomerOrderListAdapter(Context context) {
        super(context, R.layout.item_customer_orderlist);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        // A new holder is always created; the holder argument is only a slot to be replaced.
        viewHolder = new ViewHolder();
        viewHolder.nameTv = (TextView) view.findViewById(R.id.item_employee_name);
        viewHolder.timeTv = (TextView) view.findViewById(R.id.timeTv);
        viewHolder.productTv = (TextView) view.findViewById(R.id.item_product_name);
        viewHolder.remarkTv = (TextView) view.findViewById(R.id.item_remark);
        return viewHolder;
    }

    @Override
    protected View initView(int i, ViewHolder viewHolder, Order order, View view, ViewGroup viewGroup) {
        viewHolder.nameTv.setText(Strings.text(order.getUserName()));
        // The time is shown as a relative phrase rather than a fixed date format.
        viewHolder.timeTv.setText(Strings.getFriendlyTime(order.getTime()));
        viewHolder.productTv.setText(Strings.text(order.getProductName()));
        viewHolder.remarkTv.setText(Strings.text(order.getRemark()));
        return view;
    }

    public static final class ViewHolder {
        /**
         * These fields are private, but the enclosing adapter can still read and write them,
         * because Java lets an outer class reach a nested class's private members.
         */
        private TextView nameTv;
        private TextView timeTv;
        private TextView productTv;
        private TextView remarkTv;

    }

}
