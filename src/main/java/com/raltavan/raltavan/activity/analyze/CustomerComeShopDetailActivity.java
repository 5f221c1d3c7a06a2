/*
 * Shows one shop's visit detail on three pages switched by a radio group: a
 * CustomerComeShopFragment for RENTOU, a WebViewFragment loading the new-customer H5 page, and a
 * CustomerComeShopFragment for RENCI. Intent extras supply the date, searchType, shopCode and
 * name. A missing shopCode falls back to the logged-in user's shop, and a missing date falls back
 * to yesterday in day mode. doLoadData pushes a new date and searchType into both fragments and a
 * rebuilt URL into the web page. onEventMainThread stores the latest AnalyzeEvent and shows the
 * figure for the visible page, and onCheckedChanged reuses that stored event when the tab changes.
 */
package com.raltavan.raltavan.activity.analyze;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.raltavan.raltavan.adapter.StockViewPagerAdapter;
import com.raltavan.raltavan.event.AnalyzeEvent;
import com.raltavan.raltavan.fragment.WebViewFragment;
import com.raltavan.raltavan.fragment.analyze.CustomerComeShopFragment;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CustomerComeShopDetailActivity extends BaseAnalyzeTopDateActivity
        implements RadioGroup.OnCheckedChangeListener {

    private String date ;
    private String searchType;
    private String shopCode;
    private String shopName;
    private String url;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private CustomerComeShopFragment peopleFragment;
    private CustomerComeShopFragment timesFragment;
    private WebViewFragment webViewFragment;
    /**
     * Holds the last AnalyzeEvent received. It stays null until the first event, so until then a
     * tab switch changes only the hint text and the page, not the value text.
     */
    private AnalyzeEvent mAnalyzeEvent;
    @Override
    protected int setContentView() {
        return R.layout.activity_customer_come_shop_detail;
    }

    @Override
    protected void initView() {
        this.date =getIntent().getStringExtra("date");
        this.searchType =getIntent().getStringExtra("searchType");
        this.shopCode =getIntent().getStringExtra("shopCode");
        this.shopName =getIntent().getStringExtra("name");
        // A name extra becomes the title; without one, the generic screen title is used.
        if(shopName!=null){
            setTitle(shopName);
        }else{
            setTitle("顾客到店");
        }


        if (shopCode == null) {
            shopCode = Local.getUser().getShopCode();
        }
        // Only a missing date forces searchType to day mode. A date passed without a searchType
        // leaves searchType null in the fragment arguments and the URL.
        if (date == null){
            Date date1 = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            // 对当前日期进行减1操作
            calendar.add(Calendar.DATE, -1);
            // The local above is named date1, so this assignment reaches the field date.
            date = Strings.longToDate(calendar.getTime().getTime() / 1000);
            searchType = AnalyzeType.DATA_DAY;
        }


        mRadioGroup = (RadioGroup) aq.id(R.id.rg_customer_come_shop_detail).getView();
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager = (ViewPager) aq.id(R.id.vp_value_customer_come_shop_detail).getView();
        // With three pages, a limit of 3 keeps every page alive whichever one is shown.
        mViewPager.setOffscreenPageLimit(3);
        mFragmentList = new ArrayList<>();
        // The order of adds fixes the page indices: 0 is RENTOU, 1 is the web page and 2 is RENCI.
        // onCheckedChanged and onEventMainThread rely on these indices.
        peopleFragment = CustomerComeShopFragment.newInstance(AnalyzeType.RENTOU,date, searchType, shopCode);
        mFragmentList.add(peopleFragment);

        webViewFragment = new WebViewFragment();
        Bundle bundle =new Bundle();
        // The same query string is rebuilt in doLoadData, so any parameter change must be made in
        // both places.
        url =Strings.ToBeDemonstrationH5New("/analyse/newcustomer?searchType="+searchType+"&searchDate="+date+"&shopCode="+shopCode);
        Logger.e("=========",url);
        bundle.putString("url",url);

        webViewFragment.setArguments(bundle);
        mFragmentList.add(webViewFragment);

        timesFragment = CustomerComeShopFragment.newInstance(AnalyzeType.RENCI,date, searchType, shopCode);
        mFragmentList.add(timesFragment);
        mViewPager.setAdapter(new StockViewPagerAdapter(getSupportFragmentManager(), mFragmentList));

        shouldShowTopDate(true);
        aq.id(R.id.appointment_date_tv).text(date);
    }

    /**
     * Only the two native fragments are updated here; doLoadData refreshes the web page separately
     * through setUrl.
     */
    private void updateData() {
        peopleFragment.setData(date, searchType);
        timesFragment.setData(date, searchType);
    }

    @Override
    protected void doClickItemAction(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab sets the hint label, shows the matching stored figure if an event has arrived,
        // and jumps to its page. Passing false skips the scroll animation.
        switch (checkedId) {
            case R.id.rb_people_customer_come_shop_detail:
                aq.id(R.id.tv_hint_customer_com_shop_detail).text("人头数");
                mViewPager.setCurrentItem(0, false);
                if (mAnalyzeEvent != null)
                    aq.id(R.id.tv_value_customer_com_shop_detail).text(mAnalyzeEvent.getRenTou());
                break;
            case R.id.rb_new_customer_come_shop_detail:
                aq.id(R.id.tv_hint_customer_com_shop_detail).text("新客");
                if (mAnalyzeEvent != null)
                    aq.id(R.id.tv_value_customer_com_shop_detail).text(mAnalyzeEvent.getXinKe());
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.rb_people_times_customer_come_shop_detail:
                aq.id(R.id.tv_hint_customer_com_shop_detail).text("人次数");
                if (mAnalyzeEvent != null)
                    aq.id(R.id.tv_value_customer_com_shop_detail).text(mAnalyzeEvent.getRenCi());
                mViewPager.setCurrentItem(2, false);
                break;
        }
    }

    @Override
    protected void doLoadData() {
        // Uses the same day/month choice as the list screen. The date is assigned before the URL
        // and updateData read it.
        date = checkType == 0 ? Strings.textDate(getDate()) : Strings.formatDateToMonth(getDate());
        searchType = checkType == 0 ? AnalyzeType.DATA_DAY : AnalyzeType.DATA_MONTH;
        aq.id(R.id.appointment_date_tv).text(date);
        url =Strings.ToBeDemonstrationH5New("/analyse/newcustomer?searchType="+searchType+"&searchDate="+date+"&shopCode="+shopCode);
        webViewFragment.setUrl(url);
        updateData();
    }

    /**
     * The value shown is chosen by the current page index, so it matches the visible page. The
     * whole event is kept so a later tab switch can show the other figures without waiting for a
     * new event.
     */
    public void onEventMainThread(AnalyzeEvent entity) {
        mAnalyzeEvent = entity;
        switch (mViewPager.getCurrentItem()) {
            case 0:
                aq.id(R.id.tv_value_customer_com_shop_detail).text(entity.getRenTou());
                break;
            case 1:
                aq.id(R.id.tv_value_customer_com_shop_detail).text(entity.getXinKe());
                break;
            case 2:
                aq.id(R.id.tv_value_customer_com_shop_detail).text(entity.getRenCi());
                break;

        }
    }



}
