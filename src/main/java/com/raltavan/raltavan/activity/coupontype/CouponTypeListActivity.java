/*
 * Shows a merchant's red-packet coupon types in three swipeable tabs, one for each card status: in
 * delivery, waiting to deliver, and delivery ended. Each tab is a CouponTypeListFragment built
 * with the same isUpdate flag and its own status. initViews creates the fragments once and keeps
 * them in fields and in mFragmentList, and the inner adapter serves them by position. In edit mode
 * the right button opens the coupon type form. When that form returns RESULT_OK under request code
 * 1, every tab is told to reload.
 */
package com.raltavan.raltavan.activity.coupontype;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltavan.raltavan.activity.groupbuy.GroupBuyHelpAcitivty;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.viewpaperindicator.TabPageIndicator;
import com.raltavan.raltavan.fragment.cardCoupon.CouponTypeListFragment;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Logger;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class CouponTypeListActivity extends BaseAc {

    private CouponTypeListFragment ingRedPacketFg;
    private CouponTypeListFragment noStartRedPacketFg;
    private CouponTypeListFragment outRedPacketFg;
    private boolean isUpdate = false;
    private String cardType = Card.STATUS_IN_DELIVERING;
    private List<Fragment> mFragmentList;
    private static final int RESULT_COUPONTYPE_OF_COMPANY = 0x457;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.coupon_list_main);

        // 解析意图传来的值
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getBoolean gives false when the key is absent, so a caller that sends no flag gets
            // the read-only screen without the add button or the tappable title.
            isUpdate = bundle.getBoolean("isUpdate");
        }

        if (isUpdate) {
            setRightText("新增红包");
            // 在编辑状态下显示红包帮助
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These new params replace the title's own layout params, so only CENTER_IN_PARENT
            // applies and any rules from the layout file are dropped.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE); // 居中
            aq.id(R.id.tv_title).getTextView().setLayoutParams(params);
            // In edit mode, tapping the title opens the help page with HELP_TYPE set to RED,
            // followed by the left slide transition.
            aq.id(R.id.tv_title).getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("HELP_TYPE", "RED");
                    GoPageUtil.goPage(CouponTypeListActivity.this, GroupBuyHelpAcitivty.class,
                            bundle);
                    UIUtils.anim2Left(CouponTypeListActivity.this);
                }
            });
            UIUtils.setDrawable(this, R.drawable.icon_hints, aq.id(R.id.tv_title).getTextView(), 2);
        }
        setTitle("红包列表");

        // 初始化适配器
        mFragmentList = new ArrayList<Fragment>();

        // Add order must match TITLE order, because position n shows mFragmentList[n] under
        // TITLE[n]: 0 is STATUS_IN_DELIVERING, 1 is STATUS_WAIT_DELIVER and 2 is
        // STATUS_DELIVER_END.
        ingRedPacketFg = CouponTypeListFragment.newInstance(isUpdate,
                Card.STATUS_IN_DELIVERING);
        mFragmentList.add(ingRedPacketFg);
        noStartRedPacketFg = CouponTypeListFragment
                .newInstance(isUpdate, Card.STATUS_WAIT_DELIVER);
        mFragmentList.add(noStartRedPacketFg);
        outRedPacketFg = CouponTypeListFragment.newInstance(isUpdate, Card.STATUS_DELIVER_END);
        mFragmentList.add(outRedPacketFg);

        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.view_paper);
        pager.setAdapter(adapter);

        // With three pages, a limit of 3 keeps every page within reach of the current one, so no
        // tab's fragment view is torn down while the user swipes.
        pager.setOffscreenPageLimit(3);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.coupon_tab_page_view_paper_indicator);
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Request code 1 is the value onActivityResult checks before refreshing, so the two must
        // change together.
        GoPageUtil.goPage(this, CouponTypeFormActivity.class, 1);
        UIUtils.anim2Up(this);
    }

    /**
     * getCount comes from TITLE.length while getItem indexes mFragmentList, so the two must have
     * the same size or getItem throws IndexOutOfBoundsException.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range; with getCount equal to TITLE.length, positions
            // 0 to 2 map to themselves.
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

    private static final String[] TITLE = new String[]{"进行中", "未开始", "已失效"};

    private static final String[] TYPE = new String[]{Card.STATUS_IN_DELIVERING,
            Card.STATUS_WAIT_DELIVER, Card.STATUS_DELIVER_END};

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the form reloads the tabs; a cancelled form leaves the
        // lists as they were.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Logger.e("eeeeeeeeeeeee", "eeeeeeeeeeeeee");
            refreshData();
        }
    }
    /**
     * Depends on the three fragment fields assigned in initViews; a call before initViews has run
     * would hit null fields.
     */
    public void refreshData() {
        ingRedPacketFg.refreshData();
        noStartRedPacketFg.refreshData();
        outRedPacketFg.refreshData();
    }
}
