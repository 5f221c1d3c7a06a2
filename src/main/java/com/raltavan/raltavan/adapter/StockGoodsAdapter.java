/*
 * Lists stock SKUs in one of two modes fixed by type at construction. With type -1 the list is a
 * read-only stock view: the check tag is hidden and the quantity is shown, the occupied cost is
 * shown for user type 4, and a row click opens the product's stock detail page, again for user
 * type 4 only. Any other type makes each row selectable, and a click posts a StockEvent on the
 * default EventBus. Each bind computes the cost as average price times stock number.
 */
package com.raltavan.raltavan.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.activity.stock.NewStockInfoDetailActivity;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.event.StockEvent;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.List;

public class StockGoodsAdapter extends BaseArrayAdapter<ProductSku, StockGoodsAdapter.ViewHolder> {

    /**
     * -1 selects the read-only mode, and every other value uses the selection mode.
     */
    private int type;

    public StockGoodsAdapter(Context c, int type) {
        super(c, R.layout.item_stock_goods_layout);
        this.type = type;
    }

    @Override
    public void setData(List<ProductSku> newData) {
        // Stores the given list itself and redraws at once.
        this.data = newData;
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        holder = new ViewHolder();
        holder.itemRel = (RelativeLayout) aq.id(R.id.item_rel).getView();
        holder.goodsChecktagImageView = aq.id(R.id.item_stock_goods_checktag_image_view).getImageView();
        holder.goodsNameTextView = aq.id(R.id.item_stock_goods_name_text_view).getTextView();
        holder.goodsNumsTextView = aq.id(R.id.item_stock_goods_nums_text_view).getTextView();
        holder.goodsCostTextView = aq.id(R.id.item_stock_goods_cost_text_view).getTextView();
        // Visibility is set once per holder because type never changes for the adapter. For user
        // types other than 4 and 1, the cost view keeps its layout visibility.
        if (type == -1) {
            holder.goodsChecktagImageView.setVisibility(View.GONE);
            holder.goodsNumsTextView.setVisibility(View.VISIBLE);
            if (Local.getUser().getUserType() == 4) {
                holder.goodsCostTextView.setVisibility(View.VISIBLE);
            } else if (Local.getUser().getUserType() == 1) {
                holder.goodsCostTextView.setVisibility(View.GONE);
            }

        }
        return holder;
    }

    @Override
    protected View initView(final int position, final ViewHolder holder, final ProductSku item, View view, ViewGroup parent) {
        // The tag image is set in both modes, even though it is hidden for type -1.
        if (item.isCheck()) {
            holder.goodsChecktagImageView.setImageResource(R.drawable.stock_checked);
        } else {
            holder.goodsChecktagImageView.setImageResource(R.drawable.stock_unchecked);
        }
        holder.goodsNumsTextView.setText("数量: " + item.getStockNumber());
        if (item.getAveragePrice() != null) {
            // The cost is rounded half up to two places. For example, an average price of 0.125
            // with a stock number of 1 gives 0.125, shown as 0.13.
            BigDecimal costPrice = item.getAveragePrice().multiply(new BigDecimal(item.getStockNumber())).setScale(2, BigDecimal.ROUND_HALF_UP);
            UIUtils.textViewDifferenceColor(holder.goodsCostTextView, "占用成本  ", "¥" + Strings.textMoneyByYuan(costPrice), getContext().getResources().getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
        } else {
            // Clears any cost text a recycled row may still carry from a previous item.
            holder.goodsCostTextView.setText("");
        }

        holder.goodsNameTextView.setText(item.getProductName());

        holder.itemRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type -1 only user type 4 reacts to a click, and the context must be an
                // Activity for the slide animation cast below.
                if (type == -1) {
                    if (Local.getUser().getUserType().equals(4)) {
                        Bundle bundle = new Bundle();
                        // The detail page receives only the product code, under the key
                        // "productCode".
                        bundle.putString("productCode", item.getProductCode());
                        GoPageUtil.goPage(getContext(), NewStockInfoDetailActivity.class, bundle);
                        UIUtils.anim2Left((Activity) getContext());
                    }

                } else {
                    // Sends the current check state, the position and the tag view. The adapter
                    // itself changes neither isCheck nor the image here.
                    EventBus.getDefault().post(new StockEvent(1, item, item.isCheck(), position, holder.goodsChecktagImageView));
                }
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView goodsChecktagImageView;
        TextView goodsNameTextView, goodsNumsTextView, goodsCostTextView;
        RelativeLayout itemRel;
    }


}
