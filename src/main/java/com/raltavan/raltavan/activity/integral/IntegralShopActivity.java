/*
 * Shows the points mall's exchangeable products as a paged list, and sends the user on to search,
 * to add a product, or to a product's exchange page. A PagedListListener handles the paging and
 * calls doLoad with a page number. onResume sets it back to page 1 and starts a load, so the list
 * is fetched again each time the screen comes back to the foreground. The inner adapter binds each
 * product's cover, name and score, and makes each row a link to IntegralExchangeActivity that
 * carries that product.
 */
package com.raltavan.raltavan.activity.integral;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.IntegralMallModify;
import com.raltavan.raltavan.service.CustomerIntegralService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * 积分商城--添加兑换商品
 */
public class IntegralShopActivity extends BaseAc {
    private XListView xList;
    /**
     * Assigned in initView, which initViews runs; onResume uses it without a null check, so
     * initView must have run first.
     */
    private PagedListListener<IntegralMallModify> pagedListListener;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_shop);
        setTitle("积分商城");
        setRightText("添加");
        initView();
    }

    private void initView() {
        final IntegralProductAdapter integralProductAdapter = new IntegralProductAdapter(this);
        xList = (XListView) aq.id(R.id.integral_shop_listView).getView();
        // The search box works as a button: it opens the separate search screen with an empty
        // bundle instead of filtering this list.
        aq.id(R.id.edit_search_product).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                GoPageUtil.goPage(IntegralShopActivity.this, IntegralShopSerchActivity.class, bundle);
            }
        });

        // The adapter is handed only to this listener here; it is not set on the list directly in
        // this method.
        pagedListListener = new PagedListListener<IntegralMallModify>(aq, xList, integralProductAdapter) {
            @Override
            protected BaseListModel<IntegralMallModify> doLoad(int curPage, int perPage) {
                BaseListModel<IntegralMallModify> mallModifyList = CustomerIntegralService.getInstance()
                        .getProductList("",curPage, 20);
                List<IntegralMallModify> productSkus = mallModifyList.getLists();
                mallModifyList.setLists(productSkus);
                mallModifyList.setHead(mallModifyList.getHead());
                return mallModifyList;
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Going back to page 1 before startLoadMore makes the list reload from the top after
        // returning from the exchange or add screens.
        pagedListListener.setCurPage(1);
        xList.startLoadMore();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Opens IntegralExchangeActivity with no bundle, so it gets neither "integral_mall" nor
        // the status key that a row tap passes.
        GoPageUtil.goPage(this, IntegralExchangeActivity.class);
        UIUtils.anim2Left(this);
    }

    /**
     * Binds one product per row from item_integral_shop; the holder caches the row's views so
     * findViewById runs only when a holder is created.
     */
    class IntegralProductAdapter extends BaseArrayAdapter<IntegralMallModify, IntegralProductAdapter.ViewHolder>{

        public IntegralProductAdapter(Context context) {
            super(context, R.layout.item_integral_shop);
        }

        public class ViewHolder{
            public ImageView productImage;
            public TextView productName;
            public TextView item_integral_exc_num;
            public TextView item_integral_num;
        }

        @Override
        protected ViewHolder initViewHolder(View view, ViewHolder holder) {
            holder = new ViewHolder();
            holder.productImage = (ImageView) view.findViewById(R.id.productImage);
            holder.productName = (TextView) view.findViewById(R.id.productName);
            holder.item_integral_exc_num = (TextView) view.findViewById(R.id.item_integral_exc_num);
            holder.item_integral_num = (TextView) view.findViewById(R.id.item_integral_num);
            return holder;
        }

        @Override
        protected View initView(int position, final ViewHolder holder,
                                final IntegralMallModify item, View view, ViewGroup parent) {
            // Rows are recycled, so each branch has to set both the image and the click behaviour.
            // Otherwise a row that previously showed a product with a cover would keep its old
            // picture and its enlarge action.
            if (!Strings.isNull(item.getCover())) {
                aq.id(holder.productImage).image(Strings.getSmallAvatar(item.getCover()));
                aq.id(holder.productImage).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The thumbnail loads the small size, while a tap shows the middle size of
                        // the same cover.
                        UIUtils.getBigImg(Strings.getMiddleAvatar(item.getCover()), IntegralShopActivity.this);
                    }
                });
            } else {
                aq.id(holder.productImage).image(R.drawable.default_card_icon);
                // Clearing the listener and clickable flag stops a recycled row's image from
                // opening a previous product's cover.
                holder.productImage.setOnClickListener(null);
                holder.productImage.setClickable(false);
            }
            holder.productName.setText(item.getObjName());
            holder.item_integral_num.setText("积分：" + Strings.textNoDecimal(item.getScore()));
            // The row listener is set again on every bind, replacing the old one, so a recycled
            // row opens the product it now shows.
            aq.id(view).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("integral_mall",item);
                    // Status 1 together with the "integral_mall" product tells the exchange screen
                    // which product was chosen, unlike the right-button path, which passes
                    // neither.
                    bundle.putInt("INTEGRAL_EXCHANGE_STATUS",1);
                    GoPageUtil.goPage(IntegralShopActivity.this, IntegralExchangeActivity.class, bundle);
                    UIUtils.anim2Left(IntegralShopActivity.this);
                }
            });
            return view;
        }

    }
}
