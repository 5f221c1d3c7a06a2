/*
 * Shows a paged list of customer to-dos for a clerk, either nursing logs to write (flag 102) or
 * revisit tasks (flag 103), with the mode taken from Intent extras in initView. onResume and
 * refreshData hand the adapter to initPullListener, and requestData picks a FeedService query by
 * flag and isList, using the clerk code (or the logged-in uid) and a date taken from the locally
 * stored red-point data. The last loaded page is kept in baseListModel so a RedPointEvent can
 * re-evaluate the red point from it. Tapping a row either opens BeauticianTodoFenActivity to write
 * the log or revisit, or, for flag 102 without write rights, opens card or consumption details.
 * The inner adapter binds rows, and for revisit tasks seen in role 3 it offers an ignore action
 * that deletes the task and refreshes the list.
 */
package com.raltavan.raltavan.activity.todo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.card.CreditCardDetailActivity;
import com.raltavan.raltavan.activity.trade.AcConsumptionDetail;
import com.raltavan.raltavan.adapter.BaseTodoAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.event.RedPointEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerTodo;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.ui.SwipeItemLayout;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 美容师的待办
 */
public class BeauticianTodoActivity extends BaseTopSelectDateActivity {
    private MyAdapter myAdapter;
    /**
     * Holds the most recent page returned by requestData; setRedPoint reads its first item when a
     * RedPointEvent arrives.
     */
    private BaseListModel<CustomerTodo> baseListModel;//全局变量
    private boolean isWrite;//美容师是否可填写护理
    private String clerkCode = "";//门店排班美容师专用
    private String type = "";//类型
    private String clerkName = "";
    /**
     * When true, requestData uses the grouped queries, which take an extra empty-string argument.
     */
    private boolean isList;

    @Override
    protected int setContentView() {
        return R.layout.activity_todo_list;
    }

    @Override
    protected void initView() {
        // getExtras() must be non-null here, so this screen must always be started with a Bundle;
        // getString returns null for an absent key, which is why type is null-checked later and
        // clerkCode is re-filled in requestData.
        isWrite = getIntent().getExtras().getBoolean("isWrite", false);
        clerkCode = getIntent().getExtras().getString("clerkCode");//门店助理
        flag = getIntent().getExtras().getInt("flag");//记录是哪个类型的管理页面
        type = getIntent().getExtras().getString("type");//枚举
        clerkName = getIntent().getExtras().getString("clerkName");//标题名称
        isShowDateView = getIntent().getExtras().getBoolean("isShowDateView", false);//是否显示顶部
        isList = getIntent().getExtras().getBoolean("isList", false);//是否分组跳转
        myAdapter = new MyAdapter(this);

        if (isWrite) {
            // Both branches disable item_info_text_view; they differ only in whether
            // common_info_layout is shown, which happens for user type 4 or any role other than 1.
            if (Local.getUser().getUserType().equals(4) || Local.getChageRole() != 1) {
                aq.id(R.id.item_info_text_view).getTextView().setEnabled(false);
                aq.id(R.id.common_info_layout).visible();
            } else {
                aq.id(R.id.item_info_text_view).getTextView().setEnabled(false);
                aq.id(R.id.common_info_layout).gone();
            }
        }
        initDateView();//顶部时间栏初始化
        gotoStaticsInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so the list is rebuilt whenever the user returns
        // from a detail or write screen.
        initPullListener(myAdapter);//pull  数据的初始化
    }

    private void gotoStaticsInfo() {
        aq.id(R.id.action_img).getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", flag);
                bundle.putBoolean("isShowDateView", true);
                // Opens a new instance of this same screen with isShowDateView set, so
                // initDateView gives it a statistics title instead of the to-do header.
                GoPageUtil.goPage(BeauticianTodoActivity.this, BeauticianTodoActivity.class, bundle);
            }
        });

    }

    @Override
    protected void refreshData() {
        initPullListener(myAdapter);
    }

    private void initDateView() {
        // The title depends on isShowDateView: for example flag 103 with isShowDateView true shows
        // the revisit statistics title, while false sets up the revisit task header.
        switch (flag) {
            case 102:
                if (isShowDateView)
                    setTitleInfo("护理日志统计");
                else
                    setNursingInfo(this, "待写护理日志");
                break;
            case 103:
                if (isShowDateView)
                    setTitleInfo("回访任务统计");
                else
                    setRevisitedInfo(this, "回访任务");
                break;
            default:
                break;
        }
        // For type "WAIT" the header row and right icon are hidden and the title is built from
        // clerkName, for example a name plus the revisit suffix when flag is 103.
        if (type != null && type.equals("WAIT")) {
            aq.id(R.id.item_info_linear_layout).gone();
            aq.id(R.id.tv_righticon).gone();
            if (flag == 103) {
                setTitle(clerkName + "的回访");
            } else {
                setTitle(clerkName + "的护理日志");
            }
        }

        aq.id(R.id.action_img).gone();

    }

    @Override
    protected BaseListModel<CustomerTodo> requestData(int curPage, int perPage, Date mDate) {
        // GZ00HF0000  回访提醒
        if (Strings.isNull(clerkCode)) {
            // Falls back to the logged-in user so that a clerk opening their own list needs no
            // clerkCode extra.
            clerkCode = Local.getUid();
        }
        // The red-point data stored under the login name is parsed into a map, and the entry under
        // the flag's key is passed through setDateString as the date argument of the query.
        String feedList = Local.getRedPointStringData(Local.getLoginName());
        Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);

        // Any flag other than 102 or 103 leaves baseListModel unchanged, so the previous page is
        // returned again.
        switch (flag) {
            case 102:
                if (isList)
                    baseListModel = FeedService.getInstance().getCustomerNursingCount(setDateString(map.get("GZ00HLRZ00")), curPage, perPage, clerkCode, "");
                else
                    baseListModel = FeedService.getInstance().getCustomerNursingfenCount(setDateString(map.get("GZ00HLRZ00")), curPage, perPage, clerkCode);
                break;
            case 103:
                if (isList)
                    baseListModel = FeedService.getInstance().getCustomerRevisitedCount(setDateString(map.get("GZ00HF0000")), curPage, perPage, clerkCode, "");
                else
                    baseListModel = FeedService.getInstance().getCustomerRevisitingCount(setDateString(map.get("GZ00HF0000")), curPage, perPage, clerkCode);
                break;

        }
        return baseListModel;
    }

    /**
     * Uses the last loaded page rather than fetching again, so the red point reflects data as of
     * the latest requestData call.
     */
    public void onEventMainThread(RedPointEvent event) {
        if (event != null && event.getObject() != null) {
            setRedPoint(baseListModel);
        }
    }

    // 根据第一条数据的未读数显示红点
    private void setRedPoint(BaseListModel<CustomerTodo> model) {
        // Flag 101 never shows the point; otherwise it is shown only when the first item exists
        // with a non-zero visit count, e.g. count 3 shows it and count 0 hides it.
        if (!(flag == 101) && model != null && model.getLists() != null && !model.getLists().isEmpty() && model.getLists().get(0) != null && !model.getLists().get(0).getFeedVisitCount().equals(0)) {
            aq.id(R.id.red_point).visible();
        } else {
            aq.id(R.id.red_point).gone();
        }
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view,
                                     int position, long id) {
        Bundle bundle = new Bundle();
        // 获取当前点击数据
        CustomerTodo item = myAdapter.getItem(position);
        if (item == null) {
            return;
        }
        // Role 3 or a write-enabled screen goes to the write page; other users can only open
        // source records, and only on the nursing list.
        if (Local.getChageRole() == 3 || isWrite) {
            switch (flag) {
                case 102://待写护理日志
                    Customer cr = new Customer();
                    cr.setCustomerName(item.getCustomerName());
                    cr.setCode(item.getCustomerCode());
                    cr.setLevel(item.getCustomerType());
                    cr.setProjectName(item.getProjectName());
                    cr.setProjectCode(item.getProjectCode());
                    // The project time is formatted to a date-time string before being stored on
                    // the Customer passed to the write page.
                    cr.setProjectTime(Strings.formatDateTimeSecond(item.getProjectTime()));
                    bundle.putSerializable("customer", cr);
                    bundle.putInt("flag", flag);
                    bundle.putBoolean("isWrite", true);
                    GoPageUtil.goPage(this, BeauticianTodoFenActivity.class, bundle);
                    break;
                case 103://回访
                    Customer customer = new Customer();
                    customer.setAvatar(item.getCustomerAvatar());
                    customer.setCode(item.getCustomerCode());
                    customer.setCustomerName(item.getCustomerName());
                    customer.setLevel(item.getCustomerType());
                    // The revisit reminder text is carried in the projectName field, and the phone
                    // is set to empty, since a CustomerTodo supplies neither for this case.
                    customer.setProjectName(item.getVisitRemain());
                    customer.setPhone("");
                    bundle.putSerializable("customer", customer);
                    bundle.putBoolean("isWrite", true);
                    bundle.putInt("flag", flag);
                    GoPageUtil.goPage(this, BeauticianTodoFenActivity.class, bundle);
                    break;
                default:
                    break;
            }

        } else {
            if (flag == 102) {
                bundle.putString("code", item.getSourceCode());
                // Source type 1 opens card detail and type 2 opens consumption detail with type
                // "1"; any other type opens nothing, yet anim2Left still runs.
                if (item.getSourceType() == 1) {// 对应是的卡流水
                    GoPageUtil.goPage(aq.getContext(), CreditCardDetailActivity.class, bundle);
                } else if (item.getSourceType() == 2) { // 对应是的消费流水
                    bundle.putString("type", "1");
                    GoPageUtil.goPage(this, AcConsumptionDetail.class, bundle);
                }
                UIUtils.anim2Left(this);
            }

        }
    }

    public class MyAdapter extends BaseTodoAdapter<CustomerTodo> {

        /**
         * Tracks swipe rows that are currently open so opening one can close the others first.
         */
        private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();

        public MyAdapter(Context context) {
            super(context, R.layout.item_beautician_todo);
        }

        @Override
        protected View initView(int position, ViewHolder holder,
                                final CustomerTodo item, View view, ViewGroup parent) {
            // Rows without a customer name are still returned but set to GONE, so they take no
            // space in the list.
            if (!Strings.isNull(item.getCustomerName())) {
                view.setVisibility(View.VISIBLE);
                // bill_info is shown only on the nursing list (flag 102) for a non-role-3 user on
                // a screen without write rights.
                if (Local.getChageRole() == 3 || flag != 102) {// 美容师
                    aq.id(R.id.bill_info).gone();
                } else {
                    if (isWrite) {// 当前页面普通可以进去的
                        aq.id(R.id.bill_info).gone();
                    } else {// 当前页面店长可以进去
                        aq.id(R.id.bill_info).visible();
                    }
                }
                // 内容设置
                holder.line1_tv1.setText(Strings.text(item.getCustomerName()));
                holder.line1_tv2.setText(Strings.text(item.getCustomerTypeName()));
                setIgnore(item);
                setRedPoint();
                if (Strings.isNull(item.getCustomerAvatar())) {
                    aq.id(R.id.round_image_view).image(R.raw.customer10);
                } else {
                    aq.id(R.id.round_image_view).image(item.getCustomerAvatar());
                }
                switch (flag) {
                    case 102://待护理日志
                        setNursingData(item, holder);
                        break;
                    case 103://回访
                        setRevisitedData(item, holder);
                        break;
                    default:
                        break;
                }
            } else {
                view.setVisibility(View.GONE);
            }
            return view;
        }

        // 根据第一条数据的未读数显示红点
        private void setRedPoint() {
            // Same rule as the activity's setRedPoint, but applied to the adapter's current data;
            // it runs for every bound row.
            if (!(flag == 101) && myAdapter != null && myAdapter.getData() != null && myAdapter.getData().get(0) != null && !myAdapter.getData().get(0).getFeedVisitCount().equals(0)) {
                aq.id(R.id.red_point).visible();
            } else {
                aq.id(R.id.red_point).gone();
            }
        }

        //永久忽略
        private void deleteRevisited(final CustomerTodo item) {
            aq.action(new Action() {
                @Override
                public Object action() {
                    // Runs off the UI thread through aq.action; its result code is delivered to
                    // callback below.
                    return FeedService.getInstance().deleteRevisiting(item.getCode());
                }

                @Override
                public void callback(int code, String url, Object object, AjaxStatus status) {
                    // Code 0 counts as success; the pull layout then auto-refreshes so the list is
                    // reloaded from the server.
                    if (code == 0) {
                        UIUtils.showToast(BeauticianTodoActivity.this, "忽略成功！");
                        pullListener.pullToRefreshLayout.autoRefresh();
                    } else
                        UIUtils.showToast(BeauticianTodoActivity.this, "忽略失败！");
                }
            });
        }

        //忽略
        private void setIgnore(final CustomerTodo item) {
            SwipeItemLayout swipeItemLayout = (SwipeItemLayout) aq.id(R.id.swipe_root).getView();
            swipeItemLayout.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {

                @Override
                public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {

                }

                @Override
                public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                    // Closing the others before adding this one keeps at most this row in
                    // mOpenedSil after it opens.
                    closeOpenedSwipeItemLayoutWithAnim();
                    mOpenedSil.add(swipeItemLayout);
                }

                @Override
                public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                    // Removing on close keeps mOpenedSil from holding rows that are already shut.
                    mOpenedSil.remove(swipeItemLayout);
                }
            });
            // Swiping stays disabled in both branches; the ignore button is wired only when the
            // flag is not 102 and the role is 3.
            if (flag == 102 || Local.getChageRole() != 3) {
                swipeItemLayout.setSwipeAble(false);
            } else {
                swipeItemLayout.setSwipeAble(false);
                aq.id(R.id.item_unbind_text_view).visible().getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new PWPrompt(BeauticianTodoActivity.this, "您确认忽略这条回访任务吗？").setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Only flag 103 acts on confirmation, so the prompt does nothing
                                // on other lists.
                                switch (flag) {
                                    case 103:
                                        deleteRevisited(item);
                                        break;
                                }
                            }
                        }).show();
                    }
                });
            }
        }

        // 护理
        private void setNursingData(CustomerTodo item, ViewHolder holder) {
            // Both second-line views are filled but hidden, so no time or project name appears on
            // nursing rows.
            holder.line2_tv1.setText(Strings.textDateTime(item.getProjectTime()));
            holder.line2_tv1.setVisibility(View.GONE);
            holder.line2_tv2.setVisibility(View.GONE);
            holder.line2_tv2.setText(Strings.text(item.getProjectName()));
        }

        // 回访
        private void setRevisitedData(CustomerTodo item, ViewHolder holder) {
            holder.line2_tv1.setVisibility(View.GONE);
            holder.line2_tv2.setVisibility(View.GONE);
            // The revisit reminder is set on a view that stays hidden, as on nursing rows.
            holder.line2_tv2.setText(Strings.text(item.getVisitRemain()));
        }

        //关闭侧滑
        public void closeOpenedSwipeItemLayoutWithAnim() {
            // Each open row is closed with animation, then the list is cleared.
            for (SwipeItemLayout sil : mOpenedSil) {
                sil.closeWithAnim();
            }
            mOpenedSil.clear();
        }

    }
}
