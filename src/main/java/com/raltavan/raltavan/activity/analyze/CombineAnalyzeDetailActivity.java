/*
 * Shows a paged list of detail records for one of three analysis reports, chosen by the "flag"
 * extra, using the shop, date, day-or-month mode, type, clerk and role passed in the launching
 * Intent. initViews reads those extras and builds the adapter and pull listener, whose doLoad asks
 * AnalyzeService.achieveDetail for each page. onResume triggers an auto refresh, so the list loads
 * on first display and again on every return to this screen. The right-hand "筛选" button opens a
 * popup menu that is built once; picking an item sets subjectCode and rebuilds the pull listener
 * so later loads use that subject. Tapping a row opens a detail screen chosen from the row's
 * subject type, or from its link value on the 耗卡 report.
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.activity.account.AcAccountDetail;
import com.raltavan.raltavan.activity.account.RechargeDetailActivity;
import com.raltavan.raltavan.activity.card.CreditCardDetailActivity;
import com.raltavan.raltavan.activity.trade.AcConsumptionDetail;
import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.adapter.AchieveDetailListAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.MenuItem;
import com.raltavan.raltavan.model.AnalyzeDetailModel;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.service.AnalyzeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.MenuPopup;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

/**
 * Description:业绩明细、耗卡明细、卡耗明细共用的明细列表Activity
 */
public class CombineAnalyzeDetailActivity extends BaseAc implements AdapterView.OnItemClickListener {

    /** 业绩明细：充值、消费、还欠款、退款明细 */
    public static final int YE_JI_FLAG = 333;
    /** 耗卡明细：划卡、划卡作废、消费单次耗卡、退单次消费耗卡 */
    public static final int HAO_KA_FLAG = 222;
    /** 卡耗明细：消费、退款明细 */
    public static final int KA_HAO_FLAG = 111;
    /**
     * One of YE_JI_FLAG, HAO_KA_FLAG or KA_HAO_FLAG; it picks the title, the filter menu entries
     * and the row click routing.
     */
    private int mFlag;
    private String mShopCode;
    /** 当前查询的日期 */
    private Date mDate;
    private String clerkCode;
    /**
     * Subject filter sent with each load; it is not read from the extras, so the first load is
     * unfiltered (null) until a menu item is picked.
     */
    private String subjectCode;
    /** 日或月数据标识:0代表日数据查询，其他代表月数据查询 */
    private int checkType;
    private String type;

    private ListView listView;

    private MenuPopup menuPopup;
    private TextView titleRightTv;
    /**
     * Each menu array starts with "全部", so it has one more entry than the subject code array built
     * in initPopMenu.
     */
    private String[] yejiMenuNames = new String[] {"全部", "充值", "消费", "还欠款", "退款"};
    private String[] haokaMenuNames = new String[] { "全部", "划卡", "划卡作废", "消费单次耗卡", "退单次消费耗卡" };
    private String[] kahaoMenuNames = new String[] { "全部", "消费", "退款" };
    private String roleCode;

    private AchieveDetailListAdapter myAdapter;
    /**
     * Replaced on each filter change, because its doLoad captures the subject code as a final
     * value.
     */
    private MyOnPullListener<AnalyzeDetailModel> pullListener;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_combine_analyze_detail);
        setRightText("筛选");
        titleRightTv = aq.id(R.id.tv_righticon1).getTextView();
        titleRightTv.setTextColor(getResources().getColor(R.color.stock_red));
        // getExtras() may return null, so this screen expects to be started with all of these
        // extras in its Intent.
        Bundle extras = getIntent().getExtras();
        mFlag = extras.getInt("flag");
        mShopCode = extras.getString("shopCode");
        checkType = extras.getInt("checkType");
        type = extras.getString("type");
        clerkCode = extras.getString("clerkCode");
        mDate = (Date) extras.getSerializable("date");
        roleCode = extras.getString("roleCode");
        // Any other flag value leaves the title unset and later gives an empty filter menu.
        switch (mFlag) {
            case YE_JI_FLAG:
                setTitle("业绩明细");
                break;

            case HAO_KA_FLAG:
                setTitle("耗卡明细");
                break;

            case KA_HAO_FLAG:
                setTitle("卡耗明细");
                break;

            default:
                break;
        }
        // Runs while subjectCode is still null, so the first listener loads every subject.
        initMyOnPullListener(subjectCode);
    }

    private void initMyOnPullListener(final String subjectCode) {
        myAdapter = new AchieveDetailListAdapter(this, R.layout.item_analyze_detail);
        listView = aq.id(R.id.share_group_list).getListView();
        listView.setOnItemClickListener(CombineAnalyzeDetailActivity.this);
        listView.setAdapter(myAdapter);
        // curPage comes from the pull listener; perPage is not passed on, so the service decides
        // the page size.
        pullListener = new MyOnPullListener<AnalyzeDetailModel>(aq,myAdapter){
            @Override
            protected BaseListModel<AnalyzeDetailModel> doLoad(int curPage, int perPage) {
                // A checkType of 0 sends the date formatted as a day with "DATA_DAY"; any other
                // value sends it formatted as a month with "DATA_MONTH".
                return AnalyzeService.getInstance().achieveDetail(checkType == 0 ? Strings.textDate(mDate) : Strings.formatDateToMonth(mDate),
                        checkType == 0 ? "DATA_DAY" : "DATA_MONTH", mShopCode, curPage, type, subjectCode, clerkCode, roleCode);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is started here rather than in initViews, so it also reloads after returning
        // from a detail screen.
        pullListener.pullToRefreshLayout.autoRefresh();
    }

    @Override
    public void onRightClick() {
        initPopMenu();
    }

    /**
     * 初始化弹出菜单
     */
    private void initPopMenu() {
        // Built only on the first click and reused later, so the items always follow the mFlag
        // read in initViews.
        if (menuPopup == null) {
            menuPopup = new MenuPopup(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0, true, 0);
            menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) menuPopup
                    .getListView().getLayoutParams();
            // Widens the popup list to the full screen width in pixels.
            params.width = getResources().getDisplayMetrics().widthPixels;
            ListView menuPopupListView = menuPopup.getListView();
            menuPopupListView.setLayoutParams(params);
            String[] menuNames = new String[0];
            int[] menuImages = new int[0];
            String[] subjectCodes = new String[0];
            switch (mFlag) {
                case YE_JI_FLAG:
                    menuNames = yejiMenuNames;
                    menuImages = new int[]{R.drawable.analyze_detail_all, R.drawable.analyze_charge_icon, R.drawable.analyze_consume_icon,
                            R.drawable.analyze_pay_balance_icon, R.drawable.analyze_refund_icon};
                    // Lines up with menu positions 1 to 4; position 0 ("全部") has no code.
                    subjectCodes = new String[]{"CHONGZHI", "XIAOFEI", "HUANQIANKUAN", "TUIKUAN"};
                    break;

                case HAO_KA_FLAG:
                    menuNames = haokaMenuNames;
                    menuImages = new int[]{R.drawable.analyze_detail_all, R.drawable.analyze_huaka_icon, R.drawable.analyze_huaka_invalid_icon,
                            R.drawable.analyze_single_consume_icon, R.drawable.analyze_refund_icon};
                    subjectCodes = new String[]{"HUAKA", "CANCELHUAKA", "DANCIXIAOFEI", "TUIDANCIXIAOFEI"};
                    break;

                case KA_HAO_FLAG:
                    menuNames = kahaoMenuNames;
                    menuImages = new int[]{R.drawable.analyze_detail_all, R.drawable.analyze_consume_icon, R.drawable.analyze_refund_icon};
                    subjectCodes = new String[]{"XIAOFEI", "TUIKUAN"};
                    break;

                // An unknown flag keeps all three arrays empty, so no items are added.
                default:
                    break;
            }
            // menuImages must be at least as long as menuNames for each flag, or this index goes
            // out of range.
            for (int i = 0; i < menuNames.length; i++) {
                menuPopup.addAction(new MenuItem(this, menuNames[i], menuImages[i], R.color.text_lign_black));
            }
            // Hides the grey overlay shown under the popup, whatever closes it.
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    aq.id(R.id.grey_layout).visibility(View.GONE);
                }
            });
            final String[] finalSubjectCodes = subjectCodes;
            menuPopup.setItemOnClickListener(new MenuPopup.OnItemOnClickListener() {
                @Override
                public void onItemClick(MenuItem item, int position) {
                    // 第一项为“全部”，不限定科目
                    if(position == 0) {
                        subjectCode = null;
                    } else {
                        // Shifts by one for the "全部" entry; for example, on the 耗卡 menu position 2
                        // ("划卡作废") selects "CANCELHUAKA".
                        subjectCode = finalSubjectCodes[position - 1];
                    }
                    // Rebuilds the listener so the new subject is captured, then refreshes from
                    // the first page.
                    initMyOnPullListener(subjectCode);
                    pullListener.pullToRefreshLayout.autoRefresh();
                }
            });
        }
        // Shown on every click; the grey overlay is made visible together with it and hidden again
        // by the dismiss listener.
        menuPopup.show(titleRightTv);
        aq.id(R.id.grey_layout).visibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyzeDetailModel analyzeDetailModel = myAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("code", analyzeDetailModel.getCode());
        // Appending "" turns the meta type into a String for the Bundle.
        bundle.putString("type", analyzeDetailModel.getMetaType() + "");
        // Every 业绩 and 卡耗 row is routed by subject type, but a 耗卡 row only when its link is 1;
        // link 2 goes to the card detail below, and any other link opens nothing.
        if (mFlag == YE_JI_FLAG || mFlag == KA_HAO_FLAG || (mFlag == HAO_KA_FLAG && analyzeDetailModel.getLink() == 1)) {
            String subjectType = analyzeDetailModel.getSubjectType();
            // 消费类科目：跳转消费详情
            if ("PURCHASE".equals(subjectType) || "QK_PURCHASE".equals(subjectType) || "PURCHASE_FUND".equals(subjectType)) {
                // The subject groups below share no value, so at most one screen is opened for a
                // row.
                GoPageUtil.goPage(this, AcConsumptionDetail.class, bundle);
            }
            // 退款类科目：跳转交易详情
            if ("REFUND_GOODS".equals(subjectType) || "REFUND_SERVICE".equals(subjectType) || "REFUND_COURSE_CARD".equals(subjectType)
                    || "REFUND_ONLINE_RECHARGE".equals(subjectType) || "REFUND_CZK_RECHARGE".equals(subjectType) || "REFUND_DJZ_RECHARGE".equals(subjectType)) {
                GoPageUtil.goPage(this, AcTradeDetail.class, bundle);
            }
            // 充值类科目：跳转充值详情
            if ("CHARGE_FUND".equals(subjectType) || "CHARGE".equals(subjectType) || "QK_CHARGE".equals(subjectType)
                    || "ZK_CHARGE".equals(subjectType) || "REFUND_ZK_RECHARGE".equals(subjectType) || "CHARGE_CARD".equals(subjectType)) {
                GoPageUtil.goPage(this, RechargeDetailActivity.class, bundle);
            }
            // 还欠款：跳转账户详情
            if ("PAY_DEBTS".equals(subjectType)) {
                GoPageUtil.goPage(this, AcAccountDetail.class, bundle);
            }
            // Runs after the checks even when the subject type matched no group.
            UIUtils.anim2Left(this);
        } else if (mFlag == HAO_KA_FLAG && analyzeDetailModel.getLink() == 2) {
            // 耗卡 rows with link 2 always open the card detail, whatever their subject type.
            GoPageUtil.goPage(this, CreditCardDetailActivity.class, bundle);
            UIUtils.anim2Left(this);
        }
    }

}
