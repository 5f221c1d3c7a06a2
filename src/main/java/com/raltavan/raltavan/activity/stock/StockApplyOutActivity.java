/*
 * Shows a stock apply handed in by the caller and submits it as a stock-out. initViews reads the
 * "data" apply and the int "type" from the intent, then builds a header and an item adapter from
 * them. A tap on the submit view turns the adapter's items and the entered document number into a
 * StockOutRequest, which is sent through StockService. On success the page opens the out-order
 * detail, posts a refresh event whose name depends on type, and finishes. Type 103 switches the
 * header, the out type and the refresh name to the head-store recall variant; every other value,
 * including the default 0, takes the issue-to-store path.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.StockApplyOutAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.InAndOutResultEntity;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockOutRequest;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请出库界面
 *
 */
@NBSInstrumented
public class StockApplyOutActivity extends BaseAc implements View.OnClickListener, TraceFieldInterface {

	/**
	 * ListView
	 */
	private ListView mListView;
	/**
	 * 适配器
	 */
	private StockApplyOutAdapter mAdapter;
	/**
	 * 数据
	 */
	private StockApply data;
	
	/**
	 * 提交查询
	 */
	private TextView stockSubmitTextView;
	
	/**
	 * 单据编码
	 */
	private EditText stockNo;
	/**
	 * 界面类型
	 */
	private int type;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_apply_out);
		setTitle("确认出库");

		// Intent values must be read first, because initView and the header both dereference data
		// and read type; swapping these calls would meet a null data.
		getIntentValues();
		initView();
		mAdapter.setData(data.getInventoryApplyItemModels());
	}

	private void initView() {
		mListView = aq.id(R.id.stock_sure_list_view).getListView();
		stockSubmitTextView = aq.id(R.id.stock_submit_text_view).getTextView();
		stockNo = aq.id(R.id.stock_no).getEditText();

		mAdapter = new StockApplyOutAdapter(this,
				R.layout.item_out_layout,data.getInventoryApplyItemModels(),type,false);

		stockSubmitTextView.setOnClickListener(this);

		// Inflated with a null parent because addHeaderView below is what attaches it to the list.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.head_detail_layout, null);
		
		// 初始配置头部
		initHeadView(headView);

		// The header is added before setAdapter, so it sits above the first item row.
		mListView.addHeaderView(headView);
		mListView.setAdapter(mAdapter);

	}
	
	
	

	/**
	 * type falls back to 0 when the extra is absent; both screens in this document start this page
	 * without a "type" extra, so they land on the non-103 branch.
	 */
	private void getIntentValues() {
		data = (StockApply) getIntent().getSerializableExtra("data");
		type = getIntent().getIntExtra("type", 0);
	}

	/**
	 * 初始配置 view
	 */
	private void initHeadView(View headView){
		// 隐藏多行
		headView.findViewById(R.id.head_line_1).setVisibility(View.GONE);
		headView.findViewById(R.id.head_line_2).setVisibility(View.GONE);
		headView.findViewById(R.id.head_line_3).setVisibility(View.GONE);

		if(type == 103){
			headView.findViewById(R.id.head_line_5).setVisibility(View.GONE);
			((TextView) headView.findViewById(R.id.line_4_hint)).setText("出库类型");
			((TextView) headView.findViewById(R.id.line_6_hint)).setText("操作人");
			((TextView) headView.findViewById(R.id.line_4_data)).setText("总店调回");
			((TextView) headView.findViewById(R.id.line_6_data)).setText(Strings.text(data.getCreateUserName()));
		}else{
			((TextView) headView.findViewById(R.id.line_5_hint)).setText("申请店");
			((TextView) headView.findViewById(R.id.line_4_hint)).setText("类型");
			((TextView) headView.findViewById(R.id.line_6_hint)).setText("申请人");

			((TextView) headView.findViewById(R.id.line_4_data)).setText(Strings.text(data.getTypeName()));
			((TextView) headView.findViewById(R.id.line_5_data)).setText(Strings.text(data.getInventoryName()));
			((TextView) headView.findViewById(R.id.line_6_data)).setText(Strings.text(data.getCreateUserName()));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the submit view is given this listener, so no id check is needed before doAction;
		// the trace engine calls just bracket it.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		doAction();
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 操作
	 */
	private void doAction() {
		final StockOutRequest request = new StockOutRequest();
		List<StockOutRequest.InventoryOutItemsBean> requestList = new ArrayList<StockOutRequest.InventoryOutItemsBean>();
		// Each adapter row becomes one out item; quantity and the inventory item's version are
		// turned into strings by concatenation, so a quantity of 5 is sent as "5".
		for (ApplyItem sku : mAdapter.getData()) {
			requestList.add(new StockOutRequest.InventoryOutItemsBean("" + sku.getQuantity(),
					sku.getInventorySkuCode(), ""
							+ sku.getInventoryItem().getVersion()));
		}
		request.setInventoryOutItems(requestList);
		// Handler code, handler name and out pattern are always sent as empty strings from this
		// page.
		request.setJingshourenCode("");
		request.setJingshourenName("");
		// The document number typed by the user goes in as the original document; empty input
		// sends an empty string.
		request.setOriginalDocument(stockNo.getText().toString());
		request.setOutPattern("");
		request.setToCode(data.getApplyCode());
		request.setToName(data.getInventoryName());

		// Product type is taken from the first apply item only, so the item list must not be
		// empty; an empty list makes get(0) throw IndexOutOfBoundsException before anything is
		// sent.
		request.setProductType(data.getInventoryApplyItemModels().get(0).getInventorySku().getProductType());

		request.setApplyCode(data.getApplyCode());
		request.setApplyType(data.getType());
		
		if(type == 103){
			request.setOutType("OUT_TYPE_ZONGDIANDIAOHUI");
		}else{
			request.setOutType("OUT_TYPE_XIAFADAODIAN");
		}

		// request is fully built and final before aq.action, so action() can read it.
		aq.action(new Action<InAndOutResultEntity>() {
			@Override
			public InAndOutResultEntity action() {
				return StockService.getInstance().stockOut(request);
			}

			@Override
			public void callback(int code, String url,
					InAndOutResultEntity object, AjaxStatus status) {
				// Only code 0 counts as success and object is dereferenced only here; any other
				// code leaves the page open with the entered number kept.
				if (code == 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("inOrOutType", StockFinal.STOCK_OUT);
					bundle.putString("orderNo", object.getOutCode());
					GoPageUtil.goPage(StockApplyOutActivity.this, StockListDetailActivity.class, bundle);
					
					// "SHENPI__REFRESH" is the name StockApproveListActivity reloads on, so the
					// non-103 path refreshes the approval list.
					if(type == 103){
						EventBus.getDefault().post(new StockRefreshEvent("ZONGYUANHUIDIAO_REFRESH"));
					}else{
						/**
						 * 申请出库刷新 -> 判断类型
						 */
						EventBus.getDefault().post(new StockRefreshEvent("SHENPI__REFRESH"));
					}

					// Closes this page after starting the detail page, so going back from the
					// detail skips the already submitted form.
					finish();
				}

			}
		});
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		// Each lifecycle override reports the event to the NBS monitoring agent before passing on
		// to super.
		NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
		super.onPostCreate(bundle);
	}

	@Override
	public void onPostResume() {
		NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
		super.onPostResume();
	}

	@Override
	public void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
		super.onStart();
	}

	@Override
	public void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
		super.onStop();
	}
}
