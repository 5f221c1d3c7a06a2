/*
 * Lets the user enter a payout account on one of two tabs and returns the entered values to the
 * caller. initViews reads any earlier account from the intent extras and prefills only the tab
 * that matches openBankType, leaving the other tab blank. Tapping the right-hand 完成 text stores
 * the current tab in position and asks that tab's fragment for its data. The values arrive through
 * sendOneMessage or sendTwoMessage, which validate them and, on success, put them into the shared
 * bundle and finish with RESULT_OK.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.viewpaperindicator.TabPageIndicator;
import com.raltavan.raltavan.fragment.GatheringAccountFormFragment;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class GatheringAccountFormActivity extends BaseAc implements GatheringAccountFormFragment.GatheringCallBack {

    /**
     * Tab titles; their length also sets the adapter's page count, so it must match the two
     * fragments held in mFragmentList.
     */
    private final static String[] TITLE = {
            "个体工商户", "公司",
    };

    /**
     * fragment1 serves tab index 0 and fragment2 serves index 1; instantiateItem reassigns them so
     * they point at the fragments actually attached.
     */
    private GatheringAccountFormFragment fragment1, fragment2;
    private List<Fragment> mFragmentList;
    /**
     * Tab index captured in onRightClick; each callback compares against it, so only the tab that
     * was asked reacts.
     */
    private int position;
    /**
     * Lives as long as the activity, so keys put during an earlier failed attempt stay in it until
     * they are overwritten.
     */
    private Bundle bundle = new Bundle();
    private ViewPager pager;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gathering_account_form);
        setTitle("收款账户");
        setRightText("完成");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getInt returns 0 when the key is missing, which selects the blank-forms branch below.
        int openBankType = extras.getInt("openBankType");
        String legalPerson = extras.getString("legalPerson");
        String openBankName = extras.getString("openBankName");
        String openBankNo = extras.getString("openBankNo");
        // Nulls become empty strings so the fragments always receive non-null prefill values.
        legalPerson = Strings.isNull(legalPerson) ? "" : legalPerson;
        openBankName = Strings.isNull(openBankName) ? "" : openBankName;
        openBankNo = Strings.isNull(openBankNo) ? "" : openBankNo;

        mFragmentList = new ArrayList<>();
        // Type 1 prefills the first tab and blanks the second; type 2 does the reverse, so the
        // stored account appears on one tab only.
        if (openBankType == 1) {
            fragment1 = GatheringAccountFormFragment.getInstance(0, legalPerson, openBankName, openBankNo);
            legalPerson = "";
            openBankName = "";
            openBankNo = "";
            fragment2 = GatheringAccountFormFragment.getInstance(1, legalPerson, openBankName, openBankNo);
        } else if (openBankType == 2) {
            fragment2 = GatheringAccountFormFragment.getInstance(1, legalPerson, openBankName, openBankNo);
            legalPerson = "";
            openBankName = "";
            openBankNo = "";
            fragment1 = GatheringAccountFormFragment.getInstance(0, legalPerson, openBankName, openBankNo);
        } else {
            fragment1 = GatheringAccountFormFragment.getInstance(0);
            fragment2 = GatheringAccountFormFragment.getInstance(1);
        }
        mFragmentList.add(fragment1);
        mFragmentList.add(fragment2);

        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.view_paper);
        pager.setAdapter(adapter);
        // With only two pages, this keeps both fragments alive, so neither one is torn down when
        // the user switches tabs.
        pager.setOffscreenPageLimit(2);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tab_page_view_paper_indicator);
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);
        // Opens on the tab that holds the stored account; values outside 0 to 2 leave the pager on
        // its default first page.
        switch (openBankType) {
            case 0:
            case 1:
                pager.setCurrentItem(0);
                break;
            case 2:
                pager.setCurrentItem(1);
                break;
        }
    }
    @Override
    public void onRightClick() {
        // position must be set before the fragment is asked, because sendOneMessage and
        // sendTwoMessage ignore a call whose tab does not match it.
        position = pager.getCurrentItem();
        if (position == 0) {
            fragment1.sendMessageCallBack(position);
        } else {
            fragment2.sendMessageCallBack(position);
        }
    }

    @Override
    public void sendOneMessage(String name, String card, String bank) {
        // Checks run in order and only the first failing one shows a toast, leaving the activity
        // open. Example: an empty name with a filled card shows only the legal-person toast.
        if (position == 0) {
            bundle.putString("position", position+"");
            if (Strings.isNull(name)) {
                UIUtils.showToast(this, getString(R.string.mini_legal_person_cannot_null));
            } else if (Strings.isNull(card)) {
                UIUtils.showToast(this, getString(R.string.mini_legal_person_card_cannot_null));
            } else if (Strings.isNull(bank)) {
                UIUtils.showToast(this, getString(R.string.mini_back_of_deposit_cannot_null));
            } else if(Strings.matchLuhn(card)){
                UIUtils.showToast(this, getString(R.string.mini_bank_card_number));
            }   else {
                bundle.putString("name", name);
                bundle.putString("card", card);
                bundle.putString("bank", bank);
                initData();
            }
        }
    }

    /**
     * The entered values are merged into the launching intent and returned with RESULT_OK.
     */
    private void initData() {
        // Reusing getIntent() means the caller also gets back the extras it sent, such as
        // openBankType, together with the new keys.
        Intent intent = getIntent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void sendTwoMessage(String account, String bank2) {
        // Same flow for the second tab, which has no person name; its values are stored under
        // account and bank2.
        if (position == 1) {
            bundle.putString("position", position+"");
            if (Strings.isNull(account)) {
                UIUtils.showToast(this, getString(R.string.mini_brought_to_account_cannot_null));
            } else if (Strings.isNull(bank2)) {
                UIUtils.showToast(this, getString(R.string.mini_back_of_deposit_cannot_null));
            } else if(Strings.matchLuhn(account)){
                UIUtils.showToast(this, getString(R.string.mini_bank_card_number));
            } else {
                bundle.putString("account", account);
                bundle.putString("bank2", bank2);
                initData();
            }
        }
    }


    /**
     * Serves the prebuilt fragments from mFragmentList rather than creating new ones in getItem.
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
            return TITLE[position % TITLE.length];
        }
        @Override
        public int getCount() {
            return TITLE.length;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, FragmentPagerAdapter can return a fragment restored
            // by the FragmentManager instead of the one from getItem. Capturing it here keeps
            // fragment1 and fragment2 pointing at the fragments on screen, which onRightClick
            // relies on.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                fragment1 = (GatheringAccountFormFragment) item;
            } else {
                fragment2 = (GatheringAccountFormFragment) item;
            }
            return item;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }


}
