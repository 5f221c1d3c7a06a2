/*
 * Shows one employee's performance over months as six line charts, two pie charts and a sortable
 * list of service items, all driven by the date in the date selector. initViews reads the target
 * user and starting date, wires the views, then calls the inherited doAction, which also runs on
 * every date change. getStatistic supplies the per-month data for the selected date and user.
 * Tapping a point on any line chart selects that point on all six charts and reloads the pies and
 * service list for that month; the month's date is what the detail button passes on.
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.raltavan.raltavan.activity.base.BaseChartActivity;
import com.raltavan.raltavan.activity.commission.AcEmployeeCommissionList;
import com.raltavan.raltavan.adapter.EmployeeStatisticAdapter;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.SortComparator;
import com.raltavan.raltavan.component.SelDateView;
import com.raltavan.raltavan.component.linechartview.listener.LineChartOnValueSelectListener;
import com.raltavan.raltavan.component.linechartview.model.PointValue;
import com.raltavan.raltavan.component.linechartview.model.SelectedValue;
import com.raltavan.raltavan.component.linechartview.view.LineView;
import com.raltavan.raltavan.component.piechartview.PieView;
import com.raltavan.raltavan.model.ProductStatistic;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.service.StatisticService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.List;

public class EmployeeAnalyzeDetailActivity extends BaseChartActivity {

	/**
	 * Whose statistics are loaded; taken from the extras, or from the logged-in user when the
	 * screen opens without extras.
	 */
	private int userId;
	private String userName;

	/**
	 * Month of interest: starts as now, is replaced by the incoming extra, and later by the date
	 * of any tapped chart point; onRightClick forwards it.
	 */
	private Date date = new Date();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.employee_analyze_detail);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			date = (Date) bundle.get("date");
			userId = bundle.getInt("userId");
			userName = bundle.getString("userName");
		} else {
			// Without extras the screen falls back to the current user and a fixed title.
			userId = Local.getUser().getId();
			userName = "绩效分析";
		}
		setRightText("明细");
		setTitle(Strings.text(userName));

		selDateView = (SelDateView) aq.id(R.id.sel_date).getView();
		setSelType(2);

		accountMoneyPieView = (PieView) aq.id(R.id.employee_analyze_detail_account_money_pieview).getView();
		accountMoneylineView = (LineView) aq.id(R.id.employee_analyze_detail_account_money_lineview).getView();
		moneyPieView = (PieView) aq.id(R.id.employee_analyze_detail_money_pieview).getView();
		moneyLineView = (LineView) aq.id(R.id.employee_analyze_detail_money_lineview).getView();
		countLineView = (LineView) aq.id(R.id.employee_analyze_detail_count_lineview).getView();
		serviceCountLineView = (LineView) aq.id(R.id.service_analyze_detail_count_lineview).getView();
		oweMoneyLineView = (LineView) aq.id(R.id.owe_money_analyze_detail_lineview).getView();
		stayCountLineView = (LineView) aq.id(R.id.stay_count_analyze_detail_lineview).getView();

		// Type 0 for all six charts; see initGraphDateType for the second argument each chart
		// gets.
		initGraphDateType(0);

		selDateView.setOnEventListener(new OnEventListener<Date>() {
			@Override
			public void onEvent(View v, EventAction<Date> action) {
				doAction();
			}
		});

		// Each chart gets its own listener instance, but all of them run the same shared selection
		// logic.
		accountMoneylineView.setOnValueTouchListener(new ValueTouchListener());
		moneyLineView.setOnValueTouchListener(new ValueTouchListener());
		countLineView.setOnValueTouchListener(new ValueTouchListener());
		serviceCountLineView.setOnValueTouchListener(new ValueTouchListener());
		oweMoneyLineView.setOnValueTouchListener(new ValueTouchListener());
		stayCountLineView.setOnValueTouchListener(new ValueTouchListener());

		serviceAdapter = new EmployeeStatisticAdapter(this);
		serviceAdapter.setType(2);
		View listView = aq.id(R.id.service_list_by_date_user_id).adapter(serviceAdapter).getView();

		listView.setFocusable(false);
		listView.setFocusableInTouchMode(false);

		View.OnClickListener serviceClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the column index set in the loop below, and views without a tag are
				// ignored. Each click flips the direction even when the column changes: after the
				// default of column 2 descending, tapping column 1 sorts it ascending, and a
				// second tap sorts it descending.
				Integer i = (Integer)v.getTag();
				if (i != null) {
					serviceComparator.setType(i);
					serviceComparator.setDesc(!serviceComparator.isDesc());
					serviceComparator.setIcon(aq, radioServiceIds);
					serviceAdapter.sort(serviceComparator);
					serviceAdapter.notifyDataSetChanged();
				}
			}
		};

		// Tags each header view with its index so the click listener knows which sort column (0 to
		// 4 in getSortValue) it stands for.
		for (int i = 0; i < radioServiceIds.length; i++) {
			aq.id(radioServiceIds[i]).clicked(serviceClickListener).getView().setTag(i);
		}

		// First load, run only after every listener is in place.
		doAction();
	}

	@Override
	public List<Statistic> getStatistic() {
		// The query is keyed on the selector's current date, not on the date field, so a chart tap
		// alone does not change what is loaded.
		return StatisticService.getInstance().findEmployeeAnalyzeByMonths(selDateView.getDate(), userId);
	}

	@Override
	protected void initServiceGroup(List<Statistic> object, int i) {
		// Shows the service block only when month i has service entries, then resets the list to
		// money descending, the same default a chart tap applies.
		if (object.get(i).getServiceStatistics().size() > 0) {
			aq.id(R.id.serviceGroup).visible();
		} else {
			aq.id(R.id.serviceGroup).gone();
		}

		serviceAdapter.setData(object.get(i).getServiceStatistics());

		serviceComparator.init();
		serviceComparator.setType(2);
		serviceComparator.setDesc(true);
		serviceComparator.setIcon(aq, radioServiceIds);

		serviceAdapter.sort(serviceComparator);
		serviceAdapter.notifyDataSetChanged();
	}

	private class ValueTouchListener implements LineChartOnValueSelectListener {
		@Override
		public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
			// Assumes pointIndex lines up with the order of the statistics list; the stored date
			// is what the detail button sends.
			date = statistics.get(pointIndex).getDate();
			// 都选中相同点
			accountMoneylineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			// Line index 0 is used for every chart whatever line was tapped, and the no-callback
			// variant is used so this syncing does not call onValueSelected again.
			moneyLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			countLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			serviceCountLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			oweMoneyLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));
			stayCountLineView.selectValueNoCallback(new SelectedValue(0, pointIndex, null));

			// Both pie charts are rebuilt for the tapped month.
			initAccountMoneyPieViewData(pointIndex);
			initMoneyPieViewData(pointIndex);

			// Same visibility rule and default sort reset as initServiceGroup, applied to the
			// tapped month.
			if (statistics.get(pointIndex).getServiceStatistics().size() > 0) {
				aq.id(R.id.serviceGroup).visible();
			} else {
				aq.id(R.id.serviceGroup).gone();
			}

			serviceAdapter.setData(statistics.get(pointIndex).getServiceStatistics());

			serviceComparator.init();
			serviceComparator.setType(2);
			serviceComparator.setDesc(true);
			serviceComparator.setIcon(aq, radioServiceIds);

			serviceAdapter.sort(serviceComparator);
			serviceAdapter.notifyDataSetChanged();
		}

		@Override
		public void onValueDeselected() {
		}
	}

	/**
	 * 服务项目排序
	 */
	private SortComparator<ProductStatistic> serviceComparator = new SortComparator<ProductStatistic>(5) {
		@Override
		protected Comparable<?> getSortValue(ProductStatistic object) {
			// Maps the sort column to a field: 0 name, 1 count, 2 money, 3 commission, 4 handwork
			// money; any other type gives null.
			return type == 0 ? object.getProductName() : type == 1 ? object.getCount()
					: type == 2 ? object.getMoney()
							: type == 3 ? object.getCommission() : type == 4 ? object
									.getHandworkMoney() : null;
		}
	};

	@Override
	public void onRightClick() {
		// Opens the commission list for the same user and the month currently held in date, then
		// plays the slide animation.
		Bundle bundle = new Bundle();
		bundle.putInt("userId", userId);
		bundle.putSerializable("date", date);
		GoPageUtil.goPage(this, AcEmployeeCommissionList.class, bundle);
		UIUtils.anim2Left(this);
	}

	PieView.OnPieClickListener pieClickListener = new PieView.OnPieClickListener() {
		@Override
		public void onPieClick(int pos) {
		}
	};

	/**
	 * Sets the selector mode first and only then seeds it with date, or with its own default when
	 * date is null. Does nothing if selDateView has not been assigned yet.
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

	private void initGraphDateType(int type) {
		// The second argument is 3 for the money charts and 4 for the count charts; the product
		// screen uses the same pairing.
		accountMoneylineView.setTypeDate(type, 3);
		moneyLineView.setTypeDate(type, 3);
		countLineView.setTypeDate(type, 4);
		serviceCountLineView.setTypeDate(type, 4);
		oweMoneyLineView.setTypeDate(type, 3);
		stayCountLineView.setTypeDate(type, 4);
	}
}
