/*
 * Shows a product's money and count over months as two line charts, loaded through the inherited
 * doAction for the selector's date and the product id from the extras. Tapping a point on either
 * chart selects the same point on both.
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
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.service.StatisticService;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.List;

/**
 * 服务详情的折线图ProductAnalyzeDetailActivity
 */
public class ProductAnalyzeDetailActivity extends BaseChartActivity {

	/**
	 * Stay 0 and null when the screen opens without extras, so the query then uses id 0 and the
	 * title is set from null.
	 */
	private int productId;
	private String productName;

	private Date date = new Date();

	@Override
	public List<Statistic> getStatistic() {
		return StatisticService.getInstance().findProductAnalyzeByMonths(selDateView.getDate(), productId);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.product_analyze_detail);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing date extra leaves date null, which setSelType handles by initialising the
			// selector without a date.
			date = (Date) bundle.get("date");
			productId = bundle.getInt("productId");
			productName = bundle.getString("productName");
		}

		setTitle(productName);
		selDateView = (SelDateView) aq.id(R.id.sel_date).getView();
		// Must run after selDateView is assigned, or setSelType does nothing.
		setSelType(2);

		moneyLineView = (LineView) aq.id(R.id.product_analyze_detail_money_line_view).getView();
		countLineView = (LineView) aq.id(R.id.product_analyze_detail_count_line_view).getView();

		initGraphDateType(0);

		selDateView.setOnEventListener(new OnEventListener<Date>() {
			@Override
			public void onEvent(View v, EventAction<Date> action) {
				doAction();
			}
		});

		moneyLineView.setOnValueTouchListener(new ValueTouchListener());
		countLineView.setOnValueTouchListener(new ValueTouchListener());
		// Initial load once the listeners are attached; later loads come from date changes.
		doAction();
	}

	private void setSelType(int type) {
		if (selDateView != null) {
			selDateView.setSelType(type);
			if (date != null) {
				selDateView.init(date);
			} else {
				selDateView.init();
			}
		}
	}

	private void initGraphDateType(int type) {
		// The money chart gets 3 and the count chart 4, matching the employee screen.
		moneyLineView.setTypeDate(type, 3);
		countLineView.setTypeDate(type, 4);

	}

	private class ValueTouchListener implements LineChartOnValueSelectListener {
		@Override
		public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
			// 都选中相同点
			moneyLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			countLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
		}

		@Override
		public void onValueDeselected() {
		}
	}

}
