/*
 * Shows the cards received under one coupon as a pull-to-refresh, paged list, and lets the user
 * change one card's status in place. The coupon comes from the intent extras. PagedListListener
 * asks doLoad for each page and feeds the result into the adapter. A row click from the adapter
 * comes back through onItemClick, which runs the status update in aq.action. On success the
 * callback patches only that row instead of reloading the list.
 */
package com.raltavan.raltavan.activity.coupontype;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.CouponListOfTypeAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.service.CardService;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * 领取记录
 */
public class CouponTypeReceiveListActivity extends BaseAc implements CouponListOfTypeAdapter.OnItemClickListener {

    private XListView xListView;
    private CouponListOfTypeAdapter adapter;
    public static final int RECEIVE_LIST_ONE = 1;
    private int type;
    private Coupon coupon;
    private List<Card> cards;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("红包领取记录");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            // coupon must be present: doLoad dereferences it for getParentType and getCode on
            // every page, so a missing extra fails the first load with a NullPointerException.
            coupon = (Coupon) bundle.getSerializable("coupon");
        }
        xListView = (XListView) aq.id(R.id.common_xlistview)
                .getView();
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        adapter = new CouponListOfTypeAdapter(this);
        adapter.setOnItemClickListener(this);
        xListView.setAdapter(adapter);
        new PagedListListener<Card>(aq, xListView, adapter) {

            @Override
            protected BaseListModel<Card> doLoad(int curPage, int perPage) {
                // cards keeps the list from the latest load. Status updates patch the clicked
                // row through the adapter.
                cards = CardService.getInstance().getReceiveList(coupon.getParentType(), coupon.getCode(), curPage, perPage).getLists();
                return CardService.getInstance().getReceiveList(coupon.getParentType(), coupon.getCode(), curPage, perPage);
            }
        };
        loadData();
    }

    /**
     * position is the row index in the adapter and is used on success to find the card to patch.
     */
    private void doUpdateStatusAction(final String code, final String statusType,final Integer position) {
        aq.action(new Action<BaseModel>() {

            @Override
            public BaseModel action() {
                return CardService.getInstance()
                        .updateCardStatus(code, statusType);
            }

            // Inside this callback, code is the request result and shadows the card code argument
            // of the enclosing method.
            @Override
            public void callback(int code, String url,
                                 BaseModel object, AjaxStatus status) {
                // Only result 0 patches the row; any other result leaves the row unchanged and
                // shows no message.
                if (code == 0) {
                    adapter.getItem(position).setRelatedCustomerStatus(statusType);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(String code, String status, Integer position) {
        doUpdateStatusAction(code, status, position);
    }

    /**
     * The first page is loaded through the list view's load-more path rather than a pull refresh.
     */
    private void loadData() {
        xListView.startLoadMore();
    }
}
