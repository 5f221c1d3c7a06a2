/*
 * Binds customers into list rows that show the name, the mobile number and a check mark. The base
 * class calls initViewHolder to look up a row's views and initViews to fill them for each
 * position. The check mark goes on the row whose code equals that of the customer last passed to
 * setSelCustomer.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseSideGroupAdapter;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class SelCustomerAdapter extends BaseSideGroupAdapter<Customer, SelCustomerAdapter.ViewHolder> {

	/**
	 * Stays null until setSelCustomer is called; while null, no row shows the check mark.
	 */
	private Customer selCustomer;

	public void setSelCustomer(Customer selCustomer)
	{
		this.selCustomer = selCustomer;
	}

	public SelCustomerAdapter(Context c) {
		super(c, R.layout.item_sel_customer);
	}

	@Override
	protected View initViews(int position, ViewHolder holder, Customer item, View convertView, ViewGroup parent) {
		holder.nameText.setText(Strings.text(item.getCustomerName()));
		String mobile = Strings.text(item.getMobile());
		// When the number is non-empty and CustomerRole.getRoleMobile() is false, the first three
		// characters are kept and eight asterisks follow, so a number starting 138 shows as
		// 138********.
		if (!Strings.isNull(mobile) && !CustomerRole.getRoleMobile()) {
			mobile = mobile.substring(0, 3) + "********";
		}
		holder.mobileText.setText(mobile);
		// Rows are matched by code, not by object identity. INVISIBLE keeps the mark's space in
		// the layout, so names line up on every row.
		if(selCustomer != null && item.getCode().equals(selCustomer.getCode())) {
			holder.checkedText.setVisibility(View.VISIBLE);
		}else{
			holder.checkedText.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static final class ViewHolder {

		public TextView nameText;
		public TextView mobileText;
		public ImageView checkedText;
	}

	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		holder = new ViewHolder();
		holder.nameText = (TextView) convertView.findViewById(R.id.item_shop_customer_name);
		holder.mobileText = (TextView) convertView.findViewById(R.id.item_shop_customer_mobile);
		holder.checkedText = (ImageView) convertView.findViewById(R.id.item_checked);
		return holder;
	}

}
