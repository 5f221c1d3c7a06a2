/*
 * Renders one ranked row per Analyze record in a customer analysis list. A holder caches the row's
 * text views, and the per-position bind step driven by the base array adapter fills them. Counts
 * and money amounts pass through two formatters that show "--" when the value is null or the -1
 * marker. The retention percentage falls back to "0%" when its inputs are missing or zero, and the
 * avatar falls back to a bundled image when no URL is set.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Analyze;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

public class AnalyzeAdapter extends BaseArrayAdapter<Analyze, AnalyzeAdapter.ViewHolder> {

    public AnalyzeAdapter(Context context) {
        super(context, R.layout.item_customer_analyze);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        holder = new ViewHolder();
        holder.nameText = (TextView) convertView.findViewById(R.id.analyze_list_name_text_view);
        holder.countText = (TextView) convertView.findViewById(R.id.analyze_list_count_or_shop_text_view);
        holder.accountMoneyText = (TextView) convertView.findViewById(R.id.analyze_list_account_money_text_view);
        holder.moneyText = (TextView) convertView.findViewById(R.id.analyze_list_money_text_view);
        holder.numText = (TextView) convertView.findViewById(R.id.analyze_list_num_text_view);
        holder.serviceCount = (TextView) convertView.findViewById(R.id.analyze_list_service_count_text_view);
        holder.oweMoney = (TextView) convertView.findViewById(R.id.analyze_list_owe_money_text_view);
        holder.stayCount = (TextView) convertView.findViewById(R.id.analyze_list_stay_count_text_view);
        holder.stayChance = (TextView) convertView.findViewById(R.id.analyze_list_stay_chance_text_view);
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, Analyze analyze, View view, ViewGroup parent) {

        // These three sections are made visible on every bind, so a row never keeps a hidden state
        // from an earlier use.
        aq.id(R.id.analyze_list_service_count_linear_layout).visible();
        aq.id(R.id.analyze_list_stay_chance_linear_layout).visible();
        aq.id(R.id.analyze_list_stay_count_linear_layout).visible();

        // The rank is 1-based, so position 0 shows 1 and position 9 shows 10.
        holder.numText.setText(Strings.text(position + 1));
        holder.nameText.setText(Strings.text(analyze.getObjName()));
        holder.countText.setText(setDefaultNum(analyze.getCount()));
        holder.accountMoneyText.setText(setDefaultMoney(analyze.getAccountMoney()));
        holder.moneyText.setText(setDefaultMoney(analyze.getMoney()));
        holder.oweMoney.setText(setDefaultMoney(analyze.getOweMoney()));
        holder.serviceCount.setText(setDefaultNum(analyze.getServiceCount()));
        holder.stayCount.setText(setDefaultNum(analyze.getStayCount()));

        // A zero new-customer count shows 0% instead of the stored rate. Otherwise the rate is
        // printed with two decimals, so 33.333 becomes "33.33%".
        if (Strings.isNull(analyze.getNewCount() + "") || analyze.getNewCount() == 0
                || Strings.isNull(analyze.getStayCount() + "")) {
            holder.stayChance.setText("0%");
        } else {
            holder.stayChance.setText(String.format("%.2f", analyze.getCustomerStayRate()) + "%");
        }

        aq.id(R.id.analyze_list_shop_or_count).text("客数:");

        if (analyze.getSmallAvatar() != null) {
            aq.id(R.id.analyze_list_avatar_image_view).image(analyze.getSmallAvatar());
        } else {
            aq.id(R.id.analyze_list_avatar_image_view).image(R.drawable.img_user_avatar);
        }

        return view;
    }

    /**
     * A null amount, or one equal to -1 by compareTo (so -1.00 also matches), shows "--". Any
     * other amount goes through the yuan formatter.
     */
    private String setDefaultMoney(BigDecimal object) {
        return object != null && object.compareTo(new BigDecimal(-1)) != 0 ? Strings.textMoneyByYuan(object) : "--";
    }

    /**
     * Null or -1 shows "--". Zero and every other value print as plain integers.
     */
    private String setDefaultNum(Integer object) {
        return object != null && object != -1 ? object.toString() : "--";
    }

    /**
     * Caches the nine text views of a row so that binding skips repeated findViewById lookups.
     */
    public final static class ViewHolder {
        public TextView nameText;
        public TextView countText;
        public TextView accountMoneyText;
        public TextView moneyText;
        public TextView numText;
        public TextView serviceCount;
        public TextView oweMoney;
        public TextView stayCount;
        public TextView stayChance;
    }
}
