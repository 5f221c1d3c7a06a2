/*
 * Lists the company's shops in a two-section grouped list: one header row showing the company name
 * of the locally stored user, then one row per shop that ShopService returns. The intent extras
 * isInit and isUpdate set what the screen allows. With isUpdate, the title's right action adds a
 * shop and tapping a row opens company settings or the shop form. With isInit, a footer button
 * moves on to the employee list once at least one shop exists. Any child screen that finishes with
 * RESULT_OK triggers doAction, which reloads the list.
 */
package com.raltavan.raltavan.activity.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcLogin;
import com.raltavan.raltavan.activity.shop.AcShopForm;
import com.raltavan.raltavan.activity.user.AcEmployeeList;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.base.BaseHolderGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class AcCompanyDetail extends BaseAc implements OnClickListener {

	/**
	 * A successful load replaces this list rather than changing it in place. The adapter reads the
	 * field directly, so it sees the new list once notifyDataSetChanged runs.
	 */
	private List<Shop> shops = new ArrayList<Shop>();
	private boolean isInit, isUpdate;
	private MyAdapter shopAdapter;
	/**
	 * Adding a shop, editing a shop and opening company settings all use this one code, and
	 * onActivityResult does not check it.
	 */
	private final static int REQUEST_CODE = 0;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		isInit = getIntent().getBooleanExtra("isInit", false);
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);

		setTitle("分店列表");

		if (isUpdate) {
			setRightText("添加门店");
		}

		shopAdapter = new MyAdapter(this);

		// Selects group_list so that the following aq.getListView() and aq.adapter calls act on
		// it.
		aq.id(R.id.group_list);

		View footer;

		if (isInit) {
			footer = UIUtils.getFooterButton(this, "下一步",
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// shops holds the result of the last successful load, so the setup
							// flow cannot continue until the server reports at least one shop.
							if (shops.size() == 0) {
								UIUtils.showToast(AcCompanyDetail.this, "必须先创建门店");
							} else {
								Bundle b = new Bundle();
								b.putBoolean("isInit", true);
								b.putBoolean("isUpdate", true);
								b.putBoolean("isJustShow", true);
								GoPageUtil.goPage(AcCompanyDetail.this,
										AcEmployeeList.class, b);
								UIUtils.anim2Left(AcCompanyDetail.this);
								finish();
							}
						}
					});
			// The footer is added before aq.adapter below, because older ListView versions reject
			// footers added after the adapter is set.
			aq.getListView().addFooterView(footer);
		}

		aq.adapter(shopAdapter);
		doAction();
	}

	private void doAction() {
		aq.action(new Action<BaseListModel<Shop>>() {

			@Override
			public BaseListModel<Shop> action() {
				return ShopService.getInstance().findAllList();
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<Shop> shopBaseListModel, AjaxStatus ajaxStatus) {

				// A failed call or a null model leaves the previous list and display unchanged.
				if (code == 0 && shopBaseListModel != null) {
					shops = shopBaseListModel.getLists();
					shopAdapter.notifyDataSetChanged();

				}

			}

		});
	}

	@Override
	public void onRightClick() {
		// 右上角添加门店
		if (isUpdate) {
			// Passes null for the shop, whereas the row tap in onClick passes the selected shop,
			// its code and isUpdate.
			AcShopForm.open(this, null, REQUEST_CODE);
			UIUtils.anim2Up(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so a RESULT_OK from any screen started here reloads the
		// shops.
		switch (resultCode) {
		case RESULT_OK:
			// 添加门店后重新获取数据 刷新界面
			doAction();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back press does not return to the previous screen: it opens login and clears the stored
		// user before finishing.
		GoPageUtil.goPage(this, AcLogin.class);
		Local.clearUser();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Section and row come from the tags that setTypedClicked attached in getChildView.
		int section = BaseHolderGroupListAdapter.getSectionType(v);
		switch (section) {
		case 0:
			if (isUpdate) {
				GoPageUtil.goPage(this, CompanySettingActivity.class,
						REQUEST_CODE);
				UIUtils.anim2Left(this);
			}
			break;
		case 1:
			int row = BaseHolderGroupListAdapter.getRowType(v);
			// Section 1 children map one-to-one onto shops, so row indexes the list directly; for
			// example, row 2 is shops.get(2).
			Shop shop = shops.get(row);

			if (isUpdate) {
				Bundle b = new Bundle();
				b.putString("shopCode", shop.getCode());
				b.putBoolean("isUpdate", true);
				b.putSerializable("shop", shop);
				GoPageUtil.goPage(this, AcShopForm.class, b, REQUEST_CODE);
				UIUtils.anim2Left(this);
			}
			break;
		default:
			break;
		}

	}

	protected class MyAdapter extends BaseGroupListAdapter<Shop> {

		/**
		 * Every child row shares the activity as its click listener, and onClick tells the rows
		 * apart by their tags.
		 */
		private OnClickListener clickListener = AcCompanyDetail.this;

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 2;
		}

		@Override
		public int getChildrenCount(int section) {

			int result = 0;

			switch (section) {
			case 0:
				result = 1;
				break;
			case 1:
				// The count is read live from the outer field, so it follows each list replacement
				// after notifyDataSetChanged.
				result = shops.size();
				break;
			default:
				break;
			}

			return result;
		}

		@Override
		public View getChildView(int section, int row, boolean isLastChild,
				View view, ViewGroup parent) {

			switch (section) {
			case 0:
				view = getView(R.layout.item_common_sel, view);
				aq.id(R.id.item_name).text("院名");
				aq.id(R.id.item_content).text(
						Local.getUser().getCompanyName());
				aq.id(R.id.item_action).visible();
				break;
			case 1:
				final Shop shop = shops.get(row);
				view = getView(R.layout.n_item_shop, view);

				aq.id(R.id.item_shop_name).text(Strings.text(shop.getName()));
				aq.id(R.id.item_shop_address).text(
						Strings.text(shop.getAddress()));

			}

			// Runs for both sections so that every row carries the section and row onClick needs.
			setTypedClicked(view, section, row, clickListener);

			return view;
		}

		@Override
		protected View initGroupView(int groupPosition, boolean isExpanded,
				View view, ViewGroup parent) {

			switch (groupPosition) {
			case 0:
				// Section 0 gets an empty header, while section 1 is labelled as the shop group.
				setGroupTexts("");
				break;
			case 1:
				setGroupTexts("门店");
				break;
			}

			return view;
		}
	}
}
