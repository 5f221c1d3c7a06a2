/*
 * Shows the shop from the "shop" extra that the signed-in clerk has asked to join, and lets the
 * clerk withdraw that request. The button sends the cancel through FindBossService with the user
 * id and the shop's company and shop codes. On success, the cached user's company, shop and clerk
 * status are cleared and saved back before the page closes.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.FindBossService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * 申请绑定门店: the pending request to join the "shop" extra, waiting for the boss; the clerk may
 * cancel it, which frees the account to join or create another salon.
 */
public class ApplyBindShopActivity extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_apply_bind_shop);
		setTitle("申请绑定门店");
		// The extra is required: its name fills the label, and its company and shop codes are sent
		// with the cancel.
		final Shop shop = (Shop) getIntent().getSerializableExtra("shop");
		aq.id(R.id.apply_bind_shop_name).text("已申请绑定：" + shop.getName() + "，请等待老板确认");
		aq.id(R.id.btn_action).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aq.action(new Action<BaseModel>() {
					@Override
					public BaseModel action() {
						return FindBossService.getInstance().BindBossShop(Local.getUid(), shop.getCompanyCode(),
								shop.getCode(), FindBossService.UPDATE_OPERTYPE_YUANGONG_QUXIAO);
					}

					@Override
					public void callback(int code, String url, BaseModel object, AjaxStatus status) {
						if (code == 0) {
							// The local user copy is edited and written back with setUser, so
							// later pages see no company or shop; on failure it stays unchanged
							// and the page stays open.
							UserDetail user = Local.getUser();
							user.setCompanyCode(null);
							user.setShopCode(null);
							user.setShopName(null);
							user.setClerkStatus(null);
							Local.setUser(user);
							UIUtils.showToast(ApplyBindShopActivity.this, "已取消申请");
							finish();
						}
					}
				});
			}
		});
	}
}
