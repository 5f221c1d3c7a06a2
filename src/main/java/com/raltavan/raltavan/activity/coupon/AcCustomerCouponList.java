/*
 * Lists coupon records in a paged XListView and opens AcCouponDetail for a tapped row. The
 * customerId and canDelete intent extras are read at start, with defaults of 0 and false.
 */
package com.raltavan.raltavan.activity.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raltavan.raltavan.adapter.CustomerCouponAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

import java.io.Serializable;

public class AcCustomerCouponList extends BaseAc {

    private XListView listView = null;

    private boolean canDelete;

    private int customerId;

    private CustomerCouponAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_customer_coupon_list);

        customerId = getIntent().getIntExtra("customerId", 0);
        canDelete = getIntent().getBooleanExtra("canDelete", false);

        setTitle("优惠券记录");

        adapter = new CustomerCouponAdapter(this);
        listView = (XListView) findViewById(R.id.list);

        // The row object is passed as the "coupon" extra, so each adapter item must be
        // Serializable or the cast throws.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("coupon", (Serializable) adapterView.getItemAtPosition(position));
                GoPageUtil.goPage(AcCustomerCouponList.this, AcCouponDetail.class, bundle);
                // Applies the slide-left transition after the detail page starts.
                UIUtils.anim2Left(AcCustomerCouponList.this);
            }
        });

        new PagedListListener<Card>(aq, listView, adapter) {
            @Override
            protected BaseListModel<Card> doLoad(int curPage, int perPage) {
                return null;
            }
        };

        // Starts the first page load once the listener is attached.
        doAction();
    }

    private void doAction() {
        listView.startLoadMore();
    }

}
