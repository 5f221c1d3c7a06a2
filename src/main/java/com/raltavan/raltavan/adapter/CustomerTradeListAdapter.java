/*
 * Shows a customer's trades as list rows: initViewHolder looks up the time, trade-type and
 * product-name TextViews in item_customer_trade, and initView fills them from each Trade.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CustomerTradeListAdapter extends BaseArrayAdapter<Trade, CustomerTradeListAdapter.ViewHolder> {

	public CustomerTradeListAdapter(Context c) {

		super(c, R.layout.item_customer_trade);
	}

	@Override
	protected View initView(int position, CustomerTradeListAdapter.ViewHolder holder, Trade item, View view,
			ViewGroup parent) {

		// The time goes through Strings.textDate and both names through Strings.text, written into
		// the holder's views instead of looking them up again.
		holder.timeText.setText(Strings.textDate(item.getTime()));

        holder.tradeTypeNameText.setText(Strings.text(item.getTradeTypeName()));

        holder.productNameText.setText(Strings.text(item.getProductNames()));

		return view;
	}

	@Override
	protected CustomerTradeListAdapter.ViewHolder initViewHolder(View view, CustomerTradeListAdapter.ViewHolder holder) {

        holder = new ViewHolder();
        holder.timeText = ((TextView) view.findViewById(R.id.item_time));
        holder.tradeTypeNameText = ((TextView) view.findViewById(R.id.item_trade_type_name));
        holder.productNameText = ((TextView) view.findViewById(R.id.item_product_name));

		return holder;
	}

	/**
	 * Holds the three views found by initViewHolder; its fields are set there and read in
	 * initView.
	 */
	public static final class ViewHolder {
        public TextView timeText;
        public TextView tradeTypeNameText;
        public TextView productNameText;
	}
}
