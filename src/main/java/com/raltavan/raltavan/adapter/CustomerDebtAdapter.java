/*
 * Binds CustomerDebt rows into a list of customers ranked by debt. The first three positions show
 * the name with a gold, silver or bronze icon. Every later position hides that view and shows a
 * second name view next to a numeric rank. The four amount fields are set exactly as the bean
 * returns them, without money formatting. setData replaces the list and refreshes the view at
 * once.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.CustomerDebt;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

import java.util.List;

public class CustomerDebtAdapter extends BaseArrayAdapter<CustomerDebt.DebtsListBean, CustomerDebtAdapter.ViewHolder> {

    public CustomerDebtAdapter(Context c) {
        super(c, R.layout.item_customer_debt);
    }

    @Override
    public void setData(List<CustomerDebt.DebtsListBean> newData) {
        data = newData;
        // Refreshing inside setData means callers only have to pass the new list.
        notifyDataSetChanged();
    }

    @Override
    protected CustomerDebtAdapter.ViewHolder initViewHolder(View view, CustomerDebtAdapter.ViewHolder viewHolder) {
        // Always builds a new holder, including both name views and the level view that initView
        // switches between.
        viewHolder = new CustomerDebtAdapter.ViewHolder();
        viewHolder.customerName = aq.id(R.id.item_shop_name_analyze_adapter).getTextView();
        viewHolder.debtMoney = aq.id(R.id.tv_debt_money_customer_debt_adapter).getTextView();
        viewHolder.balance = aq.id(R.id.tv_balance_customer_debt_adapter).getTextView();
        viewHolder.card = aq.id(R.id.tv_card_customer_debt_adapter).getTextView();
        viewHolder.allDebt = aq.id(R.id.tv_debt_customer_debt_adapter).getTextView();
        viewHolder.level = aq.id(R.id.item_shop_level_analyze_adapter).getTextView();
        viewHolder.customerName2 = aq.id(R.id.item_shop_name2_analyze_adapter).getTextView();
        return viewHolder;
    }

    @Override
    protected View initView(int i, CustomerDebtAdapter.ViewHolder viewHolder, CustomerDebt.DebtsListBean shopObj, View view,
                            ViewGroup viewGroup) {
        // The rank comes only from the row position, so the data must already be sorted in ranking
        // order. Each case sets all three visibilities, because a recycled row may arrive from the
        // other style.
        switch (i) {
            case 0:
                viewHolder.customerName.setVisibility(View.VISIBLE);
                viewHolder.customerName2.setVisibility(View.GONE);
                viewHolder.level.setVisibility(View.GONE);
                UIUtils.setDrawable(getContext(), R.drawable.icon_analyze_gold, viewHolder.customerName, 1);
                break;
            case 1:
                viewHolder.customerName2.setVisibility(View.GONE);
                viewHolder.customerName.setVisibility(View.VISIBLE);
                viewHolder.level.setVisibility(View.GONE);
                UIUtils.setDrawable(getContext(), R.drawable.icon_analyze_silver, viewHolder.customerName, 1);
                break;
            case 2:
                viewHolder.customerName2.setVisibility(View.GONE);
                viewHolder.customerName.setVisibility(View.VISIBLE);
                viewHolder.level.setVisibility(View.GONE);
                UIUtils.setDrawable(getContext(), R.drawable.icon_analyze_bronze, viewHolder.customerName, 1);
                break;
            default:
                viewHolder.customerName2.setVisibility(View.VISIBLE);
                viewHolder.customerName.setVisibility(View.GONE);
                // Positions from 3 on call setDrawable with 0 and -1 on customerName instead of a
                // medal resource.
                UIUtils.setDrawable(getContext(), 0, viewHolder.customerName, -1);
                viewHolder.level.setVisibility(View.VISIBLE);
                // i + 1 is added as integers before the string concatenation, so position 3 shows
                // "4", not "31".
                viewHolder.level.setText(i + 1 + "");
                break;
        }
        // Both name views get the name on every bind, so whichever one is visible is correct.
        viewHolder.customerName.setText(shopObj.getName());
        viewHolder.customerName2.setText(shopObj.getName());
        // Debt, balance, unused card and arrears are shown as the bean returns them, with no
        // Strings formatting.
        viewHolder.debtMoney.setText(shopObj.getDebt());
        viewHolder.balance.setText(shopObj.getBalance());
        viewHolder.card.setText(shopObj.getUnusedcard());
        viewHolder.allDebt.setText(shopObj.getArrears());
        return view;
    }


    static class ViewHolder {
        TextView customerName;
        TextView customerName2;
        TextView debtMoney;
        TextView balance;
        TextView card;
        TextView allDebt;
        TextView level;
    }


}
