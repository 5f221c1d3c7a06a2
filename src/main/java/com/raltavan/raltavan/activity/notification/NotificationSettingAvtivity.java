/*
 * Lets the user choose between the "提醒" and "不提醒" rules for one notification type, given in the
 * "type" extra, toggle a no-disturb switch, and save the choice. The shop comes from the intent
 * when launched with isStock, from the logged-in user unless the user type is 4, or from a shop
 * wheel for user type 4. Each of these paths ends in doLoadAction, which fetches the rule list
 * into settings and rebuilds remindTypes from its default entries. Clicking a rule row rebuilds
 * remindTypes from settings, and the switch stamps isOpened onto every entry. Saving sends
 * remindTypes through SettingService and returns RESULT_OK, plus the chosen rule name when
 * isStock.
 */
package com.raltavan.raltavan.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Setting;
import com.raltavan.raltavan.model.SettingRules;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.service.SettingService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 设置提醒时段 (某一条推送)
 */
public class NotificationSettingAvtivity extends BaseAc implements OnEventListener<Integer>, OnClickListener {
	/**
	 * Created only for user type 4; onEvent reads the picked shop from its list.
	 */
	private PWShopWheel shopSpinner;
	private String shopCode;
	/**
	 * Rules sent on save; rebuilt by the load callback and by each rule-row click, so whichever
	 * ran last decides what is saved.
	 */
	private List<SettingRules> remindTypes = new ArrayList<SettingRules>();
	/**
	 * Notification type code from the intent, passed to both the load and the save call.
	 */
	private String types;
	/**
	 * Name of the currently chosen rule, "提醒" or "不提醒"; handed back to stock callers as the "type"
	 * result extra.
	 */
	private String type;
	private String remindType;
	private boolean isStock;
	/**
	 * Mirrors the enable switch; each rule gets "1" when true and "0" when false.
	 */
	private boolean isOpened;
	/**
	 * Last loaded rule list; rule-row clicks read from it, so a click before any load finishes
	 * yields an empty remindTypes.
	 */
	private List<Setting> settings = new ArrayList<Setting>();

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notification_setting);

		shopCode = getIntent().getStringExtra("shopCode");
		isStock = getIntent().getBooleanExtra("isStock", false);
		types = getIntent().getStringExtra("type");
		setTitle("设置提醒时段");
		setRightText("保存");
		// A stock caller already supplies shopCode, so the shop picker is hidden and loading
		// starts at once.
		if(isStock){
			aq.id(R.id.common_shop).gone();
			doLoadAction(shopCode);
		}else{
			checkIsBoss();
		}
		aq.id(R.id.rl_warning).clicked(this);
		aq.id(R.id.rl_warning1).clicked(this);
		aq.id(R.id.enable).clicked(this);
	}

	private void checkIsBoss() {
		// User type 4 picks a shop from the wheel; every other user is fixed to their own shop
		// code.
		if (Local.getUser().getUserType() == 4) {
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
			setOnClicked();
		} else {
			shopCode = Local.getUser().getShopCode();
			aq.id(R.id.common_shop).gone();
			doLoadAction(shopCode);
		}
	}
	

	@Override
	public void onEvent(View view, EventAction<Integer> action) {
		// action.obj is the index of the chosen entry in the wheel's shop list.
		Shop s = shopSpinner.getShops().get(action.obj);
		shopCode = s.getCode();
		aq.id(R.id.common_tv_shop_name).text(s.getName());
		doLoadAction(s.getCode());
	}

	private void setOnClicked() {
		aq.id(R.id.common_ib_shop_click).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The wheel opens only once shopCode holds a value; otherwise a toast is shown
				// instead.
				if (Strings.isNull(shopCode)) {
					UIUtils.showToast(NotificationSettingAvtivity.this, "店面没有找到~");
				} else {
					shopSpinner.show(v);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enable:
			if(isOpened){
				isOpened = false;
				aq.id(R.id.enable).background(R.drawable.btn_handle_false);
			}else{
				isOpened = true;
				aq.id(R.id.enable).background(R.drawable.btn_handle_true);
			}
			// Every pending rule takes the new flag.
			for (SettingRules rule : remindTypes) {
				if (isOpened) {
					rule.setIsNodisturb("1");
				} else {
					rule.setIsNodisturb("0");
				}
			}
			break;
		case R.id.rl_warning:
			if(remindTypes.size()>0){
				remindTypes.clear();
			}
			for(int i=0; i<settings.size(); i++){
				SettingRules set = new SettingRules();
				// Only entries whose rule name is exactly "提醒" are kept; e.g. a list with one such
				// entry and two others gives one non-custom rule carrying the current switch flag.
				if(settings.get(i).getRuleName().equals("提醒")){
					set.setRuleCodes(settings.get(i).getCode());
					set.setIsCustom("0");
					if(isOpened){
						set.setIsNodisturb("1");
					}else{
						set.setIsNodisturb("0");
					}
					remindTypes.add(set);
				}
			}
			// Shows the marker under the chosen row and hides the other one.
			aq.id(R.id.ll_warining).visible();
			aq.id(R.id.ll_warining1).gone();
			type = "提醒";
			break;
		case R.id.rl_warning1:
			if(remindTypes.size()>0){
				remindTypes.clear();
			}
			for(int i=0; i<settings.size(); i++){
				SettingRules set = new SettingRules();
				// Same rebuild as above, keeping only entries named "不提醒".
				if(settings.get(i).getRuleName().equals("不提醒")){
					set.setRuleCodes(settings.get(i).getCode());
					set.setIsCustom("0");
					if(isOpened){
						set.setIsNodisturb("1");
					}else{
						set.setIsNodisturb("0");
					}
					remindTypes.add(set);
				}
			}
			aq.id(R.id.ll_warining).gone();
			aq.id(R.id.ll_warining1).visible();
			type = "不提醒";
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onRightClick() {
		super.onRightClick();
		doSaveUpdate();
	}
	private void doSaveUpdate() {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				// With no rules, a toast is shown and null returned instead of calling the
				// service.
				if(remindTypes.size()!=0){
					// Stock screens pass the specific type (e.g. "YOUXIAOQI") third and always
					// "KUCUN" fourth; other screens pass types in both places.
					if(isStock){
						return SettingService.getInstance().saveOrUpdate(shopCode, remindTypes, types, "KUCUN");
					}else{
						return SettingService.getInstance().saveOrUpdate(shopCode, remindTypes, types, types);
					}
				}else{
					UIUtils.showToast(NotificationSettingAvtivity.this, "您还没有修改设置！");
					return null;
				}
			}

			@Override
			public void callback(int what, String url, BaseModel SettingRules, AjaxStatus status) {
				// Only what == 0 is handled; any other value leaves the screen open with no
				// message.
				if (what==0) {
					UIUtils.showToast(NotificationSettingAvtivity.this, "设置成功");
					// The stock caller shows the returned rule name in its row; see
					// StockMessageSettingActivity.onActivityResult.
					if(isStock){
						Intent i = new Intent();
						Bundle extras = new Bundle();
						extras.putString("type", type);
						i.putExtras(extras);
						setResult(RESULT_OK, i);
						onBackPressed();
					}else{
						setResult(RESULT_OK);
						onBackPressed();
					}
				}
			}
		});
	}
	private void doLoadAction(final String shopCode) {
		aq.action(new Action<BaseListModel<Setting>>() {
			@Override
			public BaseListModel<Setting> action() {
				return SettingService.getInstance().getListRemind(shopCode, types);
			}

			@Override
			public void callback(int what, String url, BaseListModel<Setting> settings, AjaxStatus status) {
				if (what==0) {
					// Replaces the field with the loaded list; the callback parameter shadows the
					// field name, hence the qualified access.
					NotificationSettingAvtivity.this.settings = settings.getLists();
					// Drops earlier rules, e.g. those from a previously picked shop, so only this
					// load's defaults get saved.
					remindTypes.clear();
					if(NotificationSettingAvtivity.this.settings.size()>0){
						for(int i = 0; i<NotificationSettingAvtivity.this.settings.size();i++){
							// The "提醒" entry's isDefault picks the shown marker: true selects the
							// "提醒" row, false the "不提醒" row.
							if(NotificationSettingAvtivity.this.settings.get(i).getRuleName().equals("提醒")){
								if(NotificationSettingAvtivity.this.settings.get(i).isDefault()){
									aq.id(R.id.ll_warining).visible();
									aq.id(R.id.ll_warining1).gone();
									type = "提醒";
								}else{
									aq.id(R.id.ll_warining).gone();
									aq.id(R.id.ll_warining1).visible();
									type = "不提醒";
								}
							}
							// Every default entry of any name becomes a pending rule with its
							// values, code and display name; its no-disturb flag also sets the
							// switch, so with several defaults the last one in the list decides
							// isOpened.
							if(NotificationSettingAvtivity.this.settings.get(i).isDefault()){
								SettingRules set = new SettingRules();
								set.setValue2((long)NotificationSettingAvtivity.this.settings.get(i).getValue2());
								set.setValue1((long)NotificationSettingAvtivity.this.settings.get(i).getValue1());
								set.setRuleCodes(NotificationSettingAvtivity.this.settings.get(i).getCode());
								set.setCustomRuleName(NotificationSettingAvtivity.this.settings.get(i).getRuleNameR());
								set.setIsCustom("0");
								if(NotificationSettingAvtivity.this.settings.get(i).isNodisturb()){
									set.setIsNodisturb("1");
									isOpened = true;
									aq.id(R.id.enable).background(R.drawable.btn_handle_true);
								}else{
									set.setIsNodisturb("0");
									isOpened = false;
									aq.id(R.id.enable).background(R.drawable.btn_handle_false);
								}
								remindTypes.add(set);
							}
						}
					}
				}
			}
		});
	}
	
}
