/*
 * Lists clerk names in a single column, one row per SingleBeautyWeekArrangeModel from the list
 * given at construction.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.SingleBeautyWeekArrangeModel;
import com.merchant.raltavan.R;

import java.util.ArrayList;

public class WeekArrangeLeftLvAdapter extends BaseArrayAdapter<SingleBeautyWeekArrangeModel,WeekArrangeLeftLvAdapter.ViewHolder> {

    public WeekArrangeLeftLvAdapter(Context c, ArrayList<SingleBeautyWeekArrangeModel> data) {
        super(c, R.layout.item_week_arrange_left_beauty_name, data);
    }

    @Override
    protected View initView(int i, WeekArrangeLeftLvAdapter.ViewHolder viewHolder, SingleBeautyWeekArrangeModel data, View view, ViewGroup viewGroup) {
        viewHolder.beautyName.setText(data.getClerkName());
        return view;
    }

    @Override
    protected WeekArrangeLeftLvAdapter.ViewHolder initViewHolder(View view, WeekArrangeLeftLvAdapter.ViewHolder viewHolder) {
        WeekArrangeLeftLvAdapter.ViewHolder holder = new WeekArrangeLeftLvAdapter.ViewHolder();
        holder.beautyName = (TextView) view.findViewById(R.id.item_week_arrange_beauty_name);
        return holder;
    }

    public static final class ViewHolder {
        private TextView beautyName;
    }
}
