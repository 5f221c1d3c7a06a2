/*
 * Shows each Product as an item_product_list row with its card count, a small cover image, its
 * name and its price in yuan.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class OverCardDetailListAdapter extends BaseArrayAdapter<Product, OverCardDetailListAdapter.ViewHolder> {

	public OverCardDetailListAdapter(Context c) {
		super(c, R.layout.item_product_list);
	}

	public static final class ViewHolder {
		public TextView nameText;
		public TextView priceText;
		public ImageView imageView;
		public TextView timesText;
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		holder = new ViewHolder();
		holder.nameText = (TextView) convertView.findViewById(R.id.item_product_group_name);
		holder.priceText = (TextView) convertView.findViewById(R.id.item_product_group_price);
		holder.timesText = (TextView) convertView.findViewById(R.id.times_text_view);
		holder.imageView = (ImageView) convertView.findViewById(R.id.item_product_card_img);
		return holder;
	}

	@Override
	protected View initView(int position, ViewHolder holder, Product product, View convertView, ViewGroup parent) {
		// The count is shown on every bind. With a cardCount of 5, for example, the text reads "5
		// 次".
		holder.timesText.setVisibility(View.VISIBLE);
		holder.timesText.setText(product.getCardCount() + " 次");
		// Converts the cover to its small-size URL before loading it. default_cover is the
		// fallback, and the view's current width is the target size.
		String itemImgUrl = Strings.getSmallAvatar(product.getCover());
		aq.id(holder.imageView).image(itemImgUrl, false, true, holder.imageView.getWidth(), R.drawable.default_cover);
		holder.nameText.setText(product.getName());
		// The price is formatted by textMoneyByYuan and prefixed with "¥ ".
		holder.priceText.setText("¥ " + Strings.textMoneyByYuan(product.getPrice()));

		return convertView;
	}
}
