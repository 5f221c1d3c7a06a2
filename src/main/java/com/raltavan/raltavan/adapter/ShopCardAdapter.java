/*
 * Shows card records in a swipeable list with the time as HH:mm, the customer name and the product
 * name. The swipe button is always labelled 作废. A touch-down on that button reports a fixed type
 * of 1 and the row's position to the listener registered through setListItemClickListener.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.ui.view.xlist.BaseSwipeAdapter;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ShopCardAdapter extends BaseSwipeAdapter<Card, ShopCardAdapter.ViewHolder> {

	private OnMyListItemClickListener clickListener;

	public ShopCardAdapter(Context c) {
		super(c, R.layout.item_shop_trade);
	}

	@Override
	protected View initView(final int position, ViewHolder holder, Card item, View convertView, ViewGroup parent) {
		holder.timeText.setText(Strings.textDate(item.getTime(), "HH:mm"));
		holder.customerNameText.setText(Strings.text(item.getCustomerName()));
		holder.productNameText.setText(Strings.text(item.getProductName()));
		holder.swipEdit.setText("作废");
		// The handler fires on ACTION_DOWN and returns true to claim the gesture. Other actions
		// return false, and without a listener the press is consumed silently.
		holder.swipEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (clickListener != null) {
						// The type is always 1 here. The position is the final parameter captured
						// when this row was bound.
						clickListener.setOnItemClick(1,position);
					}
					return true;
				}
				return false;
			}});
		return convertView;
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		holder = new ViewHolder();
		holder.timeText = (TextView) convertView.findViewById(R.id.item_time);
		holder.customerNameText = (TextView) convertView.findViewById(R.id.item_customer_name);
		holder.productNameText = (TextView) convertView.findViewById(R.id.item_product_name);
		holder.swipEdit = (TextView) convertView.findViewById(R.id.common_swip_edit);
		return holder;
	}

	public void setListItemClickListener(OnMyListItemClickListener onOderListItemClickListener) {
		this.clickListener = onOderListItemClickListener;
	}

	/**
	 * whichType carries the action kind; this adapter only ever sends 1.
	 */
	public interface OnMyListItemClickListener {
		void setOnItemClick(int whichType,int position);
	}

	public static final class ViewHolder {
		public TextView timeText;
		public TextView customerNameText;
		public TextView productNameText;
		public TextView swipEdit;
	}

}
