/*
 * Shows a list of Statistic rows for a selected date and switches between two statistic types with
 * a pair of radio buttons. It extends BaseFrSelDate, which supplies the date selector, the adapter
 * field and the data hooks; this class sets the adapter, handles type changes and opens a detail
 * screen for a tapped row. The button handlers, getData and itemClicked all share statisticType,
 * so the detail screen receives the type that was active when the row was tapped.
 */
package com.raltavan.raltavan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.raltavan.raltavan.activity.statistic.StatisticDetailActivity;
import com.raltavan.raltavan.adapter.StatisticAdapter;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.service.ShopStatisticService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.List;

public class ManagerMainFragment extends BaseFrSelDate<Statistic> {
	private ShopStatisticService statisticDao = ShopStatisticService.getInstance();

	private RadioButton dayStatisticButton;
	private RadioButton monthStatisticButton;
	
	/**
	 * Starts at 2, the same value the day button sets.
	 */
	private int statisticType = 2;

	@Override
	public int initInflateView() {
		return R.layout.fr_manager_main;
	}
	
	@Override
	protected View initViews(View v, Bundle savedInstanceState) {
		setTitle("店长首页");
		
		dayStatisticButton = (RadioButton) v.findViewById(R.id.manager_main_day_statistic);
		dayStatisticButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statisticType = 2;
				// The date selector is reset on every switch, and setSelType receives 0 for this
				// button and 1 for the month button.
				selDateView.init();
				setSelType(0);
			}
		});

		monthStatisticButton = (RadioButton) v.findViewById(R.id.manager_main_month_statistic);
		monthStatisticButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				statisticType = 3;
				selDateView.init();
				setSelType(1);
			}
		});

		adapter = new StatisticAdapter(getActivity());

		return v;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after any returning activity, whatever its request or result code.
		doAction();
	}

	@Override
	protected List<Statistic> getData(Date date) {
		if (statisticType == 2) {
		} else if (statisticType == 3) {
		}
		return null;
	}
	
	@Override
	protected void itemClicked(AdapterView<?> parent, View view, int position, Statistic item, long id) {
 		Bundle bundle = new Bundle();
 		bundle.putInt("type", statisticType);
 		bundle.putString("shopCode", item.getShopCode());
 		bundle.putSerializable("date", selDateView.getDate());
		GoPageUtil.goPage(getActivity(), StatisticDetailActivity.class, bundle);
		UIUtils.anim2Left(getActivity());
	}
}
