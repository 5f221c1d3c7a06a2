/*
 * Binds per-shop visit statistics to list rows: shop name, head count, new customers and visit
 * count. initViewHolder collects the four TextViews, and initView fills each one from a ListBean
 * through Strings.text.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.CustomerComeShop;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class CustomerComeShopAdapter extends BaseArrayAdapter<CustomerComeShop.ListBean, CustomerComeShopAdapter.ViewHolder> {
    public CustomerComeShopAdapter(Context c) {
        super(c, R.layout.item_customer_come_shop_content);
    }

    @Override
    public void setData(List<CustomerComeShop.ListBean> newData) {
        data = newData;
    }

    @Override
    protected CustomerComeShopAdapter.ViewHolder initViewHolder(View view, CustomerComeShopAdapter.ViewHolder viewHolder) {
        // A fresh holder is built every time; the incoming argument is discarded.
        viewHolder = new CustomerComeShopAdapter.ViewHolder();
        viewHolder.shopName = aq.id(R.id.item_shop_name_customer_come_shop_adapter).getTextView();
        viewHolder.peopleNum = aq.id(R.id.item_people_customer_come_shop_adapter).getTextView();
        viewHolder.newCustomer = aq.id(R.id.item_people_new_customer_come_shop_adapter).getTextView();
        viewHolder.peopleTimes = aq.id(R.id.item_people_times_customer_come_shop_adapter).getTextView();
        return viewHolder;
    }

    @Override
    protected View initView(int i, CustomerComeShopAdapter.ViewHolder viewHolder, CustomerComeShop.ListBean listBean, View view, ViewGroup viewGroup) {
        viewHolder.shopName.setText(Strings.text(listBean.getName()));
        // getRentou fills the people count, getXinke the new-customer count and getRenci the
        // visit-times count.
        viewHolder.peopleNum.setText(Strings.text(listBean.getRentou()));
        viewHolder.newCustomer.setText(Strings.text(listBean.getXinke()));
        viewHolder.peopleTimes.setText(Strings.text(listBean.getRenci()));
        return view;
    }

    static class ViewHolder {
        TextView shopName;
        TextView peopleNum;
        TextView newCustomer;
        TextView peopleTimes;

    }


}
