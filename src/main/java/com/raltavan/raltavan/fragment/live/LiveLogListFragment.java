/*
 * Lists live order records of one type in a pull-to-refresh list and navigates when a row is
 * tapped. The type string from the arguments drives three things: which records
 * LiveService.getLiveLog returns, how the inner adapter draws each row, and which screen a tap
 * opens. "YEAR" records show the teacher name and a date range, and open LiveListActivity for that
 * teacher. Records of any other type show the order name, the teacher and a live time span, and
 * open LiveDetailActivity. The adapter is created before the loader that fills it.
 */
package com.raltavan.raltavan.fragment.live;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.raltavan.raltavan.activity.live.LiveDetailActivity;
import com.raltavan.raltavan.activity.live.LiveListActivity;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.LiveLogItem;
import com.raltavan.raltavan.service.LiveService;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 直播订单记录
 */
public class LiveLogListFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "type";

    private String type;

    private LiveLogListAdapter adapter;// 适配器

    private MyOnPullListener<LiveLogItem> pullListener;// 刷新加载器

    public LiveLogListFragment() {
    }

    /**
     * The argument is saved under the key "type" and read back in initViews.
     */
    public static LiveLogListFragment newInstance(String param1) {
        LiveLogListFragment fragment = new LiveLogListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initInflateView() {
        return R.layout.refresh_list_view;
    }

    @Override
    protected View initViews(View view, Bundle savedInstanceState) {

        if (getArguments() != null) {
            type = getArguments().getString(ARG_PARAM1);
        }
        adapter = new LiveLogListAdapter(getActivity());

        // The listener is built first because initData calls startLoad on it.
        initMyOnPullListener();
        initData();
        setListListener();
        return view;
    }

    private void initMyOnPullListener() {
        pullListener = new MyOnPullListener<LiveLogItem>(aq, adapter, true) {

            @Override
            protected BaseListModel<LiveLogItem> doLoad(int pageNo, int pageSize) {
                // Only the page number and type reach the service, so pageSize plays no part in
                // the request.
                return LiveService.getInstance().getLiveLog(pageNo, type);
            }
        };
    }

    private void initData() {
        pullListener.startLoad();
        adapter.notifyDataSetChanged();
    }

    private void setListListener() {
        aq.id(R.id.share_group_list).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveLogItem liveLogItem = adapter.getItem(position);
                Bundle bundle = new Bundle();
                // For "YEAR" the related item code is passed as "teacherCode" to the live list
                // screen. For any other type it is passed as "code" to the detail screen.
                if (type.equals("YEAR")) {
                    bundle.putString("teacherCode", liveLogItem.getRelatedItemCode());
                    GoPageUtil.goPage(LiveLogListFragment.this, LiveListActivity.class, bundle);
                } else {
                    bundle.putString("code", liveLogItem.getRelatedItemCode());
                    GoPageUtil.goPage(LiveLogListFragment.this, LiveDetailActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Draws each LiveLogItem from the item_live_log_list layout, and reads the fragment's type
     * field to pick the row format.
     */
    class LiveLogListAdapter extends BaseArrayAdapter<LiveLogItem,
            LiveLogListAdapter.ViewHolder> {

        public LiveLogListAdapter(Context c) {
            super(c, R.layout.item_live_log_list);
        }

        @Override
        protected ViewHolder initViewHolder(View rowView, ViewHolder holder) {
            holder = new ViewHolder();
            holder.liveTitle = aq.id(R.id.tv_live_title_live_list_adapter).getTextView();
            holder.liveTeacherName = aq.id(R.id.tv_live_teacher_name_live_list_adapter).getTextView();
            holder.liveTime = aq.id(R.id.tv_live_time_live_list_adapter).getTextView();
            holder.livePrice = aq.id(R.id.tv_live_price_live_list_adapter).getTextView();
            holder.liveStatus = aq.id(R.id.tv_live_status_live_list_adapter).getTextView();
            return holder;
        }

        @Override
        protected View initView(int position, ViewHolder holder,
                                LiveLogItem model, View rowView, ViewGroup parent) {

            String time1;
            // Both branches set the teacher-name view's visibility, so the view always ends in the
            // state that matches the current row format. For example, a "YEAR" row built from
            // createdAt and expireDate reads "<start date>至<end date>". Any other row reads
            // "<start date-time>-<end time>".
            if (type.equals("YEAR")) {
                holder.liveTitle.setText(Strings.text(model.getTeacherName()));
                aq.id(R.id.tv_live_teacher_name_live_list_adapter).gone();
                time1 = Strings.textDate(model.getCreatedAt()) + "至" + Strings.textDate(model.getExpireDate());
                holder.liveTime.setText(time1);
            } else {
                holder.liveTitle.setText(Strings.text(model.getNameWhichOrderCorrespondentFor()));
                holder.liveTeacherName.setText(Strings.text(model.getTeacherName()));
                aq.id(R.id.tv_live_teacher_name_live_list_adapter).visible();
                time1 = Strings.textDateTime(model.getLiveTime()) + "-" + Strings.textTime(model.getLiveTimeEnd());
                holder.liveTime.setText(time1);
            }
            // The amount goes through Strings.textMoneyByYuan and is prefixed with ¥.
            holder.livePrice.setText("¥" + Strings.textMoneyByYuan(model.getAmount()));
            // "PAID" becomes 已支付 and "WAIT" becomes 待支付. Any other status leaves the text empty.
            String status = "";
            if (model.getStatus().equals("PAID")) {
                status = "已支付";
            } else if (model.getStatus().equals("WAIT")) {
                status = "待支付";
            }
            holder.liveStatus.setText(status);
            return rowView;
        }

        /**
         * Holds the five text views that initViewHolder looks up, so initView can fill them.
         */
        class ViewHolder {
            TextView liveTitle;
            TextView liveTeacherName;
            TextView liveTime;
            TextView livePrice;
            TextView liveStatus;
        }
    }

}
