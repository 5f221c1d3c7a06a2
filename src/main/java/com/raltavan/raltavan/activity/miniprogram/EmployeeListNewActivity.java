/*
 * Shows a shop's family members in an expandable list, with one group per shop and that shop's
 * clerks as children, loaded through UserService.findFamily for the shopCode from the intent.
 * doAction fetches the data, initDate rebuilds the group and child lists that the adapter reads
 * directly, and the callback rebinds the adapter and sets each group's expansion. The swipe and
 * agree buttons in each row carry view tags that pack the group and child position plus an action
 * type. onClick decodes those tags and calls doUnbindAction, which posts agree, reject or unbind
 * and then reloads. In stock mode, tapping a member returns it to the caller instead of opening
 * its detail page.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.user.AcEmployeeForm;
import com.raltavan.raltavan.activity.user.EmployeeDetailActivity;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.Family;
import com.raltavan.raltavan.entity.GroupListItem;
import com.raltavan.raltavan.event.CommonEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.FindBossService;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.SwipeItemLayout;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 *家人
 * 
 */
public class EmployeeListNewActivity extends BaseAc implements OnClickListener {
	/**
	 * Request code for the add form; onActivityResult ignores the request code and reloads on any
	 * RESULT_OK.
	 */
	private static final int REQUEST_REFRESH = 1009;
	public static final String SELECTED_RESULT = "SELECTED_RESULT";
	/**
	 * Passed to setResult in place of RESULT_OK, so a caller in stock mode must check for this
	 * value.
	 */
	private static final int SELECTED_FINISH = 10001;
	private ExpandableListView expandableListView;
	// 基本数据
	private List<List<User>> baseItemList;
	private List<GroupListItem> baseGroupList;
	/**
	 * The adapter reads these two lists; they are parallel, so the children of group i are
	 * newItemList.get(i).
	 */
	private List<GroupListItem> newGroupList = new ArrayList<GroupListItem>(); 
	private List<List<User>> newItemList = new ArrayList<List<User>>();
	// 数据适配器
	private MyExpandableListViewAdapter adapter;
	/**
	 * Overwritten by every getChildView call, so it only ever holds the row bound last.
	 */
	private User employee;

	/**
	 * These action codes are stored as view tags on the row buttons, and onClick switches on them.
	 */
	public static final int TYPE_JIEBNAG = 101;
	public static final int TYPE_JUJUE = 102;
	public static final int TYPE_TONGYI = 103;
	private boolean stock;
	/**
	 * Sent back under SELECTED_RESULT; an ArrayList is Serializable, so it can go into the Intent
	 * extra.
	 */
	private ArrayList<User> selectedUsers = new ArrayList<>();

	/**
	 * Replaced in initViews by the intent extra, which is null when the extra is absent; the value
	 * is passed as-is to findFamily.
	 */
	private String shopCode="";

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_employee_list_new);
		setTitle("家人");
		stock = getIntent().getBooleanExtra("stock", false);
		shopCode = getIntent().getStringExtra("shopCode");

		aq.id(R.id.activity_employee_list_new_img).visible();
		baseGroupList = new ArrayList<GroupListItem>();
		baseItemList = new ArrayList<List<User>>();

		expandableListView = aq.id(R.id.expandableListView).getExpandableListView();

		// The adapter is created before doAction so that initDate can notify it; it is attached to
		// the list only in the load callback.
		adapter = new MyExpandableListViewAdapter(this);

		doAction();
		setListener();
	}

	@Override
	public void onRightClick() {
		GoPageUtil.goPage(this, AcEmployeeForm.class, REQUEST_REFRESH);
		UIUtils.anim2Left(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any activity that returns RESULT_OK, not just the add form, triggers a full reload.
		if (resultCode == RESULT_OK) {
			doAction();
		}
	}

	private void doAction() {
		aq.action(new Action<BaseListModel<Family>>() {
			@Override
			public BaseListModel<Family> action() {
				return UserService.getInstance().findFamily(shopCode);
			}

			@Override
			public void callback(int code, String url, BaseListModel<Family> object, AjaxStatus status) {
				// Only code 0 counts as success; on any other code the list keeps its previous
				// contents.
				if (code == 0) {
					initDate(object.getLists());
					// Removes the default indicator, because the group view draws its own arrow.
					expandableListView.setGroupIndicator(null);

					aq.id(R.id.expandableListView).adapter(adapter);
					adapter.setOnClickListener(EmployeeListNewActivity.this);
					adapter.notifyDataSetChanged();
					// initDate sets a group as selected only when there is exactly one family, so
					// a single shop opens expanded and several shops all start collapsed.
					for (int i = 0; i < newGroupList.size(); i++) {
						if(newGroupList.get(i).isSelected())
							expandableListView.expandGroup(i);
						else
							expandableListView.collapseGroup(i);
					}
				}
			}
		});

	}

	/**
	 * Rebuilds all four lists from scratch. For example, two families give two unselected groups,
	 * and each group's children are that family's clerk list.
	 */
	private void initDate(List<Family> families) {
		baseGroupList.clear();
		baseItemList.clear();
		newGroupList.clear();
		newItemList.clear();
		for (int i = 0; i < families.size(); i++) {
			GroupListItem groupListItem = new GroupListItem();
			groupListItem.setName(families.get(i).getShopName());
			if (families.size() == 1) {
				groupListItem.setSelected(true);
			} else {
				groupListItem.setSelected(false);
			}	
			groupListItem.setVersionType(families.get(i).getVersionType());
			baseGroupList.add(groupListItem);
			// getChildrenCount calls size() on this list, so each family's clerk list must be
			// non-null.
			baseItemList.add(families.get(i).getClerkList());
		}
		// The new lists hold the same GroupListItem and clerk list objects as the base lists, not
		// copies.
		newGroupList.addAll(baseGroupList);
		newItemList.addAll(baseItemList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * type is one of the FindBossService operation constants and is sent with the user's code,
	 * company code and shop code. After success, the toast is chosen by comparing type, and any
	 * type other than agree or reject shows the unbind message. The list is then reloaded.
	 */
	private void doUnbindAction(final User user, final String type) {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return FindBossService.getInstance().BindBossShop(user.getCode(), user.getCompanyCode(),
						user.getShopCode(), type);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					if (type.equals(FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI)) {
						UIUtils.showToast(EmployeeListNewActivity.this, "同意入院！");
					} else if (type.equals(FindBossService.UPDATE_OPERTYPE_LAOBAN_JUJUE)) {
						UIUtils.showToast(EmployeeListNewActivity.this, "拒绝入院！");
					} else {
						UIUtils.showToast(EmployeeListNewActivity.this, "解绑成功！");
					}
					doAction();
				}
			}
		});
	}

	private void setListener() {

		// 点击列表内容，进入详情
		aq.id(R.id.expandableListView).getExpandableListView().setOnChildClickListener(
				new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
							long id) {

						// In stock mode, the tapped member is returned to the caller with the
						// SELECTED_FINISH result code and the screen closes.
						if(stock){
							selectedUsers.add(newItemList.get(groupPosition).get(childPosition));
							Intent data = new Intent();
							data.putExtra(SELECTED_RESULT, selectedUsers);
							setResult(SELECTED_FINISH, data);
							finish();
						}else{
							Bundle bundle = new Bundle();
							// The User goes to the detail page as a Serializable under the key
							// "user".
							bundle.putSerializable("user", newItemList.get(groupPosition).get(childPosition));
							GoPageUtil.goPage(EmployeeListNewActivity.this, EmployeeDetailActivity.class, bundle);
							UIUtils.anim2Left(EmployeeListNewActivity.this);
						}
						return true;
					}
				});
		// 右上角的按钮，添加新家人
		aq.id(R.id.activity_employee_list_new_img).clicked(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GoPageUtil.goPage(EmployeeListNewActivity.this, AcEmployeeForm.class, REQUEST_REFRESH);
				UIUtils.anim2Left(EmployeeListNewActivity.this);
			}
		});
		// Group taps toggle expansion by hand; returning true suppresses the list's default
		// handling.
		aq.id(R.id.expandableListView).getExpandableListView().setOnGroupClickListener(
				new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						if (!expandableListView.isGroupExpanded(groupPosition)) {
							expandableListView.expandGroup(groupPosition);
						} else {
							expandableListView.collapseGroup(groupPosition);
						}
						return true;
					}
				});
	}

	@Override
	public void onEventMainThread(CommonEvent event) {
		// Only events with isRefresh set cause a reload.
		if (event.isRefresh) {
			doAction();
		}
	}

	@Override
	public void onClick(View v) {
		// Decodes the position packed by setTypedClicked. For example, a tag of (2<<12)+5 = 8197
		// gives group 2 and child 5.
		int groupPosition = adapter.getSectionType(v);
		int childPosition = adapter.getRowType(v);
		// Action types not listed in the switch fall through and do nothing.
		int type = adapter.getTypeAction(v);
		final User user = newItemList.get(groupPosition).get(childPosition);

		switch (type) {
		// Agreeing is sent at once; unbinding and rejecting first ask for confirmation in a
		// PWPrompt, whose listener makes the call.
		case TYPE_TONGYI:
			doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI);
			break;
		case TYPE_JIEBNAG:
			// 弹出提示框，确认好的时候再进行下一步
			new PWPrompt(this, "解绑", "确认与" + user.getName() + "解绑?", "否", "是").setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_UNBIND);
				}
			}).show();
			break;
		case TYPE_JUJUE:
			// 弹出提示框，确认好的时候再进行下一步
			new PWPrompt(this, "解绑", "不同意" + user.getName() + "入店?", "否", "是").setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_JUJUE);
				}
			}).show();
			break;
		}
	}

	class GroupHolder {
		public TextView shopName;
		public ImageView img;
		public View goneV;
		public ImageView isFree;
	}

	class ItemHolder {
		public TextView textName;
		public TextView textRole;
		public ImageView avatar;
		public TextView textAgree;
	}

	/**
	 * Reads the activity's newGroupList and newItemList directly, so any change to them needs
	 * notifyDataSetChanged.
	 */
	class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

		private OnClickListener clickListener;

		public void setOnClickListener(OnClickListener clickListener) {
			this.clickListener = clickListener;
		}

		public void setType(View v, int sectionType, int rowType) {
			setType(v, getPackedPosition(sectionType, rowType));
		}


		/**
		 * Puts the group in the bits from 12 up and the child in the low 12 bits; the child index
		 * must stay below 4096 to decode correctly. Group 1, child 3 gives 4096 + 3 = 4099.
		 */
		public int getPackedPosition(int sectionType, int rowType) {
			return (sectionType << 12) + rowType;
		}

		
		/**
		 * Returns -1 when the view has no position tag.
		 */
		public int getType(View v) {
			Integer type = (Integer) v.getTag(TAG_TYPE);
			return type == null ? -1 : type;
		}
		public void setType(View v, int type) {
		    v.setTag(TAG_TYPE, type);
		}
		
		public void setTypedClicked(View v, int sectionType, int rowType, OnClickListener clickListener) {
			setType(v, sectionType, rowType);
			v.setOnClickListener(clickListener);
		}
		
		public void setTypeAction(View v, int type) {
		    v.setTag(TAG_TYPE_ACTION, type);
		}
		/**
		 * Returns -1 when the view has no action tag.
		 */
		public Integer getTypeAction(View v)
		{
			Integer type = (Integer) v.getTag(TAG_TYPE_ACTION);
			return type == null ? -1 : type;
		}

		
		public int getSectionType(View v) {
			return getPackedGroup(getType(v));
		}
		
		public int getRowType(View v) {
			return getPackedChild(getType(v));
		}
		
		/**
		 * 4099 >> 12 = 1 recovers the group.
		 */
		public int getPackedGroup(int packedPosition) {
			return packedPosition >> 12;
		}
		
		/**
		 * 4099 & 0xFFF = 3 recovers the child.
		 */
		public int getPackedChild(int packedPosition) {
			return packedPosition & 0xFFF;
		}
		
		private Context context;
		/**
		 * Both tag keys are resource ids, as View.setTag(int, Object) requires.
		 */
		private static final int TAG_TYPE = R.id.tag_type;
		private static final int TAG_TYPE_ACTION = R.id.layout_swipe;

		public MyExpandableListViewAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getGroupCount() {
			return newGroupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return newItemList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return newGroupList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return newItemList.get(groupPosition).get(childPosition);
		}

		/**
		 * The ids are the positions themselves, so child ids repeat across groups.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			// Holder pattern: the child views are looked up once and cached in the row's tag, then
			// reused when the row is recycled.
			if (convertView == null) {
				getLayoutInflater();
				convertView = LayoutInflater.from(context).inflate(R.layout.expend_list_new_group_item, null);
				groupHolder = new GroupHolder();

				groupHolder.shopName = (TextView) convertView.findViewById(R.id.item_shop_name);
				groupHolder.img = (ImageView) convertView.findViewById(R.id.right_arrow_image_view);
				groupHolder.goneV = convertView.findViewById(R.id.employee_child_item_gone);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			GroupListItem groupListItem = newGroupList.get(groupPosition);
			groupHolder.shopName.setText(groupListItem.getName());
			// The arrow points down when the group is expanded and up when it is collapsed.
			if (isExpanded) {
				groupHolder.img.setImageResource(R.drawable.icon_arrow_down_gray);
			} else {
				groupHolder.img.setImageResource(R.drawable.icon_arrow_up_gray);
			}
			// goneV is hidden for the first group and shown for every other group.
			if (groupPosition == 0) {
				groupHolder.goneV.setVisibility(View.GONE);
			} else {
				groupHolder.goneV.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ItemHolder itemHolder = null;
			if (convertView == null) {
				convertView = aq.inflate(null, R.layout.employee_list_child_item, null);
				itemHolder = new ItemHolder();
				itemHolder.textName = (TextView) convertView.findViewById(R.id.item_employee_name);
				itemHolder.textRole = (TextView) convertView.findViewById(R.id.item_employee_role);
				itemHolder.avatar = (ImageView) convertView.findViewById(R.id.item_shop_employee_avatar);
				itemHolder.textAgree = (TextView) convertView.findViewById(R.id.item_agree_in_text_view);

				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}
			// 数据填充展示
			employee = newItemList.get(groupPosition).get(childPosition);
			itemHolder.textName.setText(employee.getName());
			// Roles are shown only for NORMAL members. Each role is matched as a substring and
			// appends its label with a comma; an empty roleNames defaults to 美容师.
			// "DIANZHANG,QIANTAI" gives "店长,前台," and then "店长,前台".
			if ("NORMAL".equals(employee.getStatus())) {
				StringBuilder sb = new StringBuilder();
				if(!Strings.isNull(employee.getRoleNames())){
					if (employee.getRoleNames().indexOf("DIANZHANG") != -1) {
						sb.append("店长,");
					}
					if (employee.getRoleNames().indexOf("QIANTAI") != -1) {
						sb.append("前台,");
					}
					if (employee.getRoleNames().indexOf("MEIRONGSHI") != -1) {
						sb.append("美容师,");
					}
	
				}else{
					sb.append("美容师,");
				}
				// Strips the trailing comma. If roleNames is set but matches no known role, the
				// builder stays empty and the role text is blank.
				if (sb.length() > 0)
					sb.deleteCharAt(sb.length() - 1);
				itemHolder.textRole.setVisibility(View.VISIBLE);
				itemHolder.textRole.setText(sb.toString());
			}else{
				itemHolder.textRole.setVisibility(View.GONE);
			}
			// INIT marks a pending member and shows the agree button; getStatus must be non-null
			// here.
			if (employee.getStatus().equals("INIT")) {
				itemHolder.textAgree.setVisibility(View.VISIBLE);
			} else {
				itemHolder.textAgree.setVisibility(View.GONE);
			}
			// Loads the avatar URL into the row's avatar view, with R.raw.manager01 passed as the
			// fallback.
			AQ rowAq = new AQ(convertView);
			rowAq.id(R.id.item_shop_employee_avatar).image(employee.getAvatar(), false, true, rowAq.getView().getWidth(),
					R.raw.manager01);

			// The position tags are rewritten on every bind, because a recycled convertView may
			// now show a different row.
			View unbindTextView = convertView.findViewById(R.id.item_unbind_text_view);
			SwipeItemLayout swipeItemLayout = (SwipeItemLayout) convertView.findViewById(R.id.swipe_item_layout);
			setTypedClicked(unbindTextView, groupPosition, childPosition, clickListener);
			// A pending (INIT) member's swipe button rejects the request; for any other member it
			// unbinds. Both branches close the swipe so a recycled row does not appear open.
			if (employee.getStatus().equals("INIT")) {
				swipeItemLayout.close();
				setTypeAction(unbindTextView, TYPE_JUJUE);
			} else {
				swipeItemLayout.close();
				setTypeAction(unbindTextView, TYPE_JIEBNAG);
			}
			swipeItemLayout.setSwipeAble(true);

			// This is the same view as textAgree, so it can only be tapped when it is visible for
			// INIT members.
			View agreeTextView = convertView.findViewById(R.id.item_agree_in_text_view);
			setTypedClicked(agreeTextView, groupPosition, childPosition, clickListener);
			setTypeAction(agreeTextView, TYPE_TONGYI);

			return convertView;
		}

		/**
		 * Children must be selectable for onChildClick to fire.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
}
