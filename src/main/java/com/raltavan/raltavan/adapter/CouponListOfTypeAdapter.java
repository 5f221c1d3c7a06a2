/*
 * Binds each Card to a row of coupon_type_of_company_item that shows its collect number, friendly
 * time, creator name and customer mobile, and tapping the mobile calls that number. The card's
 * related-customer status decides which controls the row shows. "NORMAL" and "INVALID" each show
 * only a status label, with its own text and colour. Any other value, null included, shows the add
 * and delete buttons instead. Those buttons pass the card's code, a status string and the row
 * position to the listener given to setOnItemClickListener.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CouponListOfTypeAdapter extends BaseArrayAdapter<Card, CouponListOfTypeAdapter.ViewHolder>{

	/**
	 * Called without a null check, so it must be set before any add or delete button is tapped.
	 */
	private OnItemClickListener onItemClickListener;
	public CouponListOfTypeAdapter(Context context) {
		super(context, R.layout.coupon_type_of_company_item);
	}

	public static final class ViewHolder {
		public TextView tvNum,tvTime,tvName,tvPhone,addCustomer,receiveCustomer,deleteCustomer;
	}
	
	@Override
	protected View initView(final int position, ViewHolder vh, final Card card, View contentView, ViewGroup parent) {
		
		
		// A null time clears tvTime's text.
		if(card.getTime()!=null){
			vh.tvTime.setText(Strings.getFriendlyTime(card.getTime()));
		}else{
			vh.tvTime.setText("");
		}
		
		vh.tvNum.setText(Strings.text(card.getCollectNumber()));
		
		// Strings.isNull decides whether the name counts as missing, and a missing name is shown
		// as "--".
		if(!Strings.isNull(card.getCreateByName())){
			vh.tvName.setText(Strings.text(card.getCreateByName()));
		}else{
			vh.tvName.setText("--");
		}
		
		vh.tvPhone.setText(Strings.text(card.getCustomerMobile()));
		vh.tvPhone.setTextColor(Color.BLUE);
		
		vh.tvPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The number is read back from the view's text, not from the card, so it dials
				// whatever Strings.text produced for getCustomerMobile.
				String phone = ((TextView)v).getText().toString();
				
				// ACTION_CALL places the call directly rather than only opening the dialer, and it
				// is started from aq's context.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
				aq.getContext().startActivity(intent);
				
			}
		});
		
		
		/*
		 * 添加客户/已转入档案
		 */
		if(card.getRelatedCustomerStatus()!=null && card.getRelatedCustomerStatus().equals("NORMAL")){
			// Every branch sets the visibility of all three views (add, delete and label), so none
			// of them keeps a state set for an earlier item.
			aq.id(R.id.coupon_type_list_receive_item_add_text_view).gone();
			aq.id(R.id.coupon_type_list_receive_item_delete_text_view).gone();
			aq.id(R.id.coupon_type_list_receive_item_type_text_view).visible();
			vh.receiveCustomer.setText("已转入档案");
			vh.receiveCustomer.setTextColor(Color.parseColor("#f25633"));
		}else if(card.getRelatedCustomerStatus()!=null && card.getRelatedCustomerStatus().equals("INVALID")){
			aq.id(R.id.coupon_type_list_receive_item_add_text_view).gone();
			aq.id(R.id.coupon_type_list_receive_item_delete_text_view).gone();
			aq.id(R.id.coupon_type_list_receive_item_type_text_view).visible();
			vh.receiveCustomer.setText("已失效档案");
			vh.receiveCustomer.setTextColor(Color.GRAY);
		}else{
			// A null status or any value other than NORMAL and INVALID lands here. The label text
			// is left as it was because the label is hidden.
			aq.id(R.id.coupon_type_list_receive_item_add_text_view).visible();
			aq.id(R.id.coupon_type_list_receive_item_delete_text_view).visible();
			aq.id(R.id.coupon_type_list_receive_item_type_text_view).gone();
		}
		
		vh.addCustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// card and position are captured as final at bind time, so the callback reports
				// the item that was bound when this listener was attached. The add button reports
				// "NORMAL" and the delete button reports "INVALID", the same strings the status
				// branches test.
				onItemClickListener.onItemClick(card.getCode(),"NORMAL",position);
			}
		});
		
		vh.deleteCustomer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(card.getCode(),"INVALID",position);
			}
		});
		
		return contentView;
	}

	@Override
	protected ViewHolder initViewHolder(View contentView, ViewHolder viewHolder) {
		ViewHolder vh = new ViewHolder();
		
		vh.tvNum = (TextView) contentView.findViewById(R.id.coupon_type_list_receive_item_num_text_view);
		vh.tvPhone = (TextView) contentView.findViewById(R.id.coupon_type_list_receive_item_mobile_text_view);
		vh.tvName = (TextView) contentView.findViewById(R.id.coupon_type_list_receive_item_customer_name_text_view);
		vh.tvTime = (TextView) contentView.findViewById(R.id.coupon_type_list_receive_item_time_text_view);
		
		vh.addCustomer = (TextView) contentView.findViewById(R.id.coupon_type_list_receive_item_add_text_view);
		vh.deleteCustomer = (TextView) contentView.findViewById(R.id.coupon_type_list_receive_item_delete_text_view);
		vh.receiveCustomer = (TextView) contentView.findViewById(R.id.coupon_type_list_receive_item_type_text_view);
		
		return vh;
	}
	
	/**
	 * code is the card's getCode(), status is "NORMAL" or "INVALID", and position is the adapter
	 * index passed to initView.
	 */
	public interface OnItemClickListener{
		void onItemClick(String code,String status,Integer position);
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}

}
