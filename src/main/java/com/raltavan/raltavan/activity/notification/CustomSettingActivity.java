/*
 * Lets the user build one custom reminder rule through popup wheels: first a unit, then an amount
 * of time, then, where the time-point row stays visible, a time of day. Each row click sets types
 * and opens a new PWStringWheel in shopSpinner. onEvent reads the picked item by index from that
 * same wheel and uses types to decide which field it fills. The picks become a display text in
 * detail, a signed offset in second and a time-point id, which the right button returns to the
 * caller as result extras.
 */
package com.raltavan.raltavan.activity.notification;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.ItemModel;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWStringWheel;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.ParamProductType;
import com.merchant.raltavan.R;

public class CustomSettingActivity extends BaseAc implements OnEventListener<Integer>, View.OnClickListener {

	/**
	 * Raw name of the picked time item; "0" stands for the same day.
	 */
	private String time;
	private String unit;
	private String type;
	private PWStringWheel shopSpinner;
	private TextView tv_unit;
	private TextView tv_time;
	private TextView tv_time_point;
	/**
	 * Which row opened the current wheel: "unit", "time" or "time_point". onEvent treats any value
	 * other than the first two as a time-point pick.
	 */
	private String types;
	private String detail;
	/**
	 * Offset in seconds derived from time and unit; it is negative for SHUYUAN.
	 */
	private int second;
	private int id;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_custom_setting);
		
		// The type extra must be present, because it is compared with equals below. It decides
		// which rows show, which lists load and how detail and second are built.
		type = getIntent().getStringExtra("type");
		
		setTitle("自定义设置");
		setRightText("保存");
		
		initView();
		
	}

	private void initView() {
		
		// These types hide the time-point row, so their rule is complete once unit and time are
		// picked.
		if (type.equals("YUYUE")||type.equals("SHUYUAN")||type.equals("SHIXIAOKA")) {
			aq.id(R.id.ll_time_point).gone();
		} 
		
		// These types are fixed to days: the unit is preset and its row is not made clickable.
		if (type.equals("SHENGRI")||type.equals("JINGQI")) {
			aq.id(R.id.tv_unit).text("天");
			unit = "天";
		} else {
			aq.id(R.id.ll_unit).clicked(this);
		}
		
		tv_unit = aq.id(R.id.tv_unit).getTextView();
		tv_time = aq.id(R.id.tv_time).getTextView();
		tv_time_point = aq.id(R.id.tv_time_point).getTextView();
		
		aq.id(R.id.ll_time).clicked(this);
		aq.id(R.id.ll_time_point).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_unit:
			types = "unit";
			// setCompoundDrawables needs explicit bounds, so each arrow icon is sized to its
			// minimum size first. The down arrow marks the open wheel, and onEvent swaps in the up
			// arrow after a pick.
			Drawable img1 = getResources().getDrawable(R.drawable.btn_arraw_down);
			img1.setBounds(0, 0, img1.getMinimumWidth(), img1.getMinimumHeight());
			tv_unit.setCompoundDrawables(null, null, img1, null);
			shopSpinner = new PWStringWheel(this, ParamProductType.getUnitList1());
			shopSpinner.setOnOKListener(this);
			shopSpinner.show(v);
			break;
		case R.id.ll_time:
			types = "time";
			// The time list depends on the unit, so a unit must be picked first.
			if (Strings.isNull(tv_unit.getText().toString())) {
				UIUtils.showToast(this, "请选择单位");
			} else {
				Drawable img2 = getResources().getDrawable(R.drawable.btn_arraw_down);
				img2.setBounds(0, 0, img2.getMinimumWidth(), img2.getMinimumHeight());
				tv_time.setCompoundDrawables(null, null, img2, null);
				
				// Minutes and hours each have their own list. With days, the list for the
				// preset-day types differs from the one for all other types.
				if (tv_unit.getText().toString().equals("分钟")) {
					shopSpinner = new PWStringWheel(this, ParamProductType.getTimeList());
					shopSpinner.setOnOKListener(this);
					shopSpinner.show(v);
				} else if (tv_unit.getText().toString().equals("小时")){
					shopSpinner = new PWStringWheel(this, ParamProductType.getTimeList1());
					shopSpinner.setOnOKListener(this);
					shopSpinner.show(v);
				} else if (type.equals("SHENGRI")||type.equals("JINGQI")) {
					shopSpinner = new PWStringWheel(this, ParamProductType.getTimeList2());
					shopSpinner.setOnOKListener(this);
					shopSpinner.show(v);
				} else {
					shopSpinner = new PWStringWheel(this, ParamProductType.getTimeList3());
					shopSpinner.setOnOKListener(this);
					shopSpinner.show(v);
				}
			}
			break;
		case R.id.ll_time_point:
			types = "time_point";
			if (Strings.isNull(tv_unit.getText().toString())) {
				UIUtils.showToast(this, "请选择单位");
			} else if (Strings.isNull(tv_time.getText().toString())) {
				UIUtils.showToast(this, "请选择时间");
			} else {
				Drawable img = getResources().getDrawable(R.drawable.btn_arraw_down);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_time_point.setCompoundDrawables(null, null, img, null);
				shopSpinner = new PWStringWheel(this, ParamProductType.getTimeList4());
				shopSpinner.setOnOKListener(this);
				shopSpinner.show(v);
			}
			break;
		default:
			break;
		}
	}
	
	 @Override
	 public void onRightClick() {
		 super.onRightClick();
		 
		 // Returns whatever is chosen now; with nothing picked, detail is null and id and second
		 // are 0.
		 Intent data = new Intent();
		 Bundle bundle = new Bundle();
		 bundle.putString("detail", detail);
		 bundle.putInt("id", id);
		 bundle.putInt("second", second);
		 data.putExtras(bundle);
		 setResult(RESULT_OK, data);
		 
		 onBackPressed();
	 }

	@Override
	public void onEvent(View v, EventAction<Integer> ea) {
		// ea.obj is the picked index into the list of the wheel opened last.
		ItemModel shop = shopSpinner.getShops().get(ea.obj);
		if (types.equals("unit")) {
			// Switching to a different unit invalidates the time and everything built from it, so
			// all of it is cleared. The first pick clears nothing, because unit is still empty
			// then.
			if (!Strings.isNull(unit) && !unit.equals(shop.getName())) { // 清空单位对应的时间
				aq.id(R.id.tv_time).text("");
				aq.id(R.id.tv_time_point).text("");
				aq.id(R.id.tv_time_detail).text("");
				time = null;
				detail = null;
				second = 0;
				id = 0;
			}
			aq.id(R.id.tv_unit).text(shop.getName());
			unit = shop.getName();
			Drawable img = getResources().getDrawable(R.drawable.btn_arraw_up);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			aq.id(R.id.tv_unit).getTextView().setCompoundDrawables(null, null, img, null);
		} else if (types.equals("time")){
			// A new time keeps the unit but drops the time point and its text; second is
			// recomputed below.
			if (!Strings.isNull(time) && !time.equals(shop.getName())) { // 清空具体时间
				aq.id(R.id.tv_time_point).text("");
				aq.id(R.id.tv_time_detail).text("");
				detail = null;
				id = 0;
			}
			if (shop.getName().equals("0")) {
				aq.id(R.id.tv_time).text("当天");
			} else {
				aq.id(R.id.tv_time).text(shop.getName());
			}
			time = shop.getName();
			// Time items must be numeric strings, or parseInt throws NumberFormatException.
			int mTime = Integer.parseInt(time);
			Drawable img = getResources().getDrawable(R.drawable.btn_arraw_up);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			aq.id(R.id.tv_time).getTextView().setCompoundDrawables(null, null, img, null);
			
			if (type.equals("YUYUE")||type.equals("SHIXIAOKA")) {
				aq.id(R.id.tv_time_detail).text("提前"+time+unit+"提醒");
				detail = "提前"+time+unit+"提醒";
			} else if (type.equals("SHUYUAN")){
				aq.id(R.id.tv_time_detail).text("超过"+time+unit+"未到店提醒");
				detail = "超过"+time+unit+"未到店提醒";
			}
			
			// Example: unit 小时 with time "2" gives 2*60*60 = 7200, and for SHUYUAN the sign flips
			// to -7200. Any unit other than minutes or hours counts as days, so "3" gives 259200.
			if (unit.equals("分钟")){
				if (type.equals("SHUYUAN")) {
					second = mTime * 60 * -1;
				} else {
					second = mTime * 60;
				}
			} else if (unit.equals("小时")){
				if (type.equals("SHUYUAN")) {
					second = mTime * 60 * 60 * -1;
				} else {
					second = mTime * 60 * 60;
				}
			} else {
				if (type.equals("SHUYUAN")) {
					second = mTime * 24 * 60 * 60 * -1;
				} else {
					second = mTime * 24 * 60 * 60;
				}
			}
		} else { // types.equals("time_point")
			// The time-point text always reads time as days, and "0" gives the same-day wording.
			if (!Strings.isNull(time)) {
				String time_point = shop.getName();
				id = shop.getId();
				if (time.equals("0")) {
					aq.id(R.id.tv_time_detail).text("按当天"+time_point+"提醒");
					detail = "按当天"+time_point+"提醒";
				} else {
					aq.id(R.id.tv_time_detail).text("提前"+time+"天"+time_point+"提醒");
					detail = "提前"+time+"天"+time_point+"提醒";
				}
				aq.id(R.id.tv_time_point).text(time_point);
				Drawable img = getResources().getDrawable(R.drawable.btn_arraw_up);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				tv_time_point.setCompoundDrawables(null, null, img, null);
			}
		}
	}
	
}
