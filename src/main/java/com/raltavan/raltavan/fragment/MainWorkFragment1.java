/*
 * Builds the owner's home work screen from four independently loaded parts: a web panel for the
 * company's visitor page, a grid of common functions, a banner showing mini program opening
 * progress, and a carousel of customer comments. initViews wires the views once, onResume
 * refetches the function grid and the banner, and a pull-down refresh refetches all four parts.
 * Each fetch goes through aq.action: action() calls a service with the stored user's company code,
 * and callback() updates the views, with code 0 treated as success. Taps on grid items and on
 * banner or web views go through setOnItemClick and onClick, which open activities through
 * GoPageUtil. Network change events show or hide a warning and turn pull-down refresh on or off.
 */
package com.raltavan.raltavan.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.raltavan.raltavan.activity.analyze.BossTotalAnalyzeActivity;
import com.raltavan.raltavan.activity.application.cardCoupon.CardCouponListActivity;
import com.raltavan.raltavan.activity.application.recharge.RechargeListActivity;
import com.raltavan.raltavan.activity.arrangework.ArrangeWorkActivity;
import com.raltavan.raltavan.activity.coupontype.CouponTypeListActivity;
import com.raltavan.raltavan.activity.deal.DealListActivity;
import com.raltavan.raltavan.activity.leave.LeaveListActivity;
import com.raltavan.raltavan.activity.miniprogram.AccountUpgradeActivity;
import com.raltavan.raltavan.activity.miniprogram.BeautySalonActivity;
import com.raltavan.raltavan.activity.miniprogram.BossOrderListActivity;
import com.raltavan.raltavan.activity.miniprogram.EmployeeListNewActivity;
import com.raltavan.raltavan.activity.miniprogram.EvaluateNewMainActivity;
import com.raltavan.raltavan.activity.miniprogram.FunctionSelActivity;
import com.raltavan.raltavan.activity.miniprogram.MiniProSubmitSucceedNotifyActivity;
import com.raltavan.raltavan.activity.miniprogram.MiniProgramOpenFormActivity;
import com.raltavan.raltavan.activity.miniprogram.OrderRemindListActivity;
import com.raltavan.raltavan.activity.miniprogram.ProjectProductSettingActivity;
import com.raltavan.raltavan.activity.miniprogram.SfUpdateVersionActivity;
import com.raltavan.raltavan.activity.stock.StockManageActivity;
import com.raltavan.raltavan.activity.todo.BossTodoListActivity;
import com.raltavan.raltavan.adapter.FunctionListAdapter;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.event.NetWorkChangeEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.CustomerComment;
import com.raltavan.raltavan.model.FunctionAll;
import com.raltavan.raltavan.model.MiniStatus;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.service.CommissionService;
import com.raltavan.raltavan.service.FunctionService;
import com.raltavan.raltavan.service.MiniService;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.flowlayout.FlowLayout;
import com.raltavan.raltavan.ui.view.flowlayout.TagAdapter;
import com.raltavan.raltavan.ui.view.flowlayout.TagFlowLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//老板版首页基础信息
public class MainWorkFragment1 extends BaseFragment implements FunctionListAdapter.OnMyListItemClickListener,View.OnClickListener{


    /**
     * Role label set by getClerkType from the stored user: "KUGUAN" when the user is an inventory
     * keeper, otherwise "YUANZHANG".
     */
    private String clerkType;
    /**
     * Grid adapter created in setGroupList and filled later by the getAllFunction callback, so
     * setGroupList must run first.
     */
    private FunctionListAdapter adapter;
    private TagAdapter<String> tagAdapter;
    /**
     * Pre-built carousel pages, one per customer comment, replaced as a whole by dataViewPager and
     * read by position by myPagerAdapter.
     */
    private List<View> views;
    private ViewPager viewPager;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Banner container for mini program progress; assigned in setListener, and initShowHide,
     * openStatus and miniImageGone all dereference it.
     */
    private RelativeLayout mini_home_program;
    /**
     * Replaced by each initPopupWindow call; the close button of the newest popup dismisses this
     * instance.
     */
    private PopupWindow popupWindow;
    /**
     * Overwritten for every page built in dataViewPager, so after the loop it holds only the last
     * page's tag layout.
     */
    private TagFlowLayout tagFlowLayout;
    private WebView webView;
    /**
     * Passed as the "intotype" extra to the four marketing list screens opened from
     * setOnItemClick.
     */
    public static final int INTO_TYPE = 201;

    @Override
    public int initInflateView() {
        return R.layout.fragment_main_work1;
    }

    /**
     * Order matters: setGroupList creates the adapter that the function fetch fills, InitPullView
     * sets pullToRefreshLayout for network events, and setListener assigns mini_home_program
     * before the banner code uses it.
     */
    @Override
    protected View initViews(final View v, Bundle savedInstanceState) {
        //设置web
        initTopWeb();
        setGroupList();
        //设置网络刷新
        InitPullView();
        getClerkType();
        //设置员工评价
        initViewPager();
        setListener();
        return v;
    }

    /**
     * Enables JavaScript, loads the company's visitor page and intercepts every navigation the
     * page tries, so links never open inside this panel.
     */
    private void initTopWeb() {
        webView = (WebView) aq.id(R.id.fragment_main_work1_web).getView();
        webView.getSettings().setJavaScriptEnabled(true);
        // The company code is appended as a query parameter; for code C1 the path ends in
        // "/minibuy/b/getUserVisitInfo.jhtml?companyCode=C1" after the configured base address.
        loadUrl(Config.NEW_NORMAL_H5_ADDRESS + "/minibuy/b/getUserVisitInfo.jhtml?companyCode=" + Local.getUser().getCompanyCode());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // A plain substring test, so any URL containing "showprompt" anywhere opens the
                // data prompt popup instead of loading.
                if (url.contains("showprompt")){
                    initPopupWindow();
                }
                webView.goBack();// 返回前一个页面
                // Returning true tells the web view the host handled the URL, so it does not load
                // it itself.
                return true;
            }
        });
    }

    /**
     * Does nothing while webView is null, that is, before initTopWeb has run; otherwise it starts
     * the load, shows the loading indicator and then reloads.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
            UIUtils.showLoading(getActivity(), "");
            webView.reload();
        }
    }

    //设置小程序显隐
    private void initShowHide() {
        // When the stored flag is off, the banner is hidden and no status request is made; when it
        // is on, the banner is shown first and its content is filled by openStatus once the status
        // arrives.
        if (Local.isProgressIsOpen()){
            mini_home_program.setVisibility(View.VISIBLE);
            aq.action(new Action<MiniStatus>() {
                
                public MiniStatus action() {
                    return MiniService.getInstance().getMiniOpenProcessStatus(Local.getUser().getCompanyCode());
                }
                @Override
                public void callback(int code, String url, MiniStatus object, AjaxStatus status) {
                    openStatus(code, object);
                }
            });
        }else {
            mini_home_program.setVisibility(View.GONE);
        }
    }


    //进度状态
    private void openStatus(int code, MiniStatus object) {
        // Ignores failed responses, so on a nonzero code the banner keeps whatever it showed
        // before. An isOpen of "0" picks banner content by openStatus; any other value hides the
        // banner.
        if (code == 0){
            if (object.getIsOpen().equals("0")){
                View mini_home_progress = LayoutInflater.from(getActivity()).inflate(R.layout.mini_home_progress, null);
                // Clearing first keeps repeated resumes and refreshes from stacking several
                // banners in the container.
                mini_home_program.removeAllViews();
                // Statuses 0, 1 and 5 show the progress layout whose data button opens the form; 2
                // and 3 show fixed layouts with no buttons wired; 4 shows a layout with close and
                // set-up buttons. Any other value leaves the container empty but visible.
                switch (object.getOpenStatus()){
                    case 0:
                        mini_home_progress.findViewById(R.id.fragment_main_work1_data_btn).setOnClickListener(this);
                        mini_home_program.addView(mini_home_progress);
                        break;
                    case 1:
                        mini_home_progress.findViewById(R.id.fragment_main_work1_data_btn).setOnClickListener(this);
                        mini_home_program.addView(mini_home_progress);
                        break;
                    case 2:
                        View mini_home_submit2 = LayoutInflater.from(getActivity()).inflate(R.layout.mini_home_submit2, null);
                        mini_home_program.addView(mini_home_submit2);
                        break;
                    case 3:
                        View mini_home_submit3 = LayoutInflater.from(getActivity()).inflate(R.layout.mini_home_submit3, null);
                        mini_home_program.addView(mini_home_submit3);
                        break;
                    case 4:
                        View mini_home_submit4 = LayoutInflater.from(getActivity()).inflate(R.layout.mini_home_submit4, null);
                        mini_home_program.addView(mini_home_submit4);
                        // Both clicks go to onClick: the close image asks the server to hide the
                        // banner, and set-up opens MiniProSubmitSucceedNotifyActivity.
                        mini_home_submit4.findViewById(R.id.fragment_main_work1_close_img).setOnClickListener(this);
                        mini_home_submit4.findViewById(R.id.mini_Home_SetUp).setOnClickListener(this);
                        break;
                    case 5:
                        mini_home_progress.findViewById(R.id.fragment_main_work1_data_btn).setOnClickListener(this);
                        mini_home_program.addView(mini_home_progress);
                        break;
                }
            }else {
                mini_home_program.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers the web panel's own tap, which onClick turns into the data prompt popup.
     */
    private void setListener() {
        //Web提示
        aq.id(R.id.fragment_main_work1_web).clicked(this);
        mini_home_program = (RelativeLayout) aq.id(R.id.mini_Home_Program).getView();
    }

    /**
     * Starts from the default label and switches it only when the stored user is an inventory
     * keeper.
     */
    private void getClerkType() {
        clerkType = "YUANZHANG";
        UserDetail clerkDetail = Local.getUser();
        if (clerkDetail.isInventoryKeeper()) {
            clerkType = "KUGUAN";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getAllFunction();
        initShowHide();
    }

    //仔功能板块
    private void setGroupList() {
        adapter = new FunctionListAdapter(getActivity(), false);
        // Routes grid taps to setOnItemClick, which receives each item's code and isPro flag.
        adapter.setListItemClickListener(MainWorkFragment1.this);
        aq.id(R.id.fragment_main_work1_grid).adapter(adapter);
        aq.id(R.id.loadmore_view).gone();//没用分页功能
    }

    private void getAllFunction() {
        // Keeps only the first function group, cuts its children to the first seven, appends an
        // "all functions" entry and shows the result; a failure only shows a toast and leaves the
        // grid unchanged.
        aq.action(new Action<FunctionAll>() {

            @Override
            public FunctionAll action() {
                return FunctionService.getInstance().getAllFunctionList(
                        Local.getUser().getCompanyCode(), Local.getUser().getClerkCode());
            }

            @Override
            public void callback(int code, String url, FunctionAll object, AjaxStatus status) {
                if (code == 0){
                    FunctionAll functionAll = object;
                    // The first function group is the one shown; the response is expected to
                    // contain at least one group.
                    if (functionAll.getFunction().get(0).getChildList().size() > 7) {
                        List<FunctionAll.FunctionBean.ChildListBean> childListBeanList = new ArrayList<>();
                        // Walks every child but adds only while fewer than seven are kept, so the
                        // first seven in server order survive; with 10 children the grid gets 7
                        // plus the appended entry, 8 items, and with 3 children it gets 4.
                        for (FunctionAll.FunctionBean.ChildListBean childListBean : functionAll.getFunction().get(0).getChildList()) {
                            if (childListBeanList.size() < 7) {
                                childListBeanList.add(childListBean);
                            }
                        }
                        functionAll.getFunction().get(0).setChildList(childListBeanList);
                    }
                    FunctionAll.FunctionBean.ChildListBean childListBean = new FunctionAll.FunctionBean.ChildListBean();
                    // This code reaches the "QBGN00QBGN0000" case in setOnItemClick, which opens
                    // FunctionSelActivity.
                    childListBean.setCode("QBGN00QBGN0000");
                    childListBean.setName("全部功能");
                    // An isPro of 0 sends taps through the code switch rather than the upgrade
                    // path.
                    childListBean.setIsPro(0);
                    functionAll.getFunction().get(0).getChildList().add(childListBean);
                    List<ApplicationPermissionInfoEntity> list = ApplicationPermissionInfoEntity.getMainFunctionData(functionAll);
                    // Matches the single group taken from getMainFunctionData's result.
                    adapter.setGroupPosition(0);
                    adapter.setData(list.get(0).getItems());
                }else {
                    UIUtils.showToast(getActivity(),  "常用功能列表获取失败，稍后重试！");
                }
            }
        });
    }

    //网络刷新
    private void InitPullView() {
        // Pull-down only; pull-up is turned off because the screen has no paging.
        pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.pull_main_work1).getView();
        pullToRefreshLayout.setPullDownEnable(true);
        pullToRefreshLayout.setPullUpEnable(false);
        pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Each call starts its own request; their results arrive later through their own
                // callbacks, independent of the refresh indicator.
                getAllFunction();
                //设置小程序状态
                initShowHide();
                //刷新轮播员工评价
                initViewPager();
                //刷新web
                if (webView != null) {
                    webView.reload();
                }
                //结束刷新
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                aq.id(R.id.loadmore_view).gone();//没用分页功能
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            }
        });
    }

    //员工评价轮播
    private void initViewPager() {
        viewPager = (ViewPager) aq.id(R.id.fragment_main_work1_viewPager).getView();
        // The previous adapter and its page list stay on the pager until dataViewPager builds a
        // fresh list and sets a new adapter.
        //获取员工评价
        aq.action(new Action<BaseListModel<CustomerComment>>() {
            @Override
            public BaseListModel<CustomerComment> action() {
                return CommissionService.getInstance().getCommentsAndRewards(Local.getUser().getCompanyCode());
            }
            @Override
            public void callback(int code, String url, BaseListModel<CustomerComment> object, AjaxStatus status) {
                // Shows the evaluation section only when the response is non-null with a non-empty
                // list, and hides it otherwise; the status code is not checked here.
                if (object != null && object.getLists().size() != 0){
                    aq.id(R.id.fragment_main_work1_evaluation_ly).visibility(View.VISIBLE);
                    dataViewPager(object);
                }else{
                    aq.id(R.id.fragment_main_work1_evaluation_ly).visibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds one page per comment in list order, then installs a new adapter over the new page
     * list.
     */
    private void dataViewPager(BaseListModel<CustomerComment> object) {
        List<CustomerComment> lists = object.getLists();
        views = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            final CustomerComment customerComment = lists.get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.main_work_pager_layout, null);
            // Each page gets its own query helper, which shadows the fragment's aq inside this
            // loop.
            AQ aq = new AQ(view);
            //头像
            if (customerComment.getAvatar() != null){
                // A null avatar leaves the layout's default image.
                aq.id(R.id.pager_layout_head_img).image(customerComment.getAvatar());
            }
            //星级
            RatingBar ratingBar = (RatingBar) aq.id(R.id.comments_RatingBar).getView();
            // The rank string is parsed as a number of stars, so "4.5" shows four and a half
            // stars.
            ratingBar.setRating(Float.parseFloat(customerComment.getCommentRank()));
            //名字
            aq.id(R.id.main_work_pager_layout_name).text(customerComment.getClerkName());
            // A null or empty reward hides the tip label; a reward of "20" is shown as "赏 ¥20".
            if (customerComment.getReward() == null || customerComment.getReward().equals("")){
                aq.id(R.id.main_work_pager_exceptional).gone();
            }else {
                aq.id(R.id.main_work_pager_exceptional).text("赏 ¥" + customerComment.getReward());
            }
            //门店
            aq.id(R.id.comments_ShopName).text(customerComment.getShopName());
            //评价时间
            aq.id(R.id.comments_Date).text(customerComment.getCommentTime());
            //评价页数
            aq.id(R.id.comments_Size).text((i + 1) + "/" + lists.size());
            //评价内容+标签
            String content = customerComment.getContent();
            Gson gson = new Gson();
            // The comment content is itself JSON; Gson maps its keys onto Bean fields by name, and
            // only "comment" and "tags" are used below.
            Bean bean = gson.fromJson(content, Bean.class);
            // Only an exactly empty comment string gets the placeholder text.
            if (bean.getComment().equals("")){
                aq.id(R.id.comments_Content).text("暂无评价内容");
            }else {
                aq.id(R.id.comments_Content).text(bean.getComment());
            }
            tagFlowLayout = (TagFlowLayout) aq.id(R.id.tag_main_work_flow).getView();
            // Each tag becomes its own inflated label.
            tagAdapter = new TagAdapter<String>(bean.getTags()) {
                @Override
                public View getView(FlowLayout parent, int position, String str) {
                    TextView item_tag_nurse
                            = (TextView) View.inflate(getActivity(), R.layout.item_tag_nurse, null);
                    item_tag_nurse.setText(str);
                    item_tag_nurse.setTextColor(Color.parseColor("#f59939"));
                    item_tag_nurse.setBackgroundResource(R.drawable.shape_tag_evaluation);
                    // Padding is in pixels: 10 on the left and right, 2 on the top and bottom.
                    item_tag_nurse.setPadding(10, 2, 10, 2);
                    return item_tag_nurse;
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);
            views.add(view);
        }
        PagerAdapter pagerAdapter = new myPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one attached. The overlap transform
        // below is not set: the support library's r7 ViewPager has no setPageTransformer.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Shifts pages right of the current one to the left by 110 px per unit of position: position
     * 0.5 moves 55 px and position 1 moves 110 px; pages at or left of the current one are
     * unchanged.
     */
    class myPageTransformer {
        public void transformPage(View page, float position) {
            if (position > 0) {
                page.setTranslationX(-110 * position);
            }
        }
    }

    /**
     * Serves the pre-built pages in views instead of inflating new ones.
     */
    private class myPagerAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return view == object;
        }

        @Override
        public int getCount() {
            // views is set before this adapter is created, since dataViewPager fills it first.
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view. The view stays in the list so it can be added again
            // when the page comes back.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final View view = views.get(position);
            // Sets the listener again on each instantiation; a tap logs the analytics event and
            // opens EvaluateNewMainActivity with "first" set to 1, the same as grid code
            // "GZ00PJDS00".
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKePingJia);
                    Bundle bundle = new Bundle();
                    bundle.putInt("first", 1);
                    GoPageUtil.goPage(getActivity(), EvaluateNewMainActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
            });
            // A view can have only one parent, so this re-add works because destroyItem removed it
            // earlier.
            container.addView(view);
            return views.get(position);
        }
    }
    //查看更多
    @Override
    protected void onRightClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("feedType", 4);
        GoPageUtil.goPage(getActivity(), OrderRemindListActivity.class, bundle);
        UIUtils.anim2Left(getActivity());
    }

    public void onEventMainThread(NetWorkChangeEvent event ){
        // Offline, the warning shows and pull-down is turned off so no refresh starts; back
        // online, both are reversed. pullToRefreshLayout must already be set by InitPullView.
        if (event.isNoNet){
            aq.id(R.id.net_warring_linear_layout).visible();
            pullToRefreshLayout.setPullDownEnable(false);
        }else{
            aq.id(R.id.net_warring_linear_layout).gone();
            pullToRefreshLayout.setPullDownEnable(true);
        }
    }

    //代办事项通用
    private void gotoByRole(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag", type);
        GoPageUtil.goPage(getActivity(), BossTodoListActivity.class, bundle);
        UIUtils.anim2Left(getActivity());
    }

    //库存功能
    private void initStockInfo() {
        // Navigates only after the stock info arrives: on code 0 the inventory is passed as a JSON
        // string along with two booleans; on failure a toast shows and nothing opens.
        aq.action(new Action<StockDetail>() {
                      
                      public StockDetail action() {
                          return StockService.getInstance().getStockInfo();
                      }
                      @Override
                      public void callback(int code, String url, StockDetail object, AjaxStatus status) {
                          if (code == 0){
                              Bundle bundle1 = new Bundle();
                              bundle1.putString("StockInfo", JsonUtil.toJson(object.getInventory()));
                              bundle1.putBoolean("isMultipleShop", object.isMultipleShop());
                              bundle1.putBoolean("isShowDiaoKu", object.isShowDiaoKu());
                              GoPageUtil.goPage(getActivity(), StockManageActivity.class, bundle1);
                              UIUtils.anim2Left(getActivity());
                          }else {
                              UIUtils.showToast(getActivity(), "初始化库存信息错误，稍后重试！");
                          }
                      }
                  }
        );
    }

    @Override
    public void setOnItemClick(View view, String code, Integer isPro, int groupPosition, int itemPosition) {
                // A null code is ignored. isPro 1 opens an upgrade screen chosen by the stored
                // level ("PF" gives SfUpdateVersionActivity, anything else
                // AccountUpgradeActivity); otherwise the code picks the screen, and an unknown
                // code does nothing.
                if (code != null){
                    if (isPro == 1){
                        if (Local.getKeySLevel().equals("PF")){
                            GoPageUtil.goPage(getActivity(), SfUpdateVersionActivity.class);
                        }else {
                            GoPageUtil.goPage(getActivity(), AccountUpgradeActivity.class);
                        }
                        UIUtils.anim2Left(getActivity());
                    }else {
                        // Shared by the cases that don't build their own bundle; only one case
                        // runs per tap, so extras don't mix.
                        Bundle bundle = new Bundle();
                        UserDetail clerkDetail = Local.getUser();
                        switch (code) {
                            //客户评价
                            case "GZ00PJDS00":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKePingJia);
                                bundle = new Bundle();
                                bundle.putInt("first", 1);
                                GoPageUtil.goPage(getActivity(), EvaluateNewMainActivity.class, bundle);
                                UIUtils.anim2Left(getActivity());
                                break;//跳转客户评价
                            //签到考勤
                            case "GZ00KQ0000":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_KaoQin);
                                bundle.putInt("flag", 105);
                                // Some cases pass the fragment and others the activity to
                                // GoPageUtil.goPage.
                                GoPageUtil.goPage(this, BossTodoListActivity.class, bundle);
                                UIUtils.anim2Left(getActivity());
                                break;
                            //我的预约
                            case "GZ00WDYY00":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_WoDiYuYue);
                                Bundle bundle3 = new Bundle();
                                bundle3.putBoolean("isBoss", true);
                                bundle3.putInt("flag", 101);//代办分类：护理预约
                                GoPageUtil.goPage(this, BossOrderListActivity.class, bundle3);
                                UIUtils.anim2Left(getActivity());
                                break;
                            //护理日志
                            case "GZ00HLRZ00":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_HuLiRiZhi);
                                gotoByRole(102);
                                break;
                            //回访
                            case "GZ00HF0000":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_HuiFang);
                                gotoByRole(103);
                                break;
                            //工作总结
                            case "GZ00GZZJ00":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_RiZhi);
                                gotoByRole(104);

                                break;
                            //工作 - 常用菜单
                            case "XZ00MRY00":
                                GoPageUtil.goPage(getActivity(), BeautySalonActivity.class);
                                break;
                            //员工
                            case "XZ00JR0000":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_JiaRen);
                                GoPageUtil.goPage(getActivity(),EmployeeListNewActivity.class);
                                UIUtils.anim2Left(getActivity());
                                break;
                            //编辑管理-项目排版
                            case "XZ00JMB00":
                                GoPageUtil.goPage(getActivity(), ProjectProductSettingActivity.class);
                                UIUtils.anim2Left(getActivity());
                                break;
                            //我的排班
                            case "XZ00PB0000":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_PaiBan);
                                clerkDetail.getDutyStatus();
                                GoPageUtil.goPage(getActivity(), ArrangeWorkActivity.class);
                                UIUtils.anim2Left(getActivity());
                                break;
                            //请假
                            case "XZ00SP0000":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_QingJia);
                                bundle.putInt("type", 1);
                                // This case, like "XZ00MRY00" and "XZ00FX0000", opens without the
                                // anim2Left transition.
                                GoPageUtil.goPage(this, LeaveListActivity.class, bundle);
                                break;
                            //分享
                            case "XZ00FX0000":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_FenXiang);
                                FeedListType.toFeedListPage(getActivity(), 1, 10, null);
                                break;
                            //库存
                            case "XZ00KC0000":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_KuCun);
                                // Navigation happens inside initStockInfo's callback, only after
                                // the stock fetch succeeds.
                                initStockInfo();

                                break;
                            //全部功能
                            case "QBGN00QBGN0000":
                                // Reached only through the entry that getAllFunction appends to
                                // the grid.
                                GoPageUtil.goPage(getActivity(), FunctionSelActivity.class);
                                UIUtils.anim2Left(getActivity());
                                break;
                            //营销管理
                            //红包拓客
                            case "YX00HBTK00":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_HongBaoTuoKe);
                                // Only these two marketing cases check for a stored user before
                                // navigating.
                                if (Local.getUser() != null) {
                                    bundle.putInt("intotype", INTO_TYPE);
                                    GoPageUtil.goPage(this, CouponTypeListActivity.class, bundle);
                                    UIUtils.anim2Left(getActivity());
                                }
                                break;
                            //限时优惠
                            case "YX00XSYH00":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_XianShiYouHui);
                                if (Local.getUser() != null) {
                                    bundle.putInt("intotype", INTO_TYPE);
                                    GoPageUtil.goPage(this, DealListActivity.class, bundle);
                                    UIUtils.anim2Left(getActivity());
                                }
                                break;
                            //转发有礼
                            case "YX00ZFYL00":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ZhuanFaYouLi);
                                bundle.putInt("intotype", INTO_TYPE);
                                GoPageUtil.goPage(this, CardCouponListActivity.class, bundle);
                                UIUtils.anim2Left(getActivity());
                                break;
                            //充值营销
                            case "YX00CZYX00":
                                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ChongZhiYingXiao);
                                bundle.putInt("intotype", INTO_TYPE);
                                GoPageUtil.goPage(this, RechargeListActivity.class, bundle);
                                UIUtils.anim2Left(getActivity());
                                break;
                        }
                    }
                }
    }

    @Override
    public void onClick(View v) {
        Local.getUser();
        // Dispatches by view id for the web panel and the buttons that openStatus wires in the
        // banner layouts.
        switch (v.getId()) {
            case R.id.fragment_main_work1_web:
                initPopupWindow();
                break;
            case R.id.fragment_main_work1_data_btn:
                GoPageUtil.goPage(getActivity(), MiniProgramOpenFormActivity.class);
                break;
            case R.id.achievement_relative:
                GoPageUtil.goPage(getActivity(), BossTotalAnalyzeActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case R.id.fragment_main_work1_close_img:
                // Hides the banner only after the server confirms; see miniImageGone.
                miniImageGone();
                break;
            case R.id.mini_Home_SetUp:
                GoPageUtil.goPage(getActivity(), MiniProSubmitSucceedNotifyActivity.class);
                break;
        }
    }

    private void miniImageGone() {
        // Asks the server to close the progress banner; the banner is hidden only on code 0, and
        // any other code keeps it and shows a toast.
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                return MiniService.getInstance().closeMiniOpenProgressBar(Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                if (code == 0){
                    mini_home_program.setVisibility(View.GONE);
                }else {
                    UIUtils.showToast(getActivity(), "关闭失败");
                }
            }
        });
    }

    /**
     * Gson target for the JSON stored in a comment's content; dataViewPager reads only comment and
     * tags.
     */
    private class Bean {

        private boolean isAnonymous;
        private String rank;
        private String comment;
        private String text;
        private String tag;
        private List<String> tags;

        public boolean isIsAnonymous() {
            return isAnonymous;
        }

        public void setIsAnonymous(boolean IsAnonymous) {
            this.isAnonymous = IsAnonymous;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }


    private void initPopupWindow() {
        // Each call inflates and shows a new full-screen popup; the window is dimmed to half alpha
        // while it is open and restored to full alpha when it is dismissed.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_data_prompt, null ,false);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置点击弹窗内外侧消失
        popupWindow.setFocusable(true);
        // Lets the popup resize when the soft keyboard is shown.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        // Restores the window alpha however the popup closes, including outside taps.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        //设置背景颜色变暗
        darkenBackground(0.5f);
        //居中显示弹框
        popupWindow.showAtLocation(getView(), Gravity.CENTER,0,0);
        contentView.findViewById(R.id.image_hint_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        darkenBackground(1f);
                    }
                });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     */
    private void darkenBackground(Float bgcolor) {
        // Sets the activity window's alpha, with 0.5 used to dim and 1 to restore, and applies it
        // with the dim-behind flag; the Float is unboxed into the float field.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgcolor;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

}
