/*
 * Shows a settings screen with one on/off switch for the appointment feature, starting from the
 * flag stored on the local user. Each click reads that stored flag, sends the opposite value to
 * the server through an action, and redraws the switch and label only when the result code is 0.
 * On that result the stored flag is also updated, and it is the state shared by setup, click
 * handling and the callback.
 */
package com.raltavan.raltavan.activity.arrangework;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.AppointmentService;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * Func:排客预约
 */

public class AppointmentActivity extends BaseAc implements View.OnClickListener{

	private ImageView imgProductEnable;//排客预约开关按钮
	/**
	 * The value sent to the server: 1 requests on and 0 requests off; the callback reads it again
	 * to choose the new image and label.
	 */
	private int statu = 0;//此项用来标记排客预约开关的状态值
	private TextView enabledTextView;
	private boolean eable; //此项用来进行判断排客预约开关按钮状态
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_appointment);
		setTitle("排客预约");
		
		//排客预约开关进行赋值并联结到布局
		imgProductEnable = aq.id(R.id.img_product_enable).getImageView();
		enabledTextView = aq.id(R.id.enabled_tv_text).getTextView();
		imgProductEnable.setOnClickListener(this);
		
		//初始化排客预约开关
		eable = Local.getUser().getWheelOrder();
		// These image and label pairs must match those set in the callback so the screen looks the
		// same after a restart.
		if(eable){
			imgProductEnable.setBackgroundResource(R.drawable.btn_handle_true);
			enabledTextView.setText("开启排客预约");
		}else{
			imgProductEnable.setBackgroundResource(R.drawable.btn_handle_false);
			enabledTextView.setText("不开启排客预约");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_product_enable:
			//改变当前排客预约状态
			eable = Local.getUser().getWheelOrder();
			if(eable){
				statu=0;
			}else{
				statu=1;
			}
			
			//提交改变后的排客预约状态到服务器
			aq.action(new Action<BaseModel>() {

				@Override
				public BaseModel action() {
					// Passes the statu set just before, so the server receives the toggled value.
					return AppointmentService.getInstance().change(statu);
				}
				
				@Override
				public void callback(int code, String url, BaseModel object,
						AjaxStatus status) {
					// Only when code is 0 are the switch, label and stored flag changed; otherwise
					// they keep the old state, so the next click sends the same request again.
					if (code == 0) {
						//更改本地排客预约状态
						
						if(statu==1){//如果当前开关是开
							imgProductEnable.setBackgroundResource(R.drawable.btn_handle_true);
							enabledTextView.setText("开启排客预约");
							//更改本地状态
							Local.getUser().setWheelOrder(true);
							
						}else{//如果当前开关是关
							imgProductEnable.setBackgroundResource(R.drawable.btn_handle_false);
							enabledTextView.setText("不开启排客预约");
							//更改本地状态
							Local.getUser().setWheelOrder(false);
						}
					}
				}
			});
			break;

		default:
			break;
		}
		
	}


}
