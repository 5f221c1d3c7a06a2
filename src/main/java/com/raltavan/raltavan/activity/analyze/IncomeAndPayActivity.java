/*
 * Shows a paged list of income or expense entries for one shop, date and search type, and each row
 * opens the detail screen that matches its subject type. initViews reads the shop, date,
 * searchType and type extras, falling back to the user's own shop code when no shop is given.
 * initMyOnPullListener then builds the adapter and a pull listener whose doLoad asks
 * AnalyzeService for one page. autoRefresh is called only after pullListener exists, because it
 * starts the first load through that listener.
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltavan.raltavan.activity.account.AcAccountDetail;
import com.raltavan.raltavan.activity.account.RechargeDetailActivity;
import com.raltavan.raltavan.activity.trade.AcConsumptionDetail;
import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.adapter.IncomeAndPayAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.IncomeAndPayDetail;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

public class IncomeAndPayActivity extends BaseAc implements AdapterView.OnItemClickListener {

	private String shopCode;
	private ListView listView;
	private IncomeAndPayAdapter mIncomeAndPayAdapter;
	private MyOnPullListener<IncomeAndPayDetail> pullListener;
	// 时间
	private String date;
	// 搜索类型(日  月 )
	private String searchType;
	/**
	 * INCOME gives the screen the income-details title, and any other value, null included, gives
	 * it the expense-details title; the value is also passed to the adapter and to every page
	 * request.
	 */
	private String type;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_income_and_pay);
		shopCode = getIntent().getStringExtra("shop");
		if (shopCode == null) {
			shopCode = Local.getUser().getShopCode();
		}
		date = getIntent().getStringExtra("date");
		searchType = getIntent().getStringExtra("searchType");
		type = getIntent().getStringExtra("type");
		if (AnalyzeType.INCOME.equals(type)){
			setTitle("收入明细");
		}else {
			setTitle("支出明细");
		}
		initMyOnPullListener();
		pullListener.pullToRefreshLayout.autoRefresh();
	}

	private void initMyOnPullListener() {
		mIncomeAndPayAdapter = new IncomeAndPayAdapter(this,type);
		listView = aq.id(R.id.share_group_list).getListView();
		listView.setOnItemClickListener(this);
		listView.setAdapter(mIncomeAndPayAdapter);
		// doLoad receives the page number and page size chosen by MyOnPullListener and returns
		// that page from the service, together with the fixed shop, date, searchType and type.
		pullListener = new MyOnPullListener<IncomeAndPayDetail>(aq, mIncomeAndPayAdapter, true) {
			@Override
			protected BaseListModel<IncomeAndPayDetail> doLoad(int curPage, int perPage) {
				return AnalyzeService.getInstance().getPaymentsList(shopCode, curPage,date,searchType,type);
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// PURCHASE //购买服务（消费概况） QK_PURCHASE //欠款购买（消费概况）
		String subjectType = mIncomeAndPayAdapter.getData().get(position).getSubjectType();
		// Each detail screen receives the row's transaction code and its metaType, converted to a
		// string by concatenation.
		Bundle data = new Bundle();
		// 用流水 code 跳转
		data.putString("code", mIncomeAndPayAdapter.getData().get(position).getCode());
		data.putString("type", ""+mIncomeAndPayAdapter.getData().get(position).getMetaType());
		// Subject types fall into four groups: purchase types open consumption details, refund
		// types open trade details, charge types open recharge details, and PAY_DEBTS opens
		// account details; any other subject type opens no screen.
		if ("PURCHASE".equals(subjectType) || "QK_PURCHASE".equals(subjectType) || "PURCHASE_FUND".equals(subjectType)) {// 查看消费详情
			GoPageUtil.goPage(this, AcConsumptionDetail.class, data);
		} else if ("REFUND_GOODS".equals(subjectType)// 查看交易详情
				|| "REFUND_SERVICE".equals(subjectType)
				|| "REFUND_COURSE_CARD".equals(subjectType)
				|| "REFUND_ONLINE_RECHARGE".equals(subjectType)
				|| "REFUND_CZK_RECHARGE".equals(subjectType)
				|| "REFUND_DJZ_RECHARGE".equals(subjectType)) {
			GoPageUtil.goPage(this, AcTradeDetail.class, data);
		} 
		else if ("CHARGE_FUND".equals(subjectType) || "CHARGE".equals(subjectType)
				|| "QK_CHARGE".equals(subjectType) || "ZK_CHARGE".equals(subjectType)
				|| "REFUND_ZK_RECHARGE".equals(subjectType)|| "CHARGE_CARD".equals(subjectType)) {
			GoPageUtil.goPage(this, RechargeDetailActivity.class, data);// 充值明细界面
		} else if ("PAY_DEBTS".equals(subjectType)) {
			GoPageUtil.goPage(this, AcAccountDetail.class, data);// 账户明细界面
		}

		// The slide animation runs even when no screen was opened for the row's subject type.
		UIUtils.anim2Left(this);
	}

}
