/*
 * Lets the user pick one reminder rule for "YUYUE" reminders, toggle a no-disturb switch, or set a
 * custom lead time, and then saves the choice. initViews starts doGetListRemind. Its callback
 * stores the server list, selects the default rule, attaches MyAdapter, and only then calls
 * initView, which wires the clicks and seeds remindTypes from the selected rule. The list click,
 * the switch in onClick and the wheel result in onEvent all edit the first element of remindTypes.
 * onRightClick sends the list through doSaveUpdate. The last list entry acts as the custom rule:
 * the adapter leaves it out and onEvent selects it.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Setting;
import com.raltavan.raltavan.model.SettingRules;
import com.raltavan.raltavan.service.SettingService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWStringTwoWheel;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.ParamProductType;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class ReminderSettingSActivity extends BaseAc implements View.OnClickListener ,OnEventListener<Integer>{

	private List<Setting> list;
	/**
	 * Code of the selected rule. When it is empty, the selection is tracked by selId instead, both
	 * in the list click handler and in the adapter.
	 */
	private String selCode;
	private Integer selId;
	/**
	 * No-disturb switch state. It is copied into remindTypes as "1" or "0".
	 */
	private boolean isOpened;
	private Setting object1;
	private Setting object;
	/**
	 * Rules sent on save. After loading, edits touch only index 0.
	 */
	private List<SettingRules> remindTypes = new ArrayList<SettingRules>();
	private String type;
	private MyAdapter adapter;
	private PWStringTwoWheel shopSpinner;
	/**
	 * Custom lead time in seconds, computed in onEvent.
	 */
	private int second;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_save_sel_list);
		setTitle("提醒设置");
		setRightText("保存");
		doGetListRemind();
		aq.id(R.id.shengri).gone();
		aq.id(R.id.list).visible();
	}
	
	@SuppressWarnings("unchecked")
	private void initView() {
		aq.id(R.id.ll_enale).visibility(View.VISIBLE);
		// The switch image and isOpened follow the no-disturb flag of the rule whose code equals
		// selCode.
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getCode().equals(selCode)){
				if(list.get(i).isNodisturb()){
					isOpened = true;
					aq.id(R.id.enable).background(R.drawable.btn_handle_true);
				}else {
					isOpened = false;
					aq.id(R.id.enable).background(R.drawable.btn_handle_false);
				}
			}
		}
		// When the selected rule is the last (custom) entry, its stored name is shown on the time
		// row.
		if(list.size() > 0){
			if(list.get(list.size() - 1).getCode().equals(selCode)){
				aq.id(R.id.setting_time_text).text(Strings.text(list.get(list.size() - 1).getRuleNameR()));
			}
			aq.id(R.id.ll_setting_time).visibility(View.VISIBLE);
			
			// Seeds remindTypes from the selected rule. The last entry is flagged custom and named
			// with getRuleNameR; any other entry uses getRuleName. If no code matches, remindTypes
			// stays empty and later handlers create the entry.
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getCode().equals(selCode)){
					SettingRules seting = new SettingRules();
					seting.setValue2((long) list.get(i).getValue2());
					seting.setValue1((long) list.get(i).getValue1());
					seting.setRuleCodes(list.get(i).getCode());
					if(list.get(list.size() - 1).getCode().equals(selCode) ){
						seting.setIsCustom("1");
						seting.setCustomRuleName(list.get(i).getRuleNameR());
					}else {
						seting.setIsCustom("0");
						seting.setCustomRuleName(list.get(i).getRuleName());
					}
					if(list.get(i).isNodisturb()){
						seting.setIsNodisturb("1");
					}else {
						seting.setIsNodisturb("0");
					}
					remindTypes.add(seting);
				}	
			}
		}
		
		aq.id(R.id.ll_setting_time).clicked(this);
		aq.id(R.id.enable).clicked(this);
		aq.id(R.id.group_list).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes list directly. The adapter shows only the first size-1 entries,
				// so the custom last entry cannot be picked here.
				ISelObject selObject = (ISelObject)list.get(position);
				object1 = list.get(position);
				if(Strings.isNull(selObject.getCode()))
					selId = selObject.getId();
				else 
					selCode = selObject.getCode();
				// The first pick creates the entry if loading did not seed one.
				if(remindTypes.isEmpty()){
					SettingRules seting = new SettingRules();
					seting.setValue2((long) object1.getValue2());
					seting.setValue1((long) object1.getValue1());
					remindTypes.add(seting);
				}
				remindTypes.get(0).setRuleCodes(object1.getCode());
				// A rule picked from the list is never custom, so the custom time label is cleared
				// below.
				remindTypes.get(0).setIsCustom("0");
				if(isOpened){
					remindTypes.get(0).setIsNodisturb("1");
				}else {
					remindTypes.get(0).setIsNodisturb("0");
				}
				aq.id(R.id.setting_time_text).text("");
				// Redraws the rows so the selection marker moves.
				adapter.notifyDataSetInvalidated();
			}
		});
	}

	private void doGetListRemind() {
		aq.action(new Action<BaseListModel<Setting>>() {

			@Override
			public BaseListModel<Setting> action() {
				return SettingService.getInstance().remindGetSetting(Local.getUser().getCompanyCode(),"YUYUE");
			}
			@Override
			public void callback(int what, String url, BaseListModel<Setting> object, AjaxStatus status) {
				if (what == 0) {
					list = object.getLists();
					// If several rules are marked default, the last one wins. With none, selCode
					// keeps its previous value, which is null on first load.
					for (Setting setting : list) {
						if(setting.isDefault()){
							selCode = setting.getCode();
						}
					}
					adapter = new MyAdapter(ReminderSettingSActivity.this);
					aq.id(R.id.group_list).adapter(adapter);
					initView();
				}else {
					UIUtils.showToast(ReminderSettingSActivity.this, "网络请求出错");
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
			}else {
				isOpened = true;
				aq.id(R.id.enable).background(R.drawable.btn_handle_true);
			}
			// With no entry yet, only the switch image changes. The state is copied when an entry
			// is created later, because the other handlers read isOpened.
			if(remindTypes.isEmpty()){
				break;
			}
			if(isOpened){
				remindTypes.get(0).setIsNodisturb("1");
			}else {
				remindTypes.get(0).setIsNodisturb("0");
			}
			break;
		case R.id.ll_setting_time:
			// The wheel offers an amount list and a unit list. Its result arrives in onEvent
			// through setOnOKListener.
			shopSpinner = new PWStringTwoWheel(this, "自定义提醒时间", ParamProductType.getTimeList5(), ParamProductType.getUnitList1());
			shopSpinner.setOnOKListener(this);
			shopSpinner.show(v);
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

	private void doSaveUpdate(){
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				BaseModel model = null;
				// An empty remindTypes skips the request, and the method returns a null model.
				if(remindTypes.size() != 0){
					model = SettingService.getInstance().remindSaveOrUpdate(Local.getUser().getCompanyCode(),remindTypes,"YUYUE","GZXX");
				}else {
					UIUtils.showToast(ReminderSettingSActivity.this, "您还没有修改设置！");
				}
				return model;
			}
			@Override
			public void callback(int what, String url, BaseModel object, AjaxStatus status) {
				// On success the activity closes after the toast.
				if (what == 0) {
					UIUtils.showToast(ReminderSettingSActivity.this, "设置成功");
					onBackPressed();
				}
			}
		});
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		// action.type and action.obj are indexes into the first (amount) and second (unit) wheel
		// lists.
		String time = shopSpinner.getShops1().get(action.type).getName();
		String unit = shopSpinner.getShops2().get(action.obj).getName();
		aq.id(R.id.setting_time_text).text("提前"+time + unit+"提醒");
		// A custom time always selects the last list entry.
		selCode = list.get(list.size() - 1).getCode();
		adapter.notifyDataSetChanged();
		// The amount's name must be numeric for parseInt.
		int mTime = Integer.parseInt(time);
		if(remindTypes.isEmpty()){
			SettingRules seting = new SettingRules();
			// A newly created entry takes value1 from the last entry.
			seting.setValue1((long) list.get(list.size() - 1).getValue1());
			remindTypes.add(seting);
		}
		if(isOpened){
			remindTypes.get(0).setIsNodisturb("1");
		}else {
			remindTypes.get(0).setIsNodisturb("0");
		}
		// Converts to seconds: 2 with 小时 gives 2*60*60 = 7200. Any unit other than 分钟 or 小时 counts
		// as days, so 3 gives 3*24*60*60 = 259200.
		switch (unit) {
		case "分钟":
			second = mTime*60;
			break;
		case "小时":
			second = mTime*60*60;
			break;
		default:
			second = mTime*24*60*60;
			break;
		}
		remindTypes.get(0).setValue2((long) second);
		remindTypes.get(0).setRuleCodes(selCode);
		remindTypes.get(0).setIsCustom("1");
		remindTypes.get(0).setCustomRuleName("提前"+time + unit+"提醒");
	}
	
	class MyAdapter extends BaseAdapter {

		private Context mContext;
		private int selectItem = -1;

		public MyAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// One fewer than the list size, which hides the last (custom) entry. That entry is
			// reachable only through the time row.
			return list.size() - 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_single_sel, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_action = (LinearLayout) convertView.findViewById(R.id.item_action);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Overwrites the activity's object field on every row drawn.
			object = list.get(position);
			aq.id(holder.item_name).text(object.getRuleName());

			aq.id(holder.item_action);
			// The marker shows on the row that matches selCode, or that matches selId when selCode
			// is empty.
			if (Strings.isNull(selCode)) {
				if (object.getId().equals(selId)) {
					aq.id(holder.item_action).visible();
				} else
					aq.id(holder.item_action).gone();
			} else {
				if (object.getCode().equals(selCode)) {
					aq.id(holder.item_action).visible();
				} else{
					aq.id(holder.item_action).gone();
				}
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView item_name;
			private LinearLayout item_action;
		}

	}
}
