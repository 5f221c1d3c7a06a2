/*
 * Shows a paged, pull-to-refresh list of red-packet coupon cards issued by the company.
 * setListView wires the XListView and a CouponListOfTypeAdapter into a PagedListListener, whose
 * doLoad fetches each page through getData. loadData then starts the first load.
 */
package com.raltavan.raltavan.activity.coupon;

import android.os.Bundle;

import com.raltavan.raltavan.adapter.CouponListOfTypeAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.util.type.CardMetaType;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

public class AcCouponListOfCompany extends BaseAc {

    private XListView listView;

    private CouponListOfTypeAdapter couponListAdapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);

        extractData();
        setTitle("红包领取纪录");

        setListView();

        // 直接加载历史数据
        loadData();
    }

    /**
     * Empty hook called before the title is set; being protected, it can be overridden to read
     * extra arguments.
     */
    protected void extractData() {

    }

    private void setListView() {
        listView = (XListView) findViewById(R.id.common_xlistview);
        listView.setBackgroundColor(getResources().getColor(com.raltavan.emoticon.R.color.white));
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        // createAdapter and getData are protected, so a subclass can swap the adapter or the
        // query.
        couponListAdapter = createAdapter();
        new PagedListListener<Card>(aq, listView, couponListAdapter) {
            @Override
            protected BaseListModel<Card> doLoad(int curPage, int perPage) {
                // Only the page number is forwarded; perPage is not passed on to the service.
                return getData(curPage);
            }
        };
    }

    private void loadData() {
        listView.startLoadMore();
    }

    /**
     * 创建本页要展示的View需要用到的数据适配器
     */
    protected CouponListOfTypeAdapter createAdapter() {
        return new CouponListOfTypeAdapter(this);
    }

    /**
     * 根据传递的参数获取指定页的数据
     *
     * @param pageNo 页码
     * @return 相关本页面的清单数据结果集
     */
    protected BaseListModel<Card> getData(final int pageNo) {
        // Asks CardService for coupon-type cards of the company party, filtered to
        // CouponType.TYPE_HONGBAO.
        return CardService.getInstance().findCardAllList(pageNo, "", CardMetaType.CARD_TYPE_COUPON,
                "COMPANY", Coupon.getPartyCode(), 0, CouponType.TYPE_HONGBAO);
    }

}
