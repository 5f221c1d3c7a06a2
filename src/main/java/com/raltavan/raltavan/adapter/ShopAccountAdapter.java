/*
 * Shows account entries in a swipeable list with the time as HH:mm, the amount in yuan and the
 * customer name, plus a swipe action button. Both the button label and the type handed to the
 * listener come from accountType, which is set through setAccountType. A touch-down on the button
 * reports that type and the row's position to the listener registered through
 * setListItemClickListener.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.ui.view.xlist.BaseSwipeAdapter;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ShopAccountAdapter extends BaseSwipeAdapter<Account, ShopAccountAdapter.ViewHolder> {

	private OnMyListItemClickListener clickListener;
	/**
	 * Shared by every row; it is read both at bind time for the label and at touch time for the
	 * callback.
	 */
	private String accountType;
	
	public void setAccountType(String accountType){
		this.accountType = accountType;
	}

	public ShopAccountAdapter(Context c) {
		super(c, R.layout.item_shop_account);
	}

	@Override
	protected View initView(final int position, ViewHolder holder, Account item, View convertView, ViewGroup parent) {
		holder.timeText.setText(Strings.textDate(item.getTime(), "HH:mm"));
		holder.moneyText.setText(Strings.textMoneyByYuan(item.getMoney()));
		holder.customerNameText.setText(Strings.text(item.getCustomerName()));
		// "C_Q_1_1" gets the 还欠款 label; every other type, null included, gets 作废.
		if ("C_Q_1_1".equals(accountType)) {
			holder.swipEdit.setText("还欠款");
		}else {
			holder.swipEdit.setText("作废");
		}
		// The handler fires on ACTION_DOWN instead of waiting for a click, and returns true to
		// claim the gesture. All other actions return false.
		holder.swipEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// With no listener set, the press is still consumed but nothing is reported.
					if (clickListener != null) {
						// accountType is read when the touch happens, so a later setAccountType
						// call changes what is reported even for rows already on screen.
						clickListener.setOnItemClick(accountType,position);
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
		holder.moneyText = (TextView) convertView.findViewById(R.id.item_money);
		holder.customerNameText = (TextView) convertView.findViewById(R.id.item_customer_name);
		holder.swipEdit = (TextView) convertView.findViewById(R.id.common_swip_edit);
		return holder;
	}

	public void setListItemClickListener(OnMyListItemClickListener onOderListItemClickListener) {
		this.clickListener = onOderListItemClickListener;
	}

	public interface OnMyListItemClickListener {
		void setOnItemClick(String type,int position);
	}

	public static final class ViewHolder {
		public TextView timeText;
		public TextView moneyText;
		public TextView customerNameText;
		public TextView swipEdit;
	}

}
