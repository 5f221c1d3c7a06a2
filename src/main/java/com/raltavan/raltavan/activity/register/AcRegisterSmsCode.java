/*
 * Handles the SMS verification step of registration. On creation it asks RegisterService to send a
 * code to the mobile stored in the incoming RegisterInfo. A text watcher shows the clickable next
 * view once anything is typed. Tapping that view stores the code and goes on to
 * AcRegisterPassword. A separate view opens a help dialog built from no_sms_message_layout.
 */
package com.raltavan.raltavan.activity.register;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.RegisterInfo;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.RegisterService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class AcRegisterSmsCode extends BaseAc {
    
	/**
	 * The help dialog for "no SMS received"; each tap replaces it, so at most one instance is
	 * kept.
	 */
	private AlertDialog mShopListDialog;
	/**
	 * Copied from info so the anonymous Action below reads the number from a field.
	 */
	private String userName;
	
    @Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.register_smscode);
		setTitle("输入验证码");
		final RegisterInfo info = (RegisterInfo) getIntent().getSerializableExtra(
                "info");
		// The field is cleared before the watcher is attached, so this reset does not trigger the
		// visibility toggle.
		aq.id(R.id.register_et_smscode).text("").getEditText().addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty input enables the next step; no length or digit check is made on
				// the code.
				if(s.length() != 0){
					aq.id(R.id.register_tv_next).gone();
					aq.id(R.id.register_tv_next_nor).visible();
				}else{
					aq.id(R.id.register_tv_next_nor).gone();
					aq.id(R.id.register_tv_next).visible();
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		if(!TextUtils.isEmpty(info.registerMobile)){
			userName = info.registerMobile;
			// action() performs the service call with the "ClerkReg" argument, and callback
			// receives its result code; only code 0 gives the user feedback here.
			aq.action(new Action<BaseModel>() {

				@Override
				public BaseModel action() {
					return RegisterService.getInstance().GetSmsCode(userName, "ClerkReg");
				}

				@Override
				public void callback(int code, String url, BaseModel object, AjaxStatus status) {
					if (code == 0) {
						UIUtils.showToast(AcRegisterSmsCode.this, "请求成功，请注意查收短信！");
					}
				}
			});
		}else{
			UIUtils.showLoading(getApplicationContext(), "发送验证码请求失败！");
		}
		
		aq.id(R.id.register_tv_next_nor).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Bundle bundle = new Bundle();
				// Stored exactly as typed, without trimming.
				info.registerSmsCode = aq.id(R.id.register_et_smscode).getText().toString();
				bundle.putSerializable("info", info);
				
				GoPageUtil.goPage(AcRegisterSmsCode.this, AcRegisterPassword.class, bundle);
				UIUtils.anim2Left(AcRegisterSmsCode.this);
				
			}
		});
		
		aq.id(R.id.register_iv_smscode_no).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing and nulling any existing dialog first means the block below always
				// runs and builds a fresh one.
				if (mShopListDialog != null) {
					mShopListDialog.dismiss();
					mShopListDialog = null;
				}
				if (mShopListDialog == null) {
					mShopListDialog = new AlertDialog.Builder(
							AcRegisterSmsCode.this).create();
					if (!mShopListDialog.isShowing()) {
						mShopListDialog.show();
					}
					// The window is sized and given its layout after show(), and the layout
					// replaces the dialog's default content.
					Window window = mShopListDialog.getWindow();
					WindowManager wm = (WindowManager) AcRegisterSmsCode.this
							.getSystemService(Context.WINDOW_SERVICE);
					int width = wm.getDefaultDisplay().getWidth();
					int height = wm.getDefaultDisplay().getHeight();
					// Integer arithmetic on screen size: a 1080×1920 display gives 972 wide and
					// 1920*7/18 = 746 high.
					window.setLayout(width * 9 / 10, height * 7 / 18);
					window.setContentView(R.layout.no_sms_message_layout);
					// Clearing this flag lets editable views in the custom window bring up the
					// soft keyboard.
					window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				}
			}
		});
		
	}
}
