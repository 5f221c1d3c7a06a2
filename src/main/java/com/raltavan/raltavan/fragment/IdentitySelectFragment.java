/*
 * Presents three choices in a dialog: create a salon, join one as a clerk, or open the help page.
 * onCreateView sends clicks on the three buttons to onClick and hides the live entry.
 * onCreateDialog stops an outside touch from closing the dialog and passes key events to
 * OnBackKeyListener. onClick reads session state through Local at click time, so a change in
 * demonstration mode or clerk status applies on the next tap.
 */
package com.raltavan.raltavan.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.pay.UpgradeBossDemonstrate;
import com.raltavan.raltavan.activity.usercenter.AcBindBoss;
import com.raltavan.raltavan.activity.usercenter.ApplyBindShopActivity;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 身份选择 as a dialog over the user centre of an account without a salon: create a salon, join
 * one, or read the help. Back does not close it (OnBackKeyListener: twice within 2 s exits).
 */
public class IdentitySelectFragment extends DialogFragment implements View.OnClickListener {
	long startTime;
	long endTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_identity_select, container, false);
		v.findViewById(R.id.yuanzhang).setOnClickListener(this);
		v.findViewById(R.id.employee).setOnClickListener(this);
		v.findViewById(R.id.help_center).setOnClickListener(this);
		// The live entry stays in the layout but is hidden, so it never shows in this dialog.
		v.findViewById(R.id.live).setVisibility(View.GONE);
		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new OnBackKeyListener(this));
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The same branches as IdentitySelectActivity.onClick (not reachable from here).
			case R.id.yuanzhang:
				// Demonstration mode is checked first and wins over clerk status. A user whose
				// clerk status is "INIT" gets a toast asking them to cancel the pending shop
				// application instead of reaching the create page.
				if (Local.getDemonstration()) {
					GoPageUtil.goPage(getActivity(), UpgradeBossDemonstrate.class);
				} else if (Local.getUser() != null && "INIT".equals(Local.getUser().getClerkStatus())) {
					UIUtils.showToast(getActivity(), "请先取消申请绑定的美容院!");
				} else {
					// The login name is appended to Config.CREATE_MEIRONGYUAN to form the page
					// address.
					AcWebView.openByGet(getActivity(), Config.CREATE_MEIRONGYUAN + Local.getLoginName(), 101, "创建美容院");
				}
				break;
			case R.id.employee:
				// For clerk status "INIT", a Shop is rebuilt from the user's shop code, name and
				// company code and passed under the "shop" key, so ApplyBindShopActivity opens on
				// that application; any other status, or no user, opens AcBindBoss.
				if (Local.getUser() != null && "INIT".equals(Local.getUser().getClerkStatus())) {
					Shop shop = new Shop();
					shop.setCode(Local.getUser().getShopCode());
					shop.setName(Local.getUser().getShopName());
					shop.setCompanyCode(Local.getUser().getCompanyCode());
					Bundle bu = new Bundle();
					bu.putSerializable("shop", shop);
					GoPageUtil.goPage(getActivity(), ApplyBindShopActivity.class, bu);
				} else {
					GoPageUtil.goPage(getActivity(), AcBindBoss.class);
				}
				break;
			case R.id.help_center:
				AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5New(Config.HELP_PATH), 101, "使用帮助");
				break;
		}
	}
}
