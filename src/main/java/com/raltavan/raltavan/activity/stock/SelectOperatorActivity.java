/*
 * Shows a picker of shop clerks, grouped by shop, and returns the ticked clerks to the caller. The
 * list is loaded in the background through UserService: user type 4 loads all families, and other
 * users load only their own shop. initDate copies the result into the base lists and the displayed
 * lists. filterData rebuilds the displayed lists from the base lists as the filter text changes,
 * and the inner adapter draws whatever the displayed lists hold. Ticks are kept both in each
 * User's checked flag and in selectedUsers, which is seeded from the intent and sent back on
 * commit.
 */
package com.raltavan.raltavan.activity.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.Family;
import com.raltavan.raltavan.entity.GroupListItem;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class SelectOperatorActivity extends BaseAc implements View.OnClickListener{

	/**
	 * Result code given to setResult on commit, so the caller's onActivityResult must check for
	 * 10001 rather than RESULT_OK.
	 */
	private static final int SELECTED_FINISH = 10001;

	/**
	 * Extra key used both for the preselected users that come in and for the list that goes back.
	 */
	public static final String SELECTED_RESULT = "SELECTED_RESULT";

	/**
	 * Ticked clerks in tap order; its size drives the limit check and the "selected N" summary.
	 */
	private ArrayList<User> selectedUsers = new ArrayList<User>();

	private ExpandableListAdapter adapter;

	private List<GroupListItem> baseGroupList;

	/**
	 * Groups the adapter shows. They are the same GroupListItem objects as in baseGroupList, so
	 * changing a selected flag here also changes the base entry.
	 */
	private List<GroupListItem> operatorGroupList = new ArrayList<GroupListItem>();

	private List<List<User>> baseItemList;

	/**
	 * Clerk lists by group, index-aligned with operatorGroupList; unfiltered they are the base
	 * lists themselves, filtered they are new lists of matches.
	 */
	private List<List<User>> operatorItemList = new ArrayList<List<User>>();

	private ExpandableListView expandableListView;

	private TextView selectedNames;

    /**
     * When true, at most one clerk may be ticked instead of three, and the empty-selection toast
     * changes.
     */
    private boolean stock;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_operator);
        stock=getIntent().getBooleanExtra("stock",false);
		setTitle("家人");
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getSerializable(SELECTED_RESULT) != null)
			selectedUsers = (ArrayList<User>) extras.getSerializable(SELECTED_RESULT);
		// Created before doAction so that initDate can clear and refill them.
		baseGroupList = new ArrayList<GroupListItem>();
		baseItemList = new ArrayList<List<User>>();
		selectedNames = aq.id(R.id.selected_names).getTextView();
		expandableListView = (ExpandableListView) aq.id(R.id.expandableListView).getView();
		adapter = new ExpandableListAdapter(this);
		expandableListView.setAdapter(adapter);
		// The group's selected flag serves as its expanded state; returning true stops the list's
		// own toggle, so the loop below alone decides which groups are open.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (operatorGroupList.get(groupPosition).isSelected()) {
					operatorGroupList.get(groupPosition).setSelected(false);
				} else {
					operatorGroupList.get(groupPosition).setSelected(true);
				}
				adapter.notifyDataSetChanged();
				for (int i = 0; i < operatorGroupList.size(); i++) {
					if (operatorGroupList.get(i).isSelected()) {
						expandableListView.expandGroup(i);
					} else {
						expandableListView.collapseGroup(i);
					}
				}
				return true;
			}
		});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// isChecked gives a Boolean that may be null, and null counts as unticked.
				if (operatorItemList.get(groupPosition).get(childPosition).isChecked() != null
						&& operatorItemList.get(groupPosition).get(childPosition).isChecked()) {
					// Removal matches by equals; it finds the entry because initDate put the
					// loaded clerk objects into selectedUsers in place of the passed-in ones.
					selectedUsers.remove(operatorItemList.get(groupPosition).get(childPosition));
					operatorItemList.get(groupPosition).get(childPosition).setChecked(false);
				} else {
                    // The limit is checked before adding; e.g. three ticked outside stock mode, so
                    // a fourth tap shows the toast and returns with nothing changed.
                    if (stock) {
						if (selectedUsers.size()==1){
							UIUtils.showToast(SelectOperatorActivity.this,"最多只能选一个");
							return true;
						}
                    }else {
						if (selectedUsers.size()==3){
							UIUtils.showToast(SelectOperatorActivity.this,"最多只能选三个");
							return true;
						}
					}
                    selectedUsers.add(operatorItemList.get(groupPosition).get(childPosition));

                    operatorItemList.get(groupPosition).get(childPosition).setChecked(true);
                }
				// Joins the names with commas and drops the final one, e.g. "A,B," becomes "A,B";
				// an empty selection leaves an empty string.
				StringBuffer s = new StringBuffer();
				for (int i = 0; i < selectedUsers.size(); i++) {
					s.append(selectedUsers.get(i).getName() + ",");
				}
				if (s.length() > 0) s.deleteCharAt(s.length() - 1);
				aq.id(R.id.selected_text).text("已选择" + selectedUsers.size() + "人:");
				selectedNames.setText(s.toString());
				adapter.notifyDataSetChanged();
				return true;
			}
		});

		aq.id(R.id.filter_edit).getEditText().addTextChangedListener(
				new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {  }
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
						filterData(s.toString());
					}
					@Override
					public void afterTextChanged(Editable s) {
					}
				}
		);

		aq.id(R.id.commit).clicked(this);

		// Runs after the adapter and listeners are set, since its callback expands groups on the
		// list view.
		doAction();
	}

	/**
	 * Every group stays visible even with no matching clerk, so group and child indexes stay
	 * aligned; a filter expands all groups, and clearing it collapses them.
	 */
	private void filterData(String s){
		operatorGroupList.clear();
		operatorItemList.clear();
		if (Strings.isNull(s)){
			operatorGroupList.addAll(baseGroupList);
			operatorItemList.addAll(baseItemList);
			for (int i = 0; i < operatorGroupList.size(); i++) {
				operatorGroupList.get(i).setSelected(false);
				expandableListView.collapseGroup(i);
			}
		}else{
			operatorGroupList.addAll(baseGroupList);
			for (int i = 0; i < baseGroupList.size(); i++) {
				List<User> list = new ArrayList<User>();
				for (int j = 0; j < baseItemList.get(i).size(); j++) {
					// Plain substring match that is case-sensitive, e.g. "an" matches "Jane" but
					// not "ANNA".
					if (baseItemList.get(i).get(j).getName().indexOf(s) != -1){
						list.add(baseItemList.get(i).get(j));
					}
				}
				operatorItemList.add(list);
			}
			for (int i = 0; i < operatorGroupList.size(); i++) {
				operatorGroupList.get(i).setSelected(true);
				expandableListView.expandGroup(i);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * action() does the fetch and callback() applies it; any code other than 0 leaves the lists as
	 * they were.
	 */
	private void doAction() {
		aq.action(new Action<BaseListModel<Family>>() {
			@Override
			public BaseListModel<Family> action() {
				return Local.getUser().getUserType()==4?UserService.getInstance().findFamily(""):UserService.getInstance().findFamilyByShopCode(Local.getUser().getShopCode());
			}
			@Override
			public void callback(int code, String url, BaseListModel<Family> object, AjaxStatus status) {
				if (code == 0) {
					initDate(object.getLists());
					// For type 4 only the groups flagged in initDate open, which happens just when
					// one family came back; for other users every group opens.
					if (Local.getUser().getUserType()==4) {
						for (int i = 0; i < operatorGroupList.size(); i++) {
							if (operatorGroupList.get(i).isSelected()) {
								expandableListView.expandGroup(i);
							} else {
								expandableListView.collapseGroup(i);
							}
						}
					} else {
						for (int i = 0; i < operatorGroupList.size(); i++) {
							expandableListView.expandGroup(i);
						}
					}
				}
			}
		});
	}

	/**
	 * Rebuilds all four lists from scratch, so a second load replaces the first rather than adding
	 * to it.
	 */
	private void initDate(List<Family> families) {
		baseGroupList.clear();
		baseItemList.clear();
		operatorGroupList.clear();
		operatorItemList.clear();
		for (int i = 0; i < families.size(); i++) {
			GroupListItem groupListItem = new GroupListItem();
			groupListItem.setName(families.get(i).getShopName());
			// e.g. one family gives one group flagged selected, shown open with the up arrow.
			if (families.size() == 1) {
				groupListItem.setSelected(true);
			} else {
				groupListItem.setSelected(false);
			}
			groupListItem.setVersionType(families.get(i).getVersionType());
			baseGroupList.add(groupListItem);
			// Stores the family's own clerk list, so checked flags set on its users are what the
			// adapter and filter see.
			baseItemList.add(families.get(i).getClerkList());
			// The passed-in users are copies, so they are matched by code and replaced by the
			// loaded clerk, which a tap then finds and removes again.
			for (User clerk : families.get(i).getClerkList()) {
				for (int j = 0; j < selectedUsers.size(); j++) {
					// A null code never matches, and if two preselected entries share a code both
					// slots end up holding the same clerk.
					if (clerk.getCode() != null && clerk.getCode().equals(selectedUsers.get(j).getCode())) {
						selectedUsers.set(j, clerk);
						clerk.setChecked(true);
					}
				}
			}
		}
		operatorGroupList.addAll(baseGroupList);
		operatorItemList.addAll(baseItemList);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Reads the displayed lists on every call, so each change to them is followed by
	 * notifyDataSetChanged.
	 */
	class ExpandableListAdapter extends BaseExpandableListAdapter {
		private Context mContext;

		public ExpandableListAdapter(Context context) {
			mContext = context;
		}

		public int getGroupCount() {
			return operatorGroupList.size();
		}

		public int getChildrenCount(int groupPosition) {
			return operatorItemList.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return operatorGroupList.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return operatorItemList.get(groupPosition).get(childPosition);
		}

		/**
		 * All ids are 0 and hasStableIds is false, so no position relies on them.
		 */
		public long getGroupId(int groupPosition) {
			return 0;
		}

		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		public boolean hasStableIds() {
			return false;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder;
			// A new row is inflated only when none is offered for reuse, and its views are cached
			// in a holder kept as the tag.
			if (convertView == null) {
				getLayoutInflater();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.expendlist_group, null);
				groupHolder = new GroupHolder();
				groupHolder.shopName = (TextView) convertView.findViewById(R.id.item_shop_name);
				groupHolder.img = (ImageView) convertView.findViewById(R.id.right_arrow_image_view);
				groupHolder.isFree = (ImageView) convertView.findViewById(R.id.item_shop_is_free_image_view);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			GroupListItem groupListItem = operatorGroupList.get(groupPosition);
			// "FREE" hides the badge; any other value, null included, shows it.
			if (groupListItem.getVersionType() != null && groupListItem.getVersionType().equals("FREE")) {
				groupHolder.isFree.setVisibility(View.GONE);
			} else {
				groupHolder.isFree.setVisibility(View.VISIBLE);
			}
			groupHolder.shopName.setText(groupListItem.getName());
			// The arrow shows the selected flag: down when collapsed, up when expanded.
			if (!groupListItem.isSelected()) {
				groupHolder.img.setImageResource(R.drawable.btn_arraw_down);
			} else {
				groupHolder.img.setImageResource(R.drawable.btn_arraw_up);
			}
			return convertView;
		}

		public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_select_user,
						null);
				itemHolder = new ItemHolder();
				itemHolder.avatar = (ImageView) convertView.findViewById(R.id.item_select_operator_avatar);
				itemHolder.textName = (TextView) convertView.findViewById(R.id.item_operator_name);
				itemHolder.textRole = (TextView) convertView.findViewById(R.id.item_employee_role);
				itemHolder.textChecked = (ImageView) convertView.findViewById(R.id.item_operator_check);
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			User user = operatorItemList.get(groupPosition).get(childPosition);
			GlideUtil.loadImageWithSize(mContext, user.getAvatar(),itemHolder.avatar,R.drawable.default_card_icon, R.drawable.default_card_icon);
			itemHolder.textName.setText(user.getName());
			// Roles are updated only for users whose status is "NORMAL".
			if ("NORMAL".equals(user.getStatus())) {
				// Labels are added in a fixed order whatever the order in roleNames, e.g.
				// "QIANTAI,DIANZHANG" gives the DIANZHANG label first; an empty roleNames falls
				// back to the beautician label.
				StringBuilder sb = new StringBuilder();
				if (!Strings.isNull(user.getRoleNames())) {
					if (user.getRoleNames().indexOf("DIANZHANG") != -1) {
						sb.append("店长,");
					}
					if (user.getRoleNames().indexOf("QIANTAI") != -1) {
						sb.append("前台,");
					}
					if (user.getRoleNames().indexOf("MEIRONGSHI") != -1) {
						sb.append("美容师,");
					}
				} else {
					sb.append("美容师,");
				}
				if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
				itemHolder.textRole.setVisibility(View.VISIBLE);
				itemHolder.textRole.setText(sb.toString());
			} else {
				itemHolder.textRole.setVisibility(View.GONE);
			}
			// A null or false checked flag shows the off toggle.
			if (user.isChecked() != null && user.isChecked()) {
				itemHolder.textChecked.setImageResource(R.drawable.btn_toggle_on);
			} else {
				itemHolder.textChecked.setImageResource(R.drawable.btn_toggle_off);
			}
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ItemHolder {
			public ImageView avatar;
			public TextView textName;
			public TextView textRole;
			public ImageView textChecked;
		}

		class GroupHolder {
			public TextView shopName;
			public ImageView img;
			public ImageView isFree;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.commit:
                // Committing with nothing ticked only shows a toast and keeps the screen open.
                if (selectedUsers.size() == 0) {
					if (stock) {
						UIUtils.showToast(this, "请选择领取人");
					}else {
						UIUtils.showToast(this, "请选择库管");
					}
                } else {
	                //选择完成后，检查是否包含前台
	                for (int i = 0; i < selectedUsers.size(); i++) {
		                // Blocks only a user whose whole role string equals "QIANTAI"; a combined
		                // value such as "QIANTAI,MEIRONGSHI" passes. The same message shows in
		                // both modes.
		                if ("QIANTAI".equals(selectedUsers.get(i).getRoleNames())) {
			                UIUtils.showToast(this, "库管不能是前台，请重新选择");
			                return;
		                }
	                }
	                Intent data = new Intent();
		            // The ArrayList of User is put in as a Serializable extra under the same key
		            // it was read from.
		            data.putExtra(SELECTED_RESULT, selectedUsers);
		            setResult(SELECTED_FINISH, data);
		            finish();
                }
                break;
			default:
				break;
		}
	}
}
