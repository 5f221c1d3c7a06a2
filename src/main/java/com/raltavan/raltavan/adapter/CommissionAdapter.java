/*
 * Binds commission records into list rows that show the date, the amount in yuan, a type label and
 * the customer name. The holder is filled once for each new row view and reused on every bind.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Commission;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CommissionAdapter extends BaseArrayAdapter<Commission, CommissionAdapter.ViewHolder> {

    public CommissionAdapter(Context c) {
        super(c, R.layout.item_commission);
    }

    @Override
    protected View initView(int position, ViewHolder holder, Commission item, View view, ViewGroup parent) {
        holder.timeText.setText(Strings.textDate(item.getTime()));
    	// The amount is formatted through Strings.textMoneyByYuan.
    	holder.moneyText.setText(Strings.textMoneyByYuan(item.getMoney()));

        // Meta types 1 and 2 are labelled as performance. Any other value, including 0, is
        // labelled as card consumption.
        if(item.getMetaType()==2||item.getMetaType()==1){
            holder.typeNameText.setText("业绩");
        }else{
            holder.typeNameText.setText("耗卡");
        }

        // The customer name is passed through Strings.text before display.
        holder.customerNameText.setText(Strings.text(item.getCustomerName()));
        return view;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        ViewHolder newHolder = new ViewHolder();
        newHolder.timeText = (TextView) convertView.findViewById(R.id.item_time);
        newHolder.moneyText = (TextView) convertView.findViewById(R.id.item_money);
        newHolder.typeNameText = (TextView) convertView.findViewById(R.id.item_type_name);
        newHolder.customerNameText = (TextView) convertView.findViewById(R.id.item_customer_name);
        return newHolder;
    }

    public static final class ViewHolder {
        public TextView timeText;
        public TextView moneyText;
        public TextView typeNameText;
        public TextView customerNameText;
    }
}
