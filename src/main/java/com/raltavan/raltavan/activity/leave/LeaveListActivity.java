/*
 * Shows leave requests in a paged pull-to-refresh list filtered by two radio groups: one sets type
 * to APPROVAL or LAUNCH, the other sets status to INIT alone or to SUCC, FAIL and CANCLE. doLoad
 * reads the type and status fields on every load, so each radio change updates a field and then
 * calls doAction to reload from page 1. The right title action opens the new-leave form, and a
 * list tap opens the detail screen, both for result; any RESULT_OK return reloads the list.
 */
package com.raltavan.raltavan.activity.leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.raltavan.raltavan.adapter.LeaveListAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Leave;
import com.raltavan.raltavan.service.LeaveService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class LeaveListActivity extends BaseAc implements AdapterView.OnItemClickListener{
	private LeaveListAdapter mAdapter;
	private MyOnPullListener pullListener;
	/**
	 * Default filter; status gets its default "INIT" in initData.
	 */
	private String type="APPROVAL";
	/**
	 * Changed in place, and the same list object is handed to getList on each load.
	 */
	private List<String> status=new ArrayList<String>();
	private static final int TYPE_REQUEST_CODE = 101;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ask_leave_list);
		initRadio();
		// Must run before doAction, which uses the pullListener made here.
		initData();
		doAction();
		setRightText("请假");
	}

	private void initRadio() {
		((RadioGroup) aq.id(R.id.radio_group).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				//已审批
				case R.id.wait_radio:
					// Switching type relabels the right status radio but leaves status unchanged.
					aq.id(R.id.stock_list_right_radio).text("已审批");
					type="APPROVAL";
					doAction();
					break;
				//已完成
				case R.id.finish_radio:
					aq.id(R.id.stock_list_right_radio).text("已完成");
					type="LAUNCH";
					doAction();
					break;	
				default:
					break;
				}
			}
		});
		
		((RadioGroup) aq.id(R.id.stock_list_radios).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				//待处理
				case R.id.stock_list_left_radio:
					status.clear();
					status.add("INIT");
					doAction();
					break;
				//已处理
				case R.id.stock_list_right_radio:
					status.clear();
					status.add("SUCC");
					status.add("FAIL");
					status.add("CANCLE");
					doAction();
					break;	
				default:
					break;
				}
			}
		});
	}
	
	private void initData() {
		mAdapter = new LeaveListAdapter(this, R.layout.item_leave);
		aq.id(R.id.group_list).getListView().setOnItemClickListener(this);
		status.add("INIT");
		pullListener = new MyOnPullListener<Leave>(aq, mAdapter) {
			@Override
			protected BaseListModel<Leave> doLoad(int curPage, int perPage) {
				// perPage is ignored, and every page request asks for 20 rows.
				return LeaveService.getInstance().getList(Local.getUid(), curPage, 20, type, status);
			}

		};
	}

	private void doAction() {

		// Resets to page 1 so a filter change never continues from an old page.
		pullListener.setCurPage(1);
		pullListener.startLoad();
	}
	
	@Override
	public void onRightClick() {
		GoPageUtil.goPage(LeaveListActivity.this, LeaveFormActivity.class,
				TYPE_REQUEST_CODE);
		UIUtils.anim2Left(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("restCode", mAdapter.getData().get(position).getRestCode());
		//如果是已完成 不是已撤销才可以提示撤销按钮
		bundle.putBoolean("isCancel", type.equals("LAUNCH")
				&& !mAdapter.getData().get(position).getApprovalState().equals("CANCLE"));
		// Approval is allowed only in the APPROVAL view while the single-status INIT filter is
		// active.
		bundle.putBoolean("isShenpi", type.equals("APPROVAL")
				&& status.size() == 1);
		GoPageUtil.goPage(LeaveListActivity.this, LeaveDetailActivity.class, bundle,TYPE_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult( int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The form and the detail screen share this request code, so an OK from either one
		// reloads.
		if (requestCode == TYPE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				doAction();
			}
		}
	}
}
