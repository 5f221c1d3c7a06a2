/*
 * Lists SKUs for a stock count. Each row shows name, number, spec and stock, with an EditText for
 * the counted amount. Each ViewHolder adds one TextWatcher when it is created, and initView points
 * the holder at the row's current SKU, so edits write into that SKU's quantity. The SKU objects in
 * the list carry the entered counts for whatever reads them afterwards.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * 盘点：the goods of one brand, each with its stock number and an input for the counted (actual)
 * number, which is written into the SKU's quantity as it is typed.
 */
public class StockCheckDoGoodsAdapter extends BaseArrayAdapter<ProductSku, StockCheckDoGoodsAdapter.ViewHolder> {

    public StockCheckDoGoodsAdapter(Context c) {
        super(c, R.layout.item_stock_check_do_goods);
    }

    /**
     * Replaces the whole list; counts typed into earlier SKU objects stay on those objects.
     */
    public void setLists(List<ProductSku> lists) {
        setData(lists);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        // The watcher is attached once per holder, not on each bind, so recycled rows never stack
        // listeners; it finds its target through h.item.
        final ViewHolder h = new ViewHolder();
        h.realNum = aq.id(R.id.item_stock_goods_real_num).getEditText();
        h.realNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (h.item != null) {
                    // Stored as trimmed text, so " 12 " becomes "12" and an emptied field stores
                    // an empty string.
                    h.item.setQuantity(s.toString().trim());
                }
            }
        });
        return h;
    }

    @Override
    protected View initView(int position, ViewHolder holder, ProductSku item, View view, ViewGroup parent) {
        // Cleared first, so that the setText below, which fires the watcher, does not write this
        // row's quantity into the SKU last bound to the recycled view.
        holder.item = null;
        aq.id(R.id.item_stock_goods_name_text_view).text(Strings.text(item.getProductName()));
        aq.id(R.id.item_stock_goods_serial_num).text("编号：" + Strings.text(item.getGoodsNumber()));
        aq.id(R.id.item_goods_guige_tv).text(Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));
        aq.id(R.id.item_stock_goods_stock_num).text("库存数：" + item.getStockNumber());
        holder.realNum.setText(Strings.text(item.getQuantity()));
        // Set only after the text is in place; from here on, typing updates this SKU.
        holder.item = item;
        return view;
    }

    class ViewHolder {
        EditText realNum;
        /**
         * The SKU currently bound to this row, or null while a rebind is under way.
         */
        ProductSku item;
    }
}
