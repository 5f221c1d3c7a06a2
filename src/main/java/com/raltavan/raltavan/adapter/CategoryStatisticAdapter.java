/*
 * Shows one row per CategoryStatistic with its category name, its count, and its money and
 * commission amounts formatted in yuan. A holder of four text views is built once per row and
 * filled on each bind.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.CategoryStatistic;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CategoryStatisticAdapter extends BaseArrayAdapter<CategoryStatistic, CategoryStatisticAdapter.ViewHolder> {


    public CategoryStatisticAdapter(Context context) {
        super(context, R.layout.item_category_statistic);
    }

    @Override
    protected View initView(int position, ViewHolder viewHolder, CategoryStatistic categoryStatistic, View contentView, ViewGroup parent) {

        viewHolder.categoryNameText.setText(Strings.text(categoryStatistic.getCategoryName()));
        viewHolder.countText.setText(Strings.text(categoryStatistic.getCount()));
        viewHolder.moneyText.setText(Strings.textMoneyByYuan(categoryStatistic.getMoney()));
        viewHolder.commissionText.setText(Strings.textMoneyByYuan(categoryStatistic.getCommission()));

        return contentView;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {

        viewHolder = new ViewHolder();
        viewHolder.categoryNameText = (TextView) convertView.findViewById(R.id.item_category_statistic_category_name);
        viewHolder.countText = (TextView) convertView.findViewById(R.id.item_category_statistic_count);
        viewHolder.moneyText = (TextView) convertView.findViewById(R.id.item_category_statistic_money);
        viewHolder.commissionText = (TextView) convertView.findViewById(R.id.item_category_statistic_commission);
        return viewHolder;
    }

    public final static class ViewHolder {

        public TextView categoryNameText;
        public TextView countText;
        public TextView moneyText;
        public TextView commissionText;
    }
}
