/*
 * Builds the employee user center on top of BaseFrUserCenter. initViews installs MyAdapter, which
 * lays out six groups of rows. setViewTexts tags rows with a type number, and onClick reads that
 * tag back through getType to pick a page or a role change. The rows in group 1 depend on the
 * stored role and the user's shop id.
 */
package com.raltavan.raltavan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.pay.AcPay;
import com.raltavan.raltavan.activity.usercenter.AcBindBoss;
import com.raltavan.raltavan.base.BaseHolderGroupListAdapter;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class EmployeeUserCenterFragment extends BaseFrUserCenter {

	/**
	 * Row types that setViewTexts writes and onClick reads back.
	 */
	public static final int TYPE_BIND_BOSS = 30;
	public static final int TYPE_CHANGE_ROLE = 31;
	public static final int TYPE_PAY = 32;

	@Override
	public void onClick(View pView) {
		super.onClick(pView);
		// Types not listed here fall through with no action beyond what super.onClick did.
		switch (BaseHolderGroupListAdapter.getType(pView)) {
		case TYPE_BIND_BOSS:
			GoPageUtil.goPage(getActivity(), AcBindBoss.class);
			UIUtils.anim2Left(getActivity());
			break;
		case TYPE_CHANGE_ROLE:
			((AcMainTab) getActivity()).changeRole();
			break;
		case TYPE_PAY:
			GoPageUtil.goPage(getActivity(), AcPay.class);
			UIUtils.anim2Left(getActivity());
			break;
		}
	}

	@Override
	protected View initViews(View v, Bundle pSavedInstanceState) {
		// The inherited adapter is set before super.initViews runs, so that call sees MyAdapter
		// instead of an unset field.
		adapter = new MyAdapter(getActivity());
		super.initViews(v, pSavedInstanceState);
		return v;
	}

	protected class MyAdapter extends BaseUserCenterAdapter {

		public MyAdapter(Context pContext) {
			super(pContext);
		}

		@Override
		public int getGroupCount() {
			// Six groups, matching cases 0 to 5 in getChildrenCount and getChildView.
			return 6;
		}

		@Override
		public int getChildrenCount(int pGroupPosition) {
			// Groups 0, 2, 3 and 4 have one row each, group 1 has three and group 5 has five, 12
			// rows in all. With role 3, group 1 drops its third row, the basic data row, leaving
			// 11.
			int r = 0;
			switch (pGroupPosition) {
			case 0:
				r = 1;
				break;
			case 1:
				// 角色为 3 时此组只显示两行
				r = Local.getChageRole() == 3 ? 2 : 3;
				break;
			case 2:
				r = 1;
				break;
			case 3:
				r = 1;
				break;
			case 4:
				r = 1;
				break;
			case 5:
				r = 5;
				break;
			default:
				r = 0;
				break;
			}
			return r;
		}

		@Override
		public View getChildView(int pGroupPosition, int pChildPosition, boolean pIsLastChild, View pConvertView,
				ViewGroup pParent) {
			// Starts as the recycled view, so any position without a matching case returns it
			// unchanged.
			View r = pConvertView;
			switch (pGroupPosition) {
			case 0:
				switch (pChildPosition) {
				case 0:
					r = getHeadInfoView(pConvertView);
					break;
				}
				break;
			case 1:
				switch (pChildPosition) {
				case 0:
					// The label depends only on shopId being non-null.
					r = setViewTexts(R.drawable.icon_bind_boss, Local.getUser().getShopId() != null ? "我的美容院"
							: "绑定美容院", pConvertView, TYPE_BIND_BOSS);
					break;
				case 1:
					// The role-change row needs a shop id that is both non-null and non-zero. For
					// example, shopId 0 shows "我的美容院" in the row above but the upgrade row here,
					// which opens AcPay.
					if (Local.getUser().getShopId() != null && Local.getUser().getShopId() != 0) {
						r = setViewTexts(R.drawable.icon_change_role, "切换角色", pConvertView, TYPE_CHANGE_ROLE);
					} else {
						r = setViewTexts(R.drawable.icon_upgrade, "升级经理版", pConvertView, TYPE_PAY);
					}
					break;
				case 2:
					// Type 8 is not one of this class's constants, so it falls through this
					// class's switch untouched.
					r = setViewTexts(R.drawable.icon_init_detail, "基础资料设置", pConvertView, 8);
					break;
				}
				break;
			case 2:
				switch (pChildPosition) {
				case 0:
					r = getEditPassView(pConvertView);
					break;
				}
				break;
			case 3:
				switch (pChildPosition) {
				case 0:
				case 3:
					r = getShareCodeView(pConvertView);
					break;
				}
				break;
			case 4:
				switch (pChildPosition) {
				case 0:
					r = getClearCacheView(pConvertView);
					break;
				}
				break;
			case 5:
				switch (pChildPosition) {
				// Group 5 rows run in this order: help, advice, customer service, update, about.
				// That gives the five rows getChildrenCount reports.
				case 0:
					r = getHelpView(pConvertView);
					break;
				case 1:
					r = getAdviceView(pConvertView);
					break;
				case 2:
					r = getCustomerServiceView(pConvertView);
					break;
				case 3:
					r = getUpdateView(pConvertView);
					break;
				case 4:
					r = getAboutView(pConvertView);
					break;
				}
				break;
			}
			return r;
		}

	}

}
