/*
 * Lets the user approve or unbind a person whose User record arrives in the intent extras under
 * "item". Tapping the check image flips the `checked` flag and its drawable. The right-side
 * action, labelled only when `isUpdate` is true, sends BindBossShop with
 * UPDATE_OPERTYPE_LAOBAN_TONGYI, but only once `checked` is set. The bottom button asks for
 * confirmation through PWPrompt and then sends BindBossShop with UPDATE_OPERTYPE_LAOBAN_JUJUE. On
 * code 0, both paths end in done().
 */
package com.raltavan.raltavan.activity.user;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.FindBossService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.merchant.raltavan.R;

public class AcEmployeeCheck extends BaseAc {

	/**
	 * Starts false, matching the unchecked drawable set in initViews; onRightClick reads it.
	 */
	private boolean checked;
	/**
	 * Read from the extras and false by default; only when true does the screen get its title and
	 * right-side text.
	 */
	private boolean isUpdate;
	private User user;

	/**
	 * Only swaps the drawable; callers update `checked` themselves so the two stay in step.
	 */
	private void setBackground(View view, boolean isSelect) {
		if (isSelect) {
			view.setBackgroundResource(R.drawable.btn_handle_true);
		} else {
			view.setBackgroundResource(R.drawable.btn_handle_false);
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_employee_check);
		Bundle buddle = getIntent().getExtras();
		if (buddle != null) {
			isUpdate = buddle.getBoolean("isUpdate", false);
			user = (User) buddle.getSerializable("item");
			aq.id(R.id.employee_img_check).background(R.drawable.btn_handle_false);//设置默认为未通过
		}
		if (isUpdate) {
			setTitle("验证家人");
			setRightText("保存");
		}
		aq.id(R.id.employee_img_check).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips the flag and its image together; because `checked` starts false, the first
				// tap shows the selected drawable.
				if (checked) {
					setBackground(aq.id(R.id.employee_img_check).getView(), false);
					checked = false;
				} else {
					setBackground(aq.id(R.id.employee_img_check).getView(), true);
					checked = true;
				}
			}
		});

		aq.id(R.id.btn_action).text("解绑").clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent until the prompt's own button is pressed.
				new PWPrompt(AcEmployeeCheck.this, "解绑", "确认与" + user.getName() + "解绑?").setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								aq.action(new Action<BaseModel>() {

									@Override
									public BaseModel action() {
										return FindBossService.getInstance().BindBossShop(user.getCode(),
												user.getCompanyCode(), user.getShopCode(),
												FindBossService.UPDATE_OPERTYPE_LAOBAN_JUJUE);
									}

									@Override
									public void callback(int code, String url, BaseModel object, AjaxStatus status) {
										// Any non-zero code shows nothing and leaves the screen
										// open.
										if (code == 0) {
											UIUtils.showToast(AcEmployeeCheck.this, "解绑成功");
											done();
										}
									}
								});
							}
						}).show();

			}
		});
	}

	@Override
	public void onRightClick() {
		if (!checked) {
			UIUtils.showToast(this, "未选择通过");
		} else {
			// Set on the local object before the request, so it stays set whatever the request
			// returns.
			user.setChecked(checked);
			aq.action(new Action<BaseModel>() {

				@Override
				public BaseModel action() {
					return FindBossService.getInstance().BindBossShop(user.getCode(), user.getCompanyCode(),
							user.getShopCode(), FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI);
				}

				@Override
				public void callback(int code, String url, BaseModel object, AjaxStatus status) {
					if (code == 0) {
						UIUtils.showToast(AcEmployeeCheck.this, "验证通过");
						done();
					}
				}
			});

		}
	}

	/**
	 * Shared end of both success paths: reports RESULT_OK to the caller, then closes.
	 */
	public void done() {
		setResult(RESULT_OK);
		finish();
	}

}
