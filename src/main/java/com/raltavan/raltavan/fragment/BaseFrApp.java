/*
 * Base fragment for the application grid. initViews creates an ApplicationGroupAdapter on the
 * group_list view and registers the fragment as its click listener, and doSomething redraws it.
 * onClick turns the clicked item's type code into a screen to open. The TYPE_ constants are the
 * codes matched against ApplicationGroupAdapter.getType, and each case opens its page through
 * GoPageUtil or AcWebView, followed by the left-slide transition from UIUtils.
 */
package com.raltavan.raltavan.fragment;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.analyze.AcEmployeeAnalyze;
import com.raltavan.raltavan.activity.analyze.AcShopAnalyze;
import com.raltavan.raltavan.activity.analyze.CustomerAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.EmployeeAnalyzeDetailActivity;
import com.raltavan.raltavan.activity.analyze.ProductAnalyzeActivity;
import com.raltavan.raltavan.activity.application.evaluation.EvaluationListActivity;
import com.raltavan.raltavan.activity.application.cardCoupon.CardCouponListActivity;
import com.raltavan.raltavan.activity.application.recharge.RechargeListActivity;
import com.raltavan.raltavan.activity.article.ArticleListActivity;
import com.raltavan.raltavan.activity.cashier.AcCashierLog;
import com.raltavan.raltavan.activity.commission.AcEmployeeCommissionList;
import com.raltavan.raltavan.activity.coupontype.CouponTypeListActivity;
import com.raltavan.raltavan.activity.customer.AcInitCustomerList;
import com.raltavan.raltavan.activity.deal.DealListActivity;
import com.raltavan.raltavan.activity.notification.AcNotificationSetting;
import com.raltavan.raltavan.activity.order.AcOrderList;
import com.raltavan.raltavan.activity.product.AcProductList;
import com.raltavan.raltavan.activity.shop.AcShopForm;
import com.raltavan.raltavan.activity.statistic.AcBossStatisticList;
import com.raltavan.raltavan.activity.user.AcEmployeeList;
import com.raltavan.raltavan.activity.usercenter.ExportFileActivity;
import com.raltavan.raltavan.adapter.ApplicationGroupAdapter;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

/**
 * Abstract, so a subclass supplies the concrete screen; initViews expects the inflated layout to
 * contain a group_list view to hold the adapter.
 */
public abstract class BaseFrApp extends BaseFragment implements
        View.OnClickListener {

    /**
     * Created in initViews and reused afterwards; doSomething assumes initViews has already run.
     */
    protected ApplicationGroupAdapter adapter;

    /**
     * Sent as the intotype extra by the coupon type, deal, card coupon and recharge entries.
     */
    public static final int INTO_TYPE = 201;

    /**
     * Item type codes; the values are not contiguous, and TYPE_MESSAGE has no case in onClick, so
     * it falls into default and does nothing.
     */
    public static final int TYPE_EMPLOYEE = 0;
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_SHOP = 2;
    public static final int TYPE_COMMISSION = 3;
    public static final int TYPE_CUSTOMER_ANALYZE = 4;
    public static final int TYPE_EMPLOYEE_ANALYZE = 5;
    public static final int TYPE_ORDER = 6;
    public static final int TYPE_PRODUCT = 7;
    public static final int TYPE_ANALYZE = 8;
    public static final int TYPE_SHOP_ANALYZE = 9;
    public static final int TYPE_INIT_CUSTOMER = 10;
    public static final int TYPE_DAY_STATISTIC = 11;
    public static final int TYPE_DAY_CASH = 12;
    public static final int TYPE_NOTIFICATION = 13;
    public static final int TYPE_READBAG = 14;
    public static final int TYPE_INFOR = 15;
    public static final int TYPE_BOSS_DAY_STATISTIC = 19;
    public static final int TYPE_DEAL = 20;
    public static final int TYPE_EXPORT = 21;
    public static final int TYPE_PRODUCT_ANALYZE = 22;
    public static final int TYPE_HOT = 23;
    public static final int TYPE_VIDEO = 24;
    public static final int TYPE_BJYL = 25;
    /**
     * Also passed as the third argument to AcWebView.openByGet by the three web entries.
     */
    public static final int TYPE_EVALUATION = 101;
    public static final int TYPE_CARD_COUPON = 102;
    public static final int TYPE_CARD_RECHARGE = 103;
    public static final int TYPE_NEW_CUSTOMER_ANALYZE = 104;

    //各系列应用列表
    public static final int GROUP_TYPE_EMPLOYEE_APP = 0;
    public static final int GROUP_TYPE_BOSS_APP = 3;
    public static final int GROUP_TYPE_CASHIER_APP = 4;
    public static final int GROUP_TYPE_MANAGER_APP = 5;

    @Override
    public int initInflateView() {
        return R.layout.ac_group_list;
    }

    @Override
    protected View initViews(View v, Bundle savedInstanceState) {
        // The adapter must exist before it is bound to group_list and before this fragment becomes
        // its click listener, or taps would not reach onClick.
        setTitle("应用");
        adapter = new ApplicationGroupAdapter(getActivity());
        aq.id(R.id.group_list).adapter(adapter);
        adapter.setOnClickListener(this);

        return v;
    }

    @Override
    protected void doSomething() {
        super.doSomething();
        // Redraws the grid from whatever the adapter already holds; it does not fetch anything.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle per click, so extras put for one item never carry over to the next.
        Bundle bundle = new Bundle();
        // The type is read back from the clicked view; codes not matched below do nothing.
        int type = ApplicationGroupAdapter.getType(v);
        switch (type) {
            case TYPE_EMPLOYEE:
                GoPageUtil.goPage(getActivity(), AcEmployeeList.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_SHOP:
                // Entries guarded by Local.getUser() do nothing at all when no user is stored; the
                // shop form receives the user's code as shopCode.
                if (Local.getUser() != null) {
                    bundle.putString("shopCode", Local.getUser().getCode());
                    GoPageUtil.goPage(getActivity(), AcShopForm.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case TYPE_COMMISSION:
                GoPageUtil.goPage(getActivity(), AcEmployeeCommissionList.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_CUSTOMER_ANALYZE:
                GoPageUtil.goPage(getActivity(), CustomerAnalyzeActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_EMPLOYEE_ANALYZE:
                GoPageUtil.goPage(getActivity(), AcEmployeeAnalyze.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_DAY_STATISTIC:
                // Opens the same statistic screen as TYPE_BOSS_DAY_STATISTIC, but with type 2 and
                // the current date; the boss entry sends no extras.
                bundle.putInt("type", 2);
                bundle.putSerializable("date", new Date());
                GoPageUtil.goPage(getActivity(), AcBossStatisticList.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_ORDER:
                GoPageUtil.goPage(getActivity(), AcOrderList.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_PRODUCT:
                GoPageUtil.goPage(getActivity(), AcProductList.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_ANALYZE:
                GoPageUtil.goPage(getActivity(), EmployeeAnalyzeDetailActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_SHOP_ANALYZE:
                GoPageUtil.goPage(getActivity(), AcShopAnalyze.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_INIT_CUSTOMER:
                GoPageUtil.goPage(getActivity(), AcInitCustomerList.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_DAY_CASH:
                // The cashier log receives groupType 2 as its only extra.
                bundle.putInt("groupType", 2);
                GoPageUtil.goPage(getActivity(), AcCashierLog.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_NOTIFICATION:
                GoPageUtil.goPage(getActivity(), AcNotificationSetting.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_READBAG:
                if (Local.getUser() != null) {
                    bundle.putInt("intotype", BaseFrApp.INTO_TYPE);
                    GoPageUtil.goPage(getActivity(), CouponTypeListActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case TYPE_INFOR:
                if (Local.getUser() != null) {
                    GoPageUtil.goPage(getActivity(), ArticleListActivity.class);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case TYPE_BOSS_DAY_STATISTIC:
                if (Local.getUser() != null) {
                    GoPageUtil.goPage(getActivity(), AcBossStatisticList.class);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case TYPE_DEAL:
                if (Local.getUser() != null) {
                    bundle.putInt("intotype", BaseFrApp.INTO_TYPE);
                    GoPageUtil.goPage(getActivity(), DealListActivity.class, bundle);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case TYPE_EXPORT:
                if (Local.getUser() != null) {
                    GoPageUtil.goPage(getActivity(), ExportFileActivity.class);
                    UIUtils.anim2Left(getActivity());
                }
                break;
            case TYPE_PRODUCT_ANALYZE:
                GoPageUtil.goPage(getActivity(), ProductAnalyzeActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_HOT:
                // Each web entry passes a Config path through Strings.ToBeDemonstrationH5 and
                // opens it with a GET; the video and quotes entries also set a page title.
                AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5(Config.TUOKE_PATH), TYPE_EVALUATION);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_VIDEO:
                AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5(Config.BANGJUNSP_PATH), TYPE_EVALUATION, "邦君视频");
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_BJYL:
                AcWebView.openByGet(getActivity(), Strings.ToBeDemonstrationH5(Config.BANGJUN_PATH), TYPE_EVALUATION, "邦君语录");
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_EVALUATION:
                GoPageUtil.goPage(getActivity(), EvaluationListActivity.class);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_CARD_COUPON:
                bundle.putInt("intotype", BaseFrApp.INTO_TYPE);
                GoPageUtil.goPage(getActivity(), CardCouponListActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_CARD_RECHARGE:
                bundle.putInt("intotype", BaseFrApp.INTO_TYPE);
                GoPageUtil.goPage(getActivity(), RechargeListActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            case TYPE_NEW_CUSTOMER_ANALYZE:
                // Reuses the customer analysis screen with a title and analyzeType 1103, whereas
                // TYPE_CUSTOMER_ANALYZE opens it with no extras.
                bundle.putString("title", "新客分析");
                bundle.putInt("analyzeType", 1103);
                GoPageUtil.goPage(getActivity(), CustomerAnalyzeActivity.class, bundle);
                UIUtils.anim2Left(getActivity());
                break;
            default:

                break;
        }
    }

}
