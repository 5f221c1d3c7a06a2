/*
 * Binds Card entries into order rows. initViewHolder runs once per inflated view: it caches the
 * TextViews and makes the phone field blue and tappable to place a call. initView fills in the
 * collect number, customer name, time, phone, cashier, related order code and payment method on
 * each bind. checkType, set through setCheckType, applies to the whole adapter and picks how the
 * amount field is used for every row: usage status for the two special coupon types, or a count
 * for all others.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

/**
 * 订单适配器 DealOrderListAdapter.java
 *
 */
public class DealOrderListAdapter extends BaseArrayAdapter<Card, DealOrderListAdapter.ViewHolder> {
	/**
	 * Stays -1 until setCheckType is called, and is compared against CouponType constants on every
	 * bind.
	 */
	private int checkType = -1;
	/** Adapter类 */
	public static final class ViewHolder {
		private TextView numberTextView;
		private TextView nameTextView;
		private TextView totalCountTextView;
		private TextView mobileTextView;
		private TextView moneyTextView;
		private TextView UserTextView;
		private TextView timeTextView;
		private TextView orderNumTextView;
		private TextView payMethodTextView;
		
		//新订单显示(总金额)
		private TextView TotalAmountTextView;
	}
	
	public DealOrderListAdapter(Context c) {
		super(c, R.layout.deal_order_list_item);
	}
	
	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}
	
	/**
	 * <br>
	 * Description: 设置基础页面信息
	 */
	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {
		ViewHolder holder = new ViewHolder();
		// The lookups run once per inflated view; recycled views reuse these cached references.
		holder.timeTextView = (TextView) convertView.findViewById(R.id.deal_order_list_item_pay_time_text_view);// 获取view对象
		holder.nameTextView = (TextView) convertView.findViewById(R.id.deal_order_list_item_customer_name_text_view);// 获取view对象
		holder.mobileTextView = (TextView) convertView.findViewById(R.id.deal_order_list_item_phone_number_text_view);// 获取view对象
		holder.moneyTextView = (TextView) convertView.findViewById(R.id.deal_order_list_item_money_text_view);// 获取view对象
		holder.totalCountTextView = (TextView) convertView.findViewById(R.id.deal_order_list_item_amount_text_view);// 获取view对象
		holder.orderNumTextView = (TextView) convertView.findViewById(R.id.deal_order_list_item_order_number_text_view);
		holder.TotalAmountTextView = (TextView) convertView.findViewById(R.id.deal_order_list_item_all_money_text_view);
		holder.payMethodTextView = (TextView) convertView.findViewById(R.id.deal_order_list_item_pay_type);
		holder.numberTextView = (TextView) convertView.findViewById(R.id.deal_order_list_item_number_text_view);
		holder.mobileTextView.setTextColor(Color.BLUE);
		holder.mobileTextView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// The number is read from the text shown at tap time, so it dials what the latest
				// bind wrote, not what was there when the holder was built.
				TextView tv = (TextView) arg0;
				String tel = tv.getText().toString();	
				// ACTION_CALL places the call directly, which on Android needs the CALL_PHONE
				// permission; without it startActivity throws a SecurityException.
				Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));				
	            //启动
				aq.getContext().startActivity(phoneIntent);	
			}
		});
		holder.UserTextView = (TextView) convertView.findViewById(R.id.deal_order_list_item_clerk_name_text_view);// 获取view对象
		return holder;
	}
	
	/**
	 * 对特殊卡类型进行特殊处理
	 * 
	 * @param item
	 */
	private void setCouponTypeCheck(Card item) {
		// For the two special coupon types, the money, subtotal, coupon money and total views are
		// hidden, and the amount field shows usage status. For other types it shows "数量:" followed
		// by the count.
		if (checkType == CouponType.TYPE_ZHUANFAYOULI || checkType == CouponType.TYPE_CHONGZHIYINGXIAO) {
			aq.id(R.id.deal_order_list_item_number_text_view).getTextView().setBackgroundResource(R.drawable.bule_numbers_square_bg);
			aq.id(R.id.deal_order_list_item_money_text_view).gone();
			aq.id(R.id.deal_order_list_item_xiaoji_text_view).gone();
			aq.id(R.id.deal_order_list_item_coupon_money_text_view).gone();
			aq.id(R.id.deal_order_list_item_all_money_text_view).gone();
			String status;
			// Only the exact status "USED" counts as used; any other value shows as unused, and a
			// null status makes equals throw.
			if (item.getStatus().equals("USED")) {
				status = "已使用";
			} else {
				status = "未使用";
			}
			aq.id(R.id.deal_order_list_item_amount_text_view).text(status);
		} else {
			aq.id(R.id.deal_order_list_item_number_text_view).getTextView().setBackgroundResource(R.drawable.greed_bumbers_aquare_bg);
			aq.id(R.id.deal_order_list_item_amount_text_view).text("数量:" + Strings.text(item.getCount()));
		}
	}
	
	/**
	 * 填充数据
	 */
	@Override
	protected View initView(int position, ViewHolder holder, Card item, View convertView, ViewGroup parent) {
		// This writes the amount field, which nothing later in initView touches, so the order does
		// not matter for that view.
		setCouponTypeCheck(item);
		holder.numberTextView.setText(Strings.text(item.getCollectNumber()));
		holder.nameTextView.setText(Strings.text(Strings.text(item.getCustomerName())));
		holder.timeTextView.setText(Strings.textDateTime(item.getTime()));// 获取Item中对应time字段值，进行显示
		holder.mobileTextView.setText(Strings.text(item.getCustomerMobile()));
		holder.UserTextView.setText(Strings.text(item.getCashierName()));
		// A related order code for which Strings.isNull is true shows as "--".
		holder.orderNumTextView.setText(Strings.text(Strings.isNull(item.getRelatedOrderCode()) ? "--" : item.getRelatedOrderCode()));
		// The payment method also falls back to "--", after the fixed label prefix.
		String payMethod="支付方式：" + Strings.text(Strings.isNull(item.getPaymentMethod()) ? "--" : item.getPaymentMethod());
		holder.payMethodTextView.setText(payMethod);
		return convertView;
	}
}
