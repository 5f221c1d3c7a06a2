/*
 * Hosts one StockHandFragment in look-only mode (StockFinal.TYPE_LOOK) and uses a radio group to
 * switch it between a hospital view and a customer view. The activity owns one checked-SKU list
 * per view and hands the fragment the list that matches the selected button. When the fragment
 * reports a brand click through OnBrandClick, the activity hands back the list for the current
 * view.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.RadioGroup;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.fragment.stock.StockHandFragment;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class StockDetailAc extends BaseAc implements
		StockHandFragment.OnBrandClick {

	/**
	 * One list per view keeps the two views' checked SKUs apart. Both are only assigned in
	 * initViews, so the fragment receives the same two list instances on every switch.
	 */
	private List<ProductSku> hospitalCheckedList;
	private List<ProductSku> customCheckedList;

	private RadioGroup stockShopType;

	private StockHandFragment mHandFragment;
	private FragmentManager fragmentManager;
	/**
	 * Starts true, so before any radio change brandClick passes the hospital list.
	 */
	private boolean isHospital = true;
	private int inOrOutType;
	private int chooseShopid = -1;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.activity_stock_detail);

		// Must be set before initFragment, which passes it to StockHandFragment.newInstance.
		inOrOutType = StockFinal.TYPE_LOOK;
		initView();
		initTitles();
		initFragment();
		hospitalCheckedList = new ArrayList<ProductSku>();
		customCheckedList = new ArrayList<ProductSku>();
	}



	private void initFragment() {

		mHandFragment = StockHandFragment.newInstance(inOrOutType);
		mHandFragment.setOnBrandClick(this);
		fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.add(R.id.in_or_out_stock_frame_layout, mHandFragment)
				.commit();
		fragmentManager.beginTransaction().show(mHandFragment).commit();
	}

	private void initTitles() {
		setTitle("库存详情");
	}

	private void initView() {

		stockShopType = (RadioGroup) aq.id(R.id.in_or_out_stock_radio_group)
				.getView();
		setListener();

	}

	private void setListener() {

		stockShopType
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						switch (checkedId) {
						case R.id.in_or_out_stock_hospital_radio_button:
							isHospital = true;
							mHandFragment.setCheckedList(hospitalCheckedList);
							break;
						case R.id.in_or_out_stock_customer_radio_button:
							isHospital = false;
							mHandFragment.setCheckedList(customCheckedList);

							break;
						}
						// Runs after either case, so the fragment already holds the matching list
						// when it learns the new mode. An unmatched id leaves isHospital as it was
						// but still sends it again.
						mHandFragment.setHospital(isHospital);
					}
				});
	}



	@Override
	public void brandClick() {

		if ( isHospital) {
			mHandFragment.setCheckedList(hospitalCheckedList);
		} else {
			mHandFragment.setCheckedList(customCheckedList);
		}

	}
}
