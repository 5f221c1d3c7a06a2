/*
 * Shows a paged list of group buys whose statuses match the list given to getInstance, and loads
 * it as soon as the views are built. onClick routes by the clicked view's id: the item opens a web
 * detail page, edit opens the form, the confirm-and-update buttons move the group buy to
 * IN_DELIVERING or DELIVER_END, and history opens the join list. Status changes go through
 * updateStatus, which calls GroupBuyService and on success asks the hosting GroupBuyListActivity
 * to reload, otherwise shows the server's error message.
 */
package com.raltavan.raltavan.fragment.cardCoupon;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.groupbuy.GroupBuyListActivity;
import com.raltavan.raltavan.activity.groupbuy.GroupShoppingJoinListActivity;
import com.raltavan.raltavan.activity.groupbuy.NewGroupShoppingFormActivity;
import com.raltavan.raltavan.adapter.GroupShoppingListAdapter;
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
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;

/**
 * <p>在线fragment</p>
 */
public class GroupShoppingOnFragment extends BaseFragment implements GroupShoppingListAdapter.GroupListOnClickListener {

    /**
     * Read from the arguments in onCreate and handed to the adapter in initViews.
     */
    private boolean isSetting;

    /**
     * Must be non-null by the time loading starts, since doLoad calls size and toArray on it.
     */
    private ArrayList<String> groupStatus;
    /**Adapter*/
    private GroupShoppingListAdapter groupShoppingListAdapter;
    /**分页对象*/
    private MyOnPullListener myOnPullListener;

    /**
     * @param isSetting
     * @param groupStatus
     * @return
     */
    public static GroupShoppingOnFragment getInstance(boolean isSetting,ArrayList<String> groupStatus){
        // These keys must match the ones read back in onCreate.
        Bundle bundle=new Bundle();
        bundle.putBoolean("isSetting",isSetting);
        bundle.putStringArrayList("groupStatus",groupStatus);
        GroupShoppingOnFragment groupShoppingOnFragment=new GroupShoppingOnFragment();
        groupShoppingOnFragment.setArguments(bundle);
        return groupShoppingOnFragment;
    }

    @Override
    public int initInflateView() {
        return R.layout.group_shopping_on;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            isSetting=bundle.getBoolean("isSetting");
            groupStatus=bundle.getStringArrayList("groupStatus");
        }
    }

    @Override
    protected View initViews(View fragment, Bundle savedInstanceState) {
        groupShoppingListAdapter= new GroupShoppingListAdapter(getActivity(),isSetting);
        groupShoppingListAdapter.setButtonClick(this);
        RadioGroup group= (RadioGroup) fragment.findViewById(R.id.group_on_radio);
        ListView listView=aq.id(R.id.commission_group_list).getListView();
        // Draws a 15dp light grey gap between rows instead of the default divider.
        listView.setDivider( new ColorDrawable(Color.parseColor("#f4f4f4")));
        listView.setDividerHeight(UIUtils.dp2px(getActivity(),15));
        // Both branches hide the radio group, so it stays hidden whatever isSetting is.
        if(isSetting){
            group.setVisibility(View.GONE);
        }else{
            group.setVisibility(View.GONE);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    default:break;
                }
            }
        });
        initPullListener();

        // Unlike a visibility-gated list, this fragment loads immediately when its views are
        // created.
        myOnPullListener.startLoad();

        return fragment;
    }

    /**
     * 初始化分页对象
     */
    private void initPullListener() {
        myOnPullListener=new MyOnPullListener<GroupBuy>(aq,groupShoppingListAdapter,true) {
            @Override
            protected BaseListModel doLoad(int curPage, int perPage) {
                // Example: statuses ["INIT", "IN_DELIVERING"] become a String[2] passed with the
                // page number.
                return GroupBuyService.getInstance().getGroupList(curPage,groupStatus.toArray(new String[groupStatus.size()]));
            }
        };

    }


    /**
     * 刷新当前页面
     */
    public void refreshData() {
        // Needs initViews to have run, because myOnPullListener is only created there.
        myOnPullListener.startLoad();
    }

    @Override
    public void onClick(final GroupBuy item, View v) {
        Bundle b=new Bundle();
        // The adapter reports both the item and the clicked view, so one listener serves the row
        // and each of its buttons.
        switch (v.getId()){
            case R.id.item_group_shopping: //item点击
                // Example: code G7 and clerk E2 give ?code=G7&clerkCode=E2, appended to the detail
                // page path without URL encoding.
                String url = "?code=" + item.getCode() + "&clerkCode=" + Local.getUser().getClerkCode();
                b.putString("url", Strings.ToBeDemonstrationH5New("/activity/sharp/fightGroupInfo.jhtml"+ url));
                b.putInt("type", 101);
                b.putString("title","拼团详情");
                b.putString("activityType", "ACTIVITY");
                b.putString("resourcesCode", item.getCode());
                GoPageUtil.goPage(getContext(), AcWebView.class, b);
                UIUtils.anim2Left((Activity) getContext());
                break;
            case R.id.edit://编辑
                // Any item not in INIT status goes to the form as a copy without a code; the
                // list's own item keeps its code.
                GroupBuy groupBuy = item;
                if(!"INIT".equals(item.getStatus())){
                    // The JSON round trip builds a separate GroupBuy, so setting its code to null
                    // does not touch the adapter's object.
                    groupBuy = JsonUtil.fromJson(JsonUtil.toJson(item), GroupBuy.class);
                    groupBuy.setCode(null);
                }
                b.putInt("type", 102);
                b.putSerializable("groupBuy", groupBuy);
                // Type 102 and request code 1 are sent to the form together with either the item
                // itself (INIT) or the copy.
                GoPageUtil.goPage(getActivity(), NewGroupShoppingFormActivity.class, b, 1);
                UIUtils.anim2Left(getActivity());
                break;
            case R.id.become_group://成团
                // Only after the user confirms is the status sent as IN_DELIVERING.
                new PWConfirmOrCancel(getActivity(),"所有已参团成功的客户可以享受拼团所售服务。您确定要立即成团吗？").setOnEventListener(new OnEventListener(){
                    @Override
                    public void onEvent(View v, EventAction action) {
                        updateStatus(item.getCode(),"IN_DELIVERING");
                    }
                }).show();
                break;
            case R.id.stop://终止
                // Only after the user confirms is the status sent as DELIVER_END.
                new PWConfirmOrCancel(getActivity(),"拼团活动结束，您确定要终止拼团吗？").setOnEventListener(new OnEventListener(){
                    @Override
                    public void onEvent(View v, EventAction action) {
                        updateStatus(item.getCode(),"DELIVER_END");
                    }
                }).show();
                break;
            case R.id.history://历史记录
                b.putSerializable("data",item);
                GoPageUtil.goPage(getActivity(), GroupShoppingJoinListActivity.class,b);
                break;
            default:break;
        }

    }

    /**
     * 更新发布状态
     * @param code 拼团code
     * @param status 需要修改的状态码
     */
    private void updateStatus(final String code, final String status) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                // Uses the final code and status captured from updateStatus's parameters.
                return GroupBuyService.getInstance().updeteStatus(code,status);
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                // This code parameter is the result code of the call and hides the group-buy code
                // parameter of updateStatus; the cast requires the host to be a
                // GroupBuyListActivity.
                if(code== 0){
                    ((GroupBuyListActivity)getActivity()).refreshData();
                }else{
                    UIUtils.showToast(getActivity(),object.getErrMsg());
                }
            }
        });
    }

}
