/*
 * Screen for linking a clerk account to a shop, or viewing and leaving the current one. A null
 * company id on the stored user selects the mode: search panel or current shop details. Searching
 * sends the phone number to FindBossService.FindBossMobile, opens AcCommonSingleSel with the shops
 * found, and the pick returns through onActivityResult. After confirmation there, BindBossShop
 * files the request, and on success the stored user is updated and ApplyBindShopActivity opens.
 * Unbinding calls UserService.unbindSelf and then forces a relogin, except for experience
 * accounts, which only get a toast.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.FindBossService;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class AcBindBoss extends BaseAc {

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.bind_boss);
		final UserDetail user = Local.getUser();
		// A null company id means no shop is bound yet, so the shop panel is hidden; otherwise the
		// search panel is hidden and the stored shop and company names are shown.
		if (user.getCompanyId() == null) {
			setTitle("绑定美容院");
			aq.id(R.id.bindboss_lin_shop).gone();
		} else {
			setTitle("我的美容院");
			aq.id(R.id.bindboss_lin_boss).gone();
			aq.id(R.id.bindboss_lin_shop_name).text(user.getShopName());
			aq.id(R.id.bindboss_lin_company_name).text(user.getCompanyName());
		}
		// Experience accounts get a listener that only shows a toast, so no unbind request can
		// start from them.
		if (Local.getUser().isExperience()) {
			aq.id(R.id.unbind_boss_text_view).clicked(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIUtils.showToast(AcBindBoss.this, "您当前为演示账号，不能解绑！");
						}
					});
		} else {
			aq.id(R.id.unbind_boss_text_view).clicked(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new PWPrompt(AcBindBoss.this, "解绑", "确认与"
									+ user.getCompanyName() + "解绑?", "否", "是")
									.setOnClickListener(
											new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													// The result of unbindSelf is discarded and action
													// returns null; only the callback code decides
													// whether the unbind counts as done.
													aq.action(new Action() {

														@Override
														public String action() {
															UserService
																	.getInstance()
																	.unbindSelf(
																			user.getId());
															return null;
														}

														@Override
														public void callback(
																int code,
																String url,
																Object object,
																AjaxStatus status) {
															if (code == 0) {
																UIUtils.showToast(
																		AcBindBoss.this,
																		"解绑成功!");
																// The role flag is reset to 0 before reloginPay
																// runs.
																Local.setChageRole(0);
																UIUtils.reloginPay(AcBindBoss.this);
															}
														}
													});
												}
											}).show();

						}
					});
		}

		aq.id(R.id.bindboss_tv_find).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimmed, so only the number itself is sent to the search.
				final String phone = aq.id(R.id.bindboss_edt_phone).getText()
						.toString().trim();
				if (Strings.isNull(phone)) {
					UIUtils.showToast(AcBindBoss.this, "请输入手机号");
				} else {
					aq.action(new Action<BaseListModel<Shop>>() {

						@Override
						public BaseListModel<Shop> action() {
							return FindBossService.getInstance()
									.FindBossMobile(phone);
						}

						@Override
						public void callback(int code, String url,
								BaseListModel<Shop> object, AjaxStatus status) {
							if (code == 0) {
								List<Shop> lstShop = object.getLists();

								// A success code with a null or empty list shows a different toast
								// from a failed request.
								if (lstShop != null && lstShop.size() != 0) {
									// The picker is opened with REQUEST_CODE, and the chosen shop
									// comes back in onActivityResult.
									AcCommonSingleSel.open(AcBindBoss.this,
											"选择门店", lstShop, -1,
											REQUEST_CODE);
									UIUtils.anim2Left(AcBindBoss.this);
								} else {
									UIUtils.showToast(AcBindBoss.this, "未找到门店");
								}

							} else {
								UIUtils.showToast(AcBindBoss.this, "未找到相应的门店");
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Used only when opening the shop picker.
	 */
	private static final int REQUEST_CODE = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, not requestCode. Cancelled or other results do nothing.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// The picked shop is captured as final so the prompt and both action methods can use
			// it.
			final Shop shop = (Shop) AcCommonSingleSel.getData(data);
			new PWPrompt(AcBindBoss.this, "确认绑定", "绑定门店：" + shop.getName() + "?")
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							aq.action(new Action<BaseModel>() {

								@Override
								public BaseModel action() {
									// Sends the local uid with the shop's company code and shop
									// code, using the employee-apply operation type.
									return FindBossService.getInstance()
											.BindBossShop(Local.getUid(),
													shop.getCompanyCode(),
													shop.getCode(),
													FindBossService.UPDATE_OPERTYPE_YUANGONG_SHENQING);
								}

								@Override
								public void callback(int code, String url,
										BaseModel object, AjaxStatus status) {
									if (code == 0) {
										// After code 0, the stored user takes the shop's company
										// code, shop code and name. Clerk status is set to INIT,
										// and the user is saved before the next screen opens.
										UserDetail userDetail = Local.getUser();
										userDetail.setCompanyCode((shop
												.getCompanyCode()));
										userDetail.setShopCode(shop.getCode());
										userDetail.setShopName(shop.getName());
										userDetail.setClerkStatus("INIT");
										Local.setUser(userDetail);

										UIUtils.showToast(AcBindBoss.this,
												"申请成功，请等待老板确认！");
										Bundle bundle = new Bundle();
										// The shop goes to ApplyBindShopActivity as a Serializable
										// under the key "shop".
										bundle.putSerializable("shop", shop);
										GoPageUtil
												.goPage(
														AcBindBoss.this,
														ApplyBindShopActivity.class,
														bundle);
									}

								}
							});
						}
					}).show();
			break;
		}
	}
}
