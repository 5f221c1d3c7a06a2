/*
 * Lets the user verify a group-buy entry's group code, or ask for the code to be sent again, for
 * an entry passed in through the intent. Both buttons go through aq.action: action() makes the
 * GroupBuyService call, and callback() receives a result code in which 0 means success. A
 * successful verification builds a Customer from the entry's mobile and code. It returns that
 * Customer to the caller as "item", posts it in a RefreshDialogEvent on the default EventBus, and
 * then finishes.
 */
package com.raltavan.raltavan.activity.groupbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.event.RefreshDialogEvent;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.JoinGroupBuy;
import com.raltavan.raltavan.service.GroupBuyService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

/**
 * 验证团券码页面
 */
public class IdentifyGroupCodeActivity extends BaseAc implements
		View.OnClickListener {
 
	private EditText groupCode;
	/**
	 * Entry read from the "GroupItem" extra; both the resend and the verify calls read it, so
	 * callers must supply it.
	 */
	private JoinGroupBuy joinGroupBuy;
	/**
	 * Null when the caller sets no "shopCode" extra, as when the search list opens this screen
	 * directly; it is passed to identifyCode unchanged.
	 */
	private String shopCode; // 店铺编码

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_identify_group_code);
		setTitle("验证团券号");

		joinGroupBuy = (JoinGroupBuy) getIntent().getSerializableExtra("GroupItem");
		shopCode = getIntent().getStringExtra("shopCode");
		groupCode = aq.id(R.id.group_code).getEditText();
		aq.id(R.id.resend).clicked(this);
		aq.id(R.id.commit).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resend: // 重新发送

			aq.action(new Action<BaseModel>() {
				@Override
				public BaseModel action() {
					// Resending uses only the entry's code; any text typed into the box is ignored
					// here.
					return GroupBuyService.getInstance().resendGroupCode(joinGroupBuy.getCode());
				}

				@Override
				public void callback(int what, String url, BaseModel model,
						AjaxStatus status) {
					// Only what == 0 counts as success; any other value shows one fixed failure
					// message.
					if (what == 0) {
						UIUtils.showToast(IdentifyGroupCodeActivity.this,
								"短信发送成功，请查收团券号");
					} else {
						UIUtils.showToast(IdentifyGroupCodeActivity.this,
								"发送失败，请确认拼团信息");
					}
				}

			});
			break;
		case R.id.commit: // 提交
			// Trimming first makes whitespace-only input count as empty, so no request is sent for
			// it.
			if (Strings.isNull(groupCode.getText().toString().trim())) {
				UIUtils.showToast(this, "请输入团券号");
			} else {
				aq.action(new Action<BaseModel>() {
					@Override
					public BaseModel action() {
						// The box is read again inside action(), after the empty check, so the
						// text sent is whatever it holds when the request runs.
						return GroupBuyService.getInstance().identifyCode(joinGroupBuy,
								groupCode.getText().toString().trim(),
								shopCode);
					}

					@Override
					public void callback(int what, String url, BaseModel model,
							AjaxStatus status) {
						if (what == 0) {
							UIUtils.showToast(IdentifyGroupCodeActivity.this,
									"验证成功");
							// The result must be set before finish() for the caller's
							// onActivityResult to receive "item"; the same Customer object also
							// goes to EventBus subscribers.
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							Customer item = new Customer();
							item.setMobile(joinGroupBuy.getCustomerMobile());
							item.setCode(joinGroupBuy.getCode());
							bundle.putSerializable("item", item);
							intent.putExtras(bundle);
							setResult(Activity.RESULT_OK, intent);
							EventBus.getDefault().post(new RefreshDialogEvent(item));
							finish();
						} else {
							// On failure the message shown is the one carried by the returned
							// model.
							UIUtils.showToast(IdentifyGroupCodeActivity.this,
									model.getErrMsg());
						}
					}
				});
			}
			break;
		}
	}

}
