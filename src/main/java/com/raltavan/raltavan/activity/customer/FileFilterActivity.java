/*
 * Shows a paged list of customer files in one of three modes, chosen by the "flag" extra. Flag 0
 * lists this month's birthdays (filterType 0). Flag 1 lists warning files, where three radio
 * options set filterType to 1, 3 or 6. Any other flag lists customers by category, where a second
 * radio group sets level 1 to 4. Every query goes through initCustomerData, which fetches pages of
 * 50 from CustomerService.findCustomerNew. Pull-up loads the next page, and requestSeq discards
 * responses that a newer query has overtaken. An EventBus event of type 2 removes the matching
 * customer from the list.
 */
package com.raltavan.raltavan.activity.customer;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.AllCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.event.CustomerEventEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.FilterCustomer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class FileFilterActivity extends BaseAc implements RadioGroup.OnCheckedChangeListener{
	
	private TextView danganCount;
	private PullableListView mPullableListView;
	private PullToRefreshLayout mRefreshLayout;
	private AllCustomerAdapter mAllCustomerAdapter;
	private RadioGroup radioGroup;
	
	
	/**
	 * This default from the logged-in user is replaced in initViews by the "shopCode" extra.
	 */
	private String shopCode = Local.getUser()!=null?Local.getUser().getShopCode():"";
	/**
	 * The next page to request. It is reset to 1 by a filter change or refresh, set to 2 after a
	 * first page with rows, and incremented after each load-more page that returns rows.
	 */
	private int page = 1;
	/**
	 * Set only by onLoadMore. initCustomerData reads it and clears it, so only that one request
	 * counts as a load-more.
	 */
	private boolean loadingMore = false;
	private int totalNum;
	private int level = 0; //1：A 2：B 3：C 4：AA
	private int flag;
	
	private int filterType  = -1;// 过滤类型：0 本月生日，1/3/6 对应预警档案的三个选项
	
	private int refreshFlag = -1;
	/**
	 * Bumped for every request. A callback whose captured seq no longer matches is dropped: if
	 * radio taps start requests 1 and 2 and reply 1 arrives last, it is ignored.
	 */
	private int requestSeq = 0;
	//客户来源
	private String type  = null;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_warning_file);
		
		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt gives 0 when the key is missing, which selects birthday mode.
		flag = bundle.getInt("flag");
		
		shopCode = bundle.getString("shopCode");
		type = bundle.getString("type");
		danganCount = aq.id(R.id.dangan_count).getTextView();

		if(flag == 0){
			setTitle("本月生日");
			filterType = 0;
			
			aq.id(R.id.rg_customer_warning_file).getView().setVisibility(View.GONE);
			mAllCustomerAdapter  = new AllCustomerAdapter(this,3,true);
		}else if (flag == 1){
			setTitle("预警档案");
			filterType = 1;
			
			aq.id(R.id.ll_warning_file_top).getView().setVisibility(View.GONE);
			mAllCustomerAdapter  = new AllCustomerAdapter(this,3);
		}else{
			setTitle("顾客类别");
			aq.id(R.id.rg_customer_warning_file).getView().setVisibility(View.GONE);
			aq.id(R.id.ll_warning_file_top).getView().setVisibility(View.GONE);
			aq.id(R.id.rg_customer_leave_file).getView().setVisibility(View.VISIBLE);
			level = 4;
			mAllCustomerAdapter  = new AllCustomerAdapter(this,3);
			((RadioGroup) aq.id(R.id.rg_customer_leave_file).getView()).setOnCheckedChangeListener(this);
		}
		
		// The warning radio group gets a listener and a default check in every mode, even when the
		// group is hidden.
		radioGroup = (RadioGroup) aq.id(R.id.rg_customer_warning_file).getView();
		radioGroup.check(R.id.rb_customer_warning_file1);
		radioGroup.setOnCheckedChangeListener(this);
		mRefreshLayout = (PullToRefreshLayout)aq.id(R.id.refresh_view).getView();
		// Only pull-up (load more) is enabled, so onRefresh is reached only if pull-down is
		// enabled elsewhere.
		mRefreshLayout.setPullDownEnable(false);
		
		mPullableListView = (PullableListView) aq.id(R.id.share_group_list).getView();
		
		mPullableListView.setAdapter(mAllCustomerAdapter);
		mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page = 1;
				initCustomerData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadingMore = true;
				initCustomerData();
			}

		});
		
		initCustomerData();
	}
	/**
	 * 筛选档案
	 */
	private void initCustomerData(){
		final int seq = ++requestSeq;
		// The flag is snapshotted and cleared at once. The callback uses the snapshot to choose
		// between loadmoreFinish and refreshFinish.
		final boolean more = loadingMore;
		loadingMore = false;
		// A one-slot array lets the background action hand the total count to the callback, since
		// the anonymous class can only capture final locals.
		final int[] total = new int[1];
		aq.action(new Action<BaseListModel<Customer>>() {
			@Override
			public BaseListModel<Customer> action() {
				// The level is sent as a string, and the page size of 50 matches the "< 50"
				// last-page checks in the callback.
				FilterCustomer filterCustomer =  CustomerService.getInstance().findCustomerNew(Local.getUser().getCompanyCode(), level+"", page, 50, Local.getUser().getClerkCode(), shopCode, type, null, filterType);
				total[0] = filterCustomer.getTotalNum();
				return filterCustomer.getListModel();
			}

			@Override
			public void callback(int code, String url,
								 BaseListModel<Customer> object, AjaxStatus status) {
				if (seq != requestSeq)
					return;
				totalNum = total[0];
				// Pull-up is re-enabled first; the branches below switch it off again when the
				// page is short or empty.
				mRefreshLayout.setPullUpEnable(true);
				if (code == 0 && object != null){
					if (page == 1){
						if(object.getLists().size() == 0){
							aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
						}else {
							aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_bg);
						}
						if(flag == 0){
							// Calendar.MONTH counts from 0, so March gives 2 and is shown as 3.
							int month = Calendar.getInstance().get(Calendar.MONTH) +1;
							String content = "本月生日档案"+"(" + month + "月 "+"数量"+totalNum+")";
							aq.id(R.id.tv_warning_file_top).getTextView().setText(content);
						}else{
							danganCount.setVisibility(View.VISIBLE);
							danganCount.setText(totalNum+"份档案");
						}
						
						if (more) {
							mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						// The old list is cleared before the new page replaces it, so a new filter
						// never mixes with earlier rows.
						List<Customer> mlist = mAllCustomerAdapter.getList();
						if(mlist!=null)
							mlist.clear();
						mAllCustomerAdapter.setList(object.getLists());
						if (object.getLists() != null && !object.getLists().isEmpty()){
							// A short page is the last one: 37 rows disables pull-up, while
							// exactly 50 rows leaves it on for another request.
							if (object.getLists().size() < 50)
								mRefreshLayout.setPullUpEnable(false);
							page = 2;
							mPullableListView.setSelection(0);
						}else{
							mRefreshLayout.setPullUpEnable(false);
						}
					}else{
						// A load-more page is appended. The total count is shown again, and the
						// rows are reordered so that "#" entries stay at the end.
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						if (object.getLists() != null && !object.getLists().isEmpty()){
							page++;
							if(mAllCustomerAdapter.getList()!=null)
								mAllCustomerAdapter.getList().addAll(object.getLists());
							
							danganCount.setVisibility(View.VISIBLE);
							danganCount.setText(totalNum+"份档案");
							if (object.getLists().size() < 50){
								mRefreshLayout.setPullUpEnable(false);
							}
							//重新排序
							List<Customer> mlists = new ArrayList<>();
							Iterator<Customer> mIterator = mAllCustomerAdapter.getList().iterator();
							// Each row has its head flag cleared. Rows whose pinYin is "#" are
							// pulled out in order and re-added at the end, so [A, #x, B] becomes
							// [A, B, #x].
							while (mIterator.hasNext()){
								Customer customer = mIterator.next();
								customer.setShowHead(false);
								if(customer.getPinYin().equals("#")){
									mIterator.remove();
									mlists.add(customer);
								}
							}
							mAllCustomerAdapter.getList().addAll(mlists);
							mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
						}else{
							UIUtils.showToast(FileFilterActivity.this, "没有更多了");
							mRefreshLayout.setPullUpEnable(false);
						}
					}
				}else {
						aq.id(R.id.refresh_view).getView().setBackgroundResource(R.drawable.empty_list_bg);
					// page and the load-more flag tell a first load from a load-more, so the
					// matching finish call gets the failure status 1.
					if (page == 1 && !more){
						mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					}else{
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}
		});
	}
	
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One listener serves both radio groups. Warning ids change only filterType, level ids
		// change only level, and either change reloads from page 1.
		page = 1;
		switch (checkedId) {
		case R.id.rb_customer_warning_file1:
			filterType = 1;
			break;
		case R.id.rb_customer_warning_file2:
			filterType = 3;
			break;
		case R.id.rb_customer_warning_file3:
			filterType = 6;
			break;
		case R.id.rg_customer_leave_a_file:
			level = 1;
			break;
		case R.id.rg_customer_leave_b_file:
			level = 2;
			break;
		case R.id.rg_customer_leave_c_file:
			level = 3;
			break;
		case R.id.rg_customer_leave_aa_file:
			level = 4;
			break;
		}
		
		initCustomerData();
	}
	
	//EventBus 事件：从列表中移除对应客户
	public void onEventMainThread(CustomerEventEntity customerEventEntity) {
		// Only event type 2 removes rows. The loop runs backwards so removing index i does not
		// shift entries that have not been checked yet, and duplicates with the same code are all
		// removed.
		if(customerEventEntity.getEventType() == 2){
			for (int i = mAllCustomerAdapter.getList().size()-1; i>=0; i--){
				if(customerEventEntity.getCustomer().getCode().equals(mAllCustomerAdapter.getList().get(i).getCode())){
					mAllCustomerAdapter.getList().remove(i);
					mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
				}
			}
		}
	}
}
