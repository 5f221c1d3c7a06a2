/*
 * Shows one row per VisitTemplateCategory, labelled with the category name followed by its
 * template count in parentheses.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.VisitTemplateCategory;
import com.merchant.raltavan.R;

public class SmsMessageListViewAdapter extends BaseArrayAdapter<VisitTemplateCategory, SmsMessageListViewAdapter.ViewHolder> {

    public SmsMessageListViewAdapter(Context context) {
        super(context, R.layout.item_sms_list);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        holder = new ViewHolder();
        holder.categoryName = (TextView) convertView.findViewById(R.id.smsMessageHead);
        return holder;
    }

    @Override
    protected View initView(int pos, ViewHolder holder, VisitTemplateCategory item, View convertView,
            ViewGroup parent) {
        // A category named Greetings with 3 templates reads Greetings(3).
        holder.categoryName.setText(item.getName() + "(" + item.getVisitTemplatesCount() + ")");
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public final class ViewHolder {
        private TextView categoryName; // 模版文章分类名称
    }
}
