/*
 * Binds commission records to list rows showing the time, amount in yuan, customer name and
 * revenue type. BaseArrayAdapter inflates item_account_commission and calls initViewHolder to find
 * the four text views in a row. initView then fills them from the record at each position.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.AccountCommission;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 财务明细-提成列表适配器
 */
public class AccountCommissionAdapter extends BaseArrayAdapter<AccountCommission, AccountCommissionAdapter.ViewHolder> {

    public AccountCommissionAdapter(Context context) {
        super(context, R.layout.item_account_commission);
    }

    @Override
    protected View initView(int position, ViewHolder viewHolder, AccountCommission data, View convertView,
            ViewGroup parent) {
        // Only hour and minute are shown, so the row carries no date; records from different days
        // look alike here.
        viewHolder.timeText.setText(Strings.textDate(data.getTime(), "HH:mm"));
        viewHolder.moneyText.setText(Strings.textMoneyByYuan(data.getMoney()));
        viewHolder.customerNameText.setText(Strings.text(data.getCustomerName()));
        viewHolder.accountTypeNameText.setText(Strings.text(data.getAccountTypeName()));
        // Returns the same row view it filled; the holder's text views belong to it.
        return convertView;
    }

    public static final class ViewHolder {
        public TextView timeText; // 时间
        public TextView moneyText; // 金额
        public TextView customerNameText; // 顾客
        public TextView accountTypeNameText; // 营收类型
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        // The incoming holder is ignored; a new one is built from the given view every time this
        // is called.
        viewHolder = new ViewHolder();
        viewHolder.timeText = (TextView) view.findViewById(R.id.item_time);
        viewHolder.moneyText = (TextView) view.findViewById(R.id.item_money);
        viewHolder.customerNameText = (TextView) view.findViewById(R.id.item_customer_name);
        viewHolder.accountTypeNameText = (TextView) view.findViewById(R.id.item_type_name);
        return viewHolder;
    }

}
