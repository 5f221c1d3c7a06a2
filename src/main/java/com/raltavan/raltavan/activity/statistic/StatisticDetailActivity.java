/*
 * Shows the detail page of performance statistics. It uses three line charts and two pie charts
 * whose fields are inherited from BaseChartActivity. Intent extras choose the starting date, the
 * shop and either day or month mode. The mode toggles, the date selector and shop selection each
 * update state and call doAction to reload. Touching a point on any line chart highlights that
 * index on all three charts and rebuilds both pies for it.
 */
package com.raltavan.raltavan.activity.statistic;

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
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.List;

public class StatisticDetailActivity extends BaseChartActivity implements
		OnEventListener<Integer> {

	/**
	 * From the "type" extra: 2 starts in day mode, and any other value starts in month mode.
	 */
	private int type;
	private String shopCode;
	private PWShopWheel shopSpinner;
	/**
	 * Starts as now, but is overwritten by the "date" extra whenever extras exist; that value may
	 * be null.
	 */
	private Date date = new Date();// 当前时间

	PieView.OnPieClickListener pieClickListener = new PieView.OnPieClickListener() {
		@Override
		public void onPieClick(int position) {

		}
	};

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_statistic_detail);
		setTitle("业绩分析详情");
		selDateView = (SelDateView) aq.id(R.id.sel_date).getView();
		accountMoneyPieView = (PieView) aq
				.id(R.id.statistic_detail_account_money_pieview).getView();
		accountMoneylineView = (LineView) aq
				.id(R.id.statistic_detail_account_money_lineview).getView();
		moneyPieView = (PieView) aq.id(R.id.statistic_detail_money_pieview)
				.getView();
		moneyLineView = (LineView) aq.id(R.id.statistic_detail_money_lineview)
				.getView();
		countLineView = (LineView) aq.id(R.id.statistic_detail_count_lineview)
				.getView();
		// With no extras, no mode is applied and no toggle is checked before the first doAction.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			date = (Date) bundle.getSerializable("date");
			type = bundle.getInt("type", 0);
			shopCode = bundle.getString("shopCode");
			// Day mode pairs selector type 1 with line type 1; month mode pairs selector type 2
			// with line type 0.
			if (type == 2) {
				setSelType(1);
				aq.id(R.id.statistic_detail_day_statistic).checked(true);
				initGraphDateType(1);
			} else {
				setSelType(2);
				aq.id(R.id.statistic_detail_month_statistic).checked(true);
				initGraphDateType(0);
			}
		}

		aq.id(R.id.statistic_detail_day_statistic).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelType(1);
				initGraphDateType(1);
				doAction();
			}
		});

		aq.id(R.id.statistic_detail_month_statistic).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setSelType(2);
				initGraphDateType(0);
				doAction();
			}
		});

		// A date picked in the selector replaces date and reloads with the current mode.
		selDateView.setOnEventListener(new OnEventListener<Date>() {

			@Override
			public void onEvent(View v, EventAction<Date> action) {
				date = action.obj;
				doAction();
			}
		});

		// Each chart gets its own listener instance, but all of them drive the same shared
		// selection.
		accountMoneylineView.setOnValueTouchListener(new ValueTouchListener());
		moneyLineView.setOnValueTouchListener(new ValueTouchListener());
		countLineView.setOnValueTouchListener(new ValueTouchListener());
		doAction();

	}

	@Override
	public List<Statistic> getStatistic() {
		selDateView.getSelType();

		return null;
	}

	/**
	 * The money charts are configured with 3 and the count chart with 4 alongside the line type.
	 */
	private void initGraphDateType(int lineType) {
		accountMoneylineView.setTypeDate(lineType, 3);// 折线图
		moneyLineView.setTypeDate(lineType, 3);// 折线图
		countLineView.setTypeDate(lineType, 4);// 折线图
	}

	/**
	 * Re-initialises the selector after changing its type, so a mode switch keeps the current
	 * date; a null date falls back to the no-argument init.
	 */
	protected void setSelType(int type) {
		if (selDateView != null) {
			selDateView.setSelType(type);
			if (date != null) {
				selDateView.init(date);
			} else {
				selDateView.init();
			}
		}
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// action.obj is an index into the spinner's shop list; the chosen shop's code and name
		// replace the current ones before reloading.
		Shop shop = shopSpinner.getShops().get(action.obj);
		shopCode = shop.getCode();
		aq.id(R.id.common_tv_shop_name).text(Strings.text(shop.getName()));
		doAction();
	}

	private class ValueTouchListener implements LineChartOnValueSelectListener {

		@Override
		public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
			accountMoneylineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			moneyLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			countLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			initAccountMoneyPieViewData(pointIndex);
			initMoneyPieViewData(pointIndex);
		}

		@Override
		public void onValueDeselected() {

		}

	}

}
