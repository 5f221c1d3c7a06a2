/*
 * Builds on the date-selection list base class. initViews reads type and shopCode, adjusts the
 * amount header and the title to match type, and installs MyAdapter. The base class then calls
 * getData with the chosen date, which asks ShopStatisticService.findCustomerByMonth for rows of
 * the given shop code. MyAdapter reads the type field of the enclosing activity on every row, so
 * the header and the row amounts always follow the same type.
 */
package com.raltavan.raltavan.activity.analyze;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raltavan.raltavan.activity.base.BaseAcSelDateList;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.service.ShopStatisticService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

/**
 * Monthly list of shops with their owed amounts. With type AcShopAnalyze.MONEY_TYPE it lists debt
 * amounts instead.
 */
public class OweMoneyListActivity extends BaseAcSelDateList<Statistic, BaseListModel<Statistic>> {

	private ShopStatisticService statisticDao = ShopStatisticService.getInstance();
	/**
	 * Null when no extras are given; it is passed unchanged to findCustomerByMonth.
	 */
	private String shopCode;
	/**
	 * The default of -1 applies when no extras are given. Any value other than
	 * AcShopAnalyze.MONEY_TYPE shows owed money.
	 */
	private int type = -1;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.setContentView(R.layout.owe_debt_money);
		Bundle data = getIntent().getExtras();
		if (data != null) {
			type = data.getInt("type", -1);
			shopCode =  data.getString("shopCode");
		}
		// MONEY_TYPE hides the card column and relabels the amount header.
		if (type == AcShopAnalyze.MONEY_TYPE) {
			aq.id(R.id.card_money).visibility(View.INVISIBLE);
			aq.id(R.id.owe_money).text("负债金额");
		}
		setTitle(type == AcShopAnalyze.MONEY_TYPE ? "负债" : "欠款" );
		this.setSelType(1);
		adapter = new MyAdapter(this);
	}

	@Override
	public void itemClicked(AdapterView<?> parent, View view, int position, Statistic item, long id) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returned result, whatever its request or result code, reloads the list through
		// doAction.
		doAction();
	}

	@Override
	public BaseListModel<Statistic> getData(Date date) {
		return statisticDao.findCustomerByMonth(shopCode, date);
	}

	public class MyAdapter extends BaseArrayAdapter<Statistic, MyAdapter.ViewHolder> {

		public MyAdapter(Context context) {
			super(context, R.layout.n_item_owe_debt_money);
		}

		@Override
		protected View initView(int position, ViewHolder viewHolder, Statistic item, View convertView,
								ViewGroup parent) {
			// The position label is one-based: row 0 shows 1.
			viewHolder.positionText.setText(Strings.text( position + 1 ) );
			viewHolder.customerName.setText(Strings.text(item.getShopName()));
			if (type == AcShopAnalyze.MONEY_TYPE) { // 条目显示负债
				// Amounts are formatted in yuan. MONEY_TYPE uses debtMoney and every other type uses
				// oweMoney.
				viewHolder.rightText.setText(Strings.textMoneyByYuan(item.getDebtMoney()));
			} else {
				viewHolder.rightText.setText(Strings.textMoneyByYuan(item.getOweMoney()));
			}
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			// The holder argument is ignored, and a new holder is built from the child views of
			// convertView.
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.positionText = (TextView) convertView.findViewById(R.id.left_position_text);
			viewHolder.middleMoneyText = (TextView) convertView.findViewById(R.id.middle_money_text);
			viewHolder.rightText = (TextView) convertView.findViewById(R.id.right_cell_text);
			viewHolder.customerName = (TextView) convertView.findViewById(R.id.customer_name_text);
			return viewHolder;
		}

		public final class ViewHolder {
			public TextView positionText;
			public TextView middleMoneyText; // 显示卡项的，有些负债表没有那个字段。
			public TextView rightText;
			public TextView customerName;
		}
	}

}
