/*
 * Lets the user pick one usable coupon belonging to a customer and hands it back to the caller.
 * open() packs the customer and coupon ids for the launch. initViews loads coupons with
 * findUsableByCustomerId into CouponListAdapter, passing it the current coupon id. Tapping a row
 * returns that Coupon under "item", the cancel button returns a null item, and onResult unpacks
 * either case.
 */
package com.raltavan.raltavan.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.CouponListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.service.CouponService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.util.List;

public class AcCouponList extends BaseAc {
	private int customerId ;
	private int couponId ;
	private CouponListAdapter adapter;

	private CouponService couponDao = CouponService.getInstance();
	private ListView couponListView;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_coupon_list);
		setTitle("优惠券");
		setRightText("取消");

		// getExtras() is read without a null check, so this screen expects to be started through
		// open(), which supplies both keys.
		customerId = getIntent().getExtras().getInt("CustomerId");
		couponId = getIntent().getExtras().getInt("CouponId");
		couponListView = (ListView) findViewById(R.id.coupon_listview);

		adapter = new CouponListAdapter(this);
		// Gives the adapter the id passed by the caller as "CouponId".
		adapter.setCouponId(couponId);
		couponListView.setAdapter(adapter);

		couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				// The tapped coupon goes back under "item" with RESULT_OK.
				bundle.putSerializable("item",(Coupon)parent.getItemAtPosition(position));
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK,intent);
				onBackPressed();
			}
		});

		aq.action(new Action<List<Coupon>>() {
			@Override
			public List<Coupon> action() {
				return couponDao.findUsableByCustomerId(customerId);
			}

			@Override
			public void callback(int what, String url, List<Coupon> list, AjaxStatus status) {
				// A null list leaves the adapter with whatever data it already had.
				if (list != null) {
					adapter.setData(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		super.onRightClick();

		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		// Cancel still answers RESULT_OK, but with a null "item", so callers get null from
		// onResult.
		bundle.putSerializable("item",null);
		intent.putExtras(bundle);
		setResult(Activity.RESULT_OK, intent);
		onBackPressed();
	}

	/**
	 * 打开活动
	 * @param activity
	 */
	public static void open(Activity activity,int what,int customerId,int couponId) {

		Bundle bundle = new Bundle();
		bundle.putInt("CustomerId", customerId);
		bundle.putInt("CouponId", couponId);

		// what is passed through to GoPageUtil.goPage together with the bundle.
		GoPageUtil.goPage(activity, AcCouponList.class,bundle,what);
	}

	/**
	 * 返回数据
	 * @param data
	 * @return
	 */
	public static Coupon onResult(Intent data){
		Coupon coupon=null;
		// Returns null when the extra is missing or was stored as null by the cancel button; data
		// itself must be non-null.
		if ( data.hasExtra("item")) {
			coupon = (Coupon)data.getSerializableExtra("item");
		}

		return coupon;
	}
}
