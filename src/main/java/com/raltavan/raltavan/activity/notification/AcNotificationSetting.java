/*
 * Lets the user pick four reminder settings and save them: order, visit, alienate and birthday.
 * initValue first fills four fixed option lists, each a list of "id"/"name" maps. The stored
 * Setting is then loaded, and its four ids are kept in int fields and shown as labels. Tapping a
 * label refills the one shared wheel popup with that list's names and records the list in type.
 * The OK listener uses type to write the picked id back, and submit copies the four ints into the
 * loaded Setting and saves it.
 */
package com.raltavan.raltavan.activity.notification;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.CustemObject;
import com.raltavan.raltavan.entity.CustomerObject;
import com.raltavan.raltavan.model.Setting;
import com.raltavan.raltavan.service.SettingService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWWheelList;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcNotificationSetting extends BaseAc {
	/**
	 * Stays null until a load callback with code 0 returns a non-null object; the submit handler
	 * checks this before writing anything.
	 */
	private Setting setting;
	/** 弹出选择控件 */
	private PWWheelList pwWheelList;
	/**
	 * Shared by all four pickers and rebuilt on each label tap in the same order as the tapped
	 * list, so a wheel index is also an index into that list.
	 */
	private ArrayList<CustomerObject> pwWheelListData;
	private static final int TYPE_ORDER = 0; //预约提醒
	private static final int TYPE_VISIT = 1; //回访提前提醒
	private static final int TYPE_ALIENATE = 2; //流失提前提醒
	private static final int TYPE_BIRTHDAY = 3; //生日提前提醒
	/**
	 * Set by each label's click handler before the popup shows; the OK listener switches on it to
	 * choose which field and label to update.
	 */
	private int type = TYPE_ORDER;
	/**
	 * These ints hold option ids, not list positions; before a load they stay 0, which matches
	 * each list's "不提醒" entry.
	 */
	private int orderNotificationSetting; // 预约提醒设置
	private int visitNotificationSetting; // 回访提前提醒
	private int alienateNotificationSetting; // 流失提前提醒
	private int birthdayNotificationSetting; // 生日提前提醒

	/**
	 * Each map has a numeric-string "id" and a display "name"; list order is the order shown in
	 * the wheel.
	 */
	private List<Map<String, String>> orderNotificationSettingList = new ArrayList<Map<String, String>>(); // 预约提醒设置
	private List<Map<String, String>> visitNotificationSettingList = new ArrayList<Map<String, String>>(); // 回访提前提醒
	private List<Map<String, String>> alienateNotificationSettingList = new ArrayList<Map<String, String>>(); // 流失提前提醒
	private List<Map<String, String>> birthdayNotificationSettingList = new ArrayList<Map<String, String>>(); // 生日提前提醒

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_notification_setting);
		setTitle("提醒设置");

		// Must run before the load callback, which looks names up in these lists; it is called
		// before the load action is started.
		initValue();
		aq.action(new Action<Setting>() {

			@Override
			public Setting action() {
				// Fetches the stored settings; the result reaches callback together with a status
				// code.
				return SettingService.getInstance().get();
			}

			@Override
			public void callback(int code, String url, Setting object, AjaxStatus status) {
				// On any nonzero code the labels are left untouched and setting stays null, so
				// submit does nothing.
				if (code == 0) {
					setting = object;
					// With code 0 but a null object, the ints keep their current values and the
					// labels below show those ids' names.
					if (setting != null) {
						orderNotificationSetting = setting.getOrderNotification();
						visitNotificationSetting = setting.getVisitNotification();
						alienateNotificationSetting = setting.getAlienateNotification();
						birthdayNotificationSetting = setting.getBirthdayNotification();
					}
					// An id missing from its list yields an empty label; for example, a stored
					// order value of 60 shows "提前1小时提醒".
					aq.id(R.id.notification_tv_order).text(getNotificationSettingName(Integer.valueOf(orderNotificationSetting), orderNotificationSettingList));
					aq.id(R.id.notification_tv_visit).text(getNotificationSettingName(Integer.valueOf(visitNotificationSetting), visitNotificationSettingList));
					aq.id(R.id.notification_tv_alienate).text(getNotificationSettingName(Integer.valueOf(alienateNotificationSetting), alienateNotificationSettingList));
					aq.id(R.id.notification_tv_birthday).text(getNotificationSettingName(Integer.valueOf(birthdayNotificationSetting), birthdayNotificationSettingList));
				}
			}
		});
		pwWheelListData = new ArrayList<CustomerObject>();
		pwWheelList = new PWWheelList(this).setOnOKListener(new OnEventListener<Integer>() {

			@Override
			public void onEvent(View v, EventAction<Integer> action) {
				// Position in the wheel, valid for the current type's list because both were
				// filled in the same order.
				int position = action.obj;
				String text = pwWheelListData.get(position).toString();
				switch (type) {
				case TYPE_ORDER:
					aq.id(R.id.notification_tv_order).text(text);
					Map<String, String> orderMap = orderNotificationSettingList.get(position);
					// Safe to parse because every "id" put in initValue is a numeric string.
					orderNotificationSetting = Integer.parseInt(orderMap.get("id"));
					break;
				case TYPE_VISIT:
					aq.id(R.id.notification_tv_visit).text(text);
					Map<String, String> visitMap = visitNotificationSettingList.get(position);
					visitNotificationSetting = Integer.parseInt(visitMap.get("id"));
					break;
				case TYPE_ALIENATE:
					aq.id(R.id.notification_tv_alienate).text(text);
					Map<String, String> alienateMap = alienateNotificationSettingList.get(position);
					alienateNotificationSetting = Integer.parseInt(alienateMap.get("id"));
					break;
				case TYPE_BIRTHDAY:
					aq.id(R.id.notification_tv_birthday).text(text);
					Map<String, String> birthdayMap = birthdayNotificationSettingList.get(position);
					birthdayNotificationSetting = Integer.parseInt(birthdayMap.get("id"));
					break;
				}
			}
		});

		aq.id(R.id.notify_tv_submit).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置未加载成功时无法保存
				if (setting == null) {
					return;
				}
				// All four values are written, changed or not, so the saved Setting mirrors what
				// the labels show.
				setting.setOrderNotification(orderNotificationSetting);
				setting.setVisitNotification(visitNotificationSetting);
				setting.setAlienateNotification(alienateNotificationSetting);
				setting.setBirthdayNotification(birthdayNotificationSetting);
				saveData(setting);
			}

		});
		aq.id(R.id.notification_tv_order).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing first keeps options from an earlier picker out of this wheel; type is
				// set before show so OK updates the right field.
				pwWheelListData.clear();
				type = TYPE_ORDER;
				for (int i = 0; i < orderNotificationSettingList.size(); i++) {
					Map<String, String> map = orderNotificationSettingList.get(i);
					pwWheelListData.add(new CustemObject(map.get("name")));
				}
				pwWheelList.setData(pwWheelListData);
				// Preselects the current value; an id not in the list falls back to position 0,
				// the first option.
				pwWheelList.setPosition(getNotificationSettingPosition(orderNotificationSetting, orderNotificationSettingList));
				pwWheelList.show(aq.id(R.id.notification_tv_order).getTextView());
			}

		});
		aq.id(R.id.notification_tv_visit).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwWheelListData.clear();
				type = TYPE_VISIT;
				for (int i = 0; i < visitNotificationSettingList.size(); i++) {
					Map<String, String> map = visitNotificationSettingList.get(i);
					pwWheelListData.add(new CustemObject(map.get("name")));
				}
				pwWheelList.setData(pwWheelListData);
				pwWheelList.setPosition(getNotificationSettingPosition(visitNotificationSetting, visitNotificationSettingList));
				pwWheelList.show(aq.id(R.id.notification_tv_visit).getTextView());
			}

		});
		aq.id(R.id.notification_tv_alienate).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwWheelListData.clear();
				type = TYPE_ALIENATE;
				for (int i = 0; i < alienateNotificationSettingList.size(); i++) {
					Map<String, String> map = alienateNotificationSettingList.get(i);
					pwWheelListData.add(new CustemObject(map.get("name")));
				}
				pwWheelList.setData(pwWheelListData);
				pwWheelList.setPosition(getNotificationSettingPosition(alienateNotificationSetting, alienateNotificationSettingList));
				pwWheelList.show(aq.id(R.id.notification_tv_alienate).getTextView());
			}

		});
		aq.id(R.id.notification_tv_birthday).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwWheelListData.clear();
				type = TYPE_BIRTHDAY;
				for (int i = 0; i < birthdayNotificationSettingList.size(); i++) {
					Map<String, String> map = birthdayNotificationSettingList.get(i);
					pwWheelListData.add(new CustemObject(map.get("name")));
				}
				pwWheelList.setData(pwWheelListData);
				pwWheelList.setPosition(getNotificationSettingPosition(birthdayNotificationSetting, birthdayNotificationSettingList));
				pwWheelList.show(aq.id(R.id.notification_tv_birthday).getTextView());
			}

		});

	}

	/**
	 * Only appends and never clears, so a second call would duplicate every option; name lookups
	 * would still return the first match.
	 */
	private void initValue() {
		// 预约提醒设置
		Map<String, String> notificationSettingMap1 = new HashMap<String, String>();
		// Order ids equal the lead time in minutes given by their labels, so 240 is four hours and
		// 1440 is 24 hours.
		notificationSettingMap1.put("id", "30");
		notificationSettingMap1.put("name", "提前30分钟提醒");
		orderNotificationSettingList.add(notificationSettingMap1);

		Map<String, String> notificationSettingMap2 = new HashMap<String, String>();
		notificationSettingMap2.put("id", "60");
		notificationSettingMap2.put("name", "提前1小时提醒");
		orderNotificationSettingList.add(notificationSettingMap2);

		Map<String, String> notificationSettingMap3 = new HashMap<String, String>();
		notificationSettingMap3.put("id", "240");
		notificationSettingMap3.put("name", "提前4小时提醒");
		orderNotificationSettingList.add(notificationSettingMap3);

		Map<String, String> notificationSettingMap4 = new HashMap<String, String>();
		notificationSettingMap4.put("id", "1440");
		notificationSettingMap4.put("name", "提前24小时提醒");
		orderNotificationSettingList.add(notificationSettingMap4);

		Map<String, String> notificationSettingMap5 = new HashMap<String, String>();
		// Every list ends with id "0" labelled "不提醒", which is also the default value of the int
		// fields.
		notificationSettingMap5.put("id", "0");
		notificationSettingMap5.put("name", "不提醒");
		orderNotificationSettingList.add(notificationSettingMap5);

		// 回访提前提醒
		Map<String, String> visitSettingMap1 = new HashMap<String, String>();
		// Visit ids equal the day count in their labels.
		visitSettingMap1.put("id", "1");
		visitSettingMap1.put("name", "1天后回访");
		visitNotificationSettingList.add(visitSettingMap1);

		Map<String, String> visitSettingMap2 = new HashMap<String, String>();
		visitSettingMap2.put("id", "3");
		visitSettingMap2.put("name", "3天后回访");
		visitNotificationSettingList.add(visitSettingMap2);

		Map<String, String> visitSettingMap3 = new HashMap<String, String>();
		visitSettingMap3.put("id", "7");
		visitSettingMap3.put("name", "7天后回访");
		visitNotificationSettingList.add(visitSettingMap3);

		Map<String, String> visitSettingMap4 = new HashMap<String, String>();
		visitSettingMap4.put("id", "15");
		visitSettingMap4.put("name", "15天后回访");
		visitNotificationSettingList.add(visitSettingMap4);

		Map<String, String> visitSettingMap5 = new HashMap<String, String>();
		visitSettingMap5.put("id", "30");
		visitSettingMap5.put("name", "30天后回访");
		visitNotificationSettingList.add(visitSettingMap5);

		Map<String, String> visitSettingMap6 = new HashMap<String, String>();
		visitSettingMap6.put("id", "0");
		visitSettingMap6.put("name", "不提醒");
		visitNotificationSettingList.add(visitSettingMap6);

		// 流失提前提醒
		Map<String, String> alienateSettingMap1 = new HashMap<String, String>();
		// Alienate ids equal the number of days without a store visit named in their labels.
		alienateSettingMap1.put("id", "20");
		alienateSettingMap1.put("name", "超过20天未到店提醒");
		alienateNotificationSettingList.add(alienateSettingMap1);

		Map<String, String> alienateSettingMap2 = new HashMap<String, String>();
		alienateSettingMap2.put("id", "30");
		alienateSettingMap2.put("name", "超过30天未到店提醒");
		alienateNotificationSettingList.add(alienateSettingMap2);

		Map<String, String> alienateSettingMap3 = new HashMap<String, String>();
		alienateSettingMap3.put("id", "45");
		alienateSettingMap3.put("name", "超过45天未到店提醒");
		alienateNotificationSettingList.add(alienateSettingMap3);

		Map<String, String> alienateSettingMap4 = new HashMap<String, String>();
		alienateSettingMap4.put("id", "60");
		alienateSettingMap4.put("name", "超过60天未到店提醒");
		alienateNotificationSettingList.add(alienateSettingMap4);

		Map<String, String> alienateSettingMap5 = new HashMap<String, String>();
		alienateSettingMap5.put("id", "0");
		alienateSettingMap5.put("name", "不提醒");
		alienateNotificationSettingList.add(alienateSettingMap5);

		// 生日提前提醒
		Map<String, String> birthdaySettingMap1 = new HashMap<String, String>();
		// Birthday ids 1 to 4 are plain codes for the labelled times, not numbers of hours or
		// days.
		birthdaySettingMap1.put("id", "1");
		birthdaySettingMap1.put("name", "前一天10点提醒");
		birthdayNotificationSettingList.add(birthdaySettingMap1);

		Map<String, String> birthdaySettingMap2 = new HashMap<String, String>();
		birthdaySettingMap2.put("id", "2");
		birthdaySettingMap2.put("name", "前一天18点提醒");
		birthdayNotificationSettingList.add(birthdaySettingMap2);

		Map<String, String> birthdaySettingMap3 = new HashMap<String, String>();
		birthdaySettingMap3.put("id", "3");
		birthdaySettingMap3.put("name", "当天0点提醒");
		birthdayNotificationSettingList.add(birthdaySettingMap3);

		Map<String, String> birthdaySettingMap4 = new HashMap<String, String>();
		birthdaySettingMap4.put("id", "4");
		birthdaySettingMap4.put("name", "当天10点提醒");
		birthdayNotificationSettingList.add(birthdaySettingMap4);

		Map<String, String> birthdaySettingMap5 = new HashMap<String, String>();
		birthdaySettingMap5.put("id", "0");
		birthdaySettingMap5.put("name", "不提醒");
		birthdayNotificationSettingList.add(birthdaySettingMap5);
	}

	/**
	 * 保存提醒设置
	 */
	private void saveData(final Setting setting) {
		// Inserts the given Setting; only a code of 0 shows the toast and closes the screen, and
		// any other code leaves the screen open with no message.
		aq.action(new Action<String>() {

			@Override
			public String action() {
				return SettingService.getInstance().insert(setting);
			}

			@Override
			public void callback(int code, String url, String object, AjaxStatus status) {
				if (code == 0) {
					UIUtils.showToast(AcNotificationSetting.this, "设置成功");
					// Leaving right after success returns the user to the previous screen with the
					// saved values.
					onBackPressed();
				}
			}
		});
	}

	/**
	 * Linear search that compares each "id" string with settingId's decimal text and returns the
	 * first matching "name", or an empty string if there is none or the list is empty.
	 */
	private String getNotificationSettingName(Integer settingId, List<Map<String, String>> settingList) {
		String notificationSettingName = "";
		for (int i = 0; i < settingList.size(); i++) {
			Map<String, String> notificationSettingMap = settingList.get(i);
			String id = notificationSettingMap.get("id");
			// Compares strings, not numbers, so an id stored as "060" would not match 60; every id
			// in initValue is written without leading zeros.
			if (id.equals(settingId.toString())) {
				notificationSettingName = notificationSettingMap.get("name");
				break;
			}
		}
		return notificationSettingName;
	}

	/**
	 * 获取给定ID的List中的顺序
	 */
	private int getNotificationSettingPosition(Integer settingId, List<Map<String, String>> settingList) {
		// Defaulting to 0 means an unknown or zero-length match selects the first option, e.g.
		// "提前30分钟提醒" for the order list.
		int position = 0;
		for (int i = 0; i < settingList.size(); i++) {
			Map<String, String> notificationSettingMap = settingList.get(i);
			String id = notificationSettingMap.get("id");
			// Same string match as the name lookup, so for a given id both helpers agree on which
			// entry is meant; for example, visit id 7 gives position 2.
			if (id.equals(settingId.toString())) {
				position = i;
				break;
			}
		}
		return position;
	}
}
