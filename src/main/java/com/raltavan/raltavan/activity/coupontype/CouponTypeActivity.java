/*
 * Shows a menu list, filled by a MaktineAdapter, on a screen that only accepts the intent extra
 * "type" equal to 14. It sends taps on the list rows to the coupon-type screens, using the code
 * the adapter reports for the tapped view.
 */
package com.raltavan.raltavan.activity.coupontype;

import android.os.Bundle;
import android.view.View;

import com.raltavan.raltavan.adapter.MaktineAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * 红包拓客
 *
 */
public class CouponTypeActivity extends BaseAc implements View.OnClickListener {

	//红包拓客
	public static final int COUPON_TYPES_NEW = 15;
	public static final int COUPON_TYPES = 16;
	public static final int COUPON_OF_COMPANY = 17;
	
	private int type;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		// A missing extra yields 0, which falls through to the error toast and leaves the list
		// with no adapter.
		type = getIntent().getIntExtra("type", 0);
		if (type == 14) {
			setTitle("红包拓客");
			initAdapter(14);
		} else {
			UIUtils.showToast(this, "传值出现错误");
		}
	}

	private void initAdapter(int type) {
		aq.id(R.id.header).gone();
		MaktineAdapter adapter = new MaktineAdapter(this);
		if (Local.getUser() != null) {
			// Sets the logged-in user's type to 4 before the group type is applied to the adapter;
			// this is skipped when nobody is logged in.
			Local.getUser().setUserType(4);
		}
		adapter.setGroupType(type);
		aq.id(R.id.group_list).adapter(adapter);
		adapter.setOnClickListener(this);
	}	

	@Override
	public void onClick(View v) {
		// Codes 16 and 17 open their screens only when a user is logged in, and the tap does
		// nothing otherwise; 15 opens the form with no login check and slides it up.
		int type = MaktineAdapter.getType(v);
		switch (type) {
		case COUPON_TYPES:
			//查看红包模板，需要登录
			if(Local.getUser() != null) {
				GoPageUtil.goPage(CouponTypeActivity.this, CouponTypeListActivity.class);
				UIUtils.anim2Left(CouponTypeActivity.this);
			}
			break;
		case COUPON_OF_COMPANY:
			if(Local.getUser() != null) {
				GoPageUtil.goPage(CouponTypeActivity.this, CouponTypeReceiveListActivity.class);
				UIUtils.anim2Left(CouponTypeActivity.this);
			}
			break;
		case COUPON_TYPES_NEW:
			GoPageUtil.goPage(CouponTypeActivity.this, CouponTypeFormActivity.class, null);
			UIUtils.anim2Up(CouponTypeActivity.this);
			break;
		default:
			break;
		}
	}
	
	
}
