/*
 * Lists samples with a status, name, mobile number, sample number and creation time. On the first
 * non-empty load, setData saves the first item's createTime in local storage under "geneLastTime",
 * and setFirst can turn that step on again. A sample with an online report gets a different label,
 * text colour and background from one without.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.GeneSampleData;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class GeneSampleAdapter extends BaseArrayAdapter<GeneSampleData.ContentBean, GeneSampleAdapter.ViewHolder> {

    /**
     * Stays true until a non-empty list has been saved; an empty or null load keeps it true, so
     * the next load tries again.
     */
    private boolean isFirst;

    public GeneSampleAdapter(Context c) {
        super(c, R.layout.item_gene_sample);
        isFirst = true;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    @Override
    public void setData(List<GeneSampleData.ContentBean> newData) {
        this.data = newData;

        if (isFirst) {
            if (data != null && !data.isEmpty()) {
                // Only index 0 is saved, so the stored value depends on the order of the incoming
                // list. For example, items with createTime 1700 and 1600, in that order, save
                // "1700".
                Local.saveRedPointStringData("geneLastTime", "" + data.get(0).getCreateTime());
                isFirst = false;
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null data counts as zero rows.
        return (data == null ? 0 : data.size());
    }

    class ViewHolder {
        TextView sampleStatu;
        TextView name;
        TextView mobile;
        TextView num;
        TextView date;
        LinearLayout root;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        ViewHolder holder1 = new ViewHolder();
        holder1.sampleStatu = (TextView) aq.id(R.id.sample_statu).getView();
        holder1.name = aq.id(R.id.gene_sample_name_text).getTextView();
        holder1.mobile = aq.id(R.id.gene_sample_mobile_text).getTextView();
        holder1.num = aq.id(R.id.gene_sample_num_text).getTextView();
        holder1.date = aq.id(R.id.date_text).getTextView();
        holder1.root = (LinearLayout) aq.id(R.id.root).getView();
        return holder1;
    }

    @Override
    protected View initView(int position, ViewHolder holder, GeneSampleData.ContentBean order, View view, ViewGroup parent) {

        // A non-blank onlineReport shows red "查看报告" on white; otherwise the row shows grey "检测中"
        // on the slightly darker #fcfcfc.
        if (!Strings.isNull(order.getOnlineReport())){
            holder.sampleStatu.setTextColor(Color.parseColor("#FF545B"));
            holder.sampleStatu.setText("查看报告");
            holder.root.setBackgroundColor(Color.parseColor("#ffffff"));
        }else{
            holder.sampleStatu.setTextColor(Color.parseColor("#999999"));
            holder.sampleStatu.setText("检测中");
            holder.root.setBackgroundColor(Color.parseColor("#fcfcfc"));
        }

        // createTime is divided by 1000 before formatting, dropping the remainder; for example,
        // 1234567 becomes 1234.
        holder.date.setText(Strings.longToDateHHMM(order.getCreateTime() / 1000L));
        holder.name.setText(Strings.text(order.getName()));
        holder.mobile.setText(Strings.text(order.getMobile()));
        holder.num.setText(Strings.text(order.getSampleNo()));
        return view;
    }

}
