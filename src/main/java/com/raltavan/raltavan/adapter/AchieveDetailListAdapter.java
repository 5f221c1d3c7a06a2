/*
 * Turns a list of AnalyzeDetailModel entries into rows showing a date, an amount, a name and a
 * gift marker. initViewHolder finds the row's four TextViews, and initView copies one model into
 * them and colours the amount by its sign.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.AnalyzeDetailModel;
import com.merchant.raltavan.R;

public class AchieveDetailListAdapter extends BaseArrayAdapter<AnalyzeDetailModel, AchieveDetailListAdapter.ViewHolder>{
    class ViewHolder {
    	TextView date, amount, name, isGift;
    }
    /**
     * Kept so that initView can resolve colour resources.
     */
    private Context context;

    public AchieveDetailListAdapter(Context context, int resId) {
        super(context, resId);
        this.context = context;

    }

    @Override
    protected View initView(int pos, ViewHolder holder, AnalyzeDetailModel model, View view, ViewGroup viewGroup) {
    	holder.date.setText(model.getDate());
        String amount = model.getAmount();
        // An amount containing a plus sign, such as "+50", is coloured stock_red; any other text,
        // and null, gets duty_morning_text.
        if(amount != null && amount.contains("+")){
           holder.amount.setTextColor(context.getResources().getColor(R.color.stock_red));
        }else{
            holder.amount.setTextColor(context.getResources().getColor(R.color.duty_morning_text));
        }
    	holder.amount.setText(amount);
    	holder.name.setText(model.getName());
        // Both branches set visibility because a reused row may still carry the previous model's
        // state.
        if(model.isGift()){
            holder.isGift.setVisibility(View.VISIBLE);
        }else {
            holder.isGift.setVisibility(View.GONE);
        }
    	return view;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
      // The viewHolder argument is ignored; a new holder is always built from the passed view.
      ViewHolder holder = new ViewHolder();
      holder.date = (TextView) view.findViewById(R.id.tv_item_analyze_detail_date);
      holder.amount = (TextView) view.findViewById(R.id.tv_item_analyze_detail_amount);
      holder.name = (TextView) view.findViewById(R.id.tv_item_analyze_detail_name);
        holder.isGift = (TextView) view.findViewById(R.id.tv_item_analyze_detail_is_gift);
      return holder;
    }

}
