package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Lines of an outbound application, with a brand header above the first line of each brand.
 */
public class StockOutDetailAdapter extends BaseArrayAdapter<ApplyItem, StockOutDetailAdapter.ViewHolder> {

    /**
     * Maps a brand name to the first position bound for it. It is never cleared, so it holds for
     * the life of the adapter.
     */
    private Map<String, Integer> mMap;

    public StockOutDetailAdapter(Context c, int resourceId) {
        super(c, resourceId);
        mMap = new HashMap<>();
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
        // The first position for a brand wins, so later rows of that brand hide the header. For
        // example, brands A, A, B bound in order give headers at rows 0 and 2. Each item needs a
        // non-null inventory SKU and inventory item.
        if (!mMap.containsKey(item.getInventorySku().getProductBrandName())) {
            mMap.put(item.getInventorySku().getProductBrandName(), position);
        }
        // True if any brand owns this position, not only this row's brand.
        if (mMap.containsValue(position)) {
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
