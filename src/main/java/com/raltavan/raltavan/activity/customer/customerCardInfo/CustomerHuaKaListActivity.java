/*
 * Shows a member's card-swipe (划卡) records in a pull-paged list and opens a record's detail when
 * it is tapped. initViews attaches ShopCardDetailAdapter to the list and reads the customer extra.
 * doAction then builds the MyOnPullListener whose doLoad fetches the customer's card log pages
 * from TradeItemService, and initData starts the first load. doAction must run before initData,
 * because initData uses the listener that doAction creates.
 */
package com.raltavan.raltavan.activity.customer.customerCardInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raltavan.raltavan.activity.card.CreditCardDetailActivity;
import com.raltavan.raltavan.adapter.ShopCardDetailAdapter;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.service.TradeItemService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class CustomerHuaKaListActivity extends BaseAc implements
		AdapterView.OnItemClickListener {
	private Customer customer;
    protected MyOnPullListener<TradeItem> myOnPullListener;
    private ShopCardDetailAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_customer_hua_ka_list);
        setTitle("划卡记录");
        adapter = new ShopCardDetailAdapter(this);
        aq.id(R.id.list_view).adapter(adapter).getView();
        ListView listView = aq.id(R.id.list_view).getListView();
        listView.setOnItemClickListener(this);

        // The customer extra is required: doLoad calls customer.getCode() on every page request.
        customer = (Customer) getIntent().getExtras().getSerializable(
                "customer");
        doAction();
        initData();
	}
    
    private void doAction() {
        myOnPullListener = new MyOnPullListener<TradeItem>(aq, adapter) {
            @Override
            protected BaseListModel<TradeItem> doLoad(int curPage, int perPage) {
                // The first three arguments are fixed on every call; only the customer code and
                // the page numbers vary.
                return TradeItemService.getInstance().getCardLogList(null, 0, true, 
                        customer.getCode(), curPage, perPage);
            }
        };
    }
    
    private void initData() {
        myOnPullListener.startLoad();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row is read straight from the adapter by position, and only its code is forwarded
        // under the key "code".
        TradeItem tradeItem = adapter.getItem(position);
        String code = tradeItem.getCode();
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        GoPageUtil.goPage(this, CreditCardDetailActivity.class, bundle);
        UIUtils.anim2Left(this);
    }
}
