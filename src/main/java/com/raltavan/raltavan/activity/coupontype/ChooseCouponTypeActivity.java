/*
 * Lets the user pick one coupon template type from a grid and return it to the caller. The
 * previously chosen template arrives as the "mould" extra. After the type list loads, entries
 * whose code matches it are pre-checked, or the first entry is checked when none was passed. Taps
 * keep exactly one entry checked. The right-hand "确定" action returns the first checked entry as
 * the "type" extra with RESULT_OK.
 */
package com.raltavan.raltavan.activity.coupontype;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.CouponMouldAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.CouponMould;
import com.raltavan.raltavan.service.CouponService;
import com.merchant.raltavan.R;

/**
 * 选择模板类型页面
 */
public class ChooseCouponTypeActivity extends BaseAc implements AdapterView.OnItemClickListener {
    private GridView mGridView; // 模板类型Grid
    private CouponMould mCouponMould; // 模板类型
    private CouponMouldAdapter mMouldAdapter; // 模板选择adapter

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_coupon_type);
        // May be null when the caller passes no "mould"; getData then falls back to checking the
        // first loaded entry.
        mCouponMould = (CouponMould) getIntent().getSerializableExtra("mould");
        setTitle("模板选择");
        setRightText("确定");
        initView();
        getData();
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent();
        CouponMould couponMould = null;
        // Takes the first checked entry; if none is checked, a null "type" extra is returned.
        for (CouponMould coupon : mMouldAdapter.getData()) {
            if(coupon.isCheck()){
                couponMould = coupon;
                break;
            }
        }
        intent.putExtra("type", couponMould);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        mGridView = aq.id(R.id.mould_grid_view).getGridView();
        mMouldAdapter = new CouponMouldAdapter(this);
        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mMouldAdapter);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The service call runs in action(), and callback receives its result, with code 0 meaning
        // success.
        aq.action(new Action<BaseListModel<CouponMould>>() {
            @Override
            public BaseListModel<CouponMould> action() {
                return CouponService.getInstance().getCouponType();
            }

            @Override
            public void callback(int code, String url,
                                 BaseListModel<CouponMould> object,
                                 AjaxStatus status) {
                if (code == 0) {
                    if (object.getLists() != null && !object.getLists().isEmpty()) {
                        // Every entry with a matching code is checked; if none matches, nothing
                        // starts checked.
                        if (mCouponMould!=null) {
                            for (CouponMould couponMould : object.getLists()) {
                                if(TextUtils.equals(couponMould.getCode(),mCouponMould.getCode())){
                                    couponMould.setCheck(true);
                                }
                            }
                        }else{
                            object.getLists().get(0).setCheck(true);
                        }
                    }
                    // Runs for any successful response, so an empty or null list also replaces the
                    // adapter data.
                    mMouldAdapter.setData(object.getLists());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every flag before setting the tapped one, keeping the selection single.
        for (CouponMould couponMould : mMouldAdapter.getData()) {
            couponMould.setCheck(false);
        }
        mMouldAdapter.getData().get(position).setCheck(true);
        mMouldAdapter.notifyDataSetChanged();
    }
}
