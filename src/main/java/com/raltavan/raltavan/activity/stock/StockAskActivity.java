/*
 * Shows one stock apply's details and lets the user approve, reject or resubmit it. Intent extras
 * give the apply code, the apply type and the list item. fillData loads the detail through
 * StockService and stores it with its status, and updateUi picks the bottom buttons from that
 * status and the logged-in user type. Button taps call doAction, which sends the new status
 * through stotckApprove and, on success, moves to the stock-out page, reloads, or finishes,
 * posting refresh events for other pages. onNewIntent reuses the instance with new extras and
 * reloads.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.StockAskAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.entity.stock.ApplyDetailEntity;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWCheckInput;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

/**
 * 出入库审批界面
 * 
 */
@NBSInstrumented
public class StockAskActivity extends BaseAc implements View.OnClickListener, TraceFieldInterface {

	/**
	 * 取消|拒绝
	 */
	private TextView degreeTextView;

	/**
	 * 同意
	 */
	private TextView agreeTextView;

	/**
	 * 申请
	 */
	private GroupListView askGroupListView;

	/**
	 * 按钮背景
	 */
	private LinearLayout stockAskBottomRel;
	/**
	 * 对应的标签(入库|出库)
	 */
	private String titleType;

	/**
	 * 申请的单号
	 */
	private String applyCode;

	/**
	 * 当前列表单据详情
	 */
	private StockApply mApplyItem;

	/**
	 * 当前界面申请的状态
	 */
	private String applyStatus;

	/**
	 * 申请Adapter
	 */
	private StockAskAdapter adapter;

	/**
	 * 当前的数据
	 */
	private ApplyDetailEntity mDetailEntity;

	/**
	 * 当前审批的申请类型
	 */
	private String applyType;

	/**
	 * 上一个界面的类型
	 */
	private String pageType;
	
	/**
	 * 当前界面的类型
	 */
	private int type;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_stock_ask);

		titleType = getIntent().getStringExtra("titleType");
		applyCode = getIntent().getStringExtra("applyCode");
		mApplyItem = (StockApply) getIntent().getSerializableExtra("data");
		applyType = getIntent().getStringExtra("applyType");
		// pageType and type are read through getExtras(), with type falling back to 0; pageType
		// later decides where back goes.
		pageType = getIntent().getExtras().getString("pageType");
		type = getIntent().getExtras().getInt("type",0);
		
		// The title is set only when Strings.isNull reports titleType as present; otherwise the
		// default title stays.
		if (!Strings.isNull(titleType)) {
			setTitle(titleType);
		}

		
		// init must run before fillData, because the load callback writes into the adapter and
		// bottom bar that init creates.
		init();

		fillData();

	}

	/**
	 * onNewIntent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 审批标题
		titleType = intent.getStringExtra("titleType");
		// type is not re-read here, and the adapter built in init keeps the type and applyType it
		// was constructed with; only these fields and the loaded detail change.
		applyCode = intent.getStringExtra("applyCode");
		mApplyItem = (StockApply) intent.getSerializableExtra("data");
		applyType = intent.getStringExtra("applyType");
		pageType = intent.getExtras().getString("pageType");

		fillData();
	}

	private void init() {
		agreeTextView = aq.id(R.id.stock_ask_agree).getTextView();
		degreeTextView = aq.id(R.id.stock_ask_degree).getTextView();

		agreeTextView.setOnClickListener(this);
		degreeTextView.setOnClickListener(this);

		askGroupListView = (GroupListView) aq.id(R.id.stock_ask_group_list)
				.getView();

		// 按钮背景
		stockAskBottomRel = (LinearLayout) aq.id(R.id.stock_ask_bottom_rel).getView();
		
		// The adapter receives type and applyType once, at construction.
		adapter = new StockAskAdapter(this,type,applyType);
		askGroupListView.setAdapter(adapter);

	}

	/**
	 * 数据查询申请详情
	 */
	private void fillData() {
		aq.action(new Action<ApplyDetailEntity>() {
			@Override
			public ApplyDetailEntity action() {
				// Fetches the detail by apply code and apply type.
				return StockService.getInstance().findApplyItem(applyCode, applyType);
			}

			@Override
			public void callback(int code, String url, ApplyDetailEntity object,
					AjaxStatus status) {
				// Only code 0 stores the detail and status; a failure keeps the previous detail
				// and buttons.
				if (code == 0) {
					mDetailEntity = object;
					adapter.setData(object);

					applyStatus = object.getStatus();

					updateUi();
				}
			}
		});
	}

	/**
	 * 根据数据, 配置ui
	 */
	private void updateUi() {
		// Worked cases: "DENGDAISHENPI" with user type 4 shows agree and reject; "BOHUI" with user
		// type 1 shows only agree, relabelled "重新申请"; any other pair, such as "DENGDAISHENPI" with
		// user type 1, hides the bar.
		if ("DENGDAISHENPI".equals(applyStatus) && Local.getUser().getUserType().equals(4)) {
			stockAskBottomRel.setVisibility(View.VISIBLE);
		} else if ("BOHUI".equals(applyStatus) && Local.getUser().getUserType().equals(1)) {
			stockAskBottomRel.setVisibility(View.VISIBLE);
			agreeTextView.setText("重新申请");
			degreeTextView.setVisibility(View.GONE);
		} else {
			stockAskBottomRel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		// 拒绝
		case R.id.stock_ask_degree:
			// 待审批
			if ("DENGDAISHENPI".equals(applyStatus)) {

				// Rejection asks for a reason in PWCheckInput; the event's view is cast to
				// EditText, and its text is the comment sent with "BOHUI".
				new PWCheckInput(this,
						2, "驳回理由",
						"发送").setOnEventListener(new OnEventListener() {
					@Override
					public void onEvent(View view, EventAction e) {
						doAction("BOHUI", ((EditText) view).getText()
								.toString());

					}
				}).show();
			}
			// 被驳回
			else if ("BOHUI".equals(applyStatus)) {

			}

			break;
		// 同意
		case R.id.stock_ask_agree:

			// Approving moves the apply to "DENGDAICHUKU" with an empty comment.
			if ("DENGDAISHENPI".equals(applyStatus)) {
				// 进行同意审批
				doAction("DENGDAICHUKU", "");
				// 重新申请
			} else if ("BOHUI".equals(applyStatus)) {

				Bundle bundle = new Bundle();
				// Resubmission opens only when the detail has loaded with a brand model list;
				// otherwise the tap does nothing.
				if (mDetailEntity != null
						&& mDetailEntity.getBrandModelList() != null) {
					bundle.putSerializable("data", mDetailEntity);
					GoPageUtil.goPage(StockAskActivity.this,
							StockAddApplyAgainActivity.class, bundle);
				}
			}

			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();

	}

	/**
	 * 进行操作
	 * 
	 * @param status
	 */
	@SuppressWarnings("unchecked")
	private void doAction(final String status, final String comments) {
		// status and comments are final so action() can read them when sending the approval.
		aq.action(new Action() {
			@Override
			public Object action() {
				return StockService.getInstance().stotckApprove(applyCode, status, comments);

			}

			@Override
			public void callback(int rc, String url, Object object,
					AjaxStatus statusw) {
				if (rc == 0) {

					Bundle bundle = new Bundle();
					// 带确认出库
					if ("DENGDAICHUKU".equals(status)) {
						// Moving on requires a loaded detail. It passes the list item mApplyItem,
						// not the detail, as "data" and sends no "type", so the stock-out page
						// takes its default branch; it then refreshes the approval list and
						// finishes.
						if (mDetailEntity != null) {
							
							bundle.putSerializable("data", mApplyItem);
							GoPageUtil.goPage(StockAskActivity.this,
									StockApplyOutActivity.class, bundle);
							UIUtils.anim2Left(StockAskActivity.this);

							// 刷新上一个列表
							EventBus.getDefault().post(new StockRefreshEvent("SHENPI__REFRESH"));

							finish();
						}
					} else {
						// 取消
						if ("QUXIAO".equals(status)) {
							
							// Cancelling posts a refresh for the in-stock detail page, hides the
							// bar and finishes.
							EventBus.getDefault().post(new StockRefreshEvent("RUKUXIANGQING_REFRESH"));
							
							stockAskBottomRel.setVisibility(View.GONE);
							finish();
						}
						// 驳回
						else if ("BOHUI".equals(status)) {
							// fillData runs its own action, so the bar is hidden at once and the
							// reload's updateUi then decides again from the new status; a reviewer
							// of user type 4 seeing "BOHUI" keeps it hidden.
							fillData();
							
							EventBus.getDefault().post(new StockRefreshEvent("SHENPI__REFRESH"));
							
							stockAskBottomRel.setVisibility(View.GONE);
						}

					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		back();
	}

	/**
	 * 返回处理事件
	 */
	private void back() {
		// With pageType "INANDOUTSTOCK_SUC", back also opens StockInDetailActivity with the same
		// pageType and finishes; any other value gets only the default back.
		if("INANDOUTSTOCK_SUC".equals(pageType)){
			Bundle bundle = new Bundle();
			bundle.putString("pageType", pageType);
			GoPageUtil.goPage(StockAskActivity.this, StockInDetailActivity.class, bundle);
			finish();
		}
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
