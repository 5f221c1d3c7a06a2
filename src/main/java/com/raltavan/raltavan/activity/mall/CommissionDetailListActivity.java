/*
 * Shows a wallet's records in two swipeable tabs, incoming and outgoing. initViews builds one
 * CashInFragment and one CashOutFragment, gives both the same wallet argument, and wires them
 * through ViewPagerAdapter to the ViewPager and its TabPageIndicator.
 */
package com.raltavan.raltavan.activity.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.viewpaperindicator.TabPageIndicator;
import com.raltavan.raltavan.fragment.WithdrawCash.CashInFragment;
import com.raltavan.raltavan.fragment.WithdrawCash.CashOutFragment;
import com.raltavan.raltavan.model.WalletDetail;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现明细
 *
 */
public class CommissionDetailListActivity extends BaseAc {

    private List<Fragment> fragments;
    private WalletDetail wallet;
    /**
     * Tab titles, in the same order as the fragments list; getCount uses this array's length, so
     * the two must stay the same size.
     */
    private String[] title = new String[]{"入账","出账"};

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_commission_detail_list_no_group);
		setTitle("提现记录");
        wallet = (WalletDetail) getIntent().getSerializableExtra("WALLET");
        CashInFragment gradeFragment = new CashInFragment();
        CashOutFragment pgFragment = new CashOutFragment();
        // One Bundle holding the wallet is shared as the arguments of both fragments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("WALLET",wallet);
        pgFragment.setArguments(bundle);
        gradeFragment.setArguments(bundle);
        fragments = new ArrayList<Fragment>();
        fragments.add(gradeFragment);
        fragments.add(pgFragment);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        TabPageIndicator indicator = (TabPageIndicator) aq.id(R.id.view_paper_indicator).getView();
        ViewPager viewPage = (ViewPager)aq.id(R.id.view_paper).getView();
        viewPage.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPage);
	}

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is the incoming tab backed by CashInFragment, and position 1 is the
            // outgoing tab backed by CashOutFragment.
            return title[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initViews instead of creating new ones for each
            // position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }
}
