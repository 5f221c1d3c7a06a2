/*
 * Shows a pull-to-refresh list of group-buy records and turns taps on a row or its buttons into
 * either opening the edit form or changing the record's status on the server. The fragment
 * arguments fix two things for its lifetime: a flag passed to the adapter that also gates row
 * taps, and the status strings sent with every page request. initViews builds the adapter,
 * registers this fragment as its button handler, creates the paging listener and starts the first
 * load, and refreshData restarts that load. Status changes go through check, which fetches fresh
 * detail and decides whether to ask again before calling updateStatus, whose success asks the host
 * GroupBuyListActivity to refresh.
 */
package com.raltavan.raltavan.fragment.cardCoupon;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.groupbuy.CreateGroupBuyFormActivity;
import com.raltavan.raltavan.activity.groupbuy.GroupBuyListActivity;
import com.raltavan.raltavan.adapter.GroupBuyListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.GroupBuy;
import com.raltavan.raltavan.service.GroupBuyService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmOrCancel;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyListFragment extends BaseFragment implements GroupBuyListAdapter.ButtonClick {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments in onCreate; handed to the adapter and required to be true before a
     * row tap opens the edit form.
     */
    private boolean mParam1;
    /**
     * Status filter from the arguments; it is converted to an array on every page load, so it must
     * be non-null by the first load in initViews.
     */
    private List<String> mParam2;
    private GroupBuyListAdapter adapter;
    private ListView listView;
    private MyOnPullListener<GroupBuy> pullListener;

    /**
     * Restarts loading through the paging listener; only usable after initViews has created it.
     */
    public void refreshData() {
        pullListener.startLoad();
    }

    /**
     * Both values go into the argument bundle so onCreate can read them back, including when the
     * system recreates the fragment.
     */
    public static GroupBuyListFragment newInstance(boolean param1, ArrayList<String> status) {
        GroupBuyListFragment fragment = new GroupBuyListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM1, param1);
        args.putStringArrayList(ARG_PARAM2, status);
        fragment.setArguments(args);
        return fragment;
    }
    public GroupBuyListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getBoolean(ARG_PARAM1);
            mParam2 = getArguments().getStringArrayList(ARG_PARAM2);
        }
    }

    @Override
    public int initInflateView() { return R.layout.refresh_list_view; }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        // Built before the paging listener because the listener is given this adapter to fill.
        adapter = new GroupBuyListAdapter(getActivity(), mParam1);
        adapter.setButtonClick(this);
        listView = aq.id(R.id.share_group_list).getListView();
        listView.setDivider(new ColorDrawable(Color.parseColor("#f4f4f4")));
        // The 20 dp gap between rows is converted to pixels for the device density.
        listView.setDividerHeight(UIUtils.dp2px(getActivity(), 20));
        listView.setAdapter(adapter);

        initMyOnPullListener();
        pullListener.startLoad();
        return v;
    }

    private void initMyOnPullListener() {
        // doLoad receives the page number and size from the listener; only the page number reaches
        // the service, together with the status filter as a String array.
        pullListener = new MyOnPullListener<GroupBuy>(aq, adapter, true) {
            @Override
            protected BaseListModel<GroupBuy> doLoad(int curPage, int pageSize) {
                return GroupBuyService.getInstance()
                        .getGroupList(curPage, mParam2.toArray(new String[mParam2.size()]));
            }
        };
    }

    @Override
    public void click(final GroupBuy groupBuy, int id) {
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.rl_group_item_root:
                // A row tap opens the form only when the flag is true and the record is still in
                // INIT; in every other case the tap does nothing.
                if (!mParam1 || !"INIT".equals(groupBuy.getStatus())){
                    return;
                }
                // The form is started with type 102 and the serialized record, using request code
                // 1.
                bundle.putInt("type", 102);
                bundle.putSerializable("groupBuy", groupBuy);
                GoPageUtil.goPage(getActivity(), CreateGroupBuyFormActivity.class, bundle, 1);
                UIUtils.anim2Left(getActivity());
                break;
            // The edit button opens the same form as a row tap but skips the flag and INIT checks.
            case R.id.tv_edit_use:
                bundle.putInt("type", 102);
                bundle.putSerializable("groupBuy", groupBuy);
                GoPageUtil.goPage(getActivity(), CreateGroupBuyFormActivity.class, bundle, 1);
                UIUtils.anim2Left(getActivity());
                break;
            case R.id.tv_group_now:
                // Both status buttons confirm first and then go through check rather than updating
                // directly, so the group's current numbers are fetched before anything changes.
                new PWConfirmOrCancel(getActivity(), "确定立即成团？")
                        .setOnEventListener(new OnEventListener() {
                            @Override
                            public void onEvent(View v, EventAction action) {
                                check(groupBuy.getCode(), "IN_DELIVERING");
                            }
                        }).show();
                break;
            case R.id.tv_group_end:
                new PWConfirmOrCancel(getActivity(), "确定终止活动？")
                        .setOnEventListener(new OnEventListener() {
                            @Override
                            public void onEvent(View v, EventAction action) {
                                check(groupBuy.getCode(), "DELIVER_END");
                            }
                        }).show();
                break;
        }
    }

    //判断开团状态
    private void check(final String codes, final String inDelivering) {
        // The detail fetch runs in action() and its result is handled in callback; a non-zero code
        // or a null detail ends the flow with no message.
        aq.action(new Action<GroupBuy>() {
            @Override
            public GroupBuy action() {
                return GroupBuyService.getInstance().getGroupDetail(codes);
            }

            @Override
            public void callback(int code, String url, GroupBuy object, AjaxStatus status) {
                if (code == 0 && object != null) {
                    // When participants equal the group size, IN_DELIVERING only shows an
                    // informational popup and sends no update, while DELIVER_END asks again and
                    // sends the end status from that popup. Example: 5 joined of 5 stops a
                    // form-now request at the popup; 3 of 5 skips the popups and calls
                    // updateStatus with the requested status.
                    if (object.getPeopleNumber() == object.getGroupSize()) {
                        switch (inDelivering){
                            case "IN_DELIVERING":
                                new PWConfirmOrCancel(getActivity(), "参团人数已达到成团人数", true)
                                        .setOnEventListener(new OnEventListener() {
                                            @Override
                                            public void onEvent(View v, EventAction action) {
                                            }
                                        }).show();
                                break;
                            case "DELIVER_END":
                                new PWConfirmOrCancel(getActivity(), "参团人数已达到成团人数\n是否坚持终止此团")
                                        .setOnEventListener(new OnEventListener() {
                                            @Override
                                            public void onEvent(View v, EventAction action) {
                                                updateStatus(codes, "DELIVER_END");
                                            }
                                        }).show();
                                break;
                        }
                    } else {
                        updateStatus(codes, inDelivering);
                    }
                }
            }
        });
    }

    /**
     * Sends the new status for the group code; inside callback the int code is the result code and
     * shadows the group code parameter.
     */
    private void updateStatus(final String code, final String inDelivering) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action()
            {
                return GroupBuyService.getInstance()
                        .updeteStatus(code, inDelivering);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status)
            {
                // The host activity is cast to GroupBuyListActivity, so this fragment must be
                // hosted by that activity for a successful update to refresh the list.
                if (code == 0) {
                    ((GroupBuyListActivity) getActivity()).refreshData();
                }
            }
        });
    }

}
