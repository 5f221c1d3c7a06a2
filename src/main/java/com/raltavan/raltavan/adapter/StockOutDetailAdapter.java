package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * Lines of an outbound application, with a brand header above the first line of each brand.
 */
public class StockOutDetailAdapter extends BaseArrayAdapter<ApplyItem, StockOutDetailAdapter.ViewHolder> {

    public StockOutDetailAdapter(Context c, int resourceId) {
        super(c, resourceId);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        holder = new ViewHolder();
        holder.brandRel = (RelativeLayout) aq.id(R.id.brand_rel).getView();
        holder.brandName = aq.id(R.id.stock_brand_name_text_view).getTextView();
        holder.itemName = aq.id(R.id.item_name_text_view).getTextView();
        holder.itemNumber = aq.id(R.id.item_number_text_view).getTextView();
        holder.itemNums = aq.id(R.id.item_nums_text_view).getTextView();
        holder.itemHint = aq.id(R.id.item_nums_hint).getTextView();
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, ApplyItem item, View view, ViewGroup parent) {
        // The first row of a brand in the data shows the header, whatever order rows are bound in,
        // so later rows of that brand hide it. For example, brands A, A, B give headers at rows 0
        // and 2. Each item needs a non-null inventory SKU and inventory item.
        int first = 0;
        while (!TextUtils.equals(data.get(first).getInventorySku().getProductBrandName(), item.getInventorySku().getProductBrandName())) {
            first++;
        }
        if (first == position) {
            holder.brandRel.setVisibility(View.VISIBLE);
        } else {
            holder.brandRel.setVisibility(View.GONE);
        }
        holder.brandName.setText(Strings.text(item.getInventorySku().getProductBrandName()));
        holder.itemName.setText(Strings.text(item.getInventorySku().getProductName()));
        holder.itemNumber.setText("数量：" + Strings.text(item.getInventoryItem().getStockNumber()));
        holder.itemNums.setText(Strings.text(item.getQuantity()));
        holder.itemHint.setText("出库数量");
        return view;
    }

    class ViewHolder {
        TextView brandName;
        RelativeLayout brandRel;
        TextView itemName, itemNumber, itemNums, itemHint;
    }

}
