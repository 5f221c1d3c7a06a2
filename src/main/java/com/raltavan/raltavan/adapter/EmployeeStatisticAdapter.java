/*
 * Shows per-product statistic rows: product name, count, sales money, commission and handwork
 * money. Each bind fills the five text views from one ProductStatistic, and no field is hidden or
 * changed per row. Money and commission go through the yuan money formatter, while count and
 * handwork money are converted with Strings.text.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.ProductStatistic;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class EmployeeStatisticAdapter extends BaseArrayAdapter<ProductStatistic, EmployeeStatisticAdapter.ViewHolder> {

	public static final int TYPE_CUSTOMER_DETAIL = 1;
	public static final int TYPE_EMPLOYEE_SERVICE_DETAIL = 2;
	public static final int TYPE_EMPLOYEE_ITEM_DETAIL = 3;
	private int type;

	public EmployeeStatisticAdapter(Context context) {
		super(context, R.layout.item_category_statistic);
	}

	public void setType(int type){
		this.type = type;
	}

	/**
	 * Every text view is set on each bind, so recycled rows never keep values from an earlier
	 * item.
	 */
	@Override
	protected View initView(int position, ViewHolder holder, ProductStatistic statistic, View view, ViewGroup parent) {

		holder.categoryNameText.setText(Strings.text(statistic.getProductName()));		
		holder.countText.setText(Strings.text(statistic.getCount()));
		holder.moneyText.setText(Strings.textMoneyByYuan(statistic.getMoney()));
		holder.commissionText.setText(Strings.textMoneyByYuan(statistic.getCommission()));
		holder.handWorkText.setText(Strings.text(statistic.getHandworkMoney()));
		return view;
	}

	/**
	 * Looks up the row's views once per row view so later binds avoid repeated findViewById calls.
	 */
	@Override
	protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
		ViewHolder tempHolder = new ViewHolder();
		tempHolder.categoryNameText = (TextView)convertView.findViewById(R.id.item_category_statistic_category_name);
		tempHolder.countText = (TextView)convertView.findViewById(R.id.item_category_statistic_count);
		tempHolder.moneyText = (TextView)convertView.findViewById(R.id.item_category_statistic_money);
		tempHolder.commissionText = (TextView)convertView.findViewById(R.id.item_category_statistic_commission);
		tempHolder.handWorkText = (TextView)convertView.findViewById(R.id.item_category_statistic_hand_work);
		tempHolder.linCommission = (LinearLayout)convertView.findViewById(R.id.lin_commission);
		tempHolder.linHandWork = (LinearLayout)convertView.findViewById(R.id.lin_hand_work);
		return tempHolder;
	}
	
	public static final class ViewHolder {
		public TextView categoryNameText;
		public TextView countText;
		public TextView moneyText;
		public TextView commissionText;
		public TextView handWorkText;
		public LinearLayout linCommission;
		public LinearLayout linHandWork;
	}
}
