/*
 * Shows the goods a customer has bought as a paged, scrolling list and opens a detail screen for a
 * tapped item. In initViews a PagedListListener is built that asks ProductService for each page,
 * filtered by the customer code taken from the launching intent, and hands the results to the
 * MyAdapter rows. doAction, at the end of initViews, starts the first fetch. Each row shows the
 * amount, quantity, purchase time and gift or refund markers of one Goods item.
 */
package com.raltavan.raltavan.activity.customer.customerCardInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Goods;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

public class CustomerProductOrderListActivity extends BaseAc {
    private XListView listView = null;
    private MyAdapter adapter;
    private PagedListListener<Goods> listener;
    /**
     * Customer identifier read from the "customer" intent extra and passed to every page request.
     * If the extra is missing, getStringExtra returns null and null is what the service receives.
     */
    private String customer;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.common_xlistview);
        setTitle("产品");

        customer = getIntent().getStringExtra("customer");

        listView = (XListView) aq.id(R.id.common_xlistview).getListView();
        listView.setDividerHeight(0);

        adapter = new MyAdapter(this);
        // The anonymous subclass only supplies doLoad, while paging state and adapter updates stay
        // in PagedListListener. doLoad passes the page number and page size straight to the
        // service, together with the customer and a fixed true flag.
        listener = new PagedListListener<Goods>(aq, listView, adapter) {
            @Override
            protected BaseListModel<Goods> doLoad(int curPage, int perPage) {
                return ProductService.getInstance().findProductsList(curPage, perPage, customer, true);
            }
        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition reads through the list view's own adapter, so the position is
                // resolved with any header rows of the list taken into account. Indexing MyAdapter
                // directly would skip that step.
                Goods goods = (Goods) parent.getItemAtPosition(position);
                // These four keys are the only data handed to CustomerProductDetailListActivity.
                Bundle bundle = new Bundle();
                bundle.putString("code",goods.getCode());
                bundle.putString("orderCode",goods.getOrderCode());
                bundle.putString("type", goods.getGoodsMetaType());
                bundle.putBoolean("isGifts",goods.isGift());
                GoPageUtil.goPage(CustomerProductOrderListActivity.this, CustomerProductDetailListActivity.class,bundle);
            }
        });

        doAction();
    }

    private void doAction() {
        // The first fetch starts through the list view's load-more path, which the listener is
        // attached to, instead of calling the service here.
        listView.startLoadMore();
    }

    public class MyAdapter extends BaseArrayAdapter<Goods, MyAdapter.ViewHolder> {

        public MyAdapter(Context c) {
            super(c, R.layout.item_customer_product);
        }

        @Override
        protected View initView(int position, ViewHolder holder, Goods item, View v, ViewGroup parent) {
            // The remaining-count line is filled only when the logged-in user's isJckSwitch flag
            // is on. Otherwise that view is hidden.
            if (Local.getUser().isJckSwitch()) {
                holder.timeText.setText("未领取数量：" + Strings.text(item.getRemainCount()));
            } else {
                holder.timeText.setVisibility(View.GONE);
            }
            holder.dateText.setText("购买时间：" + Strings.textDateTime(item.getCreatedAt()));
            // Gift lines show a computed value, origin price times quantity. For example,
            // originPrice 12.50 and quantity 3 give 37.50. Other lines show the stored amount as
            // it is.
            if(item.isGift()){
                holder.moneyText.setText("金额：" + Strings.textMoneyByYuan((item.getOriginPrice().multiply(new BigDecimal(item.getQuantity()))))+"元");
            }else{
                holder.moneyText.setText("金额：" + Strings.textMoneyByYuan(item.getAmount())+"元");
            }
            holder.productNameText.setText(Strings.text(item.getGoodsNameR()));
            holder.productBuyNumber.setText("购买数量：" + Strings.text(item.getQuantity()));
            if(item.isGift()){
                holder.voidText.setVisibility(View.VISIBLE);
            }else{
                holder.voidText.setVisibility(View.GONE);
            }
            // A refunded gift shows giftsVoidImg and a refunded non-gift shows GoodsImg. Any other
            // status hides both, so a reused row does not keep an old marker.
            if (item.getStatus().equals("REFUND")) {
                if (item.isGift()) {
                    holder.giftsVoidImg.setVisibility(View.VISIBLE);
                    holder.GoodsImg.setVisibility(View.GONE);
                } else {
                    holder.giftsVoidImg.setVisibility(View.GONE);
                    holder.GoodsImg.setVisibility(View.VISIBLE);
                }
            } else {
                holder.GoodsImg.setVisibility(View.GONE);
                holder.giftsVoidImg.setVisibility(View.GONE);
            }
            return v;
        }

        @Override
        protected ViewHolder initViewHolder(View v, ViewHolder holder) {
            // A new holder is built on every call, and the holder argument passed in is not used.
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.timeText = (TextView) v.findViewById(R.id.item_time_text_view);
            viewHolder.moneyText = (TextView) v.findViewById(R.id.item_price_text_view);
            viewHolder.dateText = (TextView) v.findViewById(R.id.item_date_text_view);
            viewHolder.productNameText = (TextView) v.findViewById(R.id.item_goods_name_text_view);
            viewHolder.productBuyNumber = (TextView) v.findViewById(R.id.tv_buy_number);
            viewHolder.voidText = (TextView) v.findViewById(R.id.item_goods_list_type_text_view);
            viewHolder.GoodsImg = (ImageView) v.findViewById(R.id.item_over_goods_image_view);
            viewHolder.giftsVoidImg = (ImageView) v.findViewById(R.id.item_void_goods_image_view);
            return viewHolder;
        }

        public final class ViewHolder {
            public TextView timeText;
            public TextView dateText;
            public TextView productNameText;
            public TextView productBuyNumber;
            public TextView voidText;
            public ImageView GoodsImg;
            public ImageView giftsVoidImg;
            public TextView moneyText;
        }
    }
}
