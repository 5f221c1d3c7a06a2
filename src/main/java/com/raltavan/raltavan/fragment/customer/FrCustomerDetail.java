/*
 * Shows one customer's record as a grouped list and turns taps on its rows into calls or screen
 * changes. initViews reads the "customer" argument into id and code and attaches a
 * FrCustomerGroupAdapter whose row clicks come back to this fragment. doSomething, and a matching
 * activity result, call customerGetAction, which fetches the customer by id and, on success, gives
 * it to the adapter and keeps it in customerInfo. onClick reads phone numbers and names from
 * customerInfo, so it uses the last loaded copy rather than the argument object.
 */
package com.raltavan.raltavan.fragment.customer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.order.AcCustomerOrderList;
import com.raltavan.raltavan.activity.visit.AcCustomerVisitList;
import com.raltavan.raltavan.adapter.FrCustomerGroupAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class FrCustomerDetail extends BaseFragment implements View.OnClickListener{

	/**
	 * 拨打顾客电话
	 */
	public static final int CUSTOMER_MOBILE = 8;
	/**
	 * Row type for the second number: onClick dials customerInfo.getPhone() for it, where
	 * CUSTOMER_MOBILE dials getMobile().
	 */
	public static final int CUSTOMER_PHONE = 10;

	/**
	 * 不做处理
	 */
	public static final int NO_CLICK = 0;

	/**
	 * 进入顾客订单列表界面
	 */
	public static final int CUSTOMER_ORDER = 4;

	/**
	 * 进入回访记录界面
	 */
	public static final int CUSTOMER_VISIT = 5;

	/**
	 * 进入顾客记录界面
	 */
	public static final int CUSTOMER_RECORD = 7;

	//顾客id
	private int id = 0;
	private String code = "";

	//当前页顾客
	private Customer customer;

	//顾客信息
	Customer customerInfo = null;

	//当前页顾客信息的adapter
	private FrCustomerGroupAdapter adapter = null;


	//网络请求：获取顾客信息
	private void customerGetAction(){

		// action() does the fetch by the current id, and callback() receives its result together
		// with a status code.
		aq.action(new Action<Customer>() {

			@Override
			public Customer action() {

				//获取当前店顾客
				return CustomerService.getInstance().get(id);
			}

			@Override
			public void callback(int code, String url, Customer object, AjaxStatus status) {

				// The adapter changes only when code is 0 and a customer came back. Otherwise the
				// rows already shown stay as they are, and customerInfo keeps its earlier value,
				// which is null before the first successful load.
				if(code == 0  && object != null){

					customerInfo = object;
					adapter.setData(object);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}


	@Override
	protected void doSomething() {

		super.doSomething();

		customerGetAction();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1001 with RESULT_OK reloads the customer from the service; other
		// results leave the shown rows as they are.
		if(requestCode == 1001 && Activity.RESULT_OK == resultCode) {

			customerGetAction();
		}
	}

	@Override
	protected View initViews(View view, Bundle savedInstanceState) {

		setTitle("顾客档案");

		customer = (Customer)getArguments().getSerializable("customer");

		// Without a customer argument id falls back to 0 and code to "", so the later fetch asks
		// for id 0.
		id = customer == null ? 0 : customer.getId();
		code = customer == null ? "" : customer.getCode();

		adapter = new FrCustomerGroupAdapter(getActivity());
		adapter.setOnClickListener(this);

		aq.id(R.id.listview).adapter(adapter).getView();

		return view;
	}

	@Override
	public void onClick(View view) {

		// getType reads the row type attached to the tapped view; the cases below match it against
		// the constants above, and NO_CLICK or any other value does nothing.
		int tag = BaseGroupListAdapter.getType(view);

		Bundle bundle = new Bundle();

		String mobile;
		
		switch(tag) {

			case CUSTOMER_MOBILE:

				// A null or empty number skips dialing without any message.
				mobile = customerInfo.getMobile();

				if(!TextUtils.isEmpty(mobile)) {

					try	{
						// ACTION_DIAL opens the dialer with the number filled in, e.g. "12345"
						// becomes "tel:12345"; the user still has to press call.
						Uri uri = Uri.parse("tel:" + mobile);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					} catch (Exception e) {

						// startActivity throws when no app can handle the dial intent, and the
						// alert is shown instead.
						UIUtils.alert(getActivity(), "此设备不支持电话功能");
					}
				}
				break;
				
			case CUSTOMER_PHONE:

				mobile = customerInfo.getPhone();

				if(!TextUtils.isEmpty(mobile)) {

					try	{
						Uri uri = Uri.parse("tel:" + mobile);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					} catch (Exception e) {

						UIUtils.alert(getActivity(), "此设备不支持电话功能");
					}
				}
				break;

			case CUSTOMER_ORDER:

				// The order list screen takes the id under "customerId", while the visit list
				// below takes it under "id"; each key must match what the target screen reads.
				bundle.putInt("customerId", id);
				bundle.putString("customerName", customerInfo.getCustomerName());

				GoPageUtil.goPage(getActivity(), AcCustomerOrderList.class, bundle);
				UIUtils.anim2Left(getActivity());

				break;

			case CUSTOMER_VISIT:

				bundle.putInt("id", id);
				bundle.putString("customerName", customerInfo.getCustomerName());
				bundle.putString("customerMobile", customerInfo.getMobile());
				
				GoPageUtil.goPage(getActivity(), AcCustomerVisitList.class, bundle);
				UIUtils.anim2Left(getActivity());
				break;

			case CUSTOMER_RECORD:

				UIUtils.anim2Left(getActivity());

				break;
		}
	}

	@Override
	public int initInflateView() {
		return R.layout.n_fr_customer_detail;
	}
	

	
}
