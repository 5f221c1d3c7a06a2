/*
 * Shows per-shop money totals from ShopsInAndOut records, one row each, with the shop name, total
 * cash, income and payout. The holder's text views are taken through the base class's aq helper
 * rather than direct findViewById lookups. The built holder is then passed to the superclass's
 * initViewHolder, and its return value is what the base adapter receives.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.ShopsInAndOut;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class ShopsAnalyzeAdapter extends BaseArrayAdapter<ShopsInAndOut, ShopsAnalyzeAdapter.ViewHolder>{

    public ShopsAnalyzeAdapter(Context context) {
        super(context, R.layout.item_shops_analyze_adapter);
    }

    @Override
    public void setData(List<ShopsInAndOut> data) {
        this.data = data;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        holder = new ViewHolder();
        holder.shopName = aq.id(R.id.item_shop_name_analyze_adapter).getTextView();
        holder.allMoney = aq.id(R.id.item_shop_money_analyze_adapter).getTextView();
        holder.inMoney = aq.id(R.id.item_shop_in_money_analyze_adapter).getTextView();
        holder.outMoney = aq.id(R.id.item_shop_out_money_analyze_adapter).getTextView();
        return super.initViewHolder(view, holder);
    }

    @Override
    protected View initView(int i, ViewHolder holder, ShopsInAndOut shopsInAndOut, View retval,
            ViewGroup arg) {

        // Each field passes through Strings.text rather than being set on the view directly.
        holder.shopName.setText(Strings.text(shopsInAndOut.getShopName()));
        holder.allMoney.setText(Strings.text(shopsInAndOut.getTotalCash()));
        holder.inMoney.setText(Strings.text(shopsInAndOut.getTotalIncome()));
        holder.outMoney.setText(Strings.text(shopsInAndOut.getTotalPay()));
        return retval;
    }

    static class ViewHolder{
        TextView shopName;
        TextView allMoney;
        TextView inMoney;
        TextView outMoney;
    }

}
