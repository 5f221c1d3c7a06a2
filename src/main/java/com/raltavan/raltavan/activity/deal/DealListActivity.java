/*
 * Shows a paged list of limited-time deals ("XIANSHIYOUHUI") for the logged-in user's company,
 * filtered to five coupon statuses. PagedListListener drives paging by calling doLoad with the
 * current page. onResume resets it to page 1 and starts loading, so the list refreshes each time
 * the screen returns. The adapter reports row clicks with a type code: edit form, order list, H5
 * preview, or ending the deal after confirmation. The "isUpdate" extra decides whether the publish
 * button shows and is also handed to the adapter.
 */
package com.raltavan.raltavan.activity.deal;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.dealorder.DealFormListActivity;
import com.raltavan.raltavan.adapter.DealListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmOrCancel;
import com.raltavan.raltavan.util.Config;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 限时优惠列表
 * @filename DealListActivity 
 */
public class DealListActivity extends BaseAc implements DealListAdapter.OnMyListItemClickListener {
	
	private XListView xListView;
	private PagedListListener<Product> listener;
	private DealListAdapter adapter;
	/**
	 * Type 0 from the adapter means edit; types 1 to 3 are compared as literals in setOnItemClick.
	 */
	private static final int TYPE_EDIT = 0;
	/**
	 * Read from the "isUpdate" extra and left false when the intent has no extras.
	 */
	private boolean isUpdate;
		
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		setTitle("限时优惠列表");
		
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			isUpdate=bundle.getBoolean("isUpdate");
		}
		
		// The publish text is set only in update mode; onRightClick itself is not guarded by this
		// flag.
		if(isUpdate){
			setRightText("发布限时优惠");
		}
		
		adapter = new DealListAdapter(this);
		adapter.setListItemClickListener(this);
		adapter.setIntoType(isUpdate);
		xListView = (XListView) aq.id(R.id.common_xlistview).getListView();
		xListView.setFocusable(false);
		xListView.setFocusableInTouchMode(false);
		xListView.setPullRefreshEnable(true);
		xListView.setDividerHeight(0);
		xListView.setPullLoadEnable(true);
		
		listener = new PagedListListener<Product>(aq, xListView, adapter) {
			@Override
			protected BaseListModel<Product> doLoad(int curPage, int pageSize) {
				// Deals in delivery, paused, waiting, ended or audited are listed; deals in any
				// other status are left out.
				List<String> status = new ArrayList<String>();
				status.add(CouponType.STATUS_IN_DELIVERING);
				status.add(CouponType.STATUS_DELIVER_PAUSE);
				status.add(CouponType.STATUS_WAIT_DELIVER);
				status.add(CouponType.STATUS_DELIVER_END);
				status.add(CouponType.STATUS_AUDITED);//已审核
				
				return ProductService.getInstance().dealList("COMPANY",Local.getUser().getCompanyCode(), status, "XIANSHIYOUHUI", curPage);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 before loading replaces stale rows after returning from the form,
		// the order list or the web view.
		listener.setCurPage(1);
		xListView.startLoadMore();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setOnItemClick(final Product product,int type) {
		try {
			Bundle bundle = new Bundle();
			// The product is passed under "product" so DealFormActivity opens in edit mode for
			// that deal.
			if (type == TYPE_EDIT) {
				bundle.putSerializable("product", product);
				GoPageUtil.goPage(DealListActivity.this, DealFormActivity.class, bundle, 0);
				UIUtils.anim2Up(this);
			} else if ( type == 1 ) {
				bundle.putSerializable("product", product);
				GoPageUtil.goPage(this, DealFormListActivity.class, bundle);
				UIUtils.anim2Left(this);
			} else if(type==2) {
				UIUtils.showLoading(this, "");
				// The preview URL is the H5 base address + "/myb-bhfive" + DEAL_PATH + "?code=" +
				// the product code; for a code "A1" it ends "?code=A1".
				bundle.putString("url", Config.NEW_NORMAL_H5_ADDRESS+"/myb-bhfive"+Config.DEAL_PATH+"?code="+product.getCode());
				bundle.putInt("type", 101);
				GoPageUtil.goPage(this, AcWebView.class, bundle);
				UIUtils.anim2Left(this);
			}
			else if(type==3)
			{
				// Ending a deal requires confirmation; once confirmed, doFinishCoupon sends the
				// update. Types other than 0 to 3 do nothing.
				new PWConfirmOrCancel(this).setOnEventListener(new OnEventListener() {
					
					@Override
					public void onEvent(View v, EventAction action) {
						doFinishCoupon(product);
						
					}
				}).show();
			}
		} catch (Exception e) {
			// Any exception while starting a page is printed and swallowed, so the tap silently
			// has no effect.
			e.printStackTrace();
		}
	}
	
	private void doFinishCoupon(final Product coupon){
		aq.action(new Action<BaseModel>() {

			@Override
			public BaseModel action() {
				// The status is set on the row's own Product before sending, so that object holds
				// the ended status whatever the server returns.
				coupon.setStatus(CouponType.STATUS_DELIVER_END);
				return ProductService.getInstance().update(coupon, "XIANSHIYOUHUI");
			}

			@Override
			public void callback(int code, String url, BaseModel object,AjaxStatus status) {
				if(code==0){
					// Only a successful update forces a refresh; on failure the list still shows
					// the old status.
					xListView.forceRefresh();
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// Opens the form with no product, so it starts as a new deal.
		GoPageUtil.goPage(this, DealFormActivity.class);
		UIUtils.anim2Up(this);
	}

}
