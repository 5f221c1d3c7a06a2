/*
 * Binds each Shop into an n_item_shop row, showing its name and address through Strings.text.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ShopAdapter extends BaseArrayAdapter<Shop, ShopAdapter.ViewHolder> {

    public ShopAdapter(Context c) {
        super(c, R.layout.n_item_shop);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
        // The holder keeps the two text views so initView can refill them on each bind without
        // looking them up again.
        ViewHolder holder2 = new ViewHolder();
        holder2.nameText = aq.id(R.id.item_shop_name).getTextView();
        holder2.addressText = aq.id(R.id.item_shop_address).getTextView();
        return holder2;
    }

    @Override
    protected View initView(int position, ViewHolder holder, Shop data, View convertView, ViewGroup parent) {
        // Both texts are overwritten on every bind, so a recycled row never keeps the previous
        // shop's name or address.
        aq.id(holder.nameText).text(Strings.text(data.getName()));
        aq.id(holder.addressText).text(Strings.text(data.getAddress()));
        return convertView;
    }

    public static final class ViewHolder {
        public TextView nameText;
        public TextView addressText;
    }

}
