/*
 * Shows the shops returned for the logged-in user as expandable groups, each listing its staff,
 * and lets the user open, pick, approve, reject or unbind an employee. doAction loads the shop
 * list in the background, initDate copies it into the unfiltered base lists and the displayed new
 * lists, and the inner adapter draws only the displayed lists. Typing in the filter box rebuilds
 * the displayed staff lists from the base lists by mobile number. Row action buttons carry their
 * group, row and action type as view tags, which onClick decodes before calling doUnbindAction. A
 * successful change, a refresh event or a successful form result reloads everything through
 * doAction.
 */
package com.raltavan.raltavan.activity.user;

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
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every row action button; the adapter hands each bound button this
 * activity as its listener.
 */
public class EmployeeListActivity extends BaseAc implements View.OnClickListener {

    /**
     * Lists the adapter actually draws; index i of newItemList holds the staff of group i in
     * newGroupList, so both must stay the same length.
     */
    private List<List<User>> newItemList = new ArrayList<List<User>>();
    private List<GroupListItem> newGroupList = new ArrayList<GroupListItem>();
    private static final int REQUEST_REFRESH = 1009;
    private MyExpandableListViewAdapter adapter;
    private User employee;
    private ExpandableListView expandableListView;

    /**
     * Unfiltered staff lists, parallel to baseGroupList; filterData reads from them and never
     * changes them.
     */
    private List<List<User>> baseItemList;
    /**
     * 未过滤的分组列表，只在initDate中赋值，用于过滤
     */
    private List<GroupListItem> baseGroupList;

    /**
     * True when the caller passed the stock extra; a child tap then returns the user instead of
     * opening details.
     */
    private boolean stock;
    private ArrayList<User> selectedUsers = new ArrayList<User>();
    /**
     * Result code given to setResult in pick mode; callers must match 10001, not RESULT_OK.
     */
    private static final int SELECTED_FINISH = 10001;
    public static final String SELECTED_RESULT = "SELECTED_RESULT";
    /**
     * Action types stored on row buttons by the adapter and matched in onClick: unbind, reject and
     * agree.
     */
    public static final int TYPE_JIEBNAG = 101;
    public static final int TYPE_JUJUE = 102;
    public static final int TYPE_TONGYI = 103;
    /**
     * Shop code from the launching intent; only the user type 4 branch of doAction sends it to the
     * server.
     */
    private String shopCode = "";

    @Override
    protected void initViews(Bundle bundle) {
        setContentView(R.layout.activity_employee_list);
        setTitle(Local.getUser().getCompanyName());

        stock = getIntent().getBooleanExtra("stock", false);
        shopCode = getIntent().getStringExtra("shopCode");
        // Only user type 4, or a user whose role names contain DIANZHANG, gets the add icon on the
        // right title button.
        if (Local.getUser().getUserType().equals(4) || Local.getUser().getRoleNames().indexOf("DIANZHANG") != -1) {
            aq.id(R.id.tv_righticon).getView().setBackgroundResource(R.drawable.icon_add_user);
        }

        baseGroupList = new ArrayList<GroupListItem>();
        baseItemList = new ArrayList<List<User>>();

        expandableListView = aq.id(R.id.expandableListView).getExpandableListView();
        adapter = new MyExpandableListViewAdapter(this);

        doAction();
        setListener();
    }

    @Override
    public void onRightClick() {
        // Opens the employee form expecting a result, so onActivityResult can reload the list.
        GoPageUtil.goPage(this, AcEmployeeForm.class, REQUEST_REFRESH);
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded only when the form reports success.
        if (resultCode == RESULT_OK) {
            // The request code is not checked, so any screen started for a result that returns
            // RESULT_OK also triggers a reload.
            doAction();
        }
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<Family>>() {
            @Override
            public BaseListModel<Family> action() {
                // User type 4 loads by the shop code received in the intent; every other user
                // loads by the shop code stored on their own profile.
                return Local.getUser().getUserType() == 4 ? UserService.getInstance().findFamily(shopCode) :
                        UserService.getInstance().findFamilyByShopCode(Local.getUser().getShopCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<Family> object, AjaxStatus status) {
                // Only a zero code counts as success; other codes leave the current list as it is.
                if (code == 0) {
                    // initDate must run before the adapter is attached and notified, because the
                    // adapter reads the new lists directly.
                    initDate(object.getLists());
                    expandableListView.setGroupIndicator(null);
                    aq.id(R.id.expandableListView).adapter(adapter);
                    adapter.setOnClickListener(EmployeeListActivity.this);
                    adapter.notifyDataSetChanged();
                    //默认展开和缩进状态
                    if (Local.getUser().getUserType() == 4) {
                        // For type 4, groups open only when initDate marked them selected, which
                        // happens only when a single shop came back; other users see every group
                        // expanded.
                        for (int i = 0; i < newGroupList.size(); i++) {
                            if (newGroupList.get(i).isSelected()) {
                                expandableListView.expandGroup(i);
                            } else {
                                expandableListView.collapseGroup(i);
                            }
                        }
                    } else {
                        for (int i = 0; i < newGroupList.size(); i++) {
                            expandableListView.expandGroup(i);
                        }
                    }

                }
            }
        });
    }

    /**
     * Rebuilds all four lists from the server result, clearing them first so a reload does not
     * append duplicates.
     */
    private void initDate(List<Family> familyList) {
        baseGroupList.clear();
        baseItemList.clear();
        newGroupList.clear();
        newItemList.clear();
        for (int i = 0; i < familyList.size(); i++) {
            GroupListItem groupListItem = new GroupListItem();
            groupListItem.setName(familyList.get(i).getShopName());
            // A lone shop starts selected and so expanded; with several shops all start
            // unselected. Example: two families give two unselected groups.
            if (familyList.size() == 1) {
                groupListItem.setSelected(true);
            } else {
                groupListItem.setSelected(false);
            }
            groupListItem.setVersionType(familyList.get(i).getVersionType());
            baseGroupList.add(groupListItem);
            // The clerk list object itself is stored, so group i and its staff keep the same
            // index.
            baseItemList.add(familyList.get(i).getClerkList());
        }
        // The display lists hold the same GroupListItem and staff list objects as the base lists,
        // so a selection change made through one list is seen through the other.
        newGroupList.addAll(baseGroupList);
        newItemList.addAll(baseItemList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the chosen operation type for this user to the server; the type string both picks the
     * server action and, on success, the toast shown before the list reloads.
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
                    // Agree and reject types get their own toast; any other type, such as unbind,
                    // gets the unbind message.
                    if (type.equals(FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI)) {
                        UIUtils.showToast(EmployeeListActivity.this, "同意入院！");
                    } else if (type.equals(FindBossService.UPDATE_OPERTYPE_LAOBAN_JUJUE)) {
                        UIUtils.showToast(EmployeeListActivity.this, "拒绝入院！");
                    } else {
                        UIUtils.showToast(EmployeeListActivity.this, "解绑成功！");
                    }
                    // Reloading refetches every shop so the changed employee's status and buttons
                    // are redrawn.
                    doAction();
                }
            }
        });
    }

    private void setListener() {
        aq.id(R.id.expandableListView).getExpandableListView().setOnChildClickListener
                (new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                                long id) {
                        // Pick mode: the tapped user is added to selectedUsers, sent back under
                        // SELECTED_RESULT with code SELECTED_FINISH, and the screen closes.
                        if (stock) {
                            // Positions index newItemList, the same filtered lists the adapter
                            // draws, so the tapped row and the chosen user match while a filter is
                            // active.
                            selectedUsers.add(newItemList.get(groupPosition).get(childPosition));
                            Intent data = new Intent();
                            data.putExtra(SELECTED_RESULT, selectedUsers);
                            setResult(SELECTED_FINISH, data);
                            finish();
                        } else {
                            // Normal mode passes the user as a serializable extra to the detail
                            // screen.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("user", newItemList.get(groupPosition).get(childPosition));
                            GoPageUtil.goPage(EmployeeListActivity.this, EmployeeDetailActivity.class, bundle);
                            UIUtils.anim2Left(EmployeeListActivity.this);
                        }
                        // Returning true marks the tap as handled.
                        return true;
                    }
                });

        aq.id(R.id.expandableListView).getExpandableListView().setOnGroupClickListener(new ExpandableListView
                .OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Flips the group's selected flag, then re-applies expand or collapse to every
                // group from its flag so the list state and the arrow icon agree.
                if (newGroupList.get(groupPosition).isSelected()) {
                    newGroupList.get(groupPosition).setSelected(false);
                } else {
                    newGroupList.get(groupPosition).setSelected(true);
                }
                adapter.notifyDataSetChanged();
                //默认展开和缩进状态
                for (int i = 0; i < newGroupList.size(); i++) {
                    if (newGroupList.get(i).isSelected()) {
                        expandableListView.expandGroup(i);
                    } else {
                        expandableListView.collapseGroup(i);
                    }
                }
                // Returning true stops the list's own expand toggle, which would otherwise act on
                // top of the expand or collapse done above.
                return true;
            }
        });

        aq.id(R.id.filter_edit).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //在baseItemList的基础上重新生成一组用于显示的数据
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Always rebuilds the display lists from the base lists, so each keystroke filters the full
     * data rather than the previous result.
     */
    private void filterData(String filterStr) {
        newGroupList.clear();
        newItemList.clear();
        // When Strings.isNull accepts the text, the full lists come back and every group is
        // collapsed with its selected flag cleared.
        if (Strings.isNull(filterStr)) {
            newGroupList.addAll(baseGroupList);
            newItemList.addAll(baseItemList);
            //默认展开和缩进状态
            for (int i = 0; i < newGroupList.size(); i++) {
                newGroupList.get(i).setSelected(false);
                expandableListView.collapseGroup(i);
            }
        } else {
            // Every group is kept even when none of its staff match, so group indices stay aligned
            // with baseGroupList and a group may show no rows.
            newGroupList.addAll(baseGroupList);
            //按手机号过滤
            for (int i = 0; i < baseGroupList.size(); i++) {
                List<User> userList = new ArrayList<>();
                for (int j = 0; j < baseItemList.get(i).size(); j++) {
                    // A user matches when the filter occurs anywhere in the mobile number;
                    // example: filter "138" keeps "13800001111" and "01380000" but drops
                    // "13900001111".
                    if (baseItemList.get(i).get(j).getMobile().indexOf(filterStr) != -1) {
                        userList.add(baseItemList.get(i).get(j));
                    }
                }
                newItemList.add(userList);
            }
            //默认展开和缩进状态
            for (int i = 0; i < newGroupList.size(); i++) {
                newGroupList.get(i).setSelected(true);
                expandableListView.expandGroup(i);   //默认展开
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEventMainThread(CommonEvent event) {
        // Any event marked as refresh reloads from the server.
        if (event.isRefresh) doAction();
    }

    /**
     * Cached child views of a row, stored as the row's plain tag so recycled rows skip
     * findViewById.
     */
    class GroupHolder {
        public TextView shopName;
        public ImageView img;
        public ImageView isFree;
    }

    class ItemHolder {
        public ImageView avatar;
        public TextView textName;
        public TextView textRole;
        public TextView textAgree;
    }

    @Override
    public void onClick(View v) {
        // Section and row come from the packed position tag the adapter set on the clicked button,
        // and the action type from its second tag.
        int section = adapter.getSectionType(v);
        int row = adapter.getRowType(v);
        final int type = adapter.getTypeAction(v);
        // The user is read from newItemList, the displayed lists, matching the positions the
        // adapter used when binding.
        final User user = newItemList.get(section).get(row);
        switch (type) {
            // Unbind and reject first show a confirmation prompt; the server call runs only from
            // the listener given to the prompt.
            case TYPE_JIEBNAG:
                new PWPrompt(EmployeeListActivity.this, "解绑", "确认与" + user.getName() + "解绑?", "否", "是").setOnClickListener
                        (new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_UNBIND);
                            }
                        }).show();
                break;
            case TYPE_JUJUE:
                new PWPrompt(EmployeeListActivity.this, "解绑", "不同意" + user.getName() + "入店?", "否", "是").setOnClickListener
                        (new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_JUJUE);
                            }
                        }).show();
                break;
            // Agree calls the server at once, with no confirmation.
            case TYPE_TONGYI:
                doUnbindAction(user, FindBossService.UPDATE_OPERTYPE_LAOBAN_TONGYI);
                break;
            // A view without an action tag gives -1 and lands here.
            default:
                break;
        }
    }

    /**
     * Draws newGroupList and newItemList from the enclosing activity, and tags each row button
     * with its position and action so one shared listener can tell them apart.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        /**
         * Two tag keys: one for the packed group and row, one for the action type; both are
         * resource ids, as View.setTag(int, Object) requires.
         */
        private static final int TAG_TYPE = R.id.tag_type;
        private static final int TAG_TYPE_ACTION = R.id.layout_swipe;
        private Context context;
        private View.OnClickListener clickListener;

        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * 设置Type
         */
        public void setType(View view, int type) {
            view.setTag(TAG_TYPE, type);
        }

        /**
         * 设置操作Type
         */
        public void setTypeAction(View view, int actionType) {
            view.setTag(TAG_TYPE_ACTION, actionType);
        }

        /**
         * 获取操作Type，未设置时为-1
         */
        public Integer getTypeAction(View view) {
            Integer tag = (Integer) view.getTag(TAG_TYPE_ACTION);
            return tag == null ? -1 : tag;
        }

        /**
         * 设置Type,TypedClick
         */
        public void setTypedClicked(View view, int sectionType, int rowType, View.OnClickListener listener) {
            // Tags the view with its packed position and sets the listener; called on every bind,
            // so a recycled button always carries its current row.
            setType(view, sectionType, rowType);
            view.setOnClickListener(listener);
        }

        /**
         * 设置Type
         */
        public void setType(View view, int section, int row) {
            setType(view, getPackedPosition(section, row));
        }

        public int getPackedPosition(int section, int row) {
            // The group is shifted above the low 12 bits, leaving 12 bits for the row, so rows
            // must be below 4096 to decode correctly. Example: section 2, row 5 packs to 8192 + 5
            // = 8197.
            return (section << 12) + row;
        }

        /**
         * 获取Type，未设置时为-1
         */
        public int getType(View view) {
            // Returns -1 when no position tag was set.
            Integer tag = (Integer) view.getTag(TAG_TYPE);
            return tag == null ? -1 : tag;
        }

        /**
         * 获取段下标
         */
        public int getSectionType(View view) {
            return getPackedGroup(getType(view));
        }

        /**
         * 获取行下标
         */
        public int getRowType(View view) {
            return getPackedChild(getType(view));
        }

        /**
         * 获取段下标
         */
        public int getPackedGroup(int packedPosition) {
            // Shifting the 12 row bits off gives back the group: 8197 >> 12 = 2.
            return packedPosition >> 12;
        }

        /**
         * 获取段内行下标
         */
        public int getPackedChild(int packedPosition) {
            // Masking the low 12 bits gives back the row: 8197 & 0xFFF = 5.
            return packedPosition & 0xFFF;
        }

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            // Counts and items come straight from the display lists, so initDate and filterData
            // only need notifyDataSetChanged to redraw.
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

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are the positions themselves.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            // A new row is inflated and its views cached in a GroupHolder only when no recycled
            // view is offered.
            if (convertView == null) {
                getLayoutInflater();
                convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_group, null);
                groupHolder = new GroupHolder();
                groupHolder.shopName = (TextView) convertView.findViewById(R.id.item_shop_name);
                groupHolder.img = (ImageView) convertView.findViewById(R.id.right_arrow_image_view);
                groupHolder.isFree = (ImageView) convertView.findViewById(R.id.item_shop_is_free_image_view);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            GroupListItem groupListItem = newGroupList.get(groupPosition);

            // The badge is hidden only for version type FREE; a null or any other version shows
            // it.
            if (groupListItem.getVersionType() != null && groupListItem.getVersionType().equals("FREE")) {
                groupHolder.isFree.setVisibility(View.GONE);
            } else {
                groupHolder.isFree.setVisibility(View.VISIBLE);
            }
            groupHolder.shopName.setText(groupListItem.getName());

            // A selected group shows the down arrow, an unselected one the up arrow.
            if (groupListItem.isSelected()) {
                groupHolder.img.setImageResource(R.drawable.btn_arraw_down);
            } else {
                groupHolder.img.setImageResource(R.drawable.btn_arraw_up);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View
                convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            if (convertView == null) {
                convertView = aq.inflate(null, R.layout.expendlist_item, null);
                itemHolder = new ItemHolder();
                itemHolder.textName = (TextView) convertView.findViewById(R.id.item_employee_name);
                itemHolder.textRole = (TextView) convertView.findViewById(R.id.item_employee_role);
                itemHolder.avatar = (ImageView) convertView.findViewById(R.id.item_shop_employee_avatar);
                itemHolder.textAgree = (TextView) convertView.findViewById(R.id.item_agree_in_text_view);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            // The shared employee field is overwritten with this row's user on every bind.
            employee = newItemList.get(groupPosition).get(childPosition);
            itemHolder.textName.setText(employee.getName());

            // Role text appears only for NORMAL status. Each role found by substring in the role
            // names adds a label and a comma, and role names that Strings.isNull accepts default
            // to the beautician label. Example: "DIANZHANG,MEIRONGSHI" builds "店长,美容师," and the
            // trim below leaves "店长,美容师".
            if ("NORMAL".equals(employee.getStatus())) {
                StringBuilder sb = new StringBuilder();
                if (!Strings.isNull(employee.getRoleNames())) {
                    if (employee.getRoleNames().indexOf("DIANZHANG") != -1) {
                        sb.append("店长,");
                    }
                    if (employee.getRoleNames().indexOf("QIANTAI") != -1) {
                        sb.append("前台,");
                    }
                    if (employee.getRoleNames().indexOf("MEIRONGSHI") != -1) {
                        sb.append("美容师,");
                    }
                } else {
                    sb.append("美容师,");
                }
                // Drops the trailing comma; when the role names matched nothing, the builder is
                // empty and the label shows blank.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                itemHolder.textRole.setVisibility(View.VISIBLE);
                itemHolder.textRole.setText(sb.toString());
            } else {
                itemHolder.textRole.setVisibility(View.GONE);
            }

            // The agree button shows only for INIT status when the role from Local.getChageRole is
            // not 3.
            if (employee.getStatus().equals("INIT") && Local.getChageRole() != 3) {
                itemHolder.textAgree.setVisibility(View.VISIBLE);
            } else {
                itemHolder.textAgree.setVisibility(View.GONE);
            }
            // aq is rebound to this row's view so the avatar lookup below finds this row's image
            // view; the field is shared with the rest of the activity.
            aq = new AQ(convertView);
            aq.id(R.id.item_shop_employee_avatar).image(employee.getAvatar(), false, true, aq.getView().getWidth(), R
                    .raw.manager01);

            View view = convertView.findViewById(R.id.item_unbind_text_view);
            SwipeItemLayout swipeItemLayout = (SwipeItemLayout) convertView.findViewById(R.id.swipe_item_layout);
            // The unbind or reject button gets this row's position and the activity's listener.
            setTypedClicked(view, groupPosition, childPosition, clickListener);

            // INIT status users have a pending join, so the swiped button means reject; everyone
            // else gets unbind. The swipe layout is closed on each bind, since the row view may be
            // recycled from another row.
            if (employee.getStatus().equals("INIT")) {
                swipeItemLayout.close();
                setTypeAction(view, EmployeeListActivity.TYPE_JUJUE);
            } else {
                swipeItemLayout.close();
                setTypeAction(view, EmployeeListActivity.TYPE_JIEBNAG);
            }


            // Role 3 cannot swipe, so it never reaches the reject or unbind button; with the agree
            // button also hidden for role 3, such users get no row actions.
            if (Local.getChageRole() == 3) {
                swipeItemLayout.setSwipeAble(false);
            } else {
                swipeItemLayout.setSwipeAble(true);
            }
            // The agree button is tagged on every bind, even when hidden, so its tags always match
            // this row.
            View agreeView = convertView.findViewById(R.id.item_agree_in_text_view);
            setTypedClicked(agreeView, groupPosition, childPosition, clickListener);
            setTypeAction(agreeView, EmployeeListActivity.TYPE_TONGYI);
            return convertView;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener to fire.
            return true;
        }
    }
}
