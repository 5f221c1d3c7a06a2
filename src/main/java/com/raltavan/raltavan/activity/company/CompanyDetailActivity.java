/*
 * Shows the user's company and its shops in a four-section grouped list: a company card, a price
 * list entry, the company description, and a shop list headed by a title row. Loading is chained.
 * The company is fetched by the stored user's company code, and only after that succeeds are the
 * shops loaded. The adapter is created and attached only when both calls succeed, so a failure in
 * either leaves the list empty. The adapter reads company and shops from the activity's fields
 * when it builds each row.
 */
package com.raltavan.raltavan.activity.company;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.product.PriceListActivity;
import com.raltavan.raltavan.activity.shop.ShopDetailActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Company;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.CompanyService;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 美容院详情界面
 * 
 */
public class CompanyDetailActivity extends BaseAc {
	/**
	 * Set before any adapter exists, since doLoadShopsAction, the only place an adapter is built,
	 * runs only after this field is assigned.
	 */
	private Company company;
	private MyAdapter adapter = null;
	private List<Shop> shops = new ArrayList<Shop>();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("我的门店");
		doGetCompanyInfoAction();
	}

	/**
	 * 获取美容院信息
	 */
	private void doGetCompanyInfoAction() {
		aq.action(new Action<Company>() {

			@Override
			public Company action() {
				return CompanyService.getInstance().get(
						Local.getUser().getCompanyCode());
			}

			@Override
			public void callback(int code, String url, Company object,
					AjaxStatus status) {
				if (code == 0 && null != object) {
					company = object;
					// Shops load only after the company arrives, so the adapter never renders
					// without company data.
					doLoadShopsAction();
				}
			}
		});
	}

	/**
	 * 获取门店列表信息
	 */
	private void doLoadShopsAction() {
		aq.action(new Action<BaseListModel<Shop>>() {

			@Override
			public BaseListModel<Shop> action() {
				return ShopService.getInstance().findAllList();
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<Shop> shopBaseListModel, AjaxStatus ajaxStatus) {
				if (code == 0 && null != shopBaseListModel) {
					shops = shopBaseListModel.getLists();

					// Each successful shop load builds and attaches a fresh adapter rather than
					// reusing the previous one.
					adapter = new MyAdapter(CompanyDetailActivity.this);
					aq.id(R.id.group_list).adapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}

		});
	}

	public class MyAdapter extends BasePersistGroupListAdapter<Company> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 4;
		}

		@Override
		public int getChildrenCount(int section) {
			// Sections 0 to 2 have one row each. Section 3 has a title row plus one row per shop:
			// with 3 shops it returns 4, and with a null list it returns 1.
			int result = 1;

			if (section == 3) {
				if (null != shops) {
					result = shops.size();
				} else {
					result = 0;
				}
				result++;

			}

			return result;

		}

		@Override
		protected View initGroupView(int groupPosition, boolean isExpanded,
				View view, ViewGroup parent) {

			switch (groupPosition) {
			case 0:
				setGroupTextGone();
				break;

			default:
				setLineVisible();
				break;
			}

			return view;
		}

		@Override
		public View getChildView(int section, final int row,
				boolean isLastChild, View view, ViewGroup parent) {
			if (section == 0) {
				// Each row view is inflated fresh because null is passed instead of the recycled
				// view.
				view = getView(R.layout.item_company_detail, null);
			} else if (section == 1) {
				view = getView(R.layout.user_center_group_item, null);
			} else if (section == 2) {
				view = getView(R.layout.n_item_text_noto_cell, null);
			} else if (section == 3) {
				if (row == 0) {
					view = getView(R.layout.n_item_text_noto_cell, null);
				} else {
					view = getView(R.layout.item_company_shop, null);
				}
			}
			switch (section) {
			case 0:
				switch (row) {
				case 0:
					// company is non-null here because the adapter exists only after the company
					// load succeeded; without a cover avatar, a default image is shown.
					String avatar = Strings.getMiddleAvatar(company.getCover());
					if (!Strings.isNull(avatar)) {
						aq.id(R.id.item_image_view).image(avatar, false, true);
					} else {
						aq.id(R.id.item_image_view).image(
								R.drawable.img_user_avatar);
					}

					// The text fields are filled only when serviceType is present. A value of 2
					// shows tv_go_home_item, and any other value hides it.
					if (null != company && null != company.getServiceType()) {
						aq.id(R.id.tv_company_name_item).text(
								Strings.text(company.getName()));
						aq.id(R.id.tv_phone_item).text(
								Strings.text(company.getPhone()));
						aq.id(R.id.tv_address_item).text(
								Strings.text(company.getAddress()));
						if (company.getServiceType() == 2) {
							aq.id(R.id.tv_go_home_item).visible();
						} else {
							aq.id(R.id.tv_go_home_item).gone();
						}
					}

					break;
				case 1:

					break;
				default:
					break;
				}
				break;
			case 1:
				aq.id(R.id.group_list_item_img).image(R.drawable.icon_product_list);
				aq.id(R.id.group_list_item_text).text("价目表")
						.textColor(Color.parseColor("#333333"));
				aq.id(R.id.group_list_item_text).getTextView()
						.setTextSize(14);
				aq.id(R.id.group_item).clicked(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Logs an analytics event before opening the price list.
						MobclickAgent.onEvent(CompanyDetailActivity.this, UmengUtil.getUmengUtilInstacnce().WoDi_JiaMuBiao);
						GoPageUtil.goPage(CompanyDetailActivity.this, PriceListActivity.class);
						UIUtils.anim2Left(CompanyDetailActivity.this);
					}
				});
				break;
			case 2:
				aq.id(R.id.edit_remark_left_cell_text).text("企业简介");
				aq.id(R.id.edit_remark_left_cell_text).getTextView()
						.setTextSize(14);
				aq.id(R.id.edit_remark_cell_text).textColor(
						Color.parseColor("#666666"));
				if (Strings.isNull(company.getDescription())) {
					// Key levels P0, P1 and PF, and users of type 4, get the longer prompt
					// pointing to the basic settings screen; everyone else gets the short text.
					if (Local.getKeySLevel().equals("P0")
							|| Local.getKeySLevel().equals("P1")
							|| Local.getKeySLevel().equals("PF")) {
						aq.id(R.id.edit_remark_cell_text).text(
								"暂无简介哦,快去基础资料设置完善信息吧!");
					} else {
						if (Local.getUser().getUserType() == 4) {
							aq.id(R.id.edit_remark_cell_text)
									.text("暂无简介哦,快去基础资料设置完善信息吧!");
						} else {
							aq.id(R.id.edit_remark_cell_text).text("暂无简介哦");
						}
					}
				} else {
					aq.id(R.id.edit_remark_cell_text).text(
							Strings.text(company.getDescription()));
				}

				break;
			case 3:
				if (row == 0) {
					aq.id(R.id.edit_remark_left_cell_text).text("分店列表");
					aq.id(R.id.edit_remark_left_cell_text).getTextView()
							.setTextSize(14);
					aq.id(R.id.edit_remark_cell_text).gone();
				} else {

					// Row 0 is the title row, so shop rows are offset by one; for example, row 1
					// shows shops.get(0).
					aq.id(R.id.item_name).text(shops.get(row - 1).getName());
					aq.id(R.id.item_address).text(
							shops.get(row - 1).getAddress());
					aq.id(R.id.item_company_shop).clicked(
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									Bundle b = new Bundle();
									// row is final so that the listener can capture it, and the
									// shop is read from the list when the row is tapped.
									b.putSerializable("shop",
											shops.get(row - 1));
									GoPageUtil.goPage(
											CompanyDetailActivity.this,
											ShopDetailActivity.class, b);
									UIUtils.anim2Left(CompanyDetailActivity.this);
								}
							});
				}
				break;
			default:
				break;
			}
			return view;
		}
	}
}
