/*
 * Shows an income and expense analysis for a day or a month, for the shop code passed in or, when
 * none is passed, with a null shop code. initView reads shopCode, date and searchType from the
 * intent and fills in defaults. It then calls doAction, which fetches an AnalyzeInAndOut in the
 * background and hands it to the group list's adapter. doLoadData repeats that fetch whenever the
 * top date picker changes. The isLink flag from the last successful response decides where item
 * clicks go: the seven-day trend opens a web page keyed by shop or company code, and income or
 * expense rows open IncomeAndPayActivity only while isLink is true.
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.adapter.AnalyseIndexAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.model.AnalyzeInAndOut;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

import java.util.Calendar;
import java.util.Date;

public class InAndOutAnalyzeActivity extends BaseAnalyzeTopDateActivity implements
		AnalyseIndexAdapter.OnClick {

	private AnalyseIndexAdapter mAnalyseIndexAdapter;

	private String shopCode;
	/**
	 * Holds the day or month string that is sent to the service and shown in the date label;
	 * doLoadData rewrites it in the format that matches checkType.
	 */
	private String date;
	private String searchType;// 搜索节点 (天 月)

	private GroupListView mGroupListView;

	// 是否有链接
	private boolean isLink;

	@Override
	protected int setContentView() {
		return R.layout.activity_in_and_out_analyze;
	}

	@Override
	protected void initView() {
		shopCode = getIntent().getStringExtra("shopCode");
		date = getIntent().getStringExtra("date");
		searchType = getIntent().getStringExtra("searchType");

		String shopName = null;
		if (getIntent().getExtras() != null) {
			shopName = getIntent().getExtras().getString("shopName");
		}
		// When extras are missing, the screen defaults to a daily search for the current time,
		// formatted by Strings.longToDate from epoch seconds (milliseconds divided by 1000).
		if (searchType == null) {
			searchType = AnalyzeType.DATA_DAY;
		}
		if (date == null) {
			Date dateD = new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(dateD);
			date = Strings.longToDate(c.getTime().getTime() / 1000);
		}

		mGroupListView = (GroupListView) aq.id(R.id.group_list).getView();
		mAnalyseIndexAdapter = new AnalyseIndexAdapter(this);
		mAnalyseIndexAdapter.setOnClick(this);
		
		shouldShowTopDate(true);
		if (shopName != null) {
			setTitle(shopName);
		} else {
			setTitle("收支分析");
		}

		// The first fetch runs here with the values from the intent, before any date-picker change
		// triggers doLoadData.
		doAction();
		UserDetail user = Local.getUser();
		// A user of type 4 who opens the screen without a shop code gets the right-hand entry,
		// which opens the per-shop breakdown through onRightClick.
		if (user.getUserType().intValue() == 4 && shopCode == null) {
			setRightText("全部分店");
		}
		this.aq.id(R.id.appointment_date_tv).text(date);
	}

	@Override
	protected void doLoadData() {
		// checkType 0 selects day mode and any other value selects month mode; date and searchType
		// are switched together so that the request and the label agree.
		date = checkType == 0 ? Strings.textDate(getDate()) : Strings
				.formatDateToMonth(getDate());
		searchType = checkType == 0 ? AnalyzeType.DATA_DAY
				: AnalyzeType.DATA_MONTH;
		this.aq.id(R.id.appointment_date_tv).text(date);
		doAction();
	}

	@Override
	protected void doClickItemAction(AdapterView<?> parent, View view,
			int position, long id) {

	}

	private void doAction() {
		aq.action(new Action<AnalyzeInAndOut>() {

			@Override
			public AnalyzeInAndOut action() {
				return AnalyzeService.getInstance().inAndOutAnalyze(date,
						searchType, shopCode);
			}

			@Override
			public void callback(int code, String url,
					AnalyzeInAndOut object, AjaxStatus status) {
				// Only code 0 updates the list; on any other code the previous data and isLink
				// stay as they were.
				if (code == 0) {
					isLink = object.isLink();
					mAnalyseIndexAdapter.setData(object);
					// The adapter is given the inverse of the response's link flag.
					mAnalyseIndexAdapter.setLink(!isLink);
					// Setting the adapter again after each success makes the group list rebuild
					// from the new data.
					mGroupListView.setAdapter(mAnalyseIndexAdapter);

				}
			}
		});

	}

	// 右边点击事件
	@Override
	public void onRightClick() {
		// The per-shop screen receives the current date and searchType but not the shop code.
		Bundle data = new Bundle();
		data.putString("date", date);
		data.putString("searchType", searchType);
		GoPageUtil.goPage(this, ShopsInAndOutAnalyzeActivity.class, data);
		UIUtils.anim2Left(this);
	}

	@Override
	public void onClick(String strightNumberTitleType) {
		if ("sevenDay".equals(strightNumberTitleType)) {// 七天点击事件
			Bundle data = new Bundle();
			String url = "";
			if (isLink) {// 有链接
				// A null shopCode is replaced here by the user's own shop code, and the field
				// keeps that value, so later fetches and the income/expense screen use it as well.
				if (shopCode == null) {
					shopCode = Local.getUser().getShopCode();
				}
				url = "/analyse/incomingpayout?shopCode=" + shopCode
						+ "&searchDate=" + date;
			} else {
				// Without a link, the trend page is keyed by the user's company code; either URL
				// goes through Strings.ToBeDemonstrationH5New before AcWebView opens it.
				url = "/analyse/incomingpayout?companyCode="
						+ Local.getUser().getCompanyCode() + "&searchDate="
						+ date;
			}
			Logger.e("eeeeeeeee", url);
			data.putString("url", Strings.ToBeDemonstrationH5New(url));
			data.putInt("type", 101);
			data.putString("title", "近七天趋势分析");
			GoPageUtil.goPage(this, AcWebView.class, data);
			return;

		} else {// 收入 or 支出
			// Income or expense clicks do nothing while the last response carried no link.
			if (isLink) {// 表示有链接
				Bundle data = new Bundle();
				data.putString("shop", shopCode);
				data.putString("type", strightNumberTitleType);
				data.putString("date", date);
				data.putString("searchType", searchType);
				GoPageUtil.goPage(this, IncomeAndPayActivity.class, data);
				UIUtils.anim2Left(this);
			}
		}
	}
}
