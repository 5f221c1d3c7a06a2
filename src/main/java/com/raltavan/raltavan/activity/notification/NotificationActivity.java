/*
 * Shows a shop's work-reminder settings and lets the user change each reminder type. doLoadAction
 * fetches the shop's settings, resets every per-type code to "-1" with empty text, then fills in
 * the code and rule name for each type in the response. Tapping a row stores a request-type value,
 * fetches that type's options with doGetListRemind and opens AcCommonSingleSelSave with them and
 * the type's current code. A RESULT_OK return runs checkIsBoss again, which decides the shop: user
 * type 4 picks one from a PWShopWheel, and any other user is fixed to their own shop.
 */
package com.raltavan.raltavan.activity.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Setting;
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
 * 设置工作消息提醒
 */
public class NotificationActivity extends BaseAc implements OnEventListener<Integer>, View.OnClickListener {
	/**
	 * Shop whose settings are shown. A non-boss user gets their own shop here, a boss gets the
	 * shop picked from the wheel, and doGetListRemind reads the field when its request runs.
	 */
	private String shopCode;
	/**
	 * Code from the intent, passed to getSetting in doLoadAction.
	 */
	private String type;
	private PWShopWheel shopSpinner;
	private List<String> remindTypes = new ArrayList<String>();// 基础提醒设置
	/**
	 * Each typeId field holds the code of that type's current setting. It is "-1" after a load
	 * when the shop has none, and null before any load.
	 */
	private String orderTypeId;// 预约工作消息的typeId
	private String visitTypeId;// 回访工作消息的typeId
	private String alienateTypeId;//疏远援救消息的typeId
	private String birthdayTypeId;//生日消息的typeId
	private String stockTypeId;//库存消息的typeId
	private String menstruationId;//生理周期消息的typeId
	private String invalidCardId;//时效卡过期消息的typeId
	/**
	 * Request-type values, one per reminder row, kept in requestType and passed to
	 * AcCommonSingleSelSave.open.
	 */
	private static final int TYPE_ORDER = 101; 
	private static final int TYPE_VISIT = 102;
	private static final int TYPE_ALIENATE = 103;
	private static final int TYPE_BIRTHDAY = 104;
	private static final int TYPE_STOCK = 105;
	private static final int TYPE_MENSTRUATION = 106;
	private static final int TYPE_INVAILD_CARD = 107;
	/**
	 * onClick sets this just before doGetListRemind, so the callback opens the selection screen
	 * with the tapped row's value.
	 */
	private int requestType;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_notification_setting);
		setTitle("工作消息");
		type = getIntent().getStringExtra("type");
		setListener();
		checkIsBoss();
	}

	private void setListener() {
		aq.id(R.id.notification_ll_order).clicked(this);
		aq.id(R.id.notification_tv_visit).clicked(this);
		aq.id(R.id.notification_ll_alienate).clicked(this);
		aq.id(R.id.notification_ll_birthday).clicked(this);
		aq.id(R.id.notification_tv_stock).clicked(this);
		aq.id(R.id.notify_tv_submit).clicked(this);
		aq.id(R.id.notification_ll_menstruation).clicked(this);
		aq.id(R.id.notification_ll_invaild_card).clicked(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.notification_ll_order:
				requestType = TYPE_ORDER;
				doGetListRemind("YUYUE");
				break;
			case R.id.notification_tv_visit:
				requestType = TYPE_VISIT;
				doGetListRemind("HUIFANG");
				break;
			case R.id.notification_ll_alienate:
				requestType = TYPE_ALIENATE;
				doGetListRemind("SHUYUAN");
				break;
			case R.id.notification_ll_birthday:
				requestType = TYPE_BIRTHDAY;
				doGetListRemind("SHENGRI");
				break;
			case R.id.notification_ll_menstruation:
				requestType = TYPE_MENSTRUATION;
				doGetListRemind("JINGQI");
				break;
			case R.id.notification_ll_invaild_card:
				requestType = TYPE_INVAILD_CARD;
				doGetListRemind("SHIXIAOKA");
				break;
			case R.id.notification_tv_stock:
				requestType = TYPE_STOCK;
				doGetListRemind("KUCUN");
				break;
			case R.id.notify_tv_submit:
				doSaveUpdate();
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

	/**
	 * The parameter shadows the type field. It names the reminder type whose options are fetched,
	 * and the callback uses it to choose the title and the current code.
	 */
	private void doGetListRemind(final String type) {
		aq.action(new Action<BaseListModel<Setting>>() {
			@Override
			public BaseListModel<Setting> action() {
				// shopCode is read when the request runs, so the request uses the shop that is
				// current at that moment.
				return SettingService.getInstance().getListRemind(shopCode, type);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Setting> object, AjaxStatus status) {
				// A non-zero code is treated as a failed request.
				if (code == 0) {
					if (type.equals("YUYUE")) {
						// The current code is passed as null only when the field is null or empty;
						// after any successful load it is at least "-1".
						AcCommonSingleSelSave.open(NotificationActivity.this, "选择预约提醒时段", object.getLists(), !Strings.isNull(orderTypeId) ? orderTypeId : null, shopCode, requestType);	
					} else if (type.equals("HUIFANG")) {
						AcCommonSingleSelSave.open(NotificationActivity.this, "选择回访提醒时段", object.getLists(), !Strings.isNull(visitTypeId) ? visitTypeId : null, shopCode, requestType);
					} else if (type.equals("SHUYUAN")) {
						AcCommonSingleSelSave.open(NotificationActivity.this, "选择疏远挽救时段", object.getLists(), !Strings.isNull(alienateTypeId) ? alienateTypeId : null, shopCode, requestType);
					} else if (type.equals("SHENGRI")) {
						AcCommonSingleSelSave.open(NotificationActivity.this, "选择生日挽救时段", object.getLists(), !Strings.isNull(birthdayTypeId) ? birthdayTypeId : null, shopCode, requestType);
					} else if (type.equals("KUCUN")) {
						AcCommonSingleSelSave.open(NotificationActivity.this, "是否启用库存提醒", object.getLists(), !Strings.isNull(stockTypeId) ? stockTypeId : null, shopCode, requestType);
					} else if(type.equals("JINGQI")){
						AcCommonSingleSelSave.open(NotificationActivity.this, "生理周期问候", object.getLists(), !Strings.isNull(menstruationId) ? menstruationId : null, shopCode, requestType);
					} else if(type.equals("SHIXIAOKA")){
						AcCommonSingleSelSave.open(NotificationActivity.this, "时效卡过期提醒", object.getLists(), !Strings.isNull(invalidCardId) ? invalidCardId : null, shopCode, requestType);
					}
				} else {
					UIUtils.showToast(NotificationActivity.this, "网络请求出错");
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return refreshes. For a non-boss this reloads the settings; for a boss,
		// checkIsBoss rebuilds the shop wheel and its click handler.
		if (resultCode == RESULT_OK) {
			checkIsBoss();
		}
	}

	private void doSaveUpdate() {
	}

	/**
	 * 获得这个shop
	 */
	private void checkIsBoss() {
		// User type 4 may switch shops. Other users get their own shop with the shop selector
		// hidden, and their settings load at once.
		if (Local.getUser().getUserType() == 4) {// 只有老板能切换店面
			shopSpinner = new PWShopWheel(this);
			shopSpinner.setOnOKListener(this);
			setOnClicked();
		} else {
			shopCode = Local.getUser().getShopCode();
			aq.id(R.id.common_shop).gone();
			doLoadAction(shopCode);
		}
	}

	private void setOnClicked() {
		aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel opens only while shopCode is non-empty; otherwise a toast is shown.
				if (Strings.isNull(shopCode)) {
					UIUtils.showToast(NotificationActivity.this, "店面没有找到~");
				} else {
					shopSpinner.show(v);
				}
			}
		});
	}

	@Override
	public void onEvent(View v, EventAction<Integer> ea) {
		// ea.obj is the index of the picked shop in the wheel's list.
		Shop shop = shopSpinner.getShops().get(ea.obj);
		shopCode = shop.getCode();
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
		// 切换shop加载响应的店面返回的code
		doLoadAction(shop.getCode());
	}

	private void doLoadAction(final String shopCode) {
		aq.action(new Action<BaseListModel<Setting>>() {
			@Override
			public BaseListModel<Setting> action() {
				// The parameter shopCode shadows the field, while type here is the activity's
				// intent extra.
				return SettingService.getInstance().getSetting(shopCode, type);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Setting> object, AjaxStatus status) {
				// A failed load leaves the ids and texts unchanged and shows no message.
				if (code == 0) {
					List<Setting> settings = object.getLists();
					// Every id is reset to "-1" and its text cleared first, so nothing from a
					// previous shop remains. A non-empty list then overwrites the types it contains.
					orderTypeId = "-1";
					aq.id(R.id.notification_tv_order).text("");
					visitTypeId = "-1";
					aq.id(R.id.notification_tv_visit).text("");
					alienateTypeId = "-1";//疏远未到店的typeId
					aq.id(R.id.notification_tv_alienate).text("");
					birthdayTypeId = "-1";//生日挽救的typeId
					aq.id(R.id.notification_tv_birthday).text("");
					stockTypeId = "-1";//库存提醒的typeId
					aq.id(R.id.notification_tv_stock).text("");
					menstruationId = "-1";//生理周期的typeId
					aq.id(R.id.notification_tv_menstruation).text("");
					invalidCardId = "-1";//时效卡过期的typeId
					aq.id(R.id.notification_tv_invaild_card).text("");
					// Each entry's remind type is checked against every known code. A type that
					// appears more than once keeps the last entry's code and rule name, and
					// entries with other types are ignored.
					if (settings.size() > 0) {
						for (int i = 0; i < settings.size(); i++) {
							if(settings.get(i).getRemindType().equals("YUYUE")){//预约提醒
								orderTypeId = settings.get(i).getCode();
								aq.id(R.id.notification_tv_order).text(settings.get(i).getRuleName());
							}
							if(settings.get(i).getRemindType().equals("HUIFANG")){//回访提醒
								visitTypeId = settings.get(i).getCode();
								aq.id(R.id.notification_tv_visit).text(settings.get(i).getRuleName());
							}
							if(settings.get(i).getRemindType().equals("KUCUN")){//库存提醒
								stockTypeId = settings.get(i).getCode();
								aq.id(R.id.notification_tv_stock).text(settings.get(i).getRuleName());
							}
							if(settings.get(i).getRemindType().equals("SHUYUAN")){//疏远挽救
								alienateTypeId = settings.get(i).getCode();
								aq.id(R.id.notification_tv_alienate).text(settings.get(i).getRuleName());
							}
						if (settings.get(i).getRemindType().equals("SHENGRI")) {//生日挽救
							birthdayTypeId = settings.get(i).getCode();
							aq.id(R.id.notification_tv_birthday).text(settings.get(i).getRuleName());
						}
							if(settings.get(i).getRemindType().equals("JINGQI")){//生理周期
								menstruationId = settings.get(i).getCode();
								aq.id(R.id.notification_tv_menstruation).text(settings.get(i).getRuleName());
							}
							if(settings.get(i).getRemindType().equals("SHIXIAOKA")){//时效卡过期提醒
								invalidCardId = settings.get(i).getCode();
								aq.id(R.id.notification_tv_invaild_card).text(settings.get(i).getRuleName());
							}
						}
					}
				}
			}
		});
	}
}
