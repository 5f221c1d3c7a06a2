/*
 * Lets the user choose one reminder timing from a list of Setting entries passed in the intent, or
 * enter a custom time, and set a do-not-disturb toggle, then saves the result as SettingRules
 * through SettingService. The title extra picks the mode: the birthday title shows four fixed
 * rows, where each of the first three takes its own custom time and the fourth clears them. Any
 * other title shows a list of every entry except the last, which serves as the custom slot opened
 * from ll_setting_time. initView and intaData build remindTypes, clicks and CustomSettingActivity
 * results change it, and the right-hand button posts it.
 */
package com.raltavan.raltavan.activity.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Setting;
import com.raltavan.raltavan.model.SettingRules;
import com.raltavan.raltavan.service.SettingService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共消息提醒单选
 */
public class AcCommonSingleSelSave extends BaseAc implements View.OnClickListener {
	/**
	 * Created only in list mode; birthday mode never assigns it.
	 */
	private MyAdapter adapter;
	/**
	 * Holds the entry most recently bound by MyAdapter.getView.
	 */
	private Setting item;
	private Setting selectedItem;
	private List<Setting> list;
	/**
	 * selId and selCode decide which list row shows its tick; getView checks selCode first and
	 * falls back to selId when selCode is empty.
	 */
	private Integer selId;
	private String title;
	private String selCode;
	private String detail;
	/**
	 * second and id come back from CustomSettingActivity and are stored as value2 and value1 of a
	 * rule.
	 */
	private long second;
	private long id;
	private String type;
	private String shopCode;
	/**
	 * Request codes: TYPE_CUSTOM is the list-mode custom slot, and R1 to R3 are birthday rows one
	 * to three, so onActivityResult can tell which rule to update.
	 */
	private int TYPE_CUSTOM = 101;
	private int TYPE_CUSTOM_R1 = 102;
	private int TYPE_CUSTOM_R2 = 103;
	private int TYPE_CUSTOM_R3 = 104;
	/**
	 * Do-not-disturb toggle state, copied as "1" or "0" into isNodisturb of every rule that is
	 * created or updated.
	 */
	private boolean isOpened;
	/**
	 * Rules posted on save. List mode works on entry 0. Birthday mode holds either the three
	 * custom rules for entries 0 to 2 or one rule for the fourth option.
	 */
	private List<SettingRules> remindTypes = new ArrayList<SettingRules>();
	/**
	 * Save category that onRightClick sets from the title; it is sent with the rules.
	 */
	private String remindType;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_save_sel_list);
		title = getIntent().getStringExtra("title");
		shopCode = getIntent().getStringExtra("shopCode");
		setTitle(title);
		setRightText("保存");
		detail = "";
		// A missing extra becomes an empty list, so the size checks below still work.
		list = (List<Setting>) getIntent().getSerializableExtra("data");
		if (list == null) {
			list = new ArrayList<Setting>();
		}
		// -1 means the Integer open overloads sent no selId, so the selection falls back to the
		// selCode extra. That extra stays null when no caller supplied it.
		int id = getIntent().getIntExtra("selId", -1);
		if (id >= 0) {
			selId = id;
		} else {
			selCode = getIntent().getStringExtra("selCode");
		}
		// The birthday title switches to the fixed four-row layout, and no adapter is created.
		if (title.equals("选择生日挽救时段")) {// 生日挽救
			aq.id(R.id.shengri).visible();
			aq.id(R.id.list).gone();
		} else {
			aq.id(R.id.shengri).gone();
			aq.id(R.id.list).visible();
			adapter = new MyAdapter(this);
			aq.id(R.id.group_list).adapter(adapter);
		}
		initView();
	}

	private void initView() {
		aq.id(R.id.ll_enale).visibility(View.VISIBLE);
		// Sets the toggle from the entry whose code matches selCode; if several match, the last
		// one wins. With no match, isOpened stays false and the toggle background is left
		// unchanged.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCode().equals(selCode)) {
				if (list.get(i).isNodisturb()) {
					isOpened = true;
					aq.id(R.id.enable).background(R.drawable.btn_handle_true);
				} else {
					isOpened = false;
					aq.id(R.id.enable).background(R.drawable.btn_handle_false);
				}
			}

		}
		// Birthday mode hides the single custom slot, wires the four rows and builds rules from
		// every entry.
		if (title.equals("选择生日挽救时段")) {// 生日挽救

			aq.id(R.id.ll_setting_time).visibility(View.GONE);
			aq.id(R.id.relCommen1).clicked(this);
			aq.id(R.id.relCommen2).clicked(this);
			aq.id(R.id.relCommen3).clicked(this);
			aq.id(R.id.relCommen4).clicked(this);
			intaData();

		} else {
			if (list.size() > 0) {
				// When the selected code belongs to the last entry, the stored custom text
				// (ruleNameR) is shown in tv_time.
				if (list.get(list.size() - 1).getCode().equals(selCode)) {
					aq.id(R.id.tv_time).text(Strings.text(list.get(list.size() - 1).getRuleNameR()));// 显示自定义内容
				}
				aq.id(R.id.ll_setting_time).visibility(View.VISIBLE);

				// Builds a rule for each entry matching selCode. isCustom depends on whether the
				// last entry is the selected one. Example: with four entries and selCode equal to
				// entry 3's code, the rule gets isCustom "1" and entry 3's ruleNameR.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getCode().equals(selCode)) {
						SettingRules remind = new SettingRules();
						remind.setValue2((long) list.get(i).getValue2());
						remind.setValue1((long) list.get(i).getValue1());
						remind.setRuleCodes(list.get(i).getCode());
						if (list.get(list.size() - 1).getCode().equals(selCode)) {// 最后一个为自定义
							remind.setIsCustom("1");
							remind.setCustomRuleName(list.get(i).getRuleNameR());
						} else {
							remind.setIsCustom("0");
							remind.setCustomRuleName(list.get(i).getRuleName());
						}
						if (list.get(i).isNodisturb()) {
							remind.setIsNodisturb("1");
						} else {
							remind.setIsNodisturb("0");
						}
						remindTypes.add(remind);
					}
				}
			}

		}

		aq.id(R.id.ll_setting_time).clicked(this);
		aq.id(R.id.enable).clicked(this);
		aq.id(R.id.group_list).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight into list because the adapter shows entries 0 to size-2
				// in order.
				ISelObject result = list.get(position);
				selectedItem = list.get(position);
				// Entries without a code are selected by id, the others by code.
				if (Strings.isNull(result.getCode())) {
					selId = result.getId();
				} else {
					selCode = result.getCode();
				}
				// When rules already exist, only ruleCodes, isCustom and isNodisturb of entry 0
				// are overwritten below. value1, value2 and the custom name keep the values entry
				// 0 already had.
				if (remindTypes.isEmpty()) {
					SettingRules remind = new SettingRules();
					remind.setValue2((long) selectedItem.getValue2());
					remind.setValue1((long) selectedItem.getValue1());
					remind.setCustomRuleName(selectedItem.getRuleName());
					remindTypes.add(remind);
				}
				remindTypes.get(0).setRuleCodes(selectedItem.getCode());
				remindTypes.get(0).setIsCustom("0");
				if (isOpened) {
					remindTypes.get(0).setIsNodisturb("1");
				} else {
					remindTypes.get(0).setIsNodisturb("0");
				}
				// A preset replaces any custom time, so the custom text is cleared. The invalidate
				// call then redraws the rows so the tick moves to the new row.
				aq.id(R.id.tv_time).text("");// 清空自定义
				adapter.notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * @Description: 初始化数据-生日挽救
	 */
	private void intaData() {
		// Needs at least four entries, read by index 0 to 3; only the first three rows have a
		// custom-text line.
		aq.id(R.id.item_name1).text(list.get(0).getRuleName());
		aq.id(R.id.item_name2).text(list.get(1).getRuleName());
		aq.id(R.id.item_name3).text(list.get(2).getRuleName());
		aq.id(R.id.item_name4).text(list.get(3).getRuleName());
		aq.id(R.id.item_name11).text(Strings.text(list.get(0).getRuleNameR()));
		aq.id(R.id.item_name12).text(Strings.text(list.get(1).getRuleNameR()));
		aq.id(R.id.item_name13).text(Strings.text(list.get(2).getRuleNameR()));

		// A default fourth entry yields a single rule for it. Otherwise a rule is made for every
		// entry but the last, which with the usual four entries gives three rules for entries 0 to
		// 2.
		if (list.get(3).isDefault()) {
			SettingRules remind = new SettingRules();
			remind.setRuleCodes(list.get(3).getCode());
			remind.setIsCustom("1");
			if (list.get(3).isNodisturb()) {
				remind.setIsNodisturb("1");
			} else {
				remind.setIsNodisturb("0");
			}
			remindTypes.add(remind);
		} else {
			for (int i = 0; i < list.size() - 1; i++) {
				SettingRules remind = new SettingRules();
				remind.setValue2((long) list.get(i).getValue2());
				remind.setValue1((long) list.get(i).getValue1());
				remind.setRuleCodes(list.get(i).getCode());
				remind.setCustomRuleName(list.get(i).getRuleNameR());
				remind.setIsCustom("1");
				if (list.get(i).isNodisturb()) {
					remind.setIsNodisturb("1");
				} else {
					remind.setIsNodisturb("0");
				}
				remindTypes.add(remind);
			}
		}
	}

	/**
	 * Restores one custom rule for each of the first three birthday entries when fewer are held.
	 */
	private void ensureCustomRules() {
		// Three or more rules are kept as they are. Fewer rules, meaning none or only the fourth
		// option's rule, are dropped and rebuilt from entries 0 to 2, with isNodisturb taken from
		// the current toggle.
		if (remindTypes.size() >= 3) {
			return;
		}
		remindTypes.clear();
		for (int i = 0; i < 3; i++) {
			SettingRules remind = new SettingRules();
			remind.setValue2((long) list.get(i).getValue2());
			remind.setValue1((long) list.get(i).getValue1());
			remind.setRuleCodes(list.get(i).getCode());
			remind.setCustomRuleName(list.get(i).getRuleNameR());
			remind.setIsCustom("1");
			remind.setIsNodisturb(isOpened ? "1" : "0");
			remindTypes.add(remind);
		}
	}

	@Override
	public void onClick(View v) {
		// One bundle carries the type to whichever CustomSettingActivity launch the clicked view
		// starts.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.ll_setting_time: // 自定义设置
			// Maps the title to the custom-setting type; if no title matches, type keeps its
			// previous value.
			if (title.equals("选择预约提醒时段")) {
				type = "YUYUE";
			} else if (title.equals("选择疏远挽救时段")) {
				type = "SHUYUAN";
			} else if (title.equals("选择生日挽救时段")) {
				type = "SHENGRI";
			} else if (title.equals("生理周期问候")) {
				type = "JINGQI";
			} else if (title.equals("时效卡过期提醒")) {
				type = "SHIXIAOKA";
			}
			bundle.putString("type", type);
			GoPageUtil.goPage(this, CustomSettingActivity.class, bundle, TYPE_CUSTOM);
			UIUtils.anim2Left(this);
			break;
		// Flips the toggle, then copies the new state into the rules held for the current mode.
		case R.id.enable:
			if (isOpened) {
				isOpened = false;
				aq.id(R.id.enable).background(R.drawable.btn_handle_false);
			} else {
				isOpened = true;
				aq.id(R.id.enable).background(R.drawable.btn_handle_true);
			}
			if (title.equals("选择生日挽救时段")) {
				// One birthday rule means the fourth option is chosen. Otherwise the three custom
				// rules at indexes 0 to 2 are updated.
				if (remindTypes.size() == 1) {
					if (isOpened) {
						remindTypes.get(0).setIsNodisturb("1");
					} else {
						remindTypes.get(0).setIsNodisturb("0");
					}
				} else {
					if (isOpened) {
						remindTypes.get(0).setIsNodisturb("1");
						remindTypes.get(1).setIsNodisturb("1");
						remindTypes.get(2).setIsNodisturb("1");
					} else {
						remindTypes.get(0).setIsNodisturb("0");
						remindTypes.get(1).setIsNodisturb("0");
						remindTypes.get(2).setIsNodisturb("0");
					}
				}

			} else if (!remindTypes.isEmpty()) {
				if (isOpened) {
					remindTypes.get(0).setIsNodisturb("1");
				} else {
					remindTypes.get(0).setIsNodisturb("0");
				}
			}
			break;
		// The three birthday rows open the same screen with different request codes, so each
		// result updates its own rule.
		case R.id.relCommen1: // 自定义设置
			type = "SHENGRI";
			bundle.putString("type", type);
			GoPageUtil.goPage(this, CustomSettingActivity.class, bundle, TYPE_CUSTOM_R1);
			UIUtils.anim2Left(this);
			break;
		case R.id.relCommen2: // 自定义设置
			type = "SHENGRI";
			bundle.putString("type", type);
			GoPageUtil.goPage(this, CustomSettingActivity.class, bundle, TYPE_CUSTOM_R2);
			UIUtils.anim2Left(this);
			break;
		case R.id.relCommen3: // 自定义设置
			type = "SHENGRI";
			bundle.putString("type", type);
			GoPageUtil.goPage(this, CustomSettingActivity.class, bundle, TYPE_CUSTOM_R3);
			UIUtils.anim2Left(this);
			break;
		// Shows the fourth row's tick, blanks the three custom texts and replaces all rules with
		// one non-custom rule for entry 3.
		case R.id.relCommen4: // 选择第四项，清空前三项的自定义时段
			aq.id(R.id.item_action).visible();
			aq.id(R.id.item_name11).text("");
			aq.id(R.id.item_name12).text("");
			aq.id(R.id.item_name13).text("");
			if (remindTypes.size() > 0) {
				remindTypes.clear();
			}
			SettingRules remind = new SettingRules();
			remind.setRuleCodes(list.get(3).getCode());
			remind.setIsCustom("0");
			if (isOpened) {
				remind.setIsNodisturb("1");
			} else {
				remind.setIsNodisturb("0");
			}
			remindTypes.add(remind);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == TYPE_CUSTOM && resultCode == RESULT_OK) {
			if (data != null) {
				// The int extras id and second widen to long before they are stored in the rule.
				detail = data.getStringExtra("detail");
				id = data.getIntExtra("id", 0);
				second = data.getIntExtra("second", 0);
				aq.id(R.id.tv_time).text(detail);
				// Clears both selection keys so the redraw ticks no preset row.
				selId = null;
				selCode = "";
				adapter.notifyDataSetInvalidated();
				// A single preset rule is replaced; the new custom rule always points at the last
				// entry's code, which is the custom slot.
				if (remindTypes.size() == 1) {
					remindTypes.clear();
				}
				SettingRules remind = new SettingRules();
				remind.setValue2(second);
				remind.setValue1(id);
				remind.setRuleCodes(list.get(list.size() - 1).getCode());
				remind.setCustomRuleName(detail);
				remind.setIsCustom("1");
				if (isOpened) {
					remind.setIsNodisturb("1");
				} else {
					remind.setIsNodisturb("0");
				}
				remindTypes.add(remind);
			}
		} else if (requestCode == TYPE_CUSTOM_R1 && resultCode == RESULT_OK) {
			detail = data.getStringExtra("detail");
			id = data.getIntExtra("id", 0);
			second = data.getIntExtra("second", 0);
			aq.id(R.id.item_name11).text(detail);
			// A custom time on a birthday row hides the fourth row's tick.
			aq.id(R.id.item_action).gone();
			// R1, R2 and R3 update rules 0, 1 and 2 in place. ensureCustomRules first restores the
			// three rules when only the fourth option's rule is held.
			ensureCustomRules();
			remindTypes.get(0).setValue2(second);
			remindTypes.get(0).setValue1(id);
			remindTypes.get(0).setRuleCodes(list.get(0).getCode());
			remindTypes.get(0).setCustomRuleName(detail);
			remindTypes.get(0).setIsCustom("1");
			if (isOpened) {
				remindTypes.get(0).setIsNodisturb("1");
			} else {
				remindTypes.get(0).setIsNodisturb("0");
			}
		} else if (requestCode == TYPE_CUSTOM_R2 && resultCode == RESULT_OK) {
			// Same steps as R1, using row two, rule index 1 and entry 1.
			detail = data.getStringExtra("detail");
			id = data.getIntExtra("id", 0);
			second = data.getIntExtra("second", 0);
			aq.id(R.id.item_name12).text(detail);
			aq.id(R.id.item_action).gone();
			ensureCustomRules();
			remindTypes.get(1).setValue2(second);
			remindTypes.get(1).setValue1(id);
			remindTypes.get(1).setRuleCodes(list.get(1).getCode());
			remindTypes.get(1).setCustomRuleName(detail);
			remindTypes.get(1).setIsCustom("1");
			if (isOpened) {
				remindTypes.get(1).setIsNodisturb("1");
			} else {
				remindTypes.get(1).setIsNodisturb("0");
			}
		} else if (requestCode == TYPE_CUSTOM_R3 && resultCode == RESULT_OK) {
			// Same steps as R1, using row three, rule index 2 and entry 2.
			detail = data.getStringExtra("detail");
			id = data.getIntExtra("id", 0);
			second = data.getIntExtra("second", 0);
			aq.id(R.id.item_name13).text(detail);
			aq.id(R.id.item_action).gone();
			ensureCustomRules();
			remindTypes.get(2).setValue2(second);
			remindTypes.get(2).setValue1(id);
			remindTypes.get(2).setRuleCodes(list.get(2).getCode());
			remindTypes.get(2).setCustomRuleName(detail);
			remindTypes.get(2).setIsCustom("1");
			if (isOpened) {
				remindTypes.get(2).setIsNodisturb("1");
			} else {
				remindTypes.get(2).setIsNodisturb("0");
			}
		}
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// Uses the same title-to-type mapping as the custom-setting launch in onClick.
		if (title.equals("选择生日挽救时段")) {
			remindType = "SHENGRI";
		} else if (title.equals("选择预约提醒时段")) {
			remindType = "YUYUE";
		} else if (title.equals("选择疏远挽救时段")) {
			remindType = "SHUYUAN";
		} else if (title.equals("生理周期问候")) {
			remindType = "JINGQI";
		} else if (title.equals("时效卡过期提醒")) {
			remindType = "SHIXIAOKA";
		}
		doSaveUpdate();
	}

	private void doSaveUpdate() {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				// With no rules, a toast is shown and null is returned, so no request is sent.
				if (remindTypes.size() == 0) {
					UIUtils.showToast(AcCommonSingleSelSave.this, "您还没有修改设置！");
					return null;
				}
				// Posts the shop code, all rules, the category and the fixed group code "GZXX".
				return SettingService.getInstance().saveOrUpdate(shopCode, remindTypes, remindType, "GZXX");
			}

			@Override
			public void callback(int code, String url, BaseModel doinsert, AjaxStatus status) {
				// Only code 0 gives a success toast, sets RESULT_OK and closes the screen; any
				// other code leaves the screen open.
				if (code == 0) {
					UIUtils.showToast(AcCommonSingleSelSave.this, "设置成功");
					setResult(RESULT_OK);
					onBackPressed();
				}
			}
		});

	}

	/**
	 * Only overload that passes shopCode. selCode is added only when non-null, and initView
	 * compares entry codes against it.
	 */
	public static void open(Activity ac, String title, List<? extends Setting> list, String selCode, String shopCode, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("shopCode", shopCode);
		bundle.putSerializable("data", (Serializable) list);
		if (selCode != null) {
			bundle.putString("selCode", selCode);
		}
		GoPageUtil.goPage(ac, AcCommonSingleSelSave.class, bundle, requestCode);
	}

	/**
	 * selId is added only when non-null, and initViews treats a negative selId as absent. No
	 * shopCode is passed, so a save from this route sends a null shopCode.
	 */
	public static void open(Activity ac, String title, List<? extends Setting> list, Integer selId, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putSerializable("data", (Serializable) list);
		if (selId != null) {
			bundle.putInt("selId", selId);
		}
		GoPageUtil.goPage(ac, AcCommonSingleSelSave.class, bundle, requestCode);
	}

	/**
	 * Fragment variant of the selId overload, launched through GoPageUtil with the fragment.
	 */
	public static void open(Fragment fr, String title, List<? extends Setting> list, Integer selId, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putSerializable("data", (Serializable) list);
		if (selId != null) {
			bundle.putInt("selId", selId);
		}
		GoPageUtil.goPage(fr, AcCommonSingleSelSave.class, bundle, requestCode);
	}

	/**
	 * Reads a Setting from the "data" extra of a result intent, and returns null when the intent
	 * is null.
	 */
	public static Setting getData(Intent data) {
		return data != null ? (Setting) data.getSerializableExtra("data") : null;
	}

	class MyAdapter extends BaseAdapter {
		private Context mContext;
		private int selectItem = -1;

		public MyAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// Leaves out the last entry, which is the custom slot. Example: five entries give four
			// rows.
			return list.size() - 1;
		}

		@Override
		public Object getItem(int position) {
			// Callers work from position into list, so no item or id is returned.
			return null;
		}

		@Override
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
			item = list.get(position);
			aq.id(holder.item_name).text(item.getRuleName());
			// Selects the tick view, so the following visible() or gone() calls act on it.
			aq.id(holder.item_action);
			// An empty selCode means the selection is by id; otherwise the row is matched by code.
			if (Strings.isNull(selCode)) {
				if (item.getId().equals(selId)) {
					aq.visible();
				} else {
					aq.gone();
				}
			} else {
				if (item.getCode().equals(selCode)) {
					aq.visible();
				} else {
					aq.gone();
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
