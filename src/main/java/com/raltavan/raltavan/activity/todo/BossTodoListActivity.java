/*
 * Shows a per-shop list for one of five categories chosen by the "flag" extra, loading it through
 * the service that matches the flag and filling each row to suit. initView reads the extras, sets
 * the header through initDateView and arms the pull listener; onResume and refreshData arm it
 * again, and the base class calls requestData with a page and a date. When isShowDateView is true,
 * requestData ignores the flag and fetches shop statistics for the date. Tapping the action image
 * reopens this activity in statistics mode, and tapping a row opens ManagerTodoListActivity for
 * that shop. The red point is recomputed from the last loaded list whenever a RedPointEvent
 * arrives.
 */
package com.raltavan.raltavan.activity.todo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.activity.attendance.AttendanceUserDetailActivity;
import com.raltavan.raltavan.adapter.BaseTodoAdapter;
import com.raltavan.raltavan.event.RedPointEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.ShopTodo;
import com.raltavan.raltavan.service.AttendanceService;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.Map;

public class BossTodoListActivity extends BaseTopSelectDateActivity {

    private MyAdapter myAdapter;
    /**
     * Holds the last result of requestData so that setRedPoint can read it later from the event
     * handler; it stays null until the first load.
     */
    private BaseListModel<ShopTodo> baseListModel;
    public final String STATICS_TYPE = "STATICS";
    private String staticsType = "";

    @Override
    protected int setContentView() {
        return R.layout.activity_todo_list;
    }

    @Override
    protected void initView() {
        // getExtras() must not be null here. A missing "flag" reads as 0, which falls to the
        // default branch of every switch, so the header is left as it is and requestData returns
        // null.
        flag = getIntent().getExtras().getInt("flag");
        isShowDateView = getIntent().getExtras().getBoolean("isShowDateView", false);
        staticsType = getIntent().getExtras().getString("staticsType");
        myAdapter = new MyAdapter(this);
        initDateView();
        initPullListener(myAdapter);
        pullListener.setmFirstPullUpEnable(false);
        gotoStaticsInfo();
    }

    private void gotoStaticsInfo() {
        aq.id(R.id.action_img).getView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the same flag with isShowDateView set to true, so the new instance takes
                // the statistics branch in both initDateView and requestData.
                bundle.putInt("flag", flag);
                bundle.putBoolean("isShowDateView", true);
                bundle.putString("staticsType", STATICS_TYPE);
                GoPageUtil.goPage(BossTodoListActivity.this, BossTodoListActivity.class, bundle);
            }
        });
        aq.id(R.id.tv_title).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(BossTodoListActivity.this,AttendanceUserDetailActivity.class);
            }
        });
    }

    /**
     * Flag 101 hides the common info layout and shows the top date. For 102 to 105, statistics
     * mode gets a plain title while normal mode gets the info header.
     */
    private void initDateView() {
        switch (flag) {
            case 101:
                aq.id(R.id.common_info_layout).gone();
                setTitle("预约");
                shouldShowTopDate(true);
                break;

            case 102:
                if (isShowDateView) {
                    setTitleInfo("护理日志统计");
                } else {
                    setNursingInfo(this, "今日各店工作护理情况");
                }
                break;

            case 103:
                if (isShowDateView) {
                    setTitleInfo("回访任务统计");
                } else {
                    setRevisitedInfo(this, "今日各店回访情况");
                }
                break;

            case 104:

                if (isShowDateView) {
                    setTitleInfo("工作总结统计");
                } else {
                    setSummaryInfo(this, "今日各店工作总结情况");
                }
                break;

            case 105:
                if (isShowDateView) {
                    setTitleInfo("工作考勤统计");
                } else {
                    setAttendanceInfo("今日各店考勤情况");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Re-arms the pull listener on every resume so the list is requested again after returning
    	// from pages opened from here.
    	refreshData();
    }

    @Override
    protected BaseListModel<ShopTodo> requestData(int curPage, int perPage, Date date) {

        // The red point JSON is stored per login name and parsed into a map. Only flags 102 to 104
        // read from it, each under its own key.
        String feedList = Local.getRedPointStringData(Local.getLoginName());
        Map<String, Object> map = JsonUtil.jsonToHashMap(feedList);

        // Statistics mode takes priority over the flag, and the date is passed as a string
        // formatted by Strings.formatDate.
        if (isShowDateView) {
            baseListModel = FeedService.getInstance().getShopStatics(Strings.formatDate(date));
            return baseListModel;
        }

        // No branch passes curPage or perPage on to a service.
        switch (flag) {
            case 101:
                baseListModel = OrderService.getInstance().getShopOrderList(date);
                break;

            case 102:
                // The map value for this key goes through setDateString before it reaches the
                // service, so for this flag the selected date is not used.
                baseListModel = FeedService.getInstance().getShopNursingCount(setDateString(map.get("GZ00HLRZ00")));
                break;
            case 103:
                baseListModel = FeedService.getInstance().getShopRevisitedCount(setDateString(map.get("GZ00HF0000")));
                break;
            case 104:
                baseListModel = FeedService.getInstance().getShopSummaryCount(setDateString(map.get("GZ00GZZJ00")));
                break;
            case 105:
                // Attendance takes neither the date nor the red point map.
                baseListModel = AttendanceService.getInstance().getAttendanceByCompany();
                break;
            default:
                // An unknown flag returns null and leaves baseListModel at its previous value.
                return null;
        }
        return baseListModel;
    }

    public void onEventMainThread(RedPointEvent event) {
        // An event without a payload is ignored. Otherwise the badge is rebuilt from the last
        // loaded list, not from the event's contents.
        if (event == null || event.getObject() == null) {
            return;
        }
        setRedPoint(baseListModel);
    }

    private void setRedPoint(BaseListModel<ShopTodo> baseListModel) {
        // Flags 101 and 105 never show the red point. For the other flags, only the first list
        // item is checked: a first item with feedVisitCount 3 shows the point, while 0 hides it
        // even if later items are nonzero.
        if (flag == 101 || flag == 105) {
            aq.id(R.id.red_point).gone();
            return;
        }else{
            if (baseListModel != null
                    && baseListModel.getLists() != null
                    && !baseListModel.getLists().isEmpty()
                    && baseListModel.getLists().get(0) != null
                    && !baseListModel.getLists().get(0).getFeedVisitCount().equals(0)) {
                aq.id(R.id.red_point).visible();
            } else {
                aq.id(R.id.red_point).gone();
            }
        }
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The clicked position indexes the adapter directly. The detail page gets the shop, the
        // flag, the current date, the boss type and the current mode, while staticsType is always
        // STATICS_TYPE.
        ShopTodo item = myAdapter.getItem(position);
        bundle.putString("name", item.getShopName());
        bundle.putString("shopCode", item.getShopCode());
        bundle.putInt("flag", flag);
        bundle.putSerializable("date", getDate());
        bundle.putBoolean("type", ManagerTodoListActivity.TYPE_BOSS);
        bundle.putBoolean("isShowDateView", isShowDateView);
        bundle.putString("staticsType", STATICS_TYPE);
        GoPageUtil.goPage(BossTodoListActivity.this, ManagerTodoListActivity.class, bundle);
    }

    @Override
	protected void refreshData() {
    	// Repeats the two calls from initView, binding the listener to the same adapter and
    	// reapplying the pull-up setting, and these two calls should be kept together.
    	initPullListener(myAdapter);
        pullListener.setmFirstPullUpEnable(false);
	}

    /**
     * Inner class, so each row reads the activity's flag. The flag is fixed for the activity, so
     * every row takes the same branch, and recycled views keep their visibility state across rows.
     */
    public class MyAdapter extends BaseTodoAdapter<ShopTodo> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected View initView(int position, ViewHolder holder, ShopTodo item, View convertView, ViewGroup parent) {
            holder.line1_tv1.setText(Strings.text(item.getShopName()));
            holder.headImage.setVisibility(View.GONE);
            holder.line1_tv2.setVisibility(View.GONE);
            switch (BossTodoListActivity.this.flag) {
                case 101:
                    setOrderViewData(item, holder);
                    break;
                case 102:
                    setNursingData(item, holder);
                    break;
                case 103:
                    setRevisitedData(item, holder);
                    break;
                case 104:
                    setSummaryData(item, holder);
                    break;
                case 105:
                    setAttendanceData(item, holder);
                    break;
                default:
                    break;
            }
            return convertView;
        }

        private void setOrderViewData(ShopTodo item, ViewHolder holder) {
            holder.line2_tv1.setText((Strings.text(item.getbookingCount())) + "个预约");
            // Both branches set the right image's visibility. Without that, a recycled row could
            // keep the rest icon of a shop that is open.
            if (item.isOff()) {
                holder.rightImage.setVisibility(View.VISIBLE);
                holder.rightImage.setImageResource(R.drawable.public_rest_icon);
            } else {
                holder.rightImage.setVisibility(View.GONE);
            }
        }

        private void setNursingData(ShopTodo item, ViewHolder holder) {
            holder.line2_tv1.setText("总任务数 " + Strings.text(item.getServiceTimes()));
            // Both line-2 texts get left icons here, and the second text is made visible because
            // it is hidden by default.
            BossTodoListActivity.this.setLeftImg(holder.line2_tv1, R.drawable.icon_revisitend);
            BossTodoListActivity.this.setLeftImg(holder.line2_tv2, R.drawable.icon_revisitend_write);
            holder.line2_tv2.setVisibility(View.VISIBLE);
            holder.line2_tv2.setText("护理日志 " + Strings.text(item.getNursingDiaryCount()));
        }

        private void setRevisitedData(ShopTodo item, ViewHolder holder) {
            // Only the first line-2 text is set for revisits, and the right image is not touched.
            holder.line2_tv1.setText("已回访 " + Strings.text(item.getRevisitedCount()));
            BossTodoListActivity.this.setLeftImg(holder.line2_tv1, R.drawable.icon_revisitend);
        }

        private void setSummaryData(ShopTodo item, ViewHolder holder) {
            holder.line2_tv1.setText("员工总数 " + Strings.text(item.getClerksCount()));
            BossTodoListActivity.this.setLeftImg(holder.line2_tv1, R.drawable.icon_summary_cleck_count);
            // The right image is hidden because summary rows show two counts instead.
            holder.rightImage.setVisibility(View.GONE);
            holder.line2_tv2.setVisibility(View.VISIBLE);
            BossTodoListActivity.this.setLeftImg(holder.line2_tv2, R.drawable.icon_summary_count);
            holder.line2_tv2.setText("已写总结 " + Strings.text(item.getSummaryCount()));
        }

        private void setAttendanceData(ShopTodo item, ViewHolder holder) {
            holder.line2_tv1.setText("应出勤 " + Strings.text(item.getOriginalAttends()));
            // Clears any left icon on the first line-2 text, since attendance rows show three
            // plain counts: expected, attended and abnormal.
            holder.line2_tv1.setCompoundDrawables(null,null,null,null);
            holder.rightImage.setVisibility(View.GONE);
            holder.line2_tv2.setVisibility(View.VISIBLE);
            holder.line2_tv2.setText("共出勤 " + Strings.text(item.getAttends()));
            holder.line2_tv3.setVisibility(View.VISIBLE);
            holder.line2_tv3.setText("异常 " + Strings.text(item.getAbnormalAttends()));
        }

    }
}
