/*
 * Builds the merchant work screen: a grid of shortcut functions, a pager of recent customer
 * comments, a pull-down refresh and a button that guides the owner through mini program setup. The
 * grid and the comment pager are filled by background requests through aq.action, whose callbacks
 * act only on a success code or on non-empty data. The grid is reloaded on every onResume and on
 * each pull-down refresh, and the comment pager is rebuilt on refresh as well. The setup flow
 * queries a status code, shows one prompt popup per missing step and re-queries whenever a
 * prompted screen returns, until the status reports completion and the mini program is launched.
 */
package com.raltavan.raltavan.fragment;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.raltavan.raltavan.activity.application.cardCoupon.CardCouponListActivity;
import com.raltavan.raltavan.activity.application.recharge.RechargeListActivity;
import com.raltavan.raltavan.activity.arrangework.ArrangeWorkActivity;
import com.raltavan.raltavan.activity.company.CompanySettingActivity;
import com.raltavan.raltavan.activity.coupontype.CouponTypeListActivity;
import com.raltavan.raltavan.activity.deal.DealListActivity;
import com.raltavan.raltavan.activity.leave.LeaveListActivity;
import com.raltavan.raltavan.activity.miniprogram.BeautySalonActivity;
import com.raltavan.raltavan.activity.miniprogram.BossOrderListActivity;
import com.raltavan.raltavan.activity.miniprogram.EmployeeListNewActivity;
import com.raltavan.raltavan.activity.miniprogram.EvaluateNewMainActivity;
import com.raltavan.raltavan.activity.miniprogram.FunctionSelActivity;
import com.raltavan.raltavan.activity.miniprogram.OrderRemindListActivity;
import com.raltavan.raltavan.activity.miniprogram.ProjectProductSettingActivity;
import com.raltavan.raltavan.activity.miniprogram.SfUpdateVersionActivity;
import com.raltavan.raltavan.activity.miniprogram.TokerRankListActivity;
import com.raltavan.raltavan.activity.stock.StockManageActivity;
import com.raltavan.raltavan.activity.todo.BossTodoListActivity;
import com.raltavan.raltavan.activity.user.AcEmployeeForm;
import com.raltavan.raltavan.adapter.FunctionListAdapter;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.event.NetWorkChangeEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CustomerComment;
import com.raltavan.raltavan.model.FunctionAll;
import com.raltavan.raltavan.model.MiniRemindStatus;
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
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.SharedPreferencesUtils;
import com.raltavan.raltavan.util.UmengUtil;
import com.merchant.raltavan.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainWorkFragmentSF extends BaseFragment implements FunctionListAdapter.OnMyListItemClickListener {

    /**
     * Passed under the "intotype" key when opening the marketing list screens from the grid.
     */
    public static final int INTO_TYPE = 201;

    /**
     * Grid adapter created in setGroupList; getAllFunction's callback replaces its data, so it
     * must exist before the first onResume or refresh delivers a result.
     */
    private FunctionListAdapter adapter;

    private PullToRefreshLayout pullToRefreshLayout;

    private ViewPager viewPager;
    /**
     * Prebuilt comment pages; initViewPager replaces this list with a new one before each request,
     * and myPagerAdapter reads the field when it is constructed.
     */
    private List<View> evaluationsViews;
    /**
     * Holds the most recently created prompt popup; each initPopupWindow call overwrites it, and
     * all the dismiss calls go through this field.
     */
    private PopupWindow popupWindow;

    /**
     * Request codes for the three setup screens; onActivityResult matches exactly these three to
     * re-check setup status.
     */
    private final int PROMPT_RESULT_COURT = 1;
    private final int PROMPT_RESULT_FAMILY = 2;
    private final int PROMPT_RESULT_TABLE = 3;

    @Override
    public int initInflateView() {
        return R.layout.fragment_main_work_sf;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        goRankingPage();
        guideMiniProgram();
        setGroupList();
        InitPullView();
        initViewPager();
        return v;
    }

    /**
     * Once setup was reported complete, the stored progress is -1 and later clicks launch the mini
     * program directly instead of asking the server again.
     */
    private void guideMiniProgram() {
        aq.id(R.id.fragment_main_work1_data_btn).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferencesUtils.getIntSharedPreferences("MINI_REMIND_PROGRESS", getContext()) == -1) {
                    openMiniProgram();
                } else {
                    initProgramStatus();
                }
            }
        });
    }

    private void goRankingPage() {
        aq.id(R.id.fragment_main_work_sf_banner).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoPageUtil.goPage(getActivity(), TokerRankListActivity.class);
                UIUtils.anim2Left(getActivity());
            }
        });
    }

    /**
     * Asks the server which setup step is still missing for the current shop; on success the
     * returned code picks the next action in openStatus, and a failed request does nothing.
     */
    private void initProgramStatus() {
        aq.action(new Action<MiniRemindStatus>() {
            @Override
            public MiniRemindStatus action() {
                return MiniService.getInstance().getMiniSetUpStatus(Local.getUser().getShopCode());
            }

            @Override
            public void callback(int code, String url, MiniRemindStatus object, AjaxStatus status) {
                if (code == 0) {
                    openStatus(object.getCode());
                }
            }
        });
    }

    /**
     * Code 0 means setup is complete: progress is saved as -1 so the server is not asked again,
     * then the mini program opens. Codes 1 to 3 each show a prompt whose add button opens the
     * matching setup screen with its request code; any other code does nothing.
     */
    private void openStatus(int code) {
        switch (code) {
            case 0:
                SharedPreferencesUtils.setSharedPreferences("MINI_REMIND_PROGRESS", -1, getContext());
                openMiniProgram();
                break;
            case 1:
                initPopupWindow(R.mipmap.icon_sf_program_prompt_one, "请先完善您的美容院信息", "将用于客户在小程序中快速了解\n美容院的基本信息")
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                // Opens the company settings in update mode rather than as a new
                                // entry.
                                bundle.putBoolean("isUpdate", true);
                                GoPageUtil.goPage(MainWorkFragmentSF.this, CompanySettingActivity.class, bundle, PROMPT_RESULT_COURT);
                                UIUtils.anim2Left(getActivity());
                                // The dismiss listener restores alpha; it is restored here as
                                // well.
                                popupWindow.dismiss();
                                darkenBackground(1f);
                            }
                        });
                break;
            case 2:
                initPopupWindow(R.mipmap.icon_sf_program_prompt_two, "请添加美容师信息", "添加美容师用于支持预约服务")
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The employee form is opened with no extras; its return triggers
                                // the status check again.
                                GoPageUtil.goPage(MainWorkFragmentSF.this, AcEmployeeForm.class, null, PROMPT_RESULT_FAMILY);
                                UIUtils.anim2Left(getActivity());
                                popupWindow.dismiss();
                                darkenBackground(1f);
                            }
                        });
                break;
            case 3:
                initPopupWindow(R.mipmap.icon_sf_program_prompt_three, "请添加价目表信息", "价目表用于客户在小程序中预约\n项目使用")
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // When the price list screen returns, onActivityResult re-queries
                                // status, which then reports 0 if all steps are done.
                                GoPageUtil.goPage(MainWorkFragmentSF.this, ProjectProductSettingActivity.class, null, PROMPT_RESULT_TABLE);
                                UIUtils.anim2Left(getActivity());
                                popupWindow.dismiss();
                                darkenBackground(1f);
                            }
                        });
                break;
        }
    }

    /**
     * Launches the mini program through the WeChat open SDK, with the current shop code as a query
     * parameter; for shop code "A1" the path becomes "pages/index/index?shopCode=A1".
     */
    private void openMiniProgram() {
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_USER_NAME"; // 填小程序原始id
        req.path = "pages/index/index?shopCode=" + Local.getUser().getShopCode();  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // 0 selects the release build in the SDK's mini program type constants.
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Builds a full-screen transparent popup from the prompt layout, dims the window behind it,
     * shows it centred over the fragment view and fills in the image, title and body text. It
     * returns the add button so the caller can attach the step-specific action.
     */
    private View initPopupWindow(int image, String title, String content) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_program_prompt, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable plus outside-touchable lets a back press or an outside tap dismiss it, which
        // runs the dismiss listener and restores full brightness.
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        // Dimming happens before showing so the popup appears over an already darkened window.
        darkenBackground(0.5f);
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        Glide.with(getActivity()).load(image).into((ImageView) view.findViewById(R.id.image_Prompt));
        TextView tv_Title = (TextView) view.findViewById(R.id.tv_Prompt_Title);
        tv_Title.setText(title);
        TextView tv_Content = (TextView) view.findViewById(R.id.tv_Prompt_Content);
        tv_Content.setText(content);
        // The close button also restores alpha to 1.
        view.findViewById(R.id.image_hint_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                darkenBackground(1f);
            }
        });
        return view.findViewById(R.id.program_prompt_add);
    }

    /**
     * Sets the host window's alpha: 0.5 dims it while a prompt is open and 1 restores it. The dim
     * flag is added on every call and never cleared here, so only the alpha value changes between
     * states.
     */
    private void darkenBackground(Float bgColor) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgColor;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取常用功能
        getAllFunction();
    }

    /**
     * Grid items report clicks back to setOnItemClick; the false passed to the adapter is kept as
     * is. The load-more footer is hidden because this list never pages.
     */
    private void setGroupList() {
        adapter = new FunctionListAdapter(getActivity(), false);
        adapter.setListItemClickListener(MainWorkFragmentSF.this);
        aq.id(R.id.fragment_main_work1_grid).adapter(adapter);
        aq.id(R.id.loadmore_view).gone();
    }

    /**
     * Loads all functions for the user's company and clerk, keeps only the first group for the
     * grid, and on failure shows a toast instead.
     */
    private void getAllFunction() {
        aq.action(new Action<FunctionAll>() {
            @Override
            public FunctionAll action() {
                return FunctionService.getInstance().getAllFunctionList(Local.getUser().getCompanyCode(), Local.getUser().getClerkCode());
            }

            @Override
            public void callback(int code, String url, FunctionAll object, AjaxStatus status) {
                if (code == 0) {
                    FunctionAll functionAll = object;
                    // Caps the first group at seven entries and then appends a fixed entry, so the
                    // grid shows at most eight tiles: ten returned functions give seven plus one,
                    // five give six.
                    if (functionAll.getFunction().get(0).getChildList().size() > 7) {
                        List<FunctionAll.FunctionBean.ChildListBean> childListBeanList = new ArrayList<>();
                        for (FunctionAll.FunctionBean.ChildListBean childListBean : functionAll.getFunction().get(0).getChildList()) {
                            if (childListBeanList.size() < 7) {
                                childListBeanList.add(childListBean);
                            }
                        }
                        functionAll.getFunction().get(0).setChildList(childListBeanList);
                    }
                    FunctionAll.FunctionBean.ChildListBean childListBean = new FunctionAll.FunctionBean.ChildListBean();
                    // This code is the one setOnItemClick routes to the function selection screen;
                    // isPro is 0 so the upgrade redirect does not catch it.
                    childListBean.setCode("QBGN00QBGN0000");
                    childListBean.setName("全部功能");
                    childListBean.setIsPro(0);
                    functionAll.getFunction().get(0).getChildList().add(childListBean);
                    // The converted list is expected to hold the first group at index 0, matching
                    // the group position set on the adapter.
                    List<ApplicationPermissionInfoEntity> list = ApplicationPermissionInfoEntity.getMainFunctionData(functionAll);
                    adapter.setGroupPosition(0);
                    adapter.setData(list.get(0).getItems());
                } else {
                    UIUtils.showToast(getActivity(), "常用功能列表获取失败，稍后重试！");
                }
            }
        });
    }

    /**
     * Enables only pull-down; pull-up stays off, so onLoadMore is an empty required override.
     */
    private void InitPullView() {
        pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.pull_main_work1).getView();
        pullToRefreshLayout.setPullDownEnable(true);
        pullToRefreshLayout.setPullUpEnable(false);
        pullToRefreshLayout.setOnPullListener(
                new PullToRefreshLayout.OnPullListener() {
                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        // Both requests are started here and the refresh is marked finished right
                        // away, without waiting for either callback to arrive.
                        getAllFunction();
                        initViewPager();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        aq.id(R.id.loadmore_view).gone();
                    }

                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                    }
                });
    }

    /**
     * Requests the company's recent comments and rewards; a null or empty result hides the whole
     * evaluation block, otherwise the pages are built and shown.
     */
    private void initViewPager() {
        viewPager = (ViewPager) aq.id(R.id.fragment_main_work1_viewPager).getView();
        // A fresh list per request keeps pages from an earlier load out of the rebuilt pager.
        evaluationsViews = new ArrayList<View>();
        aq.action(new Action<BaseListModel<CustomerComment>>() {
            @Override
            public BaseListModel<CustomerComment> action() {
                return CommissionService.getInstance().getCommentsAndRewards(Local.getUser().getCompanyCode());
            }

            @Override
            public void callback(int code, String url, BaseListModel<CustomerComment> object, AjaxStatus status) {
                if (object != null && object.getLists().size() != 0) {
                    aq.id(R.id.fragment_main_work1_evaluation_ly).visibility(View.VISIBLE);
                    dataViewPager(object);
                } else {
                    aq.id(R.id.fragment_main_work1_evaluation_ly).visibility(View.GONE);
                }
            }
        });
    }

    /**
     * Inflates one page per comment, fills it from the comment's fields and from its JSON content,
     * then attaches a new adapter over the collected pages.
     */
    private void dataViewPager(BaseListModel<CustomerComment> object) {
        List<CustomerComment> lists = object.getLists();
        for (int i = 0; i < lists.size(); i++) {
            CustomerComment customerComment = lists.get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.main_work_pager_layout, null);
            // A page-local query helper that shadows the fragment's aq field, so the lookups below
            // search this page only.
            AQ aq = new AQ(view);
            if (customerComment.getAvatar() != null) {
                aq.id(R.id.pager_layout_head_img).image(customerComment.getAvatar());
            }
            RatingBar ratingBar = (RatingBar) aq.id(R.id.comments_RatingBar).getView();
            // The rank arrives as a string and is parsed into the star value, e.g. "4.5" shows
            // four and a half stars.
            ratingBar.setRating(Float.parseFloat(customerComment.getCommentRank()));
            aq.id(R.id.main_work_pager_layout_name).text(customerComment.getClerkName());
            // A reward label is shown only for a non-null, non-empty reward; otherwise the view is
            // hidden so no empty label remains.
            if (customerComment.getReward() != null && !customerComment.getReward().equals("")) {
                aq.id(R.id.main_work_pager_exceptional).text("赏 ¥" + customerComment.getReward());
            } else {
                aq.id(R.id.main_work_pager_exceptional).gone();
            }
            aq.id(R.id.comments_ShopName).text(customerComment.getShopName());
            aq.id(R.id.comments_Date).text(customerComment.getCommentTime());
            // One-based position over the total, e.g. the third of five comments shows "3/5".
            aq.id(R.id.comments_Size).text(i + 1 + "/" + lists.size());
            String content = customerComment.getContent();
            // The comment content is a JSON object; only its comment text and tags are used on
            // this page.
            Bean bean = new Gson().fromJson(content, Bean.class);
            if (bean.getComment().equals("")) {
                aq.id(R.id.comments_Content).text("暂无评价内容");
            } else {
                aq.id(R.id.comments_Content).text(bean.getComment());
            }
            TagFlowLayout tagFlowLayout = (TagFlowLayout) aq.id(R.id.tag_main_work_flow).getView();
            // Each tag becomes an orange text chip with a rounded evaluation background and small
            // padding.
            TagAdapter<String> tagAdapter = new TagAdapter<String>(bean.getTags()) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    TextView inflate = (TextView) View.inflate(getActivity(), R.layout.item_tag_nurse, null);
                    inflate.setText(o);
                    inflate.setTextColor(Color.parseColor("#f59939"));
                    inflate.setBackgroundResource(R.drawable.shape_tag_evaluation);
                    inflate.setPadding(10, 2, 10, 2);
                    return inflate;
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);
            evaluationsViews.add(view);
        }
        PagerAdapter adapter = new myPagerAdapter();
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side attached. The overlap transform below is not set:
        // the support library's r7 ViewPager has no setPageTransformer.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Right-side header action: opens the order reminder list with feed type 4.
     */
    @Override
    protected void onRightClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("feedType", 4);
        GoPageUtil.goPage(getActivity(), OrderRemindListActivity.class, bundle);
        UIUtils.anim2Left(getActivity());
    }

    /**
     * Network-change handler: while offline it shows the warning bar and disables pull-down
     * refresh, and re-enables both when the connection returns.
     */
    public void onEventMainThread(NetWorkChangeEvent event) {
        if (event.isNoNet) {
            aq.id(R.id.net_warring_linear_layout).visible();
            pullToRefreshLayout.setPullDownEnable(false);
        } else {
            aq.id(R.id.net_warring_linear_layout).gone();
            pullToRefreshLayout.setPullDownEnable(true);
        }
    }

    /**
     * Opens the boss to-do list with the given flag, which selects which list it shows (102, 103
     * and 104 from the grid).
     */
    private void gotoByRole(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("flag", type);
        GoPageUtil.goPage(getActivity(), BossTodoListActivity.class, bundle);
        UIUtils.anim2Left(getActivity());
    }

    /**
     * Fetches stock info first and opens the stock screen only on success, passing the inventory
     * as JSON and the two shop flags; on failure a toast is shown and nothing opens.
     */
    private void initStockInfo() {
        aq.action(new Action<StockDetail>() {
            @Override
            public StockDetail action() {
                return StockService.getInstance().getStockInfo();
            }

            @Override
            public void callback(int code, String url, StockDetail object, AjaxStatus status) {
                if (code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("StockInfo", JsonUtil.toJson(object.getInventory()));
                    bundle.putBoolean("isMultipleShop", object.isMultipleShop());
                    bundle.putBoolean("isShowDiaoKu", object.isShowDiaoKu());
                    GoPageUtil.goPage(getActivity(), StockManageActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                } else {
                    UIUtils.showToast(getActivity(), "初始化库存信息错误，稍后重试！");
                }
            }
        });
    }

    @Override
    public void setOnItemClick(View view, String code, Integer isPro, int groupPosition, int itemPosition) {

        if (code == null) {
            return;
        }

        if (isPro == 1) {
            GoPageUtil.goPage(getActivity(), SfUpdateVersionActivity.class);
            UIUtils.anim2Left(getActivity());
            return;
        }

        Bundle bundle = new Bundle();
        UserDetail user = Local.getUser();
        switch (code) {
            case "QBGN00QBGN0000":
                GoPageUtil.goPage(getActivity(), FunctionSelActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case "YX00HBTK00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_HongBaoTuoKe);
                // Only opens the coupon list when a user is logged in.
                if (Local.getUser() != null) {
                    bundle.putInt("intotype", INTO_TYPE);
                    GoPageUtil.goPage(this, CouponTypeListActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case "YX00XSYH00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_XianShiYouHui);
                if (Local.getUser() != null) {
                    bundle.putInt("intotype", INTO_TYPE);
                    GoPageUtil.goPage(this, DealListActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case "YX00ZFYL00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ZhuanFaYouLi);
                bundle.putInt("intotype", INTO_TYPE);
                GoPageUtil.goPage(this, CardCouponListActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case "YX00CZYX00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_ChongZhiYingXiao);
                bundle.putInt("intotype", INTO_TYPE);
                GoPageUtil.goPage(this, RechargeListActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case "YX00PT0000":
                break;
            case "YX00KB0000":
                break;
            case "QBGN00DPYM0000":
                break;
            case "QBGN00MTYM0000":
                break;
            case "GZ00HF0000":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_HuiFang);
                gotoByRole(103);
                break;
            case "GZ00GZZJ00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_RiZhi);
                gotoByRole(104);
                break;
            case "GZ00WDYY00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_WoDiYuYue);
                // A separate bundle marks the caller as boss and passes flag 101 to the order
                // list.
                Bundle bundle3 = new Bundle();
                bundle3.putBoolean("isBoss", true);
                bundle3.putInt("flag", 101);
                GoPageUtil.goPage(this, BossOrderListActivity.class, bundle3);
                UIUtils.anim2Left(getActivity());
                break;
            case "GZ00HLRZ00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_HuLiRiZhi);
                gotoByRole(102);
                break;
            case "GZ00PJDS00":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().YingYongMoKuai_GuKePingJia);
                bundle.putInt("first", 1);
                GoPageUtil.goPage(getActivity(), EvaluateNewMainActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case "GZ00KQ0000":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_KaoQin);
                // Same target and flag key as gotoByRole, but started from the fragment with flag
                // 105.
                bundle.putInt("flag", 105);
                GoPageUtil.goPage(this, BossTodoListActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case "XZ00SP0000":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_QingJia);
                Bundle bundle2 = new Bundle();
                // Leave list opened with type 1 and, unlike most branches, without the slide
                // animation.
                bundle2.putInt("type", 1);
                GoPageUtil.goPage(this, LeaveListActivity.class, bundle2);
                break;
            case "XZ00PB0000":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_PaiBan);
                user.getDutyStatus();
                GoPageUtil.goPage(getActivity(), ArrangeWorkActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case "XZ00FX0000":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().GongZuo_FenXiang);
                FeedListType.toFeedListPage(getActivity(), 1, 10, null);
                break;
            case "XZ00MRY00":
                GoPageUtil.goPage(getActivity(), BeautySalonActivity.class);
                break;
            case "XZ00JMB00":
                GoPageUtil.goPage(getActivity(), ProjectProductSettingActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case "XZ00KC0000":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_KuCun);
                // Navigation waits for the stock request; see initStockInfo.
                initStockInfo();
                break;
            case "XZ00JR0000":
                MobclickAgent.onEvent(getActivity(), UmengUtil.getUmengUtilInstacnce().WoDi_JiaRen);
                GoPageUtil.goPage(getActivity(), EmployeeListNewActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PROMPT_RESULT_COURT:
            case PROMPT_RESULT_FAMILY:
            case PROMPT_RESULT_TABLE:
                if (resultCode == Activity.RESULT_CANCELED || resultCode == Activity.RESULT_OK) {
                    initProgramStatus();
                }
                break;
        }
    }

    /**
     * Pager over the prebuilt comment pages; the same View objects are added and removed as the
     * user swipes, never re-created.
     */
    private class myPagerAdapter extends PagerAdapter {

        /**
         * Captures the list that evaluationsViews points to when the adapter is built, after
         * dataViewPager has filled it.
         */
        private final List<View> views = evaluationsViews;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, so identity comparison is enough.
            return view == object;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Tapping any comment page opens the evaluation screen, the same target as the grid's
            // comment entry; the listener is reset each time the page is attached.
            View view = views.get(position);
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
            container.addView(view);
            return views.get(position);
        }
    }

    /**
     * Gson target for a comment's JSON content; field names must match the JSON keys for values to
     * be filled.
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

        public void setIsAnonymous(boolean isAnonymous) {
            this.isAnonymous = isAnonymous;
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

    /**
     * Page transform that pulls pages to the right of centre leftward by 110 pixels per unit of
     * position, e.g. a page at position 0.5 shifts 55 pixels left; pages at or left of centre stay
     * put.
     */
    class myPageTransformer {
        public void transformPage(View page, float position) {
            if (position > 0) {
                page.setTranslationX(-110 * position);
            }
        }
    }
}
