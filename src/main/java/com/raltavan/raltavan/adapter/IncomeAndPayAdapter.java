/*
 * Shows income or expense records as list rows, each in one of two layouts. A record without
 * sub-entries uses a single-line layout. A record with sub-entries uses a header plus one inflated
 * child row per entry. The type string given at construction sets the amount colour: one colour
 * for AnalyzeType.INCOME and another for anything else.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.IncomeAndPayDetail;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

public class IncomeAndPayAdapter extends BaseArrayAdapter<IncomeAndPayDetail, IncomeAndPayAdapter.ViewHolder> {
    /**
     * Compared with AnalyzeType.INCOME on every bind to pick the amount colour; any other value,
     * including null, gets the second colour.
     */
    private String type;
    /**
     * Overwritten by every createView call and used only inside that call.
     */
    private AQ contentAq;

    public IncomeAndPayAdapter(Context c, String type) {
        super(c, R.layout.item_income_pay_adapter);
        this.type = type;
    }


    static class ViewHolder {
        TextView noMultiName;
        TextView noMultiDate;
        TextView noMultiMoney;
        TextView multiName;
        TextView multiDate;
        TextView multiMoney;
        RelativeLayout noMultiRel;
        LinearLayout multiLL;
        LinearLayout multiContent;

    }


    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        // Creates a new holder each time; the views are located by id rather than through the
        // passed row view.
        holder = new ViewHolder();
        holder.noMultiName = aq.id(R.id.tv_nomultypay_pay_name_item).getTextView();
        holder.noMultiDate = aq.id(R.id.tv_nomultypay_pay_date_item).getTextView();
        holder.noMultiMoney = aq.id(R.id.tv_nomultypay_pay_money_item).getTextView();

        holder.multiName = aq.id(R.id.tv_multypay_pay_name_item).getTextView();
        holder.multiDate = aq.id(R.id.tv_multypay_pay_date_item).getTextView();
        holder.multiMoney = aq.id(R.id.tv_multypay_pay_money_item).getTextView();

        holder.noMultiRel = (RelativeLayout) aq.id(R.id.rl_nomultypay_item).getView();
        holder.multiLL = (LinearLayout) aq.id(R.id.rl_multypay_item).getView();
        holder.multiContent = (LinearLayout) aq.id(R.id.ll_multypay_pay_content_item).getView();
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, IncomeAndPayDetail item, View view, ViewGroup parent) {
        // A null or empty sub-list selects the single-line layout. Both layouts set visibility in
        // each branch, so exactly one is shown.
        if (item.getList() == null || item.getList().isEmpty()) {
            holder.multiContent.setVisibility(View.GONE);
            holder.multiLL.setVisibility(View.GONE);
            holder.noMultiRel.setVisibility(View.VISIBLE);

            holder.noMultiName.setText(item.getName());
            holder.noMultiDate.setText(item.getDate());
            holder.noMultiMoney.setText(item.getAmount());
            if (AnalyzeType.INCOME.equals(type)) {
                holder.noMultiMoney.setTextColor(Color.parseColor("#ff545b"));
            } else {
                holder.noMultiMoney.setTextColor(Color.parseColor("#44ce8f"));
            }
        } else {
            holder.multiLL.setVisibility(View.VISIBLE);
            holder.noMultiRel.setVisibility(View.GONE);
            holder.multiContent.setVisibility(View.VISIBLE);
            // Clears child rows left from an earlier bind before adding the current entries;
            // without this the rows would pile up each time the view is reused.
            holder.multiContent.removeAllViews();
            holder.multiName.setText(item.getName());
            holder.multiDate.setText(item.getDate());
            holder.multiMoney.setText(item.getAmount());

            if (AnalyzeType.INCOME.equals(type)) {
                holder.multiMoney.setTextColor(Color.parseColor("#ff545b"));
            } else {
                holder.multiMoney.setTextColor(Color.parseColor("#44ce8f"));
            }

            // Adds one child row per sub-entry, in list order.
            for (IncomeAndPayDetail.DetailListBean detailListBean : item.getList()) {
                holder.multiContent.addView(createView(detailListBean));
            }
        }

        return view;
    }

    private View createView(IncomeAndPayDetail.DetailListBean detailListBean) {
        // Inflating with a null parent means the child layout's root layout parameters are not
        // applied until addView attaches the child to the container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_multypay_content, null);
        contentAq = new AQ(view);
        TextView contentName = contentAq.id(R.id.tv_multy_pay_name).getTextView();
        TextView contentMoney = contentAq.id(R.id.tv_multy_pay_money).getTextView();
        contentName.setText(detailListBean.getName());
        contentMoney.setText(detailListBean.getAmount());
        return view;
    }
}
