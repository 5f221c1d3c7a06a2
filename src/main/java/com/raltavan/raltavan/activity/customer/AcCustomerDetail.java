/*
 * Shows one customer's detail screen. The Customer passed in the intent is reloaded through
 * CustomerService, its fields fill the header views, and a radio group swaps one of four fragments
 * into the content frame. The selected tab index is kept in the type field, so each reload (on
 * resume, or after the profile screen returns) rebuilds the same tab with the fresh customer.
 * Every fragment receives the same argument bundle: the customer, an analysis URL and a JSON
 * parameter string.
 */
package com.raltavan.raltavan.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.record.AcCustomerLog;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.fragment.WebViewFragment;
import com.raltavan.raltavan.fragment.customer.FrCustomerAccountList;
import com.raltavan.raltavan.fragment.customer.FrCustomerCouponList;
import com.raltavan.raltavan.fragment.customer.FrCustomerOrderList;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.type.AnalyeType;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AcCustomerDetail extends BaseAc {
	/**
	 * Tab indices that getFragment maps to fragment classes. The card tab is 0, which is also the
	 * default value of type, so the first load shows FrCustomerOrderList.
	 */
	private static final int FRAGMENT_TYPE_CARD = 0;
	private static final int FRAGMENT_TYPE_ACCOUNT = 1;
	private static final int FRAGMENT_TYPE_COUPON = 2;
	private static final int FRAGMENT_TYPE_FEED = 3;
	/**
	 * Request code for the profile screen opened from the info layout; onActivityResult only acts
	 * on results carrying it.
	 */
	private static final int REFRESH_CUSTOMER = 10;

	private FragmentManager fragmentManager;
	private RadioGroup radioGroup;

	private Customer customer;

	/**
	 * Index of the selected tab. It survives reloads so the loaded callback can rebuild the
	 * fragment the user was viewing.
	 */
	private int type;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.customer_detail);

		// The intent's customer only seeds the first request; the loaded callback replaces it with
		// the returned object.
		customer = (Customer) getIntent().getSerializableExtra("customer");
		fragmentManager = getSupportFragmentManager();
		radioGroup = (RadioGroup) findViewById(R.id.customer_detail_radio_group);

		loadCustomerData();
		setListeners();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On an OK result from the profile screen, a non-null result intent closes this screen,
		// while a null one just reloads the customer.
		if (resultCode == RESULT_OK
				&& requestCode == REFRESH_CUSTOMER) {
			if (data != null)
				onBackPressed();
			else
				loadCustomerData();
		}
	}

	private void loadCustomerData() {
		// action() asks CustomerService for the full customer. The callback acts only on code 0:
		// it swaps in the new object, repaints the header and rebuilds the current tab. Any other
		// code leaves the previous customer and views in place.
		aq.action(new Action<Customer>() {
			@Override
			public Customer action() {
				return CustomerService.getInstance().getCustomerDetail(customer);
			}

			@Override
			public void callback(int code, String url, Customer object, AjaxStatus status) {
				if (code == 0) {
					customer = object;
					initCustomerInfo();
					changeFragment(type);
				}
			}
		});
	}

	private void initCustomerInfo() {
		setTitle(Strings.text(customer.getCustomerName()));

		// AQuery's image call takes a URL, memory-cache flag, file-cache flag, target width and
		// fallback resource. The target width is the view's current width, and the placeholder is
		// shown if loading fails. An empty avatar URL skips loading and sets the placeholder
		// directly.
		String avatar = Strings.getSmallAvatar(customer.getAvatar());
		if (!Strings.isNull(avatar)) {
			aq.id(R.id.customer_detail_avatar_image_view).image(
					avatar,
					false,
					true,
					aq.id(R.id.customer_detail_avatar_image_view).getImageView().getWidth(),
					R.drawable.img_user_avatar);
		} else {
			aq.id(R.id.customer_detail_avatar_image_view).getImageView()
					.setImageResource(R.drawable.img_user_avatar);
		}

		aq.id(R.id.customer_detail_create_by_name_text_view).text(
				Strings.text(Strings.isNull(customer.getCreateBy()) ? "未知" : customer.getCreateBy()));
		aq.id(R.id.customer_detail_money_text_view).text(
				Strings.textMoneyByYuan(customer.getMoney()));
		aq.id(R.id.customer_detail_owe_money_text_view).text(
				Strings.textMoneyByYuan(customer.getOweMoney()));
		
		// Colour is chosen only when owe money is present. For example, 0 or -5 gives dark_purple
		// and 12.50 gives all_color. A null amount leaves whatever colour the view already had.
		if(customer.getOweMoney()!=null){
			if (customer.getOweMoney().compareTo(BigDecimal.ZERO) <= 0) 
				aq.id(R.id.customer_detail_owe_money_text_view).textColor(getResources().getColor(R.color.dark_purple));
			else 
				aq.id(R.id.customer_detail_owe_money_text_view).textColor(getResources().getColor(R.color.all_color));
				
		}
		
		aq.id(R.id.customer_detail_owner_name_text_view).text(
				Strings.text(Strings.isNull(customer.getOwnerName()) ? "未分配" : customer.getOwnerName()));
		
		
		// Builds one line from the service, card and item discounts, in that order, each turned
		// into a name by Tools.getDiscountName.
		aq.id(R.id.customer_detail_discount_text_view).text(
				String.format("单次%s,疗程卡%s,产品%s",
						Tools.getDiscountName(customer.getServiceDiscount()),
						Tools.getDiscountName(customer.getCardDiscount()),
						Tools.getDiscountName(customer.getItemDiscount())));
		  
		// Shows the bound user's mobile number, or placeholder text when none is bound.
		if (!Strings.isNull(customer.getCustomerUserMobile())) 
			aq.id(R.id.customer_detail_vip_name_text_view).text(customer.getCustomerUserMobile()  );
		else
			aq.id(R.id.customer_detail_vip_name_text_view).text("未绑定" );
		
		 
	}

	private void setListeners() {
		aq.id(R.id.customer_detail_add_visit_text_view).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("customer", customer);
						// Both add buttons open AcCustomerLog with the current customer; only the
						// feedType value (6 here, 7 below) differs.
						bundle.putInt("feedType", 6);
						GoPageUtil.goPage(AcCustomerDetail.this, AcCustomerLog.class,bundle);
						UIUtils.anim2Up(AcCustomerDetail.this);
					}
				});

		aq.id(R.id.customer_detail_add_record_text_view).clicked(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("customer", customer);
						bundle.putInt("feedType", 7);
						GoPageUtil.goPage(AcCustomerDetail.this, AcCustomerLog.class,bundle);
						UIUtils.anim2Up(AcCustomerDetail.this);
					}
				});
		aq.id(R.id.customer_detail_info_linear_layout).clicked( new View.OnClickListener() {
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", customer);
				// Started for a result with REFRESH_CUSTOMER so that its outcome reaches
				// onActivityResult. The customer is passed under the key "item".
				GoPageUtil.goPage(AcCustomerDetail.this, AcCustomerProfileDetail.class,  bundle, REFRESH_CUSTOMER);
				UIUtils.anim2Left(AcCustomerDetail.this);
			}
		});

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Reset first so that a checked id outside the four cases falls back to
						// the card tab.
						type = 0;
						switch (checkedId) {
						case R.id.customer_detail_card_radio_button:
							type = FRAGMENT_TYPE_CARD;
							break;
						case R.id.customer_detail_account_radio_button:
							type = FRAGMENT_TYPE_ACCOUNT;
							break;
						case R.id.customer_detail_coupon_radio_button:
							type = FRAGMENT_TYPE_COUPON;
							break;
						case R.id.customer_detail_feed_radio_button:
							type = FRAGMENT_TYPE_FEED;
							break;
						}
						changeFragment(type);
					}

				});
	}

	// 切换fragment
	private void changeFragment(int type) {
		// Each call builds a new fragment instance and replaces whatever is in the frame, so the
		// previous tab's fragment is discarded.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment fragment = getFragment(type);
		Bundle bundle = new Bundle();
		bundle.putSerializable("customer", customer);

		// 这里单独处理 跳转到web消费分析
		bundle.putString("url",
				Strings.ToBeDemonstrationH5(Config.ANALYZE_PATH));
		String json = getWebParams();
		bundle.putString("json", json);
		fragment.setArguments(bundle);
		transaction.replace(R.id.customer_detail_content_frame_layout,
				fragment);
		// This also runs from the load callback, which may arrive after the activity saved its
		// state. commit() would throw IllegalStateException there, while commitAllowingStateLoss
		// does not.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Builds the analysis parameters as JSON: cat 1, today's date, the customer-file analysis
	 * type, the customer, shop and company codes, and subType 0. It is rebuilt on every tab
	 * change, so the date is the day of that change.
	 */
	private String getWebParams() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cat", 1);
		map.put("date", Strings.formatDate(new Date()));
		map.put("type", AnalyeType.ANALYZE_CUSTOMER_FILE);
		map.put("customerCode", customer.getCode());
		map.put("shopCode", customer.getShopCode());
		map.put("companyCode", customer.getCompanyCode());
		map.put("subType", 0);
		return JsonUtil.toJson(map);
	}

	/**
	 * Only the four tab constants reach this from within the class; any other value returns null.
	 */
	public static Fragment getFragment(int type) {
		Fragment fragment = null;
		switch (type) {
		case FRAGMENT_TYPE_CARD:
			fragment = new FrCustomerOrderList();
			break;
		case FRAGMENT_TYPE_ACCOUNT:
			fragment = new FrCustomerAccountList();
			break;
		case FRAGMENT_TYPE_COUPON:
			fragment = new FrCustomerCouponList();
			break;
		case FRAGMENT_TYPE_FEED:
			fragment = new WebViewFragment();
			break;
		}
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadCustomerData();
	}

}
