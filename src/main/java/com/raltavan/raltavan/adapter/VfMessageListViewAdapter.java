/*
 * Lists visit template categories, one row per category, showing its name and how many templates
 * it holds.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.VisitTemplateCategory;
import com.merchant.raltavan.R;

public class VfMessageListViewAdapter extends BaseArrayAdapter<VisitTemplateCategory, VfMessageListViewAdapter.ViewHolder> {

    public VfMessageListViewAdapter(Context c) {
        super(c, R.layout.add_visitform_list_item_layout);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.categoryName = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.categoryNum = (TextView) view.findViewById(R.id.tv_num);
        return viewHolder;
    }

    @Override
    protected View initView(int i, VfMessageListViewAdapter.ViewHolder viewHolder, VisitTemplateCategory data, View view, ViewGroup viewGroup) {
        viewHolder.categoryName.setText(data.getName());
        // Appending an empty string turns the count into text. TextView.setText with a numeric
        // argument would treat it as a string resource id.
        viewHolder.categoryNum.setText(data.getVisitTemplatesCount() + "");
        return view;
    }


    public final class ViewHolder {
        private TextView categoryName;
        private TextView categoryNum;
    }

}
