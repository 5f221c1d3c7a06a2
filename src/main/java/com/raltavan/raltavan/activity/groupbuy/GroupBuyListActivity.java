/*
 * Shows group-buy campaigns in three swipeable tabs (in progress, not started, expired), each a
 * GroupShoppingOnFragment filtered by its own list of status codes. The isSetting extra picks the
 * mode. It is passed to every new fragment and decides whether the right title-bar action creates
 * a group buy or opens the in-store confirmation search. Both actions start with request code 1,
 * and a RESULT_OK reply makes refreshData reload all three tabs. Tapping the centered title opens
 * the group-buy help page.
 */
package com.raltavan.raltavan.activity.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.viewpaperindicator.TabPageIndicator;
import com.raltavan.raltavan.fragment.cardCoupon.GroupShoppingOnFragment;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团列表 (拼团核销包含拼团核销)
 *
 */
public class GroupBuyListActivity extends BaseAc {
    /**
     * Tab titles in page order. getCount returns this array's length, so the pager has exactly
     * three pages, matching the three fragments added in initViews.
     */
    private static final String[] TITLE = new String[] { "进行中", "未开始","已失效"};

    private List<Fragment> mFragmentList;
    /**
     * Stays true when the activity is started without extras. When extras exist but lack the key,
     * Bundle.getBoolean yields false.
     */
    private boolean isSetting = true;

    private GroupShoppingOnFragment ingGroupBuyFg;
    private GroupShoppingOnFragment noStartGroupBuytFg;
    private GroupShoppingOnFragment outGroupBuytFg;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_buy_list);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            isSetting = bundle.getBoolean("isSetting");
        }

        // Replaces the title's layout params so it is centered in its parent. The title then also
        // serves as the link to the GROUP help page.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

        aq.id(R.id.tv_title).getTextView().setLayoutParams(layoutParams);
        aq.id(R.id.tv_title).getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("HELP_TYPE","GROUP");
                GoPageUtil.goPage(GroupBuyListActivity.this,GroupBuyHelpAcitivty.class, bundle);
                UIUtils.anim2Left(GroupBuyListActivity.this);
            }
        });

        UIUtils.setDrawable(this,R.drawable.icon_hints,aq.id(R.id.tv_title).getTextView(), 2);

        setTitle("拼团列表");
        // The right-hand text mirrors the branch in onRightClick, so the label and the action
        // always agree.
        if(isSetting) {
            setRightText("新建拼团");
        } else {
            setRightText("确认到店");
        }

        // Fragments are added in tab order, and each gets a fresh status list: tab 0 gets
        // WAIT_DELVER, tab 1 gets INIT, and tab 2 gets both DELIVER_END and IN_DELIVERING.
        mFragmentList = new ArrayList<>();
        ArrayList<String> statusList = new ArrayList<>();
        statusList.add("WAIT_DELVER");
        ingGroupBuyFg = findOrCreateFragment(0, statusList);
        mFragmentList.add(ingGroupBuyFg);
        statusList = new ArrayList<>();
        statusList.add("INIT");
        noStartGroupBuytFg = findOrCreateFragment(1, statusList);
        mFragmentList.add(noStartGroupBuytFg);
        statusList = new ArrayList<>();
        statusList.add("DELIVER_END");
        statusList.add("IN_DELIVERING");
        outGroupBuytFg = findOrCreateFragment(2, statusList);
        mFragmentList.add(outGroupBuytFg);
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager)findViewById(R.id.view_paper);
        pager.setAdapter(adapter);

        // With three pages, a limit of 3 keeps every page's fragment attached once created, so
        // none is torn down when swiping across the tabs.
        pager.setOffscreenPageLimit(3);

        TabPageIndicator indicator = (TabPageIndicator)this.findViewById(R.id.coupon_tab_page_view_paper_indicator);
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the instance the pager will actually display. After recreation, FragmentPagerAdapter
     * reuses the fragment it finds under its tag instead of calling getItem. A new instance would
     * then sit in the field unseen, and refreshData would miss the visible one. A restored
     * fragment keeps the arguments it was created with, so the statusList passed here is unused in
     * that case.
     */
    private GroupShoppingOnFragment findOrCreateFragment(int position, ArrayList<String> statusList) {
        // The pager reattaches fragments restored by the FragmentManager under this tag.
        Fragment restored = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_paper + ":" + position);
        if (restored instanceof GroupShoppingOnFragment) {
            return (GroupShoppingOnFragment) restored;
        }
        return GroupShoppingOnFragment.getInstance(isSetting, statusList);
    }

    @Override
    public void onRightClick() {
        // Both branches use request code 1, the only code onActivityResult acts on.
        if(isSetting) {  // 新建拼团
            GoPageUtil.goPage(this, NewGroupShoppingFormActivity.class, 1);
        } else {  // 核销确认到店
            GoPageUtil.goPage(this, IdentifyListSearchActivity.class,1);
        }
        UIUtils.anim2Left(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            refreshData();
        }
    }

    /**
     * Reloads all three tabs. The fields are assigned in initViews, so this must not run before
     * it.
     */
    public void refreshData() {
        ingGroupBuyFg.refreshData();
        noStartGroupBuytFg.refreshData();
        outGroupBuytFg.refreshData();
    }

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
            // getCount keeps position between 0 and 2, so the modulo never wraps here; for
            // example, position 1 gives 未开始.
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
