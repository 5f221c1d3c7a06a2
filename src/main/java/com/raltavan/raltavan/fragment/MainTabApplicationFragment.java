/*
 * Shows the application tab as a list of tiles and turns a tapped tile's code into a screen
 * launch. createView sets the title, attaches a new ApplicationAdapter to the group_list view with
 * this fragment as its click listener, then starts a permission request unless
 * AppConfig.permissionGranted is already true. loadData fills the adapter from
 * ApplicationPermissionInfoEntity.getData(). onItemClick maps each known code to an analytics
 * event and then either a web page or a native activity, mostly followed by a transition
 * animation. loadData uses the adapter created in createView, so createView must run first.
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.analyze.BossTotalAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.ClerkAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.CustomerAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.CustomerComeShopActivity;
import com.raltavan.raltavan.activity.analyze.CustomerComeShopDetailActivity;
import com.raltavan.raltavan.activity.analyze.CustomerDebtActivity;
import com.raltavan.raltavan.activity.analyze.InAndOutAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.ManagerTotalAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.ProductAnalyzeActivity;
import com.raltavan.raltavan.activity.application.cardCoupon.CardCouponListActivity;
import com.raltavan.raltavan.activity.application.evaluation.EvaluationDetailActivity;
import com.raltavan.raltavan.activity.application.recharge.RechargeListActivity;
import com.raltavan.raltavan.activity.coupontype.CouponTypeListActivity;
import com.raltavan.raltavan.activity.deal.DealListActivity;
import com.raltavan.raltavan.activity.groupbuy.GroupBuyListActivity;
import com.raltavan.raltavan.activity.live.LiveListActivity;
import com.raltavan.raltavan.activity.shops.ShopWebViewAc;
import com.raltavan.raltavan.adapter.ApplicationAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.util.ActivityNavigator;
import com.raltavan.raltavan.util.AppConfig;
import com.raltavan.raltavan.util.UmengEvents;
import com.raltavan.raltavan.util.UrlUtils;
import com.raltavan.raltavan.util.UserManager;
import com.raltavan.raltavan.util.WebLoader;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.ui.ActivityTransition;
import com.merchant.raltavan.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用列表 fragment
 */
public class MainTabApplicationFragment extends BaseFragment implements ApplicationAdapter.ItemClickListener {
    /**
     * Created in createView and filled in loadData; the listener set on it sends taps back to
     * onItemClick as a code string.
     */
    private ApplicationAdapter adapter;

    /**
     * The adapter must exist and carry this listener before loadData or any tap can use it; the
     * permission request comes last, after the list is already bound to the view.
     */
    @Override
    protected View createView(View root, Bundle state) {
        setTitle("应用");
        adapter = new ApplicationAdapter(getActivity());
        viewQuery.id(R.id.group_list).adapter(adapter);
        adapter.setItemClickListener(this);
        loadPermissions();
        return root;
    }

    /**
     * Supplies the layout that holds the group_list view bound in createView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.ac_group_list;
    }

    /**
     * Once AppConfig.permissionGranted is true, no request is made; when it is false,
     * PermissionCallback receives this fragment so its result can act on it.
     */
    private void loadPermissions() {
        if (!AppConfig.permissionGranted) {
            viewQuery.ajax(new PermissionCallback(this));
        }
    }

    /**
     * The training tile opens no screen here; it sends an ajax request with GuideCallback holding
     * this fragment, and whatever follows comes from that callback.
     */
    private void openTraining() {
        viewQuery.ajax(new GuideCallback(this));
    }

    /**
     * After the base class work, replaces the adapter contents with the list from
     * ApplicationPermissionInfoEntity; this reads the adapter field, so it depends on createView
     * having set it.
     */
    @Override
    protected void loadData() {
        super.loadData();
        adapter.setData(ApplicationPermissionInfoEntity.getData());
    }

    /**
     * A null code returns before any Bundle or user lookup, and codes not listed in the switch
     * reach the empty default branch.
     */
    @Override
    public void onItemClick(String code) {
        if (code == null) {
            return;
        }
        // One bundle is shared by the cases; some fill it with extras, and the group-buy case
        // passes it on empty.
        Bundle bundle = new Bundle();
        // Only the two userType branches read this local; the other cases call
        // UserManager.getUser() again where they need the user.
        UserDetail user = UserManager.getUser();
        switch (code) {
            case "YY00MRSP00": // 邦君视频
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().videoFuyi);
                // The token is appended with "&token=", so AppConfig.articleVideoPath must already
                // hold a query string; for example "/x?a=1" with token "t" becomes
                // "/x?a=1&token=t" before getUrlWithBase adds the base. The 101 argument is the
                // same value the bundle-based web cases below put under "type".
                AcWebView.open(getActivity(),
                        UrlUtils.getUrlWithBase(AppConfig.articleVideoPath + "&token=" + UserManager.getUser().getToken()),
                        101, "邦君视频");
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00BJYL00": // 邦君语录
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().recordFuyi);
                // Same URL pattern as the video entry, built on AppConfig.trainingPath.
                AcWebView.open(getActivity(),
                        UrlUtils.getUrlWithBase(AppConfig.trainingPath + "&token=" + UserManager.getUser().getToken()),
                        101, "邦君语录");
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00SZFX00":   // 收支分析
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().inOutAnalyze);
                ActivityNavigator.navigateTo(getActivity(), InAndOutAnalyzeActivity.class);
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00MRZS00": //美容知识
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().article);
                // The page URL embeds both the company code and the token, so this tile does
                // nothing when no user is stored.
                if (UserManager.getUser() != null) {
                    bundle.putString("url", UrlUtils.getUrlWithBase("/jy/article?companyCode=" + UserManager.getUser().getCompanyCode() + "&token=" + UserManager.getUser().getToken()));
                    bundle.putInt("type", 101);
                    bundle.putString("title", "美容知识");
                    ActivityNavigator.navigateTo(getActivity(), AcWebView.class, bundle);
                }
                break;
            case "YY00PT0000"://拼团
                if (UserManager.getUser() != null) {
                    ActivityNavigator.navigateTo(getActivity(), GroupBuyListActivity.class, bundle);
                    ActivityTransition.applyTransition(getActivity());
                }
                break;
            case "YY00CZYX00": //充值营销
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().recharge);
                // "intotype" carries BaseFrApp.INTO_TYPE to the list screen; the recharge, card
                // coupon, deal and coupon type cases all use the same key and value.
                bundle.putInt("intotype", BaseFrApp.INTO_TYPE);
                ActivityNavigator.navigateTo(getActivity(), RechargeListActivity.class, bundle);
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00ZFYL00": //卡券
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().cardCoupon);
                bundle.putInt("intotype", BaseFrApp.INTO_TYPE);
                ActivityNavigator.navigateTo(getActivity(), CardCouponListActivity.class, bundle);
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00XSYH00": // 销售营销
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().deal);
                if (UserManager.getUser() != null) {
                    bundle.putInt("intotype", BaseFrApp.INTO_TYPE);
                    ActivityNavigator.navigateTo(getActivity(), DealListActivity.class, bundle);
                    ActivityTransition.applyTransition(getActivity());
                }
                break;
            case "YY00HBTK00": // 活动补贴
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().coupon);
                if (UserManager.getUser() != null) {
                    bundle.putInt("intotype", BaseFrApp.INTO_TYPE);
                    ActivityNavigator.navigateTo(getActivity(), CouponTypeListActivity.class, bundle);
                    ActivityTransition.applyTransition(getActivity());
                }
                break;
            case "YY00KBKD00": // 口碑开店
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().koubei);
                // Starts from a fresh bundle; WebLoader.loadUrl gets the same URL that is then put
                // in the bundle and opened in AcWebView.
                bundle = new Bundle();
                WebLoader.loadUrl(UrlUtils.getUrlWithBase(AppConfig.koubeiPath));
                bundle.putString("url", UrlUtils.getUrlWithBase(AppConfig.koubeiPath));
                bundle.putInt("type", 101);
                bundle.putString("title", "口碑开店");
                // Navigates with getContext() rather than getActivity(), as the Hi member case
                // does too.
                ActivityNavigator.navigateTo(getContext(), AcWebView.class, bundle);
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00TKFA00": // 回访反馈
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().feedback);
                // Uses getAbsoluteUrl and the three-argument open with no title, unlike the other
                // web entries that go through getUrlWithBase.
                AcWebView.open(getActivity(), UrlUtils.getAbsoluteUrl(AppConfig.feedbackPath), 101);
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00GKDD00": // 顾客到店
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().customerComeShop);
                // equals(4) boxes 4 as an Integer, so the first branch is taken only when
                // getUserType() returns an Integer equal to 4; any other value opens the detail
                // screen.
                if (user.getUserType().equals(4)) {
                    ActivityNavigator.navigateTo(getActivity(), CustomerComeShopActivity.class);
                } else {
                    ActivityNavigator.navigateTo(getActivity(), CustomerComeShopDetailActivity.class);
                }
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00GKPJ00": //顾客评价
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().evaluation);
                // Uses its own bundle with "first" set to 1, leaving the shared bundle untouched.
                Bundle bundle1 = new Bundle();
                bundle1.putInt("first", 1);
                ActivityNavigator.navigateTo(getActivity(), EvaluationDetailActivity.class, bundle1);
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00GKCZ00": //顾客充值
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().customerAnalyze);
                ActivityNavigator.navigateTo(getActivity(), CustomerAnalyzeActivity.class);
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00GKFZ00": //顾客欠款
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().customerDebt);
                ActivityNavigator.navigateTo(getActivity(), CustomerDebtActivity.class);
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00YGFX00": //员工分析
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().clerkAnalyze);
                ActivityNavigator.navigateTo(getActivity(), ClerkAnalyzeActivity.class);
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00ZGFX00":
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().totalAnalyze);
                // The test runs the reverse way from the customer-visit case: any user type other
                // than 4 gets ManagerTotalAnalyzeActivity, and 4 gets BossTotalAnalyzeActivity.
                if (!user.getUserType().equals(4)) {
                    ActivityNavigator.navigateTo(getActivity(), ManagerTotalAnalyzeActivity.class);
                    ActivityTransition.applyTransition(getActivity());
                } else {
                    ActivityNavigator.navigateTo(getActivity(), BossTotalAnalyzeActivity.class);
                    ActivityTransition.applyTransition(getActivity());
                }
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00PXFX00":
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().productAnalyze);
                ActivityNavigator.navigateTo(getActivity(), ProductAnalyzeActivity.class);
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00HH0000": //Hi member 系统
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().hiMember);
                // bundle1 was declared in the evaluation case; switch cases share one scope, so it
                // is reused here and assigned a new Bundle before use.
                bundle1 = new Bundle();
                bundle1.putBoolean("isShowButton", true);
                // Built straight on AppConfig.apiBaseUrl rather than through UrlUtils, and uses
                // UserManager.getLoginToken() instead of the user's token, with type=B and
                // clientType=ANDROID as fixed query parameters.
                bundle1.putString("url", AppConfig.apiBaseUrl + "/api/shop/member/loginByToken.do?token=" + UserManager.getLoginToken() + "&type=B&clientType=ANDROID");
                ActivityNavigator.navigateTo(getContext(), ShopWebViewAc.class, bundle1);
                ActivityTransition.applyTransition(getActivity());
                break;
            case "YY00JY0000":
                MobclickAgent.onEvent(getActivity(), UmengEvents.getInstance().training);
                // The analytics event is logged before the guide request starts, so it counts taps
                // whether or not the request succeeds.
                openTraining();
                break;
            case "YY00ZB0000": //视频直播
                // Logs no analytics event, unlike most other entries.
                ActivityNavigator.navigateTo(getActivity(), LiveListActivity.class);
                ActivityTransition.applyTransition(getActivity());
                break;
            // Codes with no case here leave the tap with no effect.
            default:
                break;
        }
    }

}
