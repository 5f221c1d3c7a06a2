/*
 * Shows the day's bookings for the current company as an expandable list, with one group per shop
 * and one child per clerk, for a date the user picks. initViews sets the date header, wires the
 * adapter and loads the data. Picking a date in the popup updates mDate, the header and the list
 * through doAction. doAction replaces shopTodoList, which the adapter reads directly, and toggles
 * an empty view. Tapping a group toggles its expansion by hand, and tapping a child opens that
 * clerk's booking list for the same date.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.RoundImageView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.ClerkTodo;
import com.raltavan.raltavan.model.ShopTodo;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BossOrderListActivity extends BaseAc implements View.OnClickListener {

    /**
     * The adapter and both click listeners read this field on every call; doAction may swap in a
     * new list, so nothing keeps its own reference.
     */
    private List<ShopTodo> shopTodoList = new ArrayList<>();
    private ExpandableListView expandableListView;
    private MyExpandableListViewAdapter adapter;
    /**
     * The selected day, which starts at the current moment; it drives the header text, the request
     * and the date passed to the clerk page.
     */
    private Date mDate = new Date();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_boss_order_list);
        setTitle("预约");

        // init header
        setDateView();
        // The whole date row opens the picker through onClick.
        aq.id(R.id.activity_boss_order_date_ly).clicked(this);

        expandableListView = aq.id(R.id.activity_boss_order_expand_list).getExpandableListView();
        adapter = new MyExpandableListViewAdapter(this);
        aq.id(R.id.activity_boss_order_expand_list).adapter(adapter);
        adapter.setOnClickListener(this);

        // The views, the adapter and mDate are ready before the first load, since the callback
        // writes to them.
        doAction();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_boss_order_date_ly:
                showSelectDate(v);
                break;
        }
    }

    /**
     * 点击日期后弹出的选择日期的弹窗
     */
    protected void showSelectDate(View view) {
        // The popup starts at the current mDate. The arrow icon flips up while the popup is open
        // and back down on dismiss.
        final PWSelDate pwSelDate = new PWSelDate(this, mDate, 0);
        pwSelDate.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_down_black);
            }

        });
        // 确定按钮
        pwSelDate.setOnEventListener(new OnEventListener<Object>() {
                    // Runs on confirm: the chosen date is stored first, so both the header and the
                    // reload use it.
                    @Override
                    public void onEvent(View v, EventAction<Object> action) {
                        mDate = pwSelDate.getDate();
                        setDateView();
                        refreshData();
                    }
                }).show(view);

        aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_up_black);
    }

    private void setDateView() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(mDate);
        String weekDateString = null;
        Calendar instance = Calendar.getInstance();
        instance.setTime(mDate);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Monday gives 2 and the header
        // shows the date followed by the Monday label.
        int firstDayOfWeek = instance.get(Calendar.DAY_OF_WEEK);
        switch (firstDayOfWeek) {
            case 1:
                weekDateString = "周日";
                break;
            case 2:
                weekDateString = "周一";
                break;
            case 3:
                weekDateString = "周二";
                break;
            case 4:
                weekDateString = "周三";
                break;
            case 5:
                weekDateString = "周四";
                break;
            case 6:
                weekDateString = "周五";
                break;
            case 7:
                weekDateString = "周六";
                break;
        }
        // The header reads yyyy-MM-dd, then a space, then the weekday label.
        aq.id(R.id.appointment_date_tv).text(dateString + " " + weekDateString);
    }

    private void refreshData() {
        doAction();
    }

    private void doAction() {
        aq.action(new Action<BaseListModel<ShopTodo>>() {
            @Override
            public BaseListModel<ShopTodo> action() {
                return OrderService.getInstance().getOrderList(mDate, Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<ShopTodo> object, AjaxStatus status) {
                // A missing result or list becomes an empty list, so the counts below never see
                // null; on a nonzero code the old data stays.
                if (code == 0) {
                    if (object != null && object.getLists() != null) {
                        shopTodoList = object.getLists();
                    } else {
                        shopTodoList = new ArrayList<>();
                    }
                    // The empty-state view shows only when there are no shops for the day.
                    if (shopTodoList.size() <= 0) {
                        aq.id(R.id.activity_boss_order).visible();
                    } else {
                        aq.id(R.id.activity_boss_order).gone();
                    }
                    // Hides the default group arrow, since getGroupView draws its own through
                    // rightImage.
                    expandableListView.setGroupIndicator(null);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setListener() {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Bundle bundle = new Bundle();
                // Both indexes map straight into shopTodoList because the adapter builds its
                // groups and children from it in the same order.
                bundle.putString("clerkCode", shopTodoList.get(groupPosition).getClerkDayWorkInfoList().get(childPosition).getClerkCode());
                bundle.putString("clerkName", shopTodoList.get(groupPosition).getClerkDayWorkInfoList().get(childPosition).getClerkName());
                // The clerk page also receives the selected date, so it opens on the same day.
                bundle.putInt("flag", 101);
                bundle.putSerializable("date", mDate);
                GoPageUtil.goPage(BossOrderListActivity.this, EmployeeOrderListActivity.class, bundle);
                // Returning true marks the click as handled.
                return true;
            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Expansion is toggled by hand and true is returned, which stops the list's own
                // group click handling from acting as well.
                if (!expandableListView
                        .isGroupExpanded(groupPosition)) {
                    expandableListView
                            .expandGroup(groupPosition);
                } else {
                    expandableListView
                            .collapseGroup(groupPosition);
                }
                return true;
            }
        });
    }

    private void setClerkRoleName(ClerkTodo item, ItemHolder holder) {
        holder.line1_tv2.setText(Strings.text(item.getClerkRoleName()));
    }

    private void setOrderViewData(ClerkTodo item, ItemHolder holder) {
        // Sets the booking count and role, then loads the avatar into headImage without memory
        // cache but with file cache, scaled to the view's current width, with manager01 as the
        // fallback.
        holder.line2_tv1.setText(Strings.text(item.getBookingCount()) + "个预约");
        holder.line1_tv2.setText(Strings.text(item.getClerkRoleName()));
        aq.id(holder.headImage).image(item.getClerkAvatar(), false, true, holder.headImage.getWidth(), R.raw.manager01);
        aq.id(holder.rightImage).image(item.getClerkAvatar(), false, true, holder.headImage.getWidth(), 0);
    }

    /**
     * One holder type serves both row layouts. Group rows fill topDivider, line1_tv1, line2_tv1
     * and rightImage; child rows fill line1_tv1, line1_tv2, line2_tv1 and headImage. The remaining
     * fields stay null for that layout.
     */
    class ItemHolder {
        public View topDivider;
        public View groupDivider;

        public TextView line1_tv1;
        public TextView line1_tv2;
        public TextView line2_tv1;
        public TextView line2_tv2;
        public TextView line2_tv3;
        public RoundImageView headImage;
        public ImageView rightImage;
    }

    class MyExpandableListViewAdapter extends BaseExpandableListAdapter{

        private Context context;
        private View.OnClickListener clickListener;
        /**
         * Using a resource id as the key keeps the packed-position tag apart from the view's plain
         * tag, which holds the ItemHolder.
         */
        private static final int TAG_TYPE = R.id.tag_type;

        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }
        public void setType(View v, int type) {

            v.setTag(TAG_TYPE, type);

        }

        /**
         * Tags the view with its packed position and sets the click handler in one step.
         */
        public void setTypedClicked(View v, int section, int row, View.OnClickListener click) {
            this.setType(v, section, row);
            v.setOnClickListener(click);
        }
        /**
         * @param section 标记行号（代表某一点击行）
         * @param row 标记列号（代表某一点击列）
         */
        public void setType(View v, int section, int row) {

            int rs = getPackedPosition(section, row);
            setType(v, rs);
        }

        public int getPackedPosition(int section, int row) {
            // Section goes into the bits above the low 12 and row into the low 12, so section 2,
            // row 5 gives 2*4096+5 = 8197; rows must stay below 4096 to decode without overlap.
            return ((section << 12) + row);
        }

        public int getType(View v) {
            Integer rs = (Integer) v.getTag(TAG_TYPE);
            if (rs == null)
                return -1;//默认为-1
            else
                return rs;
        }

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getGroupCount() {
            return shopTodoList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each ShopTodo must carry a non-null clerk list, because its size is read directly.
            return shopTodoList.get(groupPosition).getClerkDayWorkInfoList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return shopTodoList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return shopTodoList.get(groupPosition).getClerkDayWorkInfoList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The ids are simply the group and child positions.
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
            ItemHolder itemHolder;
            if (convertView == null) {
                // Inflates without a parent; the holder captures only the views the group layout
                // uses.
                convertView = aq.inflate(null, R.layout.item_order_list_group, null);
                itemHolder = new ItemHolder();
                itemHolder.topDivider = convertView.findViewById(R.id.top_divider);
                itemHolder.line1_tv1 = (TextView) convertView.findViewById(R.id.n_item_line1_tv1);
                itemHolder.line2_tv1 = (TextView) convertView.findViewById(R.id.n_item_line2_tv1);
                itemHolder.rightImage = (ImageView) convertView.findViewById(R.id.n_item_right_iv);

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            //第一组不显示顶部分隔线
            itemHolder.topDivider.setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
            ShopTodo item = shopTodoList.get(groupPosition);
            itemHolder.line1_tv1.setText(Strings.text(item.getShopName()));
            itemHolder.rightImage.setVisibility(View.VISIBLE);
            itemHolder.line2_tv1.setText(Strings.text(item.getBookingCount()) + "个预约");
            // Expanded groups show icon_down and collapsed ones show icon_up, following the
            // isExpanded value passed in for each draw.
            if (isExpanded) {
                itemHolder.rightImage.setImageResource(R.drawable.icon_down);
            } else {
                itemHolder.rightImage.setImageResource(R.drawable.icon_up);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ItemHolder itemHolder;

            if (convertView == null) {
                // Child rows use their own layout and fill a separate set of holder fields.
                convertView = aq.inflate(null, R.layout.item_order_list_child, null);

                itemHolder = new ItemHolder();

                itemHolder.line1_tv1 = (TextView) convertView.findViewById(R.id.n_item_line1_tv1);
                itemHolder.line1_tv2 = (TextView) convertView.findViewById(R.id.n_item_line1_tv2);
                itemHolder.line2_tv1 = (TextView) convertView.findViewById(R.id.n_item_line2_tv1);
                itemHolder.headImage = (RoundImageView) convertView.findViewById(R.id.round_image_view);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            ClerkTodo item = shopTodoList.get(groupPosition).getClerkDayWorkInfoList().get(childPosition);
            itemHolder.line1_tv1.setText(Strings.text(item.getClerkName()));
            setClerkRoleName(item, itemHolder);

            // With no avatar URL, the bundled manager01 image is shown; otherwise the URL is
            // loaded, and setOrderViewData then loads it again with explicit cache and size
            // options.
            if (Strings.isNull(item.getClerkAvatar())) {
                aq.id(itemHolder.headImage).image(R.raw.manager01);
            } else {
                aq.id(itemHolder.headImage).image(item.getClerkAvatar());
            }

            setOrderViewData(item, itemHolder);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener to fire.
            return true;
        }

    }
}
