/*
 * Shows a paged list of Card records received for one coupon, opened with a Coupon and an optional
 * title in its extras. An anonymous PagedListListener pulls each page from CardService by the
 * coupon's parent type and code. loadData then starts the first fetch through the list's load-more
 * action.
 */
package com.raltavan.raltavan.activity.dealorder;

import android.os.Bundle;

import com.raltavan.raltavan.adapter.DealOrderListAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.service.CardService;
import com.merchant.raltavan.R;

public class DealOrderListActivity extends BaseAc {
        private DealOrderListAdapter adapter;
        private XListView xListView;
        private Coupon coupon;
        private String title;
        @Override
        protected void initViews(Bundle savedInstanceState) {
            setContentView(R.layout.common_xlistview);

            Bundle extras = this.getIntent().getExtras();
            title = extras != null ? extras.getString("title") : null;
            // No fallback title is set here, so an absent "title" extra leaves the title as it
            // was.
            if(title != null){
            	setTitle(title);
            }
            if (extras != null) {
                coupon = (Coupon) extras.getSerializable("coupon");

                
                xListView = (XListView) aq.id(R.id.common_xlistview).getView();
                xListView.setPullRefreshEnable(true);
                xListView.setPullLoadEnable(true);
                adapter = new DealOrderListAdapter(this);
                // The coupon is dereferenced here during setup, so a bundle without a "coupon"
                // entry fails before the list is shown; the adapter takes the parent type as its
                // check type.
                adapter.setCheckType(coupon.getParentType());
                xListView.setAdapter(adapter);

                new PagedListListener<Card>(aq, xListView, adapter) {
                    @Override
                    protected BaseListModel<Card> doLoad(int pageNo,
                            int pageSize) {
                        // Both pageNo and pageSize are passed through to the service, along with
                        // the coupon's parent type and code.
                        return CardService.getInstance()
                                .getReceiveList(coupon.getParentType(), coupon.getCode(), pageNo, pageSize);
                    }
                };
                // Called only after the adapter and listener are in place, so the first load has
                // both ready.
                loadData();
            }

        }
        private void loadData() {
            xListView.startLoadMore();
        }
    }
