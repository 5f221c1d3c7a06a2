/*
 * Searches customers by keyword for the shop, level and entry type passed in the intent, and shows
 * results 50 per page with pull-down refresh and pull-up paging. A search starts from the keyboard
 * action, the search button or a pull, and every path runs initData. initData records the keyword
 * and advances page after each non-empty result. Depending on the extras, a tapped row is either
 * returned to the caller, or rows are checked for assignment. Checked customers reach checkList
 * through CustomerEventEntity events. The right button opens AcEmployeeSelector, and
 * onActivityResult sends checkList with the chosen employee in one allocation request.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.user.AcEmployeeSelector;
import com.raltavan.raltavan.adapter.SearchCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.ClearEditText;
import com.raltavan.raltavan.event.CustomerEventEntity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员搜索
 * 
 */
@NBSInstrumented
public class CustomerSearchAc extends BaseAc implements AdapterView.OnItemClickListener,
		View.OnClickListener, TraceFieldInterface {
	private ClearEditText mClearEditText;
	private PullToRefreshLayout refresh_view;
	private TextView searchText;
	/**
	 * Next page to request. Page 1 means a fresh search that replaces the list, and the callback
	 * moves it on only after a non-empty page.
	 */
	private int page = 1;
	/**
	 * Set only by onLoadMore when the keyword is unchanged. initData copies it and clears it, so
	 * each request keeps its own value.
	 */
	private boolean loadingMore = false;
	private SearchCustomerAdapter mSearchCustomerAdapter;
	/**
	 * onActivityResult acts only on this request code together with RESULT_OK.
	 */
	private static final int REQUEST_CODE = 100;
	/**
	 * 搜索类型，1 使用全部会员的条目布局，2 点击条目时返回所选会员
	 */
	private int searchType;
	/**
	 * 是否准备分配
	 */
	private boolean isShowCheck;
	private Customer selCustomer;
	private String shopCode;
	/**
	 * Sent to the service as a string, so 2 becomes "2". It is 0 when the extra is absent.
	 */
	private int level = 0;
	/**
	 * 是从哪里进来的
	 */
	private String type;

	/**
	 * 选中要分配的列表
	 */
	private List<Customer> checkList = new ArrayList<Customer>();

	/**
	 * 最近一次搜索使用的关键字
	 */
	private String searchKey = "";

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_search);
		// The intent must carry extras, since getExtras() returns null when there are none and
		// these calls would throw.
		searchType = getIntent().getExtras().getInt("searchType");
		selCustomer = (Customer) getIntent().getExtras().getSerializable("selCustomer");
		// 从档案分配进来的。
		isShowCheck = getIntent().getBooleanExtra("isShowChcek", false);
		// 获取进入的类型
		type = getIntent().getExtras().getString("type");
		if (isShowCheck) {
			setTitle("分配档案");
			setRightText("确定");
		} else {
			setTitle("搜索");
		}
		shopCode = getIntent().getStringExtra("shopCode");
		// Type 1 uses the all-customer row layout. Any other value uses the selection layout.
		if (searchType == 1) {
			mSearchCustomerAdapter = new SearchCustomerAdapter(this, R.layout.item_all_customer, searchType);
		} else {
			mSearchCustomerAdapter = new SearchCustomerAdapter(this, R.layout.item_sel_customer, searchType);
		}
		level = getIntent().getIntExtra("level", 0);
		mSearchCustomerAdapter.setSelCustomer(selCustomer);
		mSearchCustomerAdapter.setShowCheck(isShowCheck);
		aq.id(R.id.share_group_list).getListView().setAdapter(mSearchCustomerAdapter);
		aq.id(R.id.share_group_list).getListView().setOnItemClickListener(this);
		searchText = (TextView) aq.id(R.id.search_cancle).getView();
		searchText.setOnClickListener(this);
		mClearEditText = (ClearEditText) aq.id(R.id.filter_edit).getView();
		// 添加搜索监听
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_NULL covers the Enter key from a hardware keyboard; it comes on key down and
				// again on key up, and only the first one searches.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_NULL
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN))) {
					String keytag = mClearEditText.getText().toString().trim();
					if (TextUtils.isEmpty(keytag)) {
						UIUtils.showToast(CustomerSearchAc.this, "请输入搜索关键字");
						return false;
					}
					// A keyboard search always starts again from page 1 with the current text.
					page = 1;
					initData();
					return true;
				}
				return false;
			}
		});
		refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		refresh_view.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				page = 1;
				// A pull-down always resets to page 1. With an empty field it only shows the
				// prompt and sends no request.
				if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
					UIUtils.showToast(CustomerSearchAc.this, "请输入搜索关键字");
				} else {
					initData();
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
					UIUtils.showToast(CustomerSearchAc.this, "请输入搜索关键字");
				} else {
					// If the text differs from the last searched keyword, the pull-up becomes a
					// new search from page 1 and its spinner closes at once. Otherwise loadingMore
					// marks the request as the next page of the same keyword.
					if (!mClearEditText.getText().toString().equals(searchKey)) {
						page = 1;
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					} else {
						loadingMore = true;
					}
					initData();
				}
			}
		});
		// Both pulls stay off until the field has text. The watcher below turns them on and off as
		// text appears and disappears.
		refresh_view.setPullUpEnable(false);
		refresh_view.setPullDownEnable(false);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() > 0) {
					refresh_view.setPullUpEnable(true);
					refresh_view.setPullDownEnable(true);
				} else {
					refresh_view.setPullUpEnable(false);
					refresh_view.setPullDownEnable(false);
				}
			}
		});
	}

	/**
	 * 搜索接口
	 */
	private void initData() {
		// Copying the flag and then clearing it keeps a later ordinary search from being treated
		// as a load-more.
		final boolean more = loadingMore;
		loadingMore = false;
		final String keyword = mClearEditText.getText().toString();
		// onLoadMore compares the field text with searchKey to choose between a new search and the
		// next page.
		searchKey = keyword;
		aq.action(new Action<BaseListModel<Customer>>() {
			@Override
			public BaseListModel<Customer> action() {
				// Pages hold 50 rows. The keyword is read when the request is triggered.
				return CustomerService.getInstance().findCustomerNew(Local.getUser().getCompanyCode(),
						"" + level, page, 50, Local.getUser().getClerkCode(), shopCode, type, keyword);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
				// Both pulls are turned back on first. The branches below turn pull-up off again
				// when no further page can exist.
				refresh_view.setPullUpEnable(true);
				refresh_view.setPullDownEnable(true);
				if (code == 0 && object != null) {
					// Page 1 replaces the adapter data. The spinner that is closed depends on
					// whether the request came from a pull-up.
					if (page == 1) {// 刷新
						if (more) {
							refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						mSearchCustomerAdapter.setData(object.getLists());
						if (object.getLists() != null && !object.getLists().isEmpty()) {
							// Fewer than 50 rows means there is no later page. A full page of 50
							// keeps pull-up on, while 37 rows turns it off.
							page++;
							aq.id(R.id.share_group_list).getListView().setSelection(0);
							aq.id(R.id.empty_view).getView().setVisibility(View.GONE);
							if (object.getLists().size() < 50) {
								refresh_view.setPullUpEnable(false);
							}
						} else {
							// An empty first page shows the empty view, disables both pulls and
							// leaves page at 1.
							refresh_view.setPullUpEnable(false);
							refresh_view.setPullDownEnable(false);
							aq.id(R.id.empty_view).getView().setVisibility(View.VISIBLE);
						}
					} else {
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						if (object.getLists() != null && !object.getLists().isEmpty()) {
							page++;
							if (mSearchCustomerAdapter.getData() != null) {
								// A later page is appended to the adapter's current list, and that
								// same list is set back to refresh the rows.
								mSearchCustomerAdapter.getData().addAll(object.getLists());
							}
							mSearchCustomerAdapter.setData(mSearchCustomerAdapter.getData());
							if (object.getLists().size() < 50) {
								refresh_view.setPullUpEnable(false);
							}
						} else {
							UIUtils.showToast(CustomerSearchAc.this, "没有更多了");
							refresh_view.setPullUpEnable(false);
						}
					}
				} else {
					// page is not advanced on failure, so the next pull asks for the same page
					// again. The spinner that is closed matches how the request started.
					if (page == 1 && !more) {
						refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}
		});
	}

	/**
	 * 点击跳转
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// Only type 2 returns the tapped customer. position indexes the adapter data directly, and
		// the screen closes through onBackPressed.
		if (searchType == 2) { // 返回所选会员
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("customer", mSearchCustomerAdapter.getData().get(position));
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			onBackPressed();
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		// 搜索
		case R.id.search_cancle:
			if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
				UIUtils.showToast(CustomerSearchAc.this, "请输入搜索关键字");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			page = 1;
			initData();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	public void onEventMainThread(CustomerEventEntity event) {
		// Type 3 events follow check-box changes. A checked customer is appended, so checking it
		// twice adds it twice. Unchecking removes every entry with the same code, scanning
		// backwards so that removals do not shift entries still to be checked.
		if (event.getEventType() == 3) {
			// 将勾选的档案单独列出来
			Customer customer = event.getCustomer();
			if (customer.isCheck()) {
				checkList.add(customer);
			} else {
				for (int i = checkList.size() - 1; i >= 0; i--) {
					if (checkList.get(i).getCode().equals(event.getCustomer().getCode())) {
						checkList.remove(i);
					}
				}
			}
			for (Customer c : checkList) {
				Logger.e("uuuuuuu", c.getCode() + "===" + c.getCustomerName());
			}
		} else if (event.getEventType() == 2) {
			// Type 2 removes each result row whose code matches the event's customer. The loop
			// runs backwards so indices stay valid, and it refreshes the adapter after each
			// removal.
			for (int i = mSearchCustomerAdapter.getData().size() - 1; i >= 0; i--) {
				if (event.getCustomer().getCode().equals(mSearchCustomerAdapter.getData().get(i).getCode())) {
					mSearchCustomerAdapter.getData().remove(i);
					mSearchCustomerAdapter.setData(mSearchCustomerAdapter.getData());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			// The selector must return a User under the key employee. The extras are read without
			// a null check.
			final User employee = (User) data.getExtras().getSerializable("employee");
			aq.action(new Action<BaseModel>() {
				@Override
				public BaseModel action() {
					return CustomerService.getInstance().allocate(employee, checkList);
				}

				@Override
				public void callback(int code, String url, BaseModel object, AjaxStatus status) {
					// On success the screen returns result code 11 and closes. On any other code
					// it stays open with checkList unchanged.
					if (code == 0) {
						UIUtils.showToast(CustomerSearchAc.this, "分配成功");
						mSearchCustomerAdapter.setShowCheck(false);
						setResult(11);
						finish();
					}
				}
			});
		}
	}

	@Override
	public void onRightClick() {
		// At least one customer must be checked. The current shopCode is passed to the selector,
		// and the result comes back under REQUEST_CODE.
		if (checkList.isEmpty()) {
			UIUtils.showToast(this, "请勾选要分配的档案");
		} else {
			Bundle b = new Bundle();
			b.putString("shopCode", shopCode);
			GoPageUtil.goPage(this, AcEmployeeSelector.class, b, REQUEST_CODE);
			UIUtils.anim2Up(this);
		}
	}

	@Override
	public void onPostCreate(Bundle bundle) {
		// The tracing overrides below report to the agent and then call the superclass.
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
