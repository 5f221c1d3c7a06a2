/*
 * Lists visit records, one row each, with a friendly form of the visit time, a label for the visit
 * type and the content text.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Visit;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class VisitRecordListAdapter extends BaseArrayAdapter<Visit, VisitRecordListAdapter.ViewHolder> {

    public VisitRecordListAdapter(Context context) {
        super(context, R.layout.item_visit_record_list);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        ViewHolder holder = new ViewHolder();
        holder.timeTv = (TextView) view.findViewById(R.id.timeTv);
        holder.typeTv = (TextView) view.findViewById(R.id.typeTv);
        holder.contentTv = (TextView) view.findViewById(R.id.contentTv);
        return holder;
    }

    @Override
    protected View initView(int i, ViewHolder viewHolder, Visit item, View view, ViewGroup viewGroup) {
        viewHolder.timeTv.setText(Strings.getFriendlyTime(item.getTime()));
        // A visit type of 0 selects the first label and every other value the second. The type is
        // unboxed, so a null type throws.
        viewHolder.typeTv.setText(item.getVisitType().intValue() == 0 ? "短信" : "微信");
        viewHolder.contentTv.setText(Strings.text(item.getContent()));
        return view;
    }

    public static final class ViewHolder {

        private TextView timeTv;

        private TextView typeTv;

        private TextView contentTv;

    }

}
