/*
 * Binds each body-fat record to one list row, showing its date, time, weight, fat value and a low,
 * standard or high tag for weight and for fat. The base adapter inflates item_body_fat_list, calls
 * initViewHolder once for each new row view, and then calls initView on every bind. The date
 * header is hidden when a record falls on the same calendar day as the record just above it, so
 * the list reads as day groups only if the data is already ordered by day.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Fat;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.update.StringUtils;
import com.merchant.raltavan.R;

import java.text.DecimalFormat;

public class BodyFatListAdapter extends BaseArrayAdapter<Fat, BodyFatListAdapter.ViewHolder>{

    public BodyFatListAdapter(Context c) {
        super(c, R.layout.item_body_fat_list);
    }
    public static final class ViewHolder {
        public TextView tvDate;
        public TextView tvTime;
        public TextView tvData;
        public TextView tvFat;
        public TextView tvWeightTag;
        public TextView tvFatTag;

    }
    @Override
    protected View initView(int position, ViewHolder holder, Fat item, View view, ViewGroup parent) {

        // Compares year, month and day with the previous item. For example, records at 09:00 and
        // 18:00 on the same day show the date only on the first row. Position 0 has no previous
        // item, so it always shows its date.
        if(position > 0 && item.getCreatedAt().getYear() == getItem(position-1).getCreatedAt().getYear()
                && item.getCreatedAt().getMonth() == getItem(position-1).getCreatedAt().getMonth()
                && item.getCreatedAt().getDate() == getItem(position-1).getCreatedAt().getDate()){
            holder.tvDate.setVisibility(View.GONE);
        }else{
            holder.tvDate.setVisibility(View.VISIBLE);
        }
        // The record's timestamp is formatted to a string before the today check. A record from
        // today gets its month-day text prefixed with a today label.
        if(StringUtils.isToday(Strings.formatDateTime(item.getCreatedAt()))){
            holder.tvDate.setText("今天  " + Strings.formatDateMonthToDay(item.getCreatedAt()));
        }else{
            holder.tvDate.setText(Strings.formatDateMonthToDay(item.getCreatedAt()));
        }
        holder.tvTime.setText(Strings.formatTime(item.getCreatedAt()));
        // Uses one decimal place, so a weight of 62.37 shows as "62.4" and 5 shows as "5.0".
        DecimalFormat df = new DecimalFormat("0.0");
        holder.tvData.setText(Strings.text(df.format(item.getWeight())));
        holder.tvFat.setText(Strings.text(df.format(item.getFat())));
        // Status 0 is low and 1 is standard. Any other value, such as 2 or -1, falls through to
        // the high tag and background. The fat tag below uses the same mapping.
        if(item.getWeightStatus() == 0){
            holder.tvWeightTag.setBackgroundResource(R.drawable.icon_health_type_low);
            holder.tvWeightTag.setText("偏低");
        }else if(item.getWeightStatus() == 1){
            holder.tvWeightTag.setBackgroundResource(R.drawable.icon_health_type_standard);
            holder.tvWeightTag.setText("标准");
        }else {
            holder.tvWeightTag.setBackgroundResource(R.drawable.icon_health_type_top);
            holder.tvWeightTag.setText("偏高");
        }
        if(item.getFatStatus() == 0){
            holder.tvFatTag.setBackgroundResource(R.drawable.icon_health_type_low);
            holder.tvFatTag.setText("偏低");
        }else if(item.getFatStatus() == 1){
            holder.tvFatTag.setBackgroundResource(R.drawable.icon_health_type_standard);
            holder.tvFatTag.setText("标准");
        }else {
            holder.tvFatTag.setBackgroundResource(R.drawable.icon_health_type_top);
            holder.tvFatTag.setText("偏高");
        }

        return view;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        // Looks up every TextView once when the row view is created. The holder passed in is
        // ignored and a new one is returned.
        ViewHolder newHolder = new ViewHolder();
        newHolder.tvDate  = (TextView) view.findViewById(R.id.item_body_fat_date_text);
        newHolder.tvTime = (TextView) view.findViewById(R.id.item_body_fat_time_text);
        newHolder.tvData = (TextView) view.findViewById(R.id.item_body_fat_data_text);
        newHolder.tvFat = (TextView) view.findViewById(R.id.item_body_fat_fat_text);
        newHolder.tvWeightTag = (TextView) view.findViewById(R.id.item_body_fat_list_weight_tag);
        newHolder.tvFatTag =  (TextView) view.findViewById(R.id.item_body_fat_list_fat_tag);
        return newHolder;
    }


}
