/*
 * Shows a treatment card's detail as two tabs, a card-swipe record list and an operation record
 * list, both built from one trade-item fetch. initViews reads the card code, gift flag, related
 * order and updater from the launching intent. doAction then loads the card log, and only on
 * success attaches a TabPageIndicatorAdapter to the pager and the indicator. The adapter gives
 * every tab fragment the same cardCode, isGift and fetched tradeItems through its arguments.
 * Building the operation-record page also sets the right-hand button text, and onRightClick opens
 * a recharge or consumption detail for relatedOrder depending on updateBy.
 */
package com.raltavan.raltavan.activity.card;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.account.RechargeDetailActivity;
import com.raltavan.raltavan.activity.trade.AcConsumptionDetail;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.viewpaperindicator.TabPageIndicator;
import com.raltavan.raltavan.fragment.customer.FrCustomerOperationRecord;
import com.raltavan.raltavan.fragment.customer.FrCustomerRecordCard;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.service.TradeItemService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardDetailNewActivity extends BaseAc {
    private static final int REFRESH_CODE = 101;

    public static final int TYPE_CREDIT_CARD = 0;
    public static final int TYPE_HANDLE = 1;

    /**
     * Tab titles and page types are matched by index, so both arrays must keep the same length and
     * order; getCount uses TITLE's length for both.
     */
    private static final String[] TITLE = new String[] { "划卡记录",
            "操作记录" };
    private static final int[] TYPE = new int[] { TYPE_CREDIT_CARD,
            TYPE_HANDLE, };

    private int type = TYPE_CREDIT_CARD;
    private String cardCode;
    private Boolean isGift;
    private String relatedOrder;
    private String updateBy;
    /**
     * Replaced by the fetched list before the adapter exists, so every tab fragment receives the
     * fetched items.
     */
    private List<TradeItem> tradeItems = new ArrayList<>();

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.ac_customer_profile_detail);
        aq.id(R.id.customer_profile_head_cell_ly).gone();
        aq.id(R.id.customer_profile_line_view).gone();

        setTitle("疗程卡详情");
        cardCode = getIntent().getStringExtra("cardCode");
        isGift = getIntent().getBooleanExtra("isGift", false);
        relatedOrder = getIntent().getStringExtra("relatedOrder");
        updateBy = getIntent().getStringExtra("updateBy");

        // Only the card-swipe log is fetched; the operation-record tab reuses the same items.
        doAction(TYPE_CREDIT_CARD);
    }

    private void doAction(final int ListType) {
        aq.action(new Action<BaseListModel<TradeItem>>() {

            @Override
            public BaseListModel<TradeItem> action() {
                return TradeItemService.getInstance().getCardLogList(cardCode,ListType, false,null);
            }

            @Override
            public void callback(int code, String url, BaseListModel<TradeItem> objects, AjaxStatus status) {
                // On a non-zero code or a null result the pager and indicator are never set up, so
                // the screen stays without tabs.
                if (code == 0 && objects != null) {
                    tradeItems = objects.getLists();

                    FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
                    ViewPager pager = (ViewPager) findViewById(R.id.view_paper);
                    pager.setAdapter(adapter);
                    TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.profile_tab_page_view_paper_indicator);
                    indicator.setViewPager(pager);
                    indicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        Bundle bundle = new Bundle();
        bundle.putString("code", relatedOrder);
        // The null check comes first, so a missing extra falls through to the consumption detail;
        // updateBy "CZ_Z" opens the recharge detail instead, and both receive relatedOrder under
        // the key "code".
        if (updateBy !=null && updateBy.equals("CZ_Z")){
            GoPageUtil.goPage(CardDetailNewActivity.this, RechargeDetailActivity.class, bundle , REFRESH_CODE);
        }else {
            GoPageUtil.goPage(CardDetailNewActivity.this, AcConsumptionDetail.class, bundle, REFRESH_CODE);
        }
        super.onRightClick();
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Overwrites the activity's type field as a side effect of building a page.
            type = TYPE[position];
            switch (type) {
                case TYPE_CREDIT_CARD:
                    fragment = new FrCustomerRecordCard();
                    break;
                case TYPE_HANDLE:
                    fragment = new FrCustomerOperationRecord();
                    // The right-hand button text is set whenever this page's fragment is built,
                    // which the pager may do before the tab is selected.
                    setRightText("消费详情");
                    break;
                default:
                    break;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("cardCode", cardCode);
            bundle.putBoolean("isGift",isGift);
            // The cast requires the fetched list to be Serializable, otherwise it throws at
            // runtime.
            bundle.putSerializable("tradeItems", (Serializable) tradeItems);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the title array, e.g. position 2 wraps to title
            // 0.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
