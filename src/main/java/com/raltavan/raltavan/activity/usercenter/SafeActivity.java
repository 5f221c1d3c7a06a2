/*
 * Toggles the account's bound-device setting, held as securedAuth with 1 meaning off and 2 meaning
 * on. The value starts from the cached user in Local, is flipped on each tap and sent through
 * BindDeviceService. On success the cached user and the switch image are updated. On failure the
 * field is reset from the cached user, which was never changed.
 */
package com.raltavan.raltavan.activity.usercenter;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.service.BindDeviceService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public class SafeActivity extends BaseAc{
	
	 
	
	 /**
	  * Only 1 and 2 are acted on by the click handler; any other value makes a tap do nothing.
	  */
	 private Integer securedAuth=1;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_safe);
		setTitle("账户安全");
		securedAuth = Local.getUser().getSecuredAuth();
		setImageView();
	 
		 aq.id(R.id.safe_iv_open).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The field is flipped before the request, so doAction sends the new value, for
				// example 1 becomes 2 to enable.
				if (securedAuth.intValue()==1) {
					securedAuth = 2;
					doAction();
				}else if (securedAuth.intValue()==2) {
					securedAuth = 1;
					doAction();
				}
			}
			
		});
	}
	
	private void setImageView(){
		// Any value other than 1 draws the switch as on.
		if (securedAuth.intValue()==1) {
			aq.id(R.id.safe_iv_open).image(R.drawable.btn_handle_false);
		}else {
			aq.id(R.id.safe_iv_open).image(R.drawable.btn_handle_true);
		}
	}
	
	private void doAction(){
		aq.action(new Action(){
			@Override
			public Object action() {
				return BindDeviceService.getInstance().updateBindDevice(securedAuth);
			}
			@Override
			public void callback(int what, String url, Object object, AjaxStatus status) {
				// what == 0 is taken as success; only then is the new value written to the cached
				// user and the image redrawn.
				if (what == 0) {
					if (securedAuth.intValue()==1) {
						UIUtils.showToast(SafeActivity.this,"关闭绑定设备成功");
					}else{
						UIUtils.showToast(SafeActivity.this,"开启绑定设备成功");
					}
					Local.getUser().setSecuredAuth(securedAuth);
					setImageView();
				} else {
					// The image was not changed before success, so restoring the field is enough
					// to undo the tap.
					securedAuth = Local.getUser().getSecuredAuth();
				}
			}
		});
	}
	

}
