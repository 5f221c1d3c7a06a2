/*
 * Lists stock orders of one direction in three swipeable tabs. On creation it reads the direction
 * type and page origin from the intent and titles the screen. It then builds three
 * StockListFragment pages that share the type and differ only in their first argument: 0, 1 and 2.
 * A RadioGroup and the ViewPager are kept in step both ways: checking a tab moves the pager, and
 * selecting a page checks the radio button at the same index. On back, a screen opened with
 * pageType "INANDOUTSTOCK_SUC" posts a refresh event and opens StockInActivity for the same
 * direction.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltavan.raltavan.adapter.StockViewPagerAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.event.StockRefreshEvent;
import com.raltavan.raltavan.fragment.stock.StockListFragment;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;
import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class StockListActivity extends BaseAc implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener, TraceFieldInterface {
    private RadioGroup mRadioGroup;
    private StockViewPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private List<Fragment> fragmentList;
    
    /**
     * Direction from the "type" extra. It is given to each fragment and forwarded to
     * StockInActivity on back.
     */
    private int type;
    /**
     * Origin marker from the "pageType" extra. Only the value "INANDOUTSTOCK_SUC" changes what
     * happens on back.
     */
    private String pageType;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_list);
        // The extras must be present. A "type" of STOCK_IN titles the screen as inbound, and any other
        // value as outbound. The same type is passed to all three fragments.
        type = getIntent().getExtras().getInt("type");
        pageType = getIntent().getExtras().getString("pageType");
        if (type == StockFinal.STOCK_IN) {
            setTitle("入库单");
        } else {
            setTitle("出库单");
        }
        initView();
    }

    private void initView() {
        fragmentList = new ArrayList<Fragment>();
        mRadioGroup = (RadioGroup) aq.id(R.id.in_or_out_stock_list_radio_group).getView();
        mViewPager = (ViewPager) aq.id(R.id.stock_list_view_pager).getView();
        // The page order 0, 1, 2 must match the tab ids handled in onCheckedChanged and the radio
        // buttons' child order used in onPageSelected.
        fragmentList.add(StockListFragment.newInstance(0, type));
        fragmentList.add(StockListFragment.newInstance(1, type));
        fragmentList.add(StockListFragment.newInstance(2, type));
        // A limit of 3 is at least the page count minus one, so all three fragments stay loaded
        // and are not rebuilt when swiped away.
        mViewPager.setOffscreenPageLimit(3);
        mPagerAdapter = new StockViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.stock_tab_all:
            // Passing false switches the page without the scroll animation, so a tab tap jumps
            // straight to its page.
            mViewPager.setCurrentItem(0,false);
            break;

        case R.id.stock_tab_compound:
            mViewPager.setCurrentItem(1,false);
            break;

        case R.id.stock_tab_shop:
            mViewPager.setCurrentItem(2,false);
            break;
        }
    }

    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Checks the radio button whose child index equals the page position, so the RadioGroup's
        // children must be exactly the three tab buttons in page order. The two trace calls
        // bracket this handler.
        NBSEventTraceEngine.onPageSelectedEnter(position, this);
        ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
        NBSEventTraceEngine.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    
    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen first. back() may then open the next screen.
        super.onBackPressed();
        back();
    }

    private void back() {
        if ("INANDOUTSTOCK_SUC".equals(pageType)) {
            // The refresh event is posted before StockInActivity starts, so its subscribers update
            // first. "inOutType" carries the same STOCK_IN/other direction.
            EventBus.getDefault().post(new StockRefreshEvent("CHOOSE_PRODUCT_FINISHI"));
            Bundle bundle = new Bundle();
            bundle.putInt("inOutType", type);
            GoPageUtil.goPage(StockListActivity.this, StockInActivity.class, bundle);
            finish();
        }
    }

    /**
     * Each lifecycle override below reports its event to the tracing agent and then runs the
     * normal super behaviour.
     */
    @Override
    public void onPostCreate(Bundle bundle) {
        NBSEventTraceEngine.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    public void onPostResume() {
        NBSEventTraceEngine.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
