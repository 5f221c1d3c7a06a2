/*
 * Lists the people who joined a group-buy campaign, passed in as the serializable data extra, in
 * an expandable list. Each group row is one GroupShoppingJoinGroup, and its children are the
 * member records in it. A PullToRefreshLayout drives paging: pull-down reloads from page 1, and
 * pull-up fetches the next page through GroupBuyService, with results handled in the Action
 * callback. The page and loadingMore fields are shared between the pull listener and that callback
 * and tell it whether to replace or append rows and which finish method to call. Tapping a
 * member's phone icon opens the dialer.
 */
package com.raltavan.raltavan.activity.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.GroupBuy;
import com.raltavan.raltavan.model.GroupShoppingJoinGroup;
import com.raltavan.raltavan.service.GroupBuyService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团  => 参团列表
 *
 */
public class GroupShoppingJoinListActivity extends BaseAc {

    /**
     * Read once in initViews. Its code is sent with every page request.
     */
    private GroupBuy mGroupBuy;
    private ExpandableListAdapter mAdapter;
    private PullToRefreshLayout mRefreshLayout;
    /**
     * Next page to request. It advances only after a page comes back non-empty, so a failed or
     * empty load retries the same page.
     */
    private int page = 1;
    /**
     * Set by a pull-up and consumed by the next loadData call, which copies and clears it.
     */
    private boolean loadingMore = false;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_join_list);
        setTitle("拼团记录");

        ExpandableListView expandableListView = (ExpandableListView)findViewById(R.id.expand_list_view);
        mRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        Intent intent = getIntent();
        mGroupBuy = (GroupBuy)intent.getSerializableExtra("data");

        mAdapter = new ExpandableListAdapter(this);
        expandableListView.setAdapter(mAdapter);

        mRefreshLayout.setOnPullListener(new RefreshListener());
        mRefreshLayout.setPullUpEnable(true);
        mRefreshLayout.setPullDownEnable(true);
        // Pull-up is enabled before any data arrives. The callback turns it off once a page comes
        // back empty.
        mRefreshLayout.autoRefresh();
    }

    class RefreshListener implements PullToRefreshLayout.OnPullListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Page 1 means a full reload. The callback tells a refresh from a load-more by the
            // load-more flag, since a pull-up can also ask for page 1.
            page = 1;
            loadData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            loadingMore = true;
            loadData();
        }
    }

    private void loadData() {
        // Copy the flag before clearing it, so the callback knows which gesture started this
        // request even if another pull sets the flag meanwhile.
        final boolean more = loadingMore;
        loadingMore = false;
        aq.action(new Action<BaseListModel<GroupShoppingJoinGroup>>() {
            @Override
            public BaseListModel<GroupShoppingJoinGroup> action() {
               return GroupBuyService.getInstance().getGroupJoinList(page, mGroupBuy.getCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<GroupShoppingJoinGroup> object, AjaxStatus status) {
                // A non-zero code or a null body counts as failure.
                if (code == 0 && object != null) {
                    //Refreshing
                    if (page == 1) {
                        // Page 1 replaces the list whatever the gesture, but a pull-up that asked
                        // for page 1 must close the load-more indicator, not the refresh one.
                        if (more) {
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        } else {
                            mRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                        // A null list is replaced by an empty one, so the adapter never holds null
                        // and later appends have a list to add to.
                        mAdapter.setData(object.getLists() == null ? new ArrayList<GroupShoppingJoinGroup>() : object.getLists());
                        // Example: 10 rows back sets page to 2 and keeps pull-up on. 0 rows keeps
                        // page at 1, turns pull-up off and shows the empty background.
                        if(object.getLists() == null || object.getLists().isEmpty()) {
                            mRefreshLayout.setPullUpEnable(false);
                            mRefreshLayout.setBackgroundResource(R.drawable.empty_list_bg);
                        } else {
                            page++;
                            mRefreshLayout.setPullUpEnable(true);
                            mRefreshLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f4f4f4")));
                        }

                    } else {
                        // Later pages append. Example: page 2 returns 5 rows after 10, so the
                        // adapter shows 15 and page becomes 3. An empty page shows a toast and
                        // stops further pull-ups.
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if(object.getLists() == null || object.getLists().isEmpty()) {
                            UIUtils.showToast(GroupShoppingJoinListActivity.this, "没有更多了");
                            mRefreshLayout.setPullUpEnable(false);
                        } else {
                            page++;
                            if(mAdapter.getData() != null) {
                                mAdapter.getData().addAll(object.getLists());
                            }
                            // Setting the same list again only serves to call notifyDataSetChanged
                            // after the in-place append.
                            mAdapter.setData(mAdapter.getData());
                        }
                    }
                } else {
                    // Failure leaves page as it was, so the next pull retries it. Only a failed
                    // pull-down reload shows the empty background.
                    if (page == 1 && !more) {
                        mRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                        mRefreshLayout.setBackgroundResource(R.drawable.empty_list_bg);
                    } else {
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                }
            }
        });
    }

    class ExpandableListAdapter extends BaseExpandableListAdapter {
        /**
         * Starts empty so counts are zero before the first load. setData replaces the reference
         * rather than copying the list.
         */
        private List<GroupShoppingJoinGroup> joinGroupBuys = new ArrayList<>();
        private Context mContext;

        public ExpandableListAdapter(Context context) {
            mContext = context;
        }

        public void setData(List<GroupShoppingJoinGroup> joinGroupBuys) {
            this.joinGroupBuys = joinGroupBuys;
            this.notifyDataSetChanged();
        }

        public List<GroupShoppingJoinGroup> getData() {
            return joinGroupBuys;
        }

        @Override
        public int getGroupCount() {
            return joinGroupBuys.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return joinGroupBuys.get(groupPosition).getRecordList() == null ? 0 : joinGroupBuys.get(groupPosition).getRecordList().size();
        }

        @Override
        public GroupShoppingJoinGroup getGroup(int groupPosition) {
            return joinGroupBuys.get(groupPosition);
        }

        @Override
        public GroupShoppingJoinGroup.JoinMember getChild(int groupPosition, int childPosition) {
            // Returns null when the group has no record list or the index is past its end. The
            // view code checks for this before reading member fields.
            return joinGroupBuys.get(groupPosition).getRecordList() == null || childPosition >= joinGroupBuys.get(groupPosition).getRecordList().size() ? null : joinGroupBuys.get(groupPosition).getRecordList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0 and hasStableIds is false, so the list relies on positions rather than
            // ids.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            if(convertView == null) {
                getLayoutInflater();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.join_group_list_group, null);
                groupHolder = new GroupHolder();

                groupHolder.memberName = (TextView)convertView.findViewById(R.id.member_name);
                groupHolder.groupMemberNumber = (TextView)convertView.findViewById(R.id.group_member_number);
                groupHolder.joinInNumber = (TextView)convertView.findViewById(R.id.join_in_number);
                groupHolder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
                groupHolder.img = (ImageView)convertView.findViewById(R.id.right_arrow_image_view);
                groupHolder.status = (ImageView)convertView.findViewById(R.id.status);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder)convertView.getTag();
            }

            // The header shows the group's first member record (child 0). With no members, it
            // shows an empty name and passes an empty image address with the default card icon.
            groupHolder.memberName.setText(Strings.text(getChild(groupPosition,0) == null ? "" : getChild(groupPosition, 0).getCustomerName()));
            GlideUtil.loadImageWithSize(mContext,getChild(groupPosition,0) == null ? "" : getChild(groupPosition,0).getWechatAvatar(),groupHolder.avatar, R.drawable.default_card_icon);
            // For example, a groupSize of 5 and a peopleNumber of 3 read 5人团 and 已参团3人.
            groupHolder.groupMemberNumber.setText(getGroup(groupPosition).getGroupSize() + "人团");
            groupHolder.joinInNumber.setText("已参团" + getGroup(groupPosition).getPeopleNumber() + "人");
            // The status visibility and the arrow are set on every bind, because convertView may
            // be a recycled row from another group.
            if("IN_DELIVERING".equals(getGroup(groupPosition).getStatus())) {  // 正在配送
                groupHolder.status.setVisibility(View.VISIBLE);
            } else {
                groupHolder.status.setVisibility(View.GONE);
            }
            if (isExpanded) {
                // 展开的分组指示器
                groupHolder.img.setBackgroundResource(R.drawable.icon_arrow_up_gray);
            } else {
                // 关闭的分组指示器
                groupHolder.img.setBackgroundResource(R.drawable.icon_arrow_down_gray);
            }

            return convertView;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            if(convertView == null) {
                convertView = View.inflate(mContext, R.layout.join_group_list_child, null);
                itemHolder = new ItemHolder();

                itemHolder.call =  (ImageView)convertView.findViewById(R.id.call);
                itemHolder.textName = (TextView)convertView.findViewById(R.id.customer_name);
                itemHolder.textDate = (TextView)convertView.findViewById(R.id.join_in_date);
                itemHolder.textPosition = (TextView)convertView.findViewById(R.id.position);
                itemHolder.customerCome = (TextView)convertView.findViewById(R.id.customer_come);
                itemHolder.customerStatus = (TextView)convertView.findViewById(R.id.customer_status);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder)convertView.getTag();
            }

            // The first three members get gold, silver and bronze badges with empty text, and
            // later ones show their 1-based rank; for example, childPosition 3 shows 4. The
            // default branch clears the background because a recycled row may still carry a medal.
            switch (childPosition){
                case 0:
                    itemHolder.textPosition.setText("");
                    itemHolder.textPosition.setBackgroundResource(R.drawable.icon_analyze_gold);
                    break;
                case 1:
                    itemHolder.textPosition.setText("");
                    itemHolder.textPosition.setBackgroundResource(R.drawable.icon_analyze_silver);
                    break;
                case 2:
                    itemHolder.textPosition.setText("");
                    itemHolder.textPosition.setBackgroundResource(R.drawable.icon_analyze_bronze);
                    break;
                default:
                    itemHolder.textPosition.setBackgroundResource(0);
                    itemHolder.textPosition.setText(childPosition + 1 + "");
                    break;
            }

            itemHolder.textName.setText(Strings.text(getChild(groupPosition,childPosition) == null ? "" : getChild(groupPosition,childPosition).getCustomerName()));
            itemHolder.textDate.setText("参团时间：" +Strings.textDateTimeSecond(getChild(groupPosition,childPosition) == null ? null : getChild(groupPosition,childPosition).getCreatedAt()));
            // Captured as final for the click listener. A missing child or an empty number makes
            // the tap do nothing.
            final String mobile = getChild(groupPosition,childPosition) == null ? null : getChild(groupPosition,childPosition).getCustomerMobile();
            itemHolder.call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mobile)) {
                        try {
                            // 用intent启动拨打电话
                            Uri uri = Uri.parse("tel:" + mobile);
                            // ACTION_DIAL only opens the dialer with the number filled in; it does
                            // not place the call. On a device with no app to handle it,
                            // startActivity throws, and the catch turns that into an alert.
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            UIUtils.alert(GroupShoppingJoinListActivity.this, "此设备不支持电话功能");
                        }
                    }

                }
            });

            // INIT as the related customer status shows the customerStatus label. INIT as the
            // member's own status reads 未到店, and any other status reads 已到店.
            if(getChild(groupPosition,childPosition) != null) {
                if("INIT".equals(getChild(groupPosition,childPosition).getRelatedCustomerStatus())) {
                    itemHolder.customerStatus.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.customerStatus.setVisibility(View.GONE);
                }

                if("INIT".equals(getChild(groupPosition,childPosition).getStatus())) {
                    itemHolder.customerCome.setText("未到店");
                } else {
                    itemHolder.customerCome.setText("已到店");
                }
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Cached view lookups for a group row, kept in the row's tag.
         */
        class GroupHolder {
            public ImageView avatar;
            public TextView memberName;
            public TextView groupMemberNumber;
            public TextView joinInNumber;
            public ImageView status; //正在配送标识
            public ImageView img; //箭头
        }

        /**
         * Cached view lookups for a member row, kept in the row's tag.
         */
        class ItemHolder {
            public ImageView call;
            public TextView textName;
            public TextView textDate;
            public TextView textPosition;
            public TextView customerCome;
            public TextView customerStatus;
        }


    }
}
