/*
 * Shows one clerk's attendance summary for a month: three counts plus an expandable list of
 * exception records grouped by kind (late, leave, early leave, missed punch). The month comes from
 * the intent's "date" extra, or the current date if none is given. It can be changed through a
 * date popup, and each change runs doAction again. doAction fetches the stats with aq.action. On
 * result code 0 it fills the counts and rebuilds GroupList and ItemList, which the inner adapter
 * reads by shared index. Tapping a group toggles its selected flag and expands or collapses every
 * group to match. Tapping a child opens leave detail or the daily attendance page.
 */
package com.raltavan.raltavan.activity.attendance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.leave.LeaveDetailActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.entity.GroupListItem;
import com.raltavan.raltavan.model.AttendanceClerk;
import com.raltavan.raltavan.service.AttendanceService;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 美容师打卡统计
 */
public class AttendanceClerkStaticsActivity extends BaseAc {
    /**
     * The month being shown. It is formatted by month both for the header label and for the
     * service query.
     */
    private Date mDate;
    private String clerkCode;
    private String clerkName;
    private ExpandableListView expandableListView;

    private MyExpandableListViewAdapter adapter;

    /**
     * Kept parallel to GroupList: ItemList.get(i) holds the records of the group at
     * GroupList.get(i). Both lists are filled only by initDate.
     */
    private List<List<AttendanceClerk.Absence>> ItemList = new ArrayList<List<AttendanceClerk.Absence>>();
    private List<GroupListItem> GroupList = new ArrayList<GroupListItem>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clerk_static);
        expandableListView = aq.id(R.id.expandableListView).getExpandableListView();
        expandableListView.setGroupIndicator(null);
        adapter = new MyExpandableListViewAdapter(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDate = (Date) bundle.getSerializable("date");
            clerkCode = bundle.getString("clerkCode");
            clerkName = bundle.getString("clerkName");
            // The title is set only when extras exist; otherwise clerkCode and clerkName stay
            // null.
            setTitle(clerkName);
        }
        // initDateInfo must run before doAction so that mDate is non-null when it is formatted for
        // the query.
        initDateInfo();
        doAction();
        setListener();
    }

    private void initDateInfo() {
        // Falls back to the current month when the intent supplied no date.
        if (mDate == null) {
            mDate = new Date();
        }
        aq.id(R.id.appointment_date_tv).text(Strings.formatDateToMonth(mDate));
        aq.id(R.id.date_top_layout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPwSelDate();
            }
        });
    }


    /**
     * 显示日期选择框
     */
    private void showPwSelDate() {
        final PWSelDate pwSelDate = new PWSelDate(this, mDate,1);
        pwSelDate.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // While the popup is open the header arrow points up; dismissing it restores the
                // down arrow.
                aq.id(R.id.down_arrow_icon)
                        .image(R.drawable.icon_arrow_down_white);
            }
        });
        pwSelDate.setOnEventListener(new OnEventListener<Object>() {
            @Override
            public void onEvent(View v, EventAction<Object> action) {
                // Reads the picked date from the popup, updates the header, and fetches again for
                // the new month.
                mDate = pwSelDate.getDate();
                aq.id(R.id.appointment_date_tv).text(
                        Strings.formatDateToMonth(mDate));
                doAction();
            }
        }).show(aq.id(R.id.date_top_layout).getView());
        aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_up_white);
    }

    private void doAction() {
        // action() supplies the fetch for the current clerkCode and month. callback receives its
        // result with a status code.
        aq.action(new Action<AttendanceClerk>() {
            @Override
            public AttendanceClerk action() {
                return AttendanceService.getInstance().getClerkStatics(clerkCode, Strings.formatDateToMonth(mDate));
            }

            @Override
            public void callback(int code, String url, AttendanceClerk object,
                                 AjaxStatus status) {
                // Only code 0 updates the screen; any other code leaves the counts and list from
                // the previous load.
                if (code == 0) {
                    aq.id(R.id.tv_attends_clerk_static).text(Strings.text(Integer.valueOf(object.getAttends())));
                    aq.id(R.id.tv_un_attends_clerk_static).text(Strings.text(Integer.valueOf(object.getAbnormalAttends())));
                    aq.id(R.id.tv_attends_clerk_static_should).text(Strings.text(object.getMandatoryAttends()));
                    initDate(object.getLaterlyList(), object.getAbsenceList(), object.getTardyList(), object.getVacantList());
                    // The adapter is attached again after every successful load, after initDate
                    // has rebuilt its data.
                    aq.id(R.id.expandableListView).adapter(adapter);
                }
            }
        });
    }

    /**
     * Builds the groups in a fixed order (late, leave, early leave, missed punch) and skips null
     * or empty lists, so there are zero to four groups. Each group's time holds its record count,
     * and its versionType selects how its children are rendered. Example: late has 2 records,
     * leave and early leave are empty, missed punch has 1; the groups become [迟到 2, 未打卡 1] at
     * indices 0 and 1, and ItemList holds the two matching lists.
     */
    private void initDate(List<AttendanceClerk.Absence> laterlyList, List<AttendanceClerk.Absence> abList, List<AttendanceClerk.Absence> tardyList, List<AttendanceClerk.Absence> vacantList) {
        // Both lists are cleared together so that a new fetch replaces the groups instead of
        // appending to them, and the parallel indices stay aligned.
        GroupList.clear();
        ItemList.clear();
        if (laterlyList != null && laterlyList.size() != 0) {
            GroupListItem item = new GroupListItem();
            item.setName("迟到");
            item.setTime(laterlyList.size());
            item.setVersionType("BE_LATE");
            GroupList.add(item);
            ItemList.add(laterlyList);
        }

        if (abList != null && abList.size() != 0) {
            GroupListItem item = new GroupListItem();
            item.setName("请假");
            item.setTime(abList.size());
            item.setVersionType("REST");
            GroupList.add(item);
            ItemList.add(abList);
        }

        if (tardyList != null && tardyList.size() != 0) {
            GroupListItem item = new GroupListItem();
            item.setName("早退");
            item.setTime(tardyList.size());
            item.setVersionType("EARLY_LEFT");
            GroupList.add(item);
            ItemList.add(tardyList);
        }

        if (vacantList != null && vacantList.size() != 0) {
            GroupListItem item = new GroupListItem();
            item.setName("未打卡");
            item.setTime(vacantList.size());
            item.setVersionType("VACANT");
            GroupList.add(item);
            ItemList.add(vacantList);
        }

        adapter.notifyDataSetChanged();

    }

    private void setListener() {
        aq.id(R.id.expandableListView).getExpandableListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View groupView,
                                        int groupPosition, long id) {
                // Flips the clicked group's selected flag; this flag, not the view's own state,
                // decides whether the group is open.
                if (GroupList.get(groupPosition).isSelected()) {
                    (GroupList.get(groupPosition)).setSelected(false);
                } else {
                    (GroupList.get(groupPosition)).setSelected(true);
                }
                adapter.notifyDataSetChanged();

                // Brings every group's expanded state in line with its flag, so several groups can
                // be open at once.
                for (int i = 0; i < GroupList.size(); i++) {
                    if (GroupList.get(i).isSelected()) {
                        expandableListView.expandGroup(i);
                    } else {
                        expandableListView.collapseGroup(i);
                    }
                }

                // Returning true consumes the click, so the list does not also run its default
                // expand or collapse on top of the loop above.
                return true;
            }
        });
    }

    /**
     * 子项视图Holder
     */
    class ItemHolder {
        public TextView dateTime;
        public TextView textContent;

    }

    /**
     * 分组视图Holder
     */
    class GroupHolder {
        public TextView name;
        public TextView time;
        public ImageView img;
    }

    /**
     * Reads GroupList and ItemList from the enclosing activity directly, so its counts change as
     * soon as initDate rewrites them.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private final static int TAG_TYPE = R.id.tag_type;
        private final static int TAG_TYPE_ACTION = R.id.layout_swipe;

        private View.OnClickListener clickListener;

        public void setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        public void setType(View v, int Type) {
            v.setTag(TAG_TYPE, Type);
        }

        public void setTypeAction(View v, int type) {
            v.setTag(TAG_TYPE_ACTION, type);
        }

        /**
         * Returns -1 when no action tag is set.
         */
        public Integer getTypeAction(View v) {
            Integer type = (Integer) v.getTag(TAG_TYPE_ACTION);
            return type != null ? type : -1;
        }

        /**
         * 记录分组和行位置并设置点击事件
         */
        public void setTypedClicked(View v, int Type, int Row, View.OnClickListener listener) {
            setType(v, Type, Row);
            v.setOnClickListener(listener);
        }

        /**
         * 将分组和行位置打包后记录到View上
         */
        public void setType(View v, int Type, int Row) {
            setType(v, getPackedPosition(Type, Row));
        }

        // 高位存分组，低12位存行
        public int getPackedPosition(int Type, int Row) {
            // Packs group and row into one int: group shifted left by 12, plus row. Example: group
            // 2, row 5 gives 8192 + 5 = 8197. The row must stay within 0..4095, or it carries into
            // the group bits.
            return (Type << 12) + Row;
        }

        public int getType(View v) {
            Integer type = (Integer) v.getTag(TAG_TYPE);
            return type != null ? type : -1;
        }

        public int getSectionType(View v) {
            return getPackedGroup(getType(v));
        }

        public int getRowType(View v) {
            return getPackedChild(getType(v));
        }

        public int getPackedGroup(int packedPosition) {
            // Arithmetic shift recovers the group: 8197 >> 12 = 2. An untagged view yields -1 from
            // getType, and -1 >> 12 is still -1.
            return packedPosition >> 12;
        }

        public int getPackedChild(int packedPosition) {
            // Masks the low 12 bits to recover the row: 8197 & 0xFFF = 5. For -1 this gives 4095.
            return packedPosition & 0xFFF;
        }

        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return GroupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Uses the same index into ItemList as into GroupList, which relies on initDate adding
            // to both in step.
            return ItemList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return GroupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return ItemList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, so they change whenever the groups are rebuilt.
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
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            // Inflates and caches the child views in a GroupHolder only for new rows; recycled
            // rows reuse the holder stored in the tag.
            if (convertView == null) {
                getLayoutInflater();
                convertView = LayoutInflater.from(context).inflate(R.layout.attendance_group_item, null);
                groupHolder = new GroupHolder();
                groupHolder.name = (TextView) convertView.findViewById(R.id.item_name);
                groupHolder.img = (ImageView) convertView.findViewById(R.id.item_img);
                groupHolder.time = (TextView) convertView.findViewById(R.id.item_time);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            GroupListItem groupDetail = GroupList.get(groupPosition);
            groupHolder.name.setText(Strings.text(groupDetail.getName()));
            // Shows the group's record count followed by the count suffix, e.g. 2 → "2次".
            groupHolder.time.setText(Strings.text(groupDetail.getTime()) + "次");

            // Selected, and therefore expanded, groups show one icon; collapsed groups show the
            // right arrow.
            if (groupDetail.isSelected()) {
                groupHolder.img.setImageResource(R.drawable.icon_product_unselected);
            } else {
                groupHolder.img.setImageResource(R.drawable.icon_product_right);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            if (convertView == null) {
                convertView = aq.inflate(null, R.layout.attendance_chird_item, null);
                itemHolder = new ItemHolder();
                itemHolder.dateTime = (TextView) convertView.findViewById(R.id.item_date_time);
                itemHolder.textContent = (TextView) convertView.findViewById(R.id.item_text_content);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }
            final AttendanceClerk.Absence child = ItemList.get(groupPosition).get(childPosition);
            final GroupListItem groupListItem = GroupList.get(groupPosition);
            String text = "";
            // Late and early-leave durations are in minutes and are split into hours and minutes:
            // 135 → "迟到2小时15分钟". A null or zero duration matches no branch, because each later
            // branch checks a different versionType, so the text stays empty.
            if (groupListItem.getVersionType().equals("BE_LATE") && child.getPrevLasting() != null && child.getPrevLasting() != 0) {
                text = "迟到" + Strings.text(child.getPrevLasting()/60) + "小时" + Strings.text(child.getPrevLasting()%60) + "分钟";
                itemHolder.dateTime.setVisibility(View.VISIBLE);
                itemHolder.dateTime.setText(Strings.textDateTime(child.getEnterSign()));
            } else if (groupListItem.getVersionType().equals("EARLY_LEFT") && child.getLattLasting() != null && child.getLattLasting() != 0) {
                text = "早退" + Strings.text(child.getLattLasting()/60) + "小时" + Strings.text(child.getLattLasting()%60) + "分钟";
                itemHolder.dateTime.setVisibility(View.VISIBLE);
                itemHolder.dateTime.setText(Strings.textDateTime(child.getQuitSign()));
            } else if (groupListItem.getVersionType().equals("VACANT")) {
                text = "未打卡";
                itemHolder.dateTime.setVisibility(View.VISIBLE);
                itemHolder.dateTime.setText(Strings.textDate(child.getUpdatedAt()));
            } else if (groupListItem.getVersionType().equals("REST")) {
                if (child.getEndTime() != null && child.getStartTime() != null) {
                    // Converts the leave span from milliseconds to whole minutes, dropping any
                    // leftover seconds. Then 90 → "1小时30分钟", 120 → "2小时", 45 → "45分钟". A gap of 0
                    // matches none of the cases and leaves the text empty.
                    Long gap = (child.getEndTime().getTime() - child.getStartTime().getTime()) / (1000 * 60);
                    if (gap / 60 != 0 && gap % 60 != 0) {
                        text = "请假" + Strings.text(gap / 60) + "小时" + Strings.text(gap % 60) + "分钟";
                    } else if (gap / 60 != 0 && gap % 60 == 0) {
                        text = "请假" + Strings.text(gap / 60) + "小时";
                    } else if (gap / 60 == 0 && gap % 60 != 0) {
                        text = "请假" + Strings.text(gap % 60) + "分钟";
                    }
                }
                itemHolder.dateTime.setVisibility(View.VISIBLE);
                itemHolder.dateTime.setText(Strings.textDate(child.getStartTime()));
            }
            itemHolder.textContent.setText(text);
            // A new listener is attached on every bind so that it captures this row's record and
            // group, not those of a recycled view's earlier row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Leave records open the leave detail page by restCode with shouldLoad set.
                    // Other records open the attendance page for the clerk on the record's own
                    // date: updatedAt for missed punches, quitSign for early leave, enterSign for
                    // late.
                    if (groupListItem.getVersionType().equals("REST")) {
                        bundle.putBoolean("shouldLoad", true);
                        bundle.putString("restCode", child.getCode());
                        GoPageUtil.goPage(AttendanceClerkStaticsActivity.this, LeaveDetailActivity.class, bundle);
                    } else {
                        bundle.putString("clerkCode", child.getClerkCode());
                        if (groupListItem.getVersionType().equals("VACANT")) {
                            bundle.putSerializable("date", child.getUpdatedAt());
                        } else if (groupListItem.getVersionType().equals("EARLY_LEFT")) {
                            bundle.putSerializable("date", child.getQuitSign());
                        } else if (groupListItem.getVersionType().equals("BE_LATE")) {
                            bundle.putSerializable("date", child.getEnterSign());
                        }
                        GoPageUtil.goPage(AttendanceClerkStaticsActivity.this, AttendanceActivity.class, bundle);
                    }
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
