/*
 * Shows one customer's figures as line charts for account money, money, count and owe money, plus
 * pie charts for the two money series, for the month picked in a date view. The starting month and
 * customer name arrive as intent extras. Changing the date calls doAction again, and getStatistic
 * supplies the data for the picked date. Touching a point on any line chart selects that point on
 * all four and redraws both pies for it.
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.activity.base.BaseChartActivity;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.SelDateView;
import com.raltavan.raltavan.component.linechartview.listener.LineChartOnValueSelectListener;
import com.raltavan.raltavan.component.linechartview.model.PointValue;
import com.raltavan.raltavan.component.linechartview.model.SelectedValue;
import com.raltavan.raltavan.component.linechartview.view.LineView;
import com.raltavan.raltavan.component.piechartview.PieView;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.service.StatisticService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.List;

public class CustomerAnalyzeDetailActivity extends BaseChartActivity {

	private int customerId;
	private String customerName;
	/**
	 * Defaults to now, but is replaced by the "date" extra whenever extras exist; if that extra is
	 * absent the field becomes null, which setSelType handles.
	 */
	private Date date = new Date();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.customer_analyze_detail);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			date = (Date) bundle.get("date");
			customerId = bundle.getInt("CustomerId");
			customerName = bundle.getString("CustomerName");
		}

		setTitle(Strings.text(customerName));

		// Must be assigned before setSelType, which does nothing while selDateView is null.
		selDateView = (SelDateView) aq.id(R.id.sel_date).getView();
		this.setSelType(2);

		// These chart fields are inherited from the base class; each is taken from the layout
		// here, before initGraphDateType and the touch listeners use it.
		accountMoneyPieView = (PieView) aq.id(R.id.customer_analyze_detail_account_money_pieview).getView();
		accountMoneylineView = (LineView) aq.id(R.id.customer_analyze_detail_account_money_lineview).getView();

		moneyPieView = (PieView) aq.id(R.id.customer_analyze_detail_money_pieview).getView();
		moneyLineView = (LineView) aq.id(R.id.customer_analyze_detail_money_lineview).getView();

		countLineView = (LineView) aq.id(R.id.customer_analyze_detail_count_lineview).getView();
		oweMoneyLineView = (LineView) aq.id(R.id.owe_money_analyze_detail_count_lineview).getView();

		// All four line charts get line type 0; the count chart gets 4 as its second argument,
		// where the three money charts get 3.
		initGraphDateType(0);

		selDateView.setOnEventListener(new OnEventListener<Date>() {

			@Override
			public void onEvent(View v, EventAction<Date> action) {
				doAction();
			}
		});

		accountMoneylineView.setOnValueTouchListener(new ValueTouchListener());
		moneyLineView.setOnValueTouchListener(new ValueTouchListener());
		countLineView.setOnValueTouchListener(new ValueTouchListener());
		oweMoneyLineView.setOnValueTouchListener(new ValueTouchListener());

		// Initial load; later loads come from the date view's listener above.
		doAction();
	}

	@Override
	public List<Statistic> getStatistic() {
		return StatisticService.getInstance().findCustomerAnalyzeByMonths(this.selDateView.getDate(), customerId);
	}

	PieView.OnPieClickListener pieClickListener = new PieView.OnPieClickListener() {

		@Override
		public void onPieClick(int value) {
		}
	};

	/**
	 * Overrides the base version so the picker starts on the received month: init(date) when a
	 * date arrived, otherwise the no-argument init.
	 */
	protected void setSelType(int selType) {
		if (selDateView != null) {
			selDateView.setSelType(selType);
			if (date != null) {
				selDateView.init(date);
			} else {
				selDateView.init();
			}
		}
	}

	private void initGraphDateType(int lineType) {
		accountMoneylineView.setTypeDate(lineType, 3);
		moneyLineView.setTypeDate(lineType, 3);
		countLineView.setTypeDate(lineType, 4);
		oweMoneyLineView.setTypeDate(lineType, 3);
	}

	// 所有折线图同步选中同一数据点，并刷新饼图
	private class ValueTouchListener implements LineChartOnValueSelectListener {

		@Override
		public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
			accountMoneylineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			moneyLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			countLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			oweMoneyLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			// Only the two pie charts are refreshed, both for the same point index.
			initAccountMoneyPieViewData(pointIndex);
			initMoneyPieViewData(pointIndex);
		}

		@Override
		public void onValueDeselected() {

		}
	}

}
