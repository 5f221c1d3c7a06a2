/*
 * Shows a product's receive (领取) records or return (退还) records, switched by a two-tab radio
 * group, in a pull-to-refresh list. The receive field is the single switch: doLoad picks
 * findDepositoryList or findefundList by it, the adapter formats rows by it, and item taps choose
 * their detail extras by it. Each tab change and each pull-down calls doAction, which resets to
 * page 1 and reloads. Pull-up is disabled on the layout, and the right title button opens the
 * order's consumption detail.
 */
package com.raltavan.raltavan.activity.customer.customerCardInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltavan.raltavan.activity.trade.AcConsumptionDetail;
import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Goods;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.MyOnPullListener;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 产品详情：领取和退还记录
 */
public class CustomerProductDetailListActivity extends BaseAc {

    /**
     * Product key passed to both record queries.
     */
    private String code;
    /**
     * orderCode and type are used only by the right title button to open the consumption detail.
     */
    private String orderCode;
    private String type;
    private boolean isGifts;
    private PullableListView listView = null;
    private MyAdapter adapter;
    private MyOnPullListener<Goods> listener;

    private RadioGroup mRadioGroup;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * true selects receive records and false selects return records; it starts true, so receive
     * records load first.
     */
    private boolean receive = true;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_detail);
        setTitle("产品详情");
        setRightText("消费详情");
        code = getIntent().getStringExtra("code");
        orderCode = getIntent().getStringExtra("orderCode");
        type = getIntent().getStringExtra("type");
        isGifts = getIntent().getBooleanExtra("isGifts", false);
        listView = (PullableListView)aq.id(R.id.customer_list).getView();
        mRadioGroup = (RadioGroup) aq.id(R.id.in_or_out_stock_list_radio_group).getView();
        listView.setDividerHeight(0);
        adapter = new MyAdapter(this);
        InitPullView();
        listener = new MyOnPullListener<Goods>(aq,adapter){
            @Override
            protected BaseListModel<Goods> doLoad(int curPage, int perPage) {
                return receive ? ProductService.getInstance().
                        findDepositoryList(curPage, perPage, code) :
                        ProductService.getInstance().findefundList(curPage, perPage, code);
            }
        } ;
        listener.setmFirstPullUpEnable(false);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two tab ids are handled; each one sets the mode before reloading, so
                // the query and the row layout switch together.
                switch (checkedId) {
                    case R.id.stock_tab_all:
                        receive = true;
                        doAction();
                        break;
                    case R.id.stock_tab_compound:
                        receive = false;
                        doAction();
                        break;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Goods goods = (Goods) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                // Receive rows forward the goods code with receive=true; return rows forward the
                // fund bill code and bill meta type with refund=true, both to AcTradeDetail.
                if (receive) {
                    bundle.putString("code",goods.getCode());
                    bundle.putBoolean("receive",true);
                    GoPageUtil.goPage(CustomerProductDetailListActivity.this,AcTradeDetail.class,bundle);
                } else {
                    bundle.putString("code",goods.getFundBillCode());
                    bundle.putString("type",goods.getBillMetaType());
                    bundle.putBoolean("refund",true);
                    GoPageUtil.goPage(CustomerProductDetailListActivity.this,AcTradeDetail.class,bundle);
                }
            }
        });
        doAction();
    }

    private void InitPullView() {
        pullToRefreshLayout = (PullToRefreshLayout) aq.id(R.id.refresh_view).getView();
        pullToRefreshLayout.setPullDownEnable(true);
        pullToRefreshLayout.setPullUpEnable(false);
        pullToRefreshLayout
                .setOnPullListener(new com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout.OnPullListener() {
                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        // A pull-down reloads page 1 of the current tab, then marks the refresh as
                        // succeeded and hides the load-more footer.
                        doAction();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        aq.id(R.id.loadmore_view).gone();
                    }


                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                    }
                });
    }

    @Override
    public void onRightClick() {
        // Opens AcConsumptionDetail with the order code, type and isConsume=true, independent of
        // the current tab.
        super.onRightClick();
        Bundle bundle = new Bundle();
        bundle.putString("code",orderCode);
        bundle.putString("type",type);
        bundle.putBoolean("isConsume",true);
        GoPageUtil.goPage(this,AcConsumptionDetail.class,bundle);
    }

    /**
     * Resetting to page 1 before startLoad makes a tab switch or refresh start over rather than
     * continue the previous mode's paging.
     */
    private void doAction() {
        listener.setCurPage(1);
        listener.startLoad();
    }


    /**
     * Row adapter over item_customer_product_detail whose formatting depends on the activity's
     * receive flag when each row is drawn.
     */
    public class MyAdapter extends BaseArrayAdapter<Goods, MyAdapter.ViewHolder> {

        public MyAdapter(Context context) {
            super(context, R.layout.item_customer_product_detail);
        }

        public final class ViewHolder {
            public TextView tv_name,
                    tv_num,
                    tv_data;
        }

        @Override
        protected View initView(int position, ViewHolder holder, Goods data, View convertView, ViewGroup parent) {
            // Receive rows show the received count, the date text and a status text; return rows
            // show the refund count, the creation time and the goods name.
            if (receive) {
                holder.tv_num.setText("领取数量：" + Strings.text( data.getNum()));
                holder.tv_data.setText(Strings.text( data.getDate()));
                holder.tv_name.setText( Strings.text( data.getStatues()));
            } else {
                holder.tv_num.setText("退还数量：" + Strings.text( data.getRefundCount()));
                holder.tv_data.setText(Strings.textDateTime( data.getCreatedAt()));
                holder.tv_name.setText(Strings.text( data.getGoodsName()));
            }
            return convertView;
        }

        @Override
        protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
            // A new holder is always created from the row view, and the argument is ignored.
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            return holder;
        }
    }
}
