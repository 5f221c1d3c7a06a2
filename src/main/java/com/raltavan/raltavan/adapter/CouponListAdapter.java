/*
 * Binds each Coupon to a row of item_coupon_list, showing its type name and its amount formatted
 * by Strings.textMoneyByYuan, and marks the row whose id equals the stored couponId.
 * initViewHolder finds the three views of a row, and initView fills them for each item.
 * setCouponId only stores the id, so rows already on screen change only when they are bound again.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CouponListAdapter extends BaseArrayAdapter<Coupon, CouponListAdapter.ViewHolder> {

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	/**
	 * Compared with each item's getId() in initView. Its default of 0 marks any item whose id is 0
	 * until setCouponId is called.
	 */
	private int couponId;

	public CouponListAdapter(Context context) {
		super(context, R.layout.item_coupon_list);
	}

	public static final class ViewHolder {
		public TextView couponName;
		public TextView couponMoney;
		public ImageView couponSelected;
	}

	@Override
	protected View initView(int index, ViewHolder vh, Coupon item, View contentView, ViewGroup parent) {
		vh.couponName.setText(Strings.text(item.getCouponTypeName()));
		vh.couponMoney.setText(Strings.textMoneyByYuan(item.getMoney()));
		// The marker is visible only on the row whose id matches couponId; other rows hide it.
		if (couponId == item.getId()) {
			vh.couponSelected.setVisibility(View.VISIBLE);
		} else {
			vh.couponSelected.setVisibility(View.INVISIBLE);
		}
		return contentView;
	}

	@Override
	protected ViewHolder initViewHolder(View contentView, ViewHolder viewHolder) {
		// A new holder is built on each call, and the viewHolder argument is never read.
		ViewHolder vh = new ViewHolder();
		vh.couponName =  (TextView) contentView.findViewById(R.id.item_coupon_name);
		vh.couponMoney =  (TextView) contentView.findViewById(R.id.item_coupon_money);
		vh.couponSelected = (ImageView) contentView.findViewById(R.id.imgCouponSelected);
		return vh;
	}

}
