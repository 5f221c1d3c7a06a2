/*
 * Shows one leave request, loaded by the restCode passed in the intent, and lets the user
 * withdraw, reject or approve it. The isCancel and isShenpi extras decide which bottom buttons
 * appear. In withdraw mode the reject button is relabelled and approve is hidden; otherwise the
 * bottom bar shows only when isShenpi is true. Views and click listeners are set up only after the
 * detail loads, and every action reads the rest code from the loaded data.
 */
package com.raltavan.raltavan.activity.leave;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.LeaveDetailAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Leave;
import com.raltavan.raltavan.service.LeaveService;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.merchant.raltavan.R;

/**
 * 请假详情
 *
 */
public class LeaveDetailActivity extends BaseAc implements View.OnClickListener{

	private LeaveDetailAdapter adapter;
	private GroupListView groupListView;
	private String restCode;
	private Leave data;
	/**
	 * Filled from getBoolean with a false default, so both are non-null when initView unboxes
	 * them.
	 */
	private Boolean isCancel;
	private Boolean isShenpi;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.activity_leave_detail);

		Bundle bundle=getIntent().getExtras();
		
		restCode = bundle.getString("restCode");
		isCancel = bundle.getBoolean("isCancel", false);
		isShenpi = bundle.getBoolean("isShenpi", false);

		doLoadRestDetail(restCode);
	}

	private void doLoadRestDetail(final String restCode) {

		aq.action(new Action<Leave>() {
			
			@Override
			public Leave action() {
				return LeaveService.getInstance().getBeauticianRestDetail(restCode);
			}

			@Override
			public void callback(int code, String url, Leave object,
					AjaxStatus status) {
				// Only code 0 stores data and builds the views; on any other code the buttons get
				// no listeners, so no action can run with null data.
				if (code == 0) {
					data = object;
					setTitle(data.getClerkObjName()+"的请假");
					
					initView();
				}
			}
		});
		
	}

	private void initView() {
		
		groupListView = (GroupListView)aq.id(R.id.leave_group_list).getView();
		adapter = new LeaveDetailAdapter(this);
		groupListView.setAdapter(adapter);
		
		adapter.setData(data);
		
		aq.id(R.id.leave_detail_degree).getView().setOnClickListener(this);
		aq.id(R.id.leave_detail_agree).getView().setOnClickListener(this);
		
		if (isCancel) {
			
			aq.id(R.id.leave_detail_agree).gone();
			aq.id(R.id.leave_detail_bottom_rel).visible();

			// In withdraw mode the reject button is reused as "撤回" with a yellow background, and
			// approve is hidden.
			aq.id(R.id.leave_detail_degree).text("撤回").backgroundColor(Color.parseColor("#ffd701"));
		}else{
			aq.id(R.id.leave_detail_agree).visible();
			
			if (isShenpi) {
				aq.id(R.id.leave_detail_bottom_rel).visible();
			}else{
				aq.id(R.id.leave_detail_bottom_rel).gone();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// One button means withdraw or reject depending on isCancel, and both ask for confirmation
		// through PWPrompt; approve below sends at once without a prompt.
		case R.id.leave_detail_degree:
			if (isCancel) {
				new PWPrompt(this, "确认撤回", "您确定要撤回吗?").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						doCancelAction();
					}
				}).show();
			}else{
				
				new PWPrompt(this, "确认驳回", "您确定要驳回吗?").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// "FAIL" rejects and "SUCC" approves; the state is passed to leaveCheck
						// together with the loaded rest code.
						doAction("FAIL");
					}
				}).show();
				
			}
			break;
			
		case R.id.leave_detail_agree:
			doAction("SUCC");
			break;

		default:
			break;
		}
	}
	
	private void doAction(final String checkState) {
		
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// Uses the code from the loaded Leave, not the restCode field taken from the
				// intent.
				return LeaveService.getInstance().leaveCheck(data.getRestCode(), checkState);
			}

			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
				// Only code 0 closes the screen with RESULT_OK. Any other code leaves it open with no
				// result.
				if (code == 0) {
					
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		
	}
	
	private void doCancelAction() {
		
		aq.action(new Action<BaseModel>() {
			
			@Override
			public BaseModel action() {
				return LeaveService.getInstance().cancelRest(data.getRestCode());
			}
			
			@Override
			public void callback(int code, String url, BaseModel object,
					AjaxStatus status) {
				if (code == 0) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		
	}

}
