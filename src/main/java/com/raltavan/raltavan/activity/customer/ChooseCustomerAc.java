/*
 * Shows a paged customer list and returns the tapped customer to the caller as the "customer"
 * extra with RESULT_OK. getData loads pages of 50 through findCustomerNew using the page, level,
 * shopCode and type fields. Pull-to-refresh resets page to 1, and load-more sets loadingMore,
 * which getData consumes. Boss users can switch shop through PWShopWheel, whose choice comes back
 * in onEvent and reloads from page 1. Search opens CustomerSearchActivity with request code 0, and
 * the customer picked there is passed on unchanged.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.AllCustomerAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.MenuPopup;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseCustomerAc extends BaseAc implements OnEventListener<Integer>, AdapterView.OnItemClickListener,
		View.OnClickListener {

	public static final int RESULT_ADD_CUSTOMER = 3;

	/**
	 * Starts at the logged-in user's shop and is replaced by onEvent when the shop is switched.
	 */
	private String shopCode = Local.getUser().getShopCode();
	private int page = 1;
	private boolean loadingMore = false;
	private String level = "0";
	protected List<Shop> shops = new ArrayList<Shop>();

	private AllCustomerAdapter mAllCustomerAdapter;
	private MenuPopup titlePopup;
	private PullToRefreshLayout mRefreshLayout;

	private PWShopWheel shopSpinner;

	public static final int	SEL_TYPE_EMPLOYEE	= 1;
	public static final int	SEL_TYPE_CASHIER	= 2;
	/**
	 * Only SEL_TYPE_BOSS is checked in this class, to offer the shop switch.
	 */
	public static final int	SEL_TYPE_BOSS	= 4;

	private Customer				selCustomer;

	private int types;

	/**
	 * Set to "FENPEI" only for role 3 and otherwise null; it is sent with every query and to the
	 * search page.
	 */
	private String type;

	private Bundle bundle;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_customer_tv);
		// The value 1 means plain choosing; any other value shows the customer passed in
		// "selCustomer".
		types = getIntent().getIntExtra("type", 0);
		if(Local.getChageRole()==3){
			type="FENPEI";
		}
		if (Local.getUser().getUserType() == SEL_TYPE_BOSS) {
			setRightText("切换店");
		}
		if (types == 1) {
			setTitle("选择顾客");
		} else {
			setTitle("关联顾客");
			bundle = getIntent().getExtras();
			if (bundle != null) {
				// Handed to the adapter and to the search page; it stays null when types is 1.
				selCustomer = (Customer) bundle.getSerializable("selCustomer"); // 已选择的顾客
			}
		}

		aq.id(R.id.edit_rel).clicked(this);
		mRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
		mAllCustomerAdapter = new AllCustomerAdapter(this, 2);
		mAllCustomerAdapter.setSelCustomer(selCustomer);
		aq.id(R.id.share_group_list).getListView().setAdapter(mAllCustomerAdapter);
		aq.id(R.id.share_group_list).getListView().setOnItemClickListener(this);

		mRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				page = 1;
				getData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadingMore = true;
				getData();

			}
		});
		getData();
	}

	private void getData() {
		// The flag is read and reset here, so the callback knows whether this request came from
		// load-more even if another pull starts later.
		final boolean more = loadingMore;
		loadingMore = false;
		aq.action(new Action<BaseListModel<Customer>>() {

			@Override
			public BaseListModel<Customer> action() {
				// The page size 50 must match the "< 50" end-of-data checks in the callback.
				return CustomerService.getInstance().findCustomerNew(Local.getUser().getCompanyCode(), level, page, 50, Local.getUser().getClerkCode(), shopCode, type,null);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Customer> object, AjaxStatus status) {
				// Pull-up is enabled again on each response and disabled below once a short or
				// empty page shows the end.
				mRefreshLayout.setPullUpEnable(true);
				if (code != 0 || object == null) {
					// On failure the gesture that started the request is finished, which is
					// refresh only for a first page not started by load-more.
					if (page == 1 && !more) {
						mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
					return;
				}

				// Page 1 replaces the list, even after a load-more, which can only happen while
				// the first page is still empty. With 120 customers: the first page gives 50 and
				// page becomes 2, the next load gives 50 and page becomes 3, and the last load
				// gives 20, which disables pull-up.
				if (page == 1) {
					if (more) {
						mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					} else {
						mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
					}
					mAllCustomerAdapter.setList(object.getLists());
					if (object.getLists() == null || object.getLists().isEmpty()) {
						mRefreshLayout.setPullUpEnable(false);
					} else {
						if (object.getLists().size() < 50) {
							mRefreshLayout.setPullUpEnable(false);
						}
						page = 2;
						aq.id(R.id.share_group_list).getListView().setSelection(0);
					}
				} else {
					mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					if ((object.getLists() != null && !object.getLists().isEmpty())) {
						page++;
						if (mAllCustomerAdapter.getList() != null) {
							// New rows are appended in place, then setList is called again to
							// refresh the adapter.
							mAllCustomerAdapter.getList().addAll(object.getLists());
						}
						mAllCustomerAdapter.setList(mAllCustomerAdapter.getList());
						if (object.getLists().size() < 50) {
							mRefreshLayout.setPullUpEnable(false);
						}
					} else {
						UIUtils.showToast(ChooseCustomerAc.this, "没有更多了");
						mRefreshLayout.setPullUpEnable(false);
					}
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The tapped row is returned as a Serializable; the caller reads it from the result
		// intent.
		bundle.putSerializable("customer", mAllCustomerAdapter.getList().get(position));
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	/**
	 * 监听切换的是哪家门店
	 */
	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		switch (action.type) {

		case 0: // 切换门店
			// Wheel index 0 is the user's own shop, and later indices are offset by one into
			// getShops.
			if (action.obj == 0) {
				shopCode = Local.getUser().getShopCode();
			} else {
				shopCode = shopSpinner.getShops().get(action.obj - 1).getCode();
			}
			page = 1;
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightClick() {
		// A new wheel is built on each tap with the current shopCode; this activity listens, so
		// the choice arrives in onEvent.
		shopSpinner = new PWShopWheel(this, shopCode, "全院档案", 1);
		shopSpinner.setOnOKListener(this);
		shopSpinner.show(aq.id(R.id.share_group_list).getView());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_rel: // 搜索
			Bundle bundle = new Bundle();
			// The search page gets the same shopCode and type, so its results keep the scope of
			// this list.
			bundle.putInt("searchType", 2);
			bundle.putSerializable("selCustomer", selCustomer);
			bundle.putString("shopCode", shopCode);
			bundle.putString("type", type);
			GoPageUtil.goPage(ChooseCustomerAc.this, CustomerSearchActivity.class, bundle, 0);
			break;
		}
	}

	/**
	 * 将搜索页选中的顾客直接返回给调用方
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// A null result still returns RESULT_OK, with an empty bundle.
				if(data!=null){
					bundle.putSerializable("customer",
							data.getSerializableExtra("customer"));
				}
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				onBackPressed();
			}
			break;

		default:
			break;
		}
	}
}
