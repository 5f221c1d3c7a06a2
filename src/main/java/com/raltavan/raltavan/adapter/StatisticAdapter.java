/*
 * Binds per-shop Statistic records into rows with arrival and new-customer counts, account money,
 * money and both commissions. Counts go through setDefaultNum and amounts through setDefaultMoney.
 * Both helpers treat null and -1 as no data and show -- in their place.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

public class StatisticAdapter extends BaseArrayAdapter<Statistic, StatisticAdapter.ViewHolder> {

    public StatisticAdapter(Context context) {
        super(context, R.layout.item_statistic);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        holder = new ViewHolder();
        holder.shopNameText = (TextView) view.findViewById(R.id.item_statistic_shop_name);
        holder.countText = (TextView) view.findViewById(R.id.item_statistic_count);
        holder.newCountText = (TextView) view.findViewById(R.id.item_statistic_new_count);
        holder.accountMoneyText =
                (TextView) view.findViewById(R.id.item_statistic_account_money);
        holder.accountCommissionText =
                (TextView) view.findViewById(R.id.item_statistic_account_commission);
        holder.moneyText = (TextView) view.findViewById(R.id.item_statistic_money);
        holder.commissionText = (TextView) view.findViewById(R.id.item_statistic_commission);
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, Statistic item, View retval,
            ViewGroup arg) {
        holder.shopNameText.setText(Strings.text(item.getShopName()));
        // Counts and amounts are routed through the helpers below rather than Strings.text, so a
        // -1 in the data also becomes --.
        holder.countText.setText(setDefaultNum(item.getCustomerAllArrivedCount()));
        holder.newCountText.setText(setDefaultNum(item.getNewCustomersCount()));
        holder.accountMoneyText.setText(setDefaultMoney(item.getAccountMoney()));
        holder.moneyText.setText(setDefaultMoney(item.getMoney()));
        holder.accountCommissionText.setText(setDefaultMoney(item.getAccountCommission()));
        holder.commissionText.setText(setDefaultMoney(item.getCommission()));
        return retval;
    }
    
    /**
     * 设置默认文字显示  如果值为空或-1则显示--
     */
    private String setDefaultMoney(BigDecimal money){
        // compareTo rather than equals ignores scale, so -1.00 and -1 both match new
        // BigDecimal(-1) and show --. A value such as 0 or -2 goes on to Strings.textMoneyByYuan.
        if (money == null || money.compareTo(new BigDecimal(-1)) == 0) {
            return "--";
        } else {
            return Strings.textMoneyByYuan(money);
        }
    }
    
    /**
     * Null and -1 give --. Any other value, including 0 or other negatives, is printed with
     * toString, so 12 shows as 12.
     */
    private String setDefaultNum(Integer num){
        if (num == null || num.intValue() == -1) {
            return "--";
        } else {
            return num.toString();
        }
    }

    public static final class ViewHolder {
        
        public TextView shopNameText;
        public TextView countText;
        public TextView newCountText;
        public TextView accountMoneyText;
        public TextView accountCommissionText;
        public TextView moneyText;
        public TextView commissionText;
    }

}
