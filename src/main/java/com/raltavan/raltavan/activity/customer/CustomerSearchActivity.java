/*
 * Searches customers by keyword in pages of 50, either to pick one customer for the caller
 * (searchType 2) or to tick several and allocate them to an employee. The IME search action, the
 * search button and the pull gestures set page and call initData, which runs findCustomerNew and,
 * in its callback, fills the adapter, advances page and turns the pull gestures on or off. Tick
 * changes arrive as type 3 events that update checkList, and type 2 events drop rows from the
 * list. The confirm button opens the employee selector under REQUEST_CODE; its result triggers
 * allocation of checkList and closes the screen with result code 11.
 */
package com.raltavan.raltavan.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerSearchActivity extends BaseAc implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private int searchType;
	private SearchCustomerAdapter mSearchCustomerAdapter;
	private TextView searchText,profileCount;
	private ClearEditText mClearEditText;
	private PullToRefreshLayout refresh_view;
	/**
	 * Next page to request: reset to 1 for a new search, set to 2 after a non-empty first page,
	 * then incremented after each non-empty later page.
	 */
	private int page = 1;
	/**
	 * Set only by onLoadMore when the keyword is unchanged; initData consumes and clears it, so it
	 * describes just the request being started.
	 */
	private boolean loadingMore = false;
	/** 最近一次搜索使用的关键字 */
	private String searchKey = "";
	private int level = 0;
	private Customer selCustomer;
	// 是否启动多选
	private boolean isShowCheck;
	
	private static final int REQUEST_CODE = 100;
	
	private List<Customer> checkList = new ArrayList<>();
	
	private String shopCode;
	
	private String type;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_search);
		
		searchType = getIntent().getExtras().getInt("searchType");
		selCustomer = (Customer) getIntent().getExtras().getSerializable("selCustomer");
		// Callers must use this exact key for the multi-select flag.
		isShowCheck = getIntent().getBooleanExtra("isShowChcek", false);
		type = getIntent().getExtras().getString("type");
		if (isShowCheck) {
			setTitle("分配档案");
			setRightText("确定");
		} else {
			setTitle("搜索");
		}
		
		profileCount = (TextView) aq.id(R.id.profile_count).getTextView();
		
		shopCode = getIntent().getStringExtra("shopCode");
		if (searchType == 1) {
			mSearchCustomerAdapter = new SearchCustomerAdapter(this, R.layout.item_all_customer, searchType);
		} else {
			mSearchCustomerAdapter = new SearchCustomerAdapter(this, R.layout.item_sel_customer, searchType);
		}
		// Sent to the service as a string.
		level = getIntent().getIntExtra("level", 0);
		mSearchCustomerAdapter.setSelCustomer(selCustomer);
		mSearchCustomerAdapter.setShowCheck(isShowCheck);
		aq.id(R.id.share_group_list).getListView().setAdapter(mSearchCustomerAdapter);
		aq.id(R.id.share_group_list).getListView().setOnItemClickListener(this);
		searchText = (TextView) aq.id(R.id.search_cancle).getView();
		searchText.setOnClickListener(this);
		mClearEditText = (ClearEditText) aq.id(R.id.filter_edit).getView();
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Fires on the search action, or on IME_NULL with no key event or a key-down, so
				// one Enter press does not trigger twice via its key-up.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_NULL
						&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN))) {
					String keytag = mClearEditText.getText().toString().trim();
					if (TextUtils.isEmpty(keytag)) {
						UIUtils.showToast(CustomerSearchActivity.this, "请输入搜索关键字");
					} else {
						page = 1;
						initData();
						handled = true;
					}
				}
				// Returns false for empty input so the editor's default handling still runs.
				return handled;

			}
		});
		refresh_view = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		refresh_view.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page = 1;
				if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
					UIUtils.showToast(CustomerSearchActivity.this, "请输入搜索关键字");
				} else {
					initData();
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
					UIUtils.showToast(CustomerSearchActivity.this, "请输入搜索关键字");
				} else {
					// Text changed since the last search: the load-more spinner is closed and page
					// 1 of the new text is fetched as a fresh search. Example: after searching
					// "li", typing "lin" and pulling up requests page 1 for "lin".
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
		// Both pulls stay off until the field has text; the watcher below switches them with the
		// text length.
		refresh_view.setPullUpEnable(false);
		refresh_view.setPullDownEnable(false);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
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
	
	private void initData() {
		// Captured into a final local so the callback sees the value from the time of this
		// request, even if a later load-more sets the field again.
		final boolean more = loadingMore;
		loadingMore = false;
		// The untrimmed text is sent and remembered, which is what onLoadMore compares against;
		// only the highlight below uses the trimmed text.
		final String keyword = mClearEditText.getText().toString();
		searchKey = keyword;
		aq.action(new Action<BaseListModel<Customer>>() {

			@Override
			public BaseListModel<Customer> action() {
				// Page size 50 here must match the size checks in the callback that decide whether
				// more pages can exist.
				return CustomerService.getInstance().findCustomerNew(Local.getUser().getCompanyCode(), level + "", page, 50, Local.getUser().getClerkCode(), shopCode, type, keyword);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
				// Both pulls are enabled first; the branches below then switch off whatever no
				// longer applies.
				refresh_view.setPullUpEnable(true);
				refresh_view.setPullDownEnable(true);
				mSearchCustomerAdapter.setSearchKey(new String[] { mClearEditText.getText().toString().trim() });
				if (code == 0 && object != null) {
					profileCount.setVisibility(View.VISIBLE);
					// Page 1 replaces the list and shows the first page's size as the match count.
					// Example: 50 rows sets page to 2 and keeps pull-up on; 12 rows also sets page
					// 2 but turns pull-up off.
					if (page == 1) {
						profileCount.setText(Html.fromHtml("相关顾客<font color='#333333'+>" + object.getLists().size() + "</font>个"));
						// Closes whichever indicator started the request: the load-more one when
						// onLoadMore issued this page-1 fetch.
						if (more) {
							refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							refresh_view.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						mSearchCustomerAdapter.setData(object.getLists());
						if (object.getLists() != null && !object.getLists().isEmpty()) {
							page = 2;
							aq.id(R.id.share_group_list).getListView().setSelection(0);
							aq.id(R.id.empty_view).getView().setVisibility(View.GONE);
							if (object.getLists().size() < 50) {
								refresh_view.setPullUpEnable(false);
							}
						} else {
							refresh_view.setPullUpEnable(false);
							refresh_view.setPullDownEnable(false);
							aq.id(R.id.empty_view).getView().setVisibility(View.VISIBLE);
						}

					} else {
						// Later pages are appended to the adapter's list, and the count text
						// switches to the total loaded so far.
						refresh_view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						if (object.getLists() != null && !object.getLists().isEmpty()) {
							page++;
							if (mSearchCustomerAdapter.getData() != null) {
								mSearchCustomerAdapter.getData().addAll(object.getLists());
							}
							profileCount.setText(mSearchCustomerAdapter.getData().size() + "份档案");
							mSearchCustomerAdapter.setData(mSearchCustomerAdapter.getData());
							if (object.getLists().size() < 50) {
								refresh_view.setPullUpEnable(false);
							}
						} else {
							UIUtils.showToast(CustomerSearchActivity.this, "没有更多了");
							refresh_view.setPullUpEnable(false);
						}
					}
				}else{
					profileCount.setVisibility(View.VISIBLE);
					if (page == 1 && !more) {
						refresh_view.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						refresh_view.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}

		});
	}
	
	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only searchType 2 returns the tapped customer, under "customer"; other search types
			// ignore row taps.
			if(searchType == 2){
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("customer",(Serializable)mSearchCustomerAdapter.getData().get(position));
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				onBackPressed();
			}
	     	
		}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancle:
			if (TextUtils.isEmpty(mClearEditText.getText().toString())) {
				UIUtils.showToast(CustomerSearchActivity.this, "请输入搜索关键字");
			} else {
				page = 1;
				initData();
			}
			break;

		default:
			break;
		}
	}
	
	public void onEventMainThread(CustomerEventEntity event) {
		// Type 3 carries a tick change for one customer; unticking removes every entry with the
		// same code.
		if (event.getEventType() == 3) {
			Customer eventCustomer = event.getCustomer();
			if (eventCustomer.isCheck()) {
				checkList.add(eventCustomer);
			} else {
				// Walks backwards so removing an entry does not shift the next one out of the
				// check.
				for (int i = checkList.size() - 1; i >= 0; i--) {
					if (checkList.get(i).getCode().equals(event.getCustomer().getCode())) {
						checkList.remove(i);
					}
				}
			}
			for (Customer customer : checkList) {
				Logger.e("uuuuuuu", customer.getCode() + "===" + customer.getCustomerName());
			}
		} else if (event.getEventType() == 2) {
			// Type 2 removes every displayed row whose code matches, again iterating backwards for
			// safe removal.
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
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The selector returns the chosen employee under "employee".
			final User employee = (User) data.getExtras().getSerializable("employee");
			aq.action(new Action<BaseModel>() {
						@Override
						public BaseModel action() {
							return CustomerService.getInstance().allocate(employee, checkList);
						}

						@Override
						public void callback(int code, String url, BaseModel object, AjaxStatus status) {
							// Only code 0 closes the screen; on any other code the screen and
							// checkList stay as they are, so the user can try again.
							if (code == 0) {
								UIUtils.showToast(CustomerSearchActivity.this, "分配成功");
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
		// Allocation needs at least one ticked customer; the shop code is forwarded so the
		// selector can work within that shop.
		if (checkList.isEmpty()) {
			UIUtils.showToast(CustomerSearchActivity.this, "请勾选要分配的档案");
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("shopCode", shopCode);
			GoPageUtil.goPage(this, AcEmployeeSelector.class, bundle, REQUEST_CODE);
			UIUtils.anim2Up(this);
		}
	}

}
