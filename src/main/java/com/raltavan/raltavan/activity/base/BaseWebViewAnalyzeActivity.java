/*
 * Base activity for a shop-based analysis screen. For user type 4, initViews builds a shop picker
 * whose OK events reach onEvent and then doActionInType. For other users it hides the shop row and
 * loads their own shop code at once. Subclasses implement the load for a shop code and decide how
 * a picker event maps to a load.
 */
package com.raltavan.raltavan.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.fragment.WebViewFragment;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

public abstract class BaseWebViewAnalyzeActivity extends BaseAc implements OnEventListener<Integer> {

	protected PWShopWheel shopSpinner;
    protected FragmentManager fragmentManager;
    protected Bundle bundle;
    private String shopCode;
    private WebViewFragment webViewFragment;
	private boolean isAll;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.new_customer_analyze);
		UserDetail user = Local.getUser();
        fragmentManager = getSupportFragmentManager();

		// user type 4 picks a shop from the popup; others are bound to their own shop
		if (user.getUserType().intValue() == 4) {
			shopSpinner = initPWShopWheel();
			shopSpinner.setOnOKListener(this);
		} else {
			// The user's own shop is loaded at once, so no picker is created and shopSpinner stays
			// null for these users.
			aq.id(R.id.common_shop).gone();
            shopCode = user.getShopCode();
			doAction(shopCode);
		}
        initListener();
	}


	private void initListener() {
		// Opens the picker anchored to the tapped view; this relies on shopSpinner having been
		// created in initViews.
		aq.id(R.id.common_ib_shop_click).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shopSpinner.show(v);
            }
		});
	}


	@Override
	public void onEvent(View v, EventAction<Integer> action) {
		doActionInType(action);
	}

	/**
	 * Stores the chosen shop's code and shows its name before loading, so the screen label and the
	 * loaded data match.
	 */
	protected void doAction(Shop shop) {
		shopCode = shop.getCode();
		aq.id(R.id.common_tv_shop_name).text(shop.getName());
		doAction(shopCode);
	}

    /**
     * 判定返回类型
     * @param action
     */
    protected abstract void doActionInType(EventAction<Integer> action);

    protected abstract void doAction(String shopCode);

	/**
	 * init 选择shop的Pop
	 * @return
	 */
	protected abstract PWShopWheel initPWShopWheel();

    /**
     * 设定一些数据
     * @param shopCode
     * @return
     */
    protected abstract Bundle initData(String shopCode);



}
