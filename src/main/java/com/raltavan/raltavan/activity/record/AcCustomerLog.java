/*
 * Pages through one customer's feeds with PagedListListener, where feedType 6 selects customer
 * visits and any other value selects nursing logs. The "添加" button opens the matching form with
 * request code 1001. A RESULT_OK for that code resets the list to page 1 and reloads it, so the
 * new entry shows up.
 */
package com.raltavan.raltavan.activity.record;

import android.content.Intent;
import android.os.Bundle;

import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.adapter.RecordListAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

/**
 * 顾客日志，分护理日志，顾客回访
 * 根据日志类型判断显示的文本
 */
public class AcCustomerLog extends BaseAc {

	// view
	private XListView xListView;
	private RecordListAdapter mAdapter;
	private Customer customer;
	
	private int feedType;
	PagedListListener<Feed> pagedListListener = null;


	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		setRightText("添加");

		Bundle bundle = this.getIntent().getExtras();
		// The caller must pass "customer", since both the title choice and doLoad depend on these
		// extras and doLoad calls customer.getCode(). A missing feedType reads as 0, which gives
		// the nursing log.
		if (bundle != null) {
			customer = (Customer) bundle.getSerializable("customer");
			feedType = bundle.getInt("feedType");
		}
		
		if(feedType == 6){
			setTitle("顾客回访");
		}else{
			setTitle("护理日志");
		}

		xListView = (XListView) findViewById(R.id.common_xlistview);
		mAdapter = new RecordListAdapter(this);
		
		pagedListListener = new PagedListListener<Feed>(aq, xListView, mAdapter) {
            @Override
            protected BaseListModel<Feed> doLoad(int curPage, int perPage) {
                // Only the page number is passed to the query; perPage is not used.
                return FeedService.getInstance().findFeedsOfCustomer(customer.getCode(), feedType, curPage);
            }
        };

        pagedListListener.startLoad();
	}

	/**
	 * 添加 日志
	 */
	@Override
	public void onRightClick() {
		super.onRightClick();
		
		Bundle bundle = new Bundle();
		// Both forms get the customer code, but the visit form takes "name" and "phone" while the
		// nursing form takes "customerName".
		bundle.putString("customerCode", customer.getCode());
		if(feedType == 6){
			//顾客回访
			bundle.putString("name", customer.getCustomerName());
			bundle.putString("phone", customer.getMobile());
			GoPageUtil.goPage(this, AcVisitForm.class, bundle,
					1001);
		}else{
			//护理日志
			bundle.putString("customerName", customer.getCustomerName());
			GoPageUtil.goPage(this, AcNurseLogForm.class, bundle,
					1001);
		}
		UIUtils.anim2Left(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				// Resets to page 1 so the reload starts from the first page rather than the page
				// last loaded.
				pagedListListener.setCurPage(1);
				pagedListListener.startLoad();
				break;
			default:
				break;
			}
		}

	}

}
