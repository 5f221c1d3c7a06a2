/*
 * Shows one row per clerk with seven tappable day cells holding that clerk's duty type for the
 * week, and collects taps as pending changes. Each cell carries its row index and weekday number
 * as view tags, so the single onClick shared by all cells can find the clerk model and the day. A
 * tap applies the duty type held in WeekArrangeActivity.settingModel: the cell is restyled, the
 * row model's day is updated, and a per-clerk UpdateSBWeekArrangeModel gathers the matching
 * setting entries. The caller reads those gathered changes through getHashMap.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.activity.arrangework.WeekArrangeActivity;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.ArrangeWorkSettingModel;
import com.raltavan.raltavan.model.SingleBeautyWeekArrangeModel;
import com.raltavan.raltavan.model.UpdateSBWeekArrangeModel;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeekArrangeDetailAdapter extends BaseArrayAdapter<SingleBeautyWeekArrangeModel, WeekArrangeDetailAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Pending edits keyed by clerk code, one entry for each clerk tapped at least once. A later
     * tap on the same day overwrites that day's value. getHashMap returns this map by reference.
     */
    private HashMap<String, UpdateSBWeekArrangeModel> hashMap = new HashMap<String,UpdateSBWeekArrangeModel>();
    /**
     * The same list handed to the base adapter, kept so onClick can find a row model from the
     * position stored in a cell's tag.
     */
    private List<SingleBeautyWeekArrangeModel> data;
    /**
     * Available duty settings; getDutyType searches them to turn a duty type code into the setting
     * stored in a pending edit.
     */
    private ArrayList<ArrangeWorkSettingModel> settingData;

    public HashMap<String, UpdateSBWeekArrangeModel> getHashMap () {
        return hashMap;
    }

    /**
     * data and settingData are kept by reference, not copied. settingData must be non-null before
     * the first tap, since getDutyType iterates it.
     */
    public WeekArrangeDetailAdapter(Context c, List<SingleBeautyWeekArrangeModel> data, ArrayList<ArrangeWorkSettingModel> settingData) {
        super(c, R.layout.item_week_arrange_detail, data);
        this.data = data;
        this.settingData = settingData;
    }

    @Override
    protected View initView(int position, WeekArrangeDetailAdapter.ViewHolder holder, SingleBeautyWeekArrangeModel data, View view, ViewGroup viewGroup) {
        // Tags are rewritten on every bind because a recycled row view may now show a different
        // position. The first cell is Sunday and is numbered 7, while cells two to seven are
        // Monday to Saturday, numbered 1 to 6; onClick switches on these numbers.
        holder.day1.setTag(R.id.row_num,position);
        holder.day1.setTag(R.id.vertical_num,7);
        holder.day1.setOnClickListener(this);

        holder.day2.setTag(R.id.row_num,position);
        holder.day2.setTag(R.id.vertical_num,1);
        holder.day2.setOnClickListener(this);

        holder.day3.setTag(R.id.row_num,position);
        holder.day3.setTag(R.id.vertical_num,2);
        holder.day3.setOnClickListener(this);

        holder.day4.setTag(R.id.row_num,position);
        holder.day4.setTag(R.id.vertical_num,3);
        holder.day4.setOnClickListener(this);

        holder.day5.setTag(R.id.row_num,position);
        holder.day5.setTag(R.id.vertical_num,4);
        holder.day5.setOnClickListener(this);

        holder.day6.setTag(R.id.row_num,position);
        holder.day6.setTag(R.id.vertical_num,5);
        holder.day6.setOnClickListener(this);

        holder.day7.setTag(R.id.row_num,position);
        holder.day7.setTag(R.id.vertical_num,6);
        holder.day7.setOnClickListener(this);

        // A day with no model is shown as rest and tagged QUANXIU; a day with a model goes through
        // matchDutyType. For example, a Monday model of type ZHONGBAN gives the second cell the
        // noon style.
        if (data.getMonday() != null) {
            String type = data.getMonday().getDutyType();
            matchDutyType(holder.day2, type);
        } else {
            setTextViewStyle(holder.day2, "休", getContext().getResources().getColor(R.color.duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            holder.day2.setTag(R.id.arrange_type, "QUANXIU");
        }

        if (data.getTuesday() != null) {
            String type = data.getTuesday().getDutyType();
            matchDutyType(holder.day3, type);
        } else {
            setTextViewStyle(holder.day3, "休", getContext().getResources().getColor(R.color.duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            holder.day3.setTag(R.id.arrange_type, "QUANXIU");
        }

        if (data.getWednesday() != null) {
            String type = data.getWednesday().getDutyType();
            matchDutyType(holder.day4, type);
        } else {
            setTextViewStyle(holder.day4, "休", getContext().getResources().getColor(R.color.duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            holder.day4.setTag(R.id.arrange_type, "QUANXIU");
        }

        if (data.getThursday() != null) {
            String type = data.getThursday().getDutyType();
            matchDutyType(holder.day5, type);
        } else {
            setTextViewStyle(holder.day5, "休", getContext().getResources().getColor(R.color.duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            holder.day5.setTag(R.id.arrange_type, "QUANXIU");
        }

        if (data.getFriday() != null) {
            String type = data.getFriday().getDutyType();
            matchDutyType(holder.day6, type);
        } else {
            setTextViewStyle(holder.day6, "休", getContext().getResources().getColor(R.color.duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            holder.day6.setTag(R.id.arrange_type, "QUANXIU");
        }

        if (data.getSaturday() != null) {
            String type = data.getSaturday().getDutyType();
            matchDutyType(holder.day7, type);
        } else {
            setTextViewStyle(holder.day7, "休", getContext().getResources().getColor(R.color.duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            holder.day7.setTag(R.id.arrange_type, "QUANXIU");
        }

        // Sunday is handled last but drawn in the first cell, day1, which matches its weekday
        // number 7.
        if (data.getSunday() != null) {
            String type = data.getSunday().getDutyType();
            matchDutyType(holder.day1, type);
        } else {
            setTextViewStyle(holder.day1, "休", getContext().getResources().getColor(R.color.duty_rest_text), R.drawable.duty_rest_arrange_type_bg);
            holder.day1.setTag(R.id.arrange_type, "QUANXIU");
        }

        return view;
    }

    /**
     * For the four recognised codes, sets the cell's one-character label, text colour and
     * background, and records the code on the view under arrange_type. Any other code, QUANXIU
     * included, is styled as rest. A switch on a null String throws NullPointerException, so a day
     * model needs a non-null duty type.
     */
    private void matchDutyType(TextView holder, String type) {
        switch (type) {
            case "ZAOBAN":
                setTextViewStyle(holder, "早", getContext().getResources().getColor(R.color.duty_morning_text),R.drawable.duty_morning_arrange_type_bg);
                holder.setTag(R.id.arrange_type ,type);
                break;
            case "ZHONGBAN":
                setTextViewStyle(holder, "中", getContext().getResources().getColor(R.color.duty_noon_text),R.drawable.duty_noon_arrange_type_bg);
                holder.setTag(R.id.arrange_type ,type);
                break;
            case "WANBAN":
                setTextViewStyle(holder, "晚", getContext().getResources().getColor(R.color.duty_evening_text),R.drawable.duty_evening_arrange_type_bg);
                holder.setTag(R.id.arrange_type ,type);
                break;
            case "QUANBAN":
                setTextViewStyle(holder, "全", getContext().getResources().getColor(R.color.duty_whole_text),R.drawable.duty_whole_arrange_type_bg);
                holder.setTag(R.id.arrange_type ,type);
                break;
            default:
                setTextViewStyle(holder, "休", getContext().getResources().getColor(R.color.duty_rest_text),R.drawable.duty_rest_arrange_type_bg);
                break;
        }
    }

    @Override
    protected WeekArrangeDetailAdapter.ViewHolder initViewHolder(View view, WeekArrangeDetailAdapter.ViewHolder viewHolder) {
        WeekArrangeDetailAdapter.ViewHolder holder = new WeekArrangeDetailAdapter.ViewHolder();
        holder.day1 = (TextView) view.findViewById(R.id.item_week_arrange_day1);
        holder.day2 = (TextView) view.findViewById(R.id.item_week_arrange_day2);
        holder.day3 = (TextView) view.findViewById(R.id.item_week_arrange_day3);
        holder.day4 = (TextView) view.findViewById(R.id.item_week_arrange_day4);
        holder.day5 = (TextView) view.findViewById(R.id.item_week_arrange_day5);
        holder.day6 = (TextView) view.findViewById(R.id.item_week_arrange_day6);
        holder.day7 = (TextView) view.findViewById(R.id.item_week_arrange_day7);
        return holder;
    }


    @Override
    public void onClick(View v) {
        TextView textView = (TextView) v;
        String item = WeekArrangeActivity.settingModel.getDutyType();
        // The cell is restyled at once, before any model is touched; an unrecognised type leaves
        // the cell as it was.
        changeTextView(textView, item);
        Integer row = (Integer) v.getTag(R.id.row_num);
        Integer vertical = (Integer) v.getTag(R.id.vertical_num);
        // The row tag set in initView picks the clerk model, and its clerk code keys the pending
        // edit.
        SingleBeautyWeekArrangeModel model = data.get(row);
        String clerkCode = model.getClerkCode();
        UpdateSBWeekArrangeModel weekArrangeModel = hashMap.get(clerkCode);
        // The first tap for a clerk creates a pending edit holding only the clerk code; later taps
        // add to that same object.
        if (weekArrangeModel == null) {
            weekArrangeModel = new UpdateSBWeekArrangeModel();
            weekArrangeModel.setClerkCode(clerkCode);
        }
        // The pending edit and the row model are updated together, so a redraw shows the new type.
        // A day with no model only gets the pending edit.
        switch (vertical) {
            // Weekday numbers run from Monday 1 to Sunday 7, independent of the column order on
            // screen.
            case 1:
                weekArrangeModel.setMonday(getDutyType(item));
                if (model.getMonday() != null) model.getMonday().setDutyType(item);
                break;
            case 2:
                weekArrangeModel.setTuesday(getDutyType(item));
                if (model.getTuesday() != null) model.getTuesday().setDutyType(item);
                break;
            // Example: tapping the Wednesday cell, day4 with number 3, while WANBAN is selected
            // stores the WANBAN setting as the pending Wednesday value. It also sets the row's
            // Wednesday duty type to WANBAN if that day has a model.
            case 3:
                weekArrangeModel.setWednesday(getDutyType(item));
                if (model.getWednesday() != null) model.getWednesday().setDutyType(item);
                break;
            case 4:
                weekArrangeModel.setThursday(getDutyType(item));
                if (model.getThursday() != null) model.getThursday().setDutyType(item);
                break;
            case 5:
                weekArrangeModel.setFriday(getDutyType(item));
                if (model.getFriday() != null) model.getFriday().setDutyType(item);
                break;
            case 6:
                weekArrangeModel.setSaturday(getDutyType(item));
                if (model.getSaturday() != null) model.getSaturday().setDutyType(item);
                break;
            case 7:
                weekArrangeModel.setSunday(getDutyType(item));
                if (model.getSunday() != null) model.getSunday().setDutyType(item);
                break;
            default:
                break;
        }

        // Putting the entry back matters only for a newly created edit; for an existing one it
        // stores the same object again.
        hashMap.put(clerkCode, weekArrangeModel);

    }

    /**
     * Uses the same styles as matchDutyType but also accepts QUANXIU, sets no tag, and leaves the
     * cell unchanged for any other code. A null code throws, as with any String switch.
     */
    private void changeTextView(TextView textView, String dutyType) {
        switch (dutyType) {
            case "ZAOBAN":
                setTextViewStyle(textView, "早", getContext().getResources().getColor(R.color.duty_morning_text),R.drawable.duty_morning_arrange_type_bg);
                break;
            case "ZHONGBAN":
                setTextViewStyle(textView, "中", getContext().getResources().getColor(R.color.duty_noon_text),R.drawable.duty_noon_arrange_type_bg);
                break;
            case "WANBAN":
                setTextViewStyle(textView, "晚", getContext().getResources().getColor(R.color.duty_evening_text),R.drawable.duty_evening_arrange_type_bg);
                break;
            case "QUANBAN":
                setTextViewStyle(textView, "全", getContext().getResources().getColor(R.color.duty_whole_text),R.drawable.duty_whole_arrange_type_bg);
                break;
            case "QUANXIU":
                setTextViewStyle(textView, "休", getContext().getResources().getColor(R.color.duty_rest_text),R.drawable.duty_rest_arrange_type_bg);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the label, a resolved colour value and a background drawable resource to one cell;
     * every styling path in this adapter ends here.
     */
    private void setTextViewStyle(TextView holder, String text, int textColor, int backGroud) {
        holder.setText(text);
        holder.setTextColor(textColor);
        holder.setBackgroundResource(backGroud);
    }

    /**
     * Returns the first setting in settingData whose duty type equals item, or null when none
     * matches, in which case the pending edit stores null for that day. item must be non-null
     * because equals is called on it.
     */
    private ArrangeWorkSettingModel getDutyType(String item) {
        ArrangeWorkSettingModel model = null;

        for (int i = 0; i < settingData.size(); i ++) {
            model = settingData.get(i);
            String dutyType = model.getDutyType();
            if (item.equals(dutyType)) {
                return model;
            }
        }
            return null;
    }


    /**
     * Holds a row's seven day cells in screen order, with day1 being Sunday.
     */
    public static final class ViewHolder {
        private TextView day1;

        private TextView day2;

        private TextView day3;

        private TextView day4;

        private TextView day5;

        private TextView day6;

        private TextView day7;

    }
}
