/*
 * Lists product SKUs with name, serial number and specification, and marks a row as checked when
 * its product code appears in a selection list the caller supplies. The selection is kept apart
 * from the adapter's data. A row click only reports the SKU to the registered listener, and the
 * adapter never edits the selection. To change a mark, the caller updates the list it passed in
 * and triggers a redraw.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.List;

public class StockCheckGoodsAdapter extends BaseArrayAdapter<ProductSku, StockCheckGoodsAdapter.ViewHolder> {

    /**
     * Starts empty, so every row shows unchecked until a selection is set.
     */
    private List<ProductSku> selectProductSku = new ArrayList<>();

    /**
     * Keeps the caller's list as given and does not redraw, so marks change only on the next bind.
     * The list must be non-null, because checkIsSelect calls size on it for every row.
     */
    public void setSelectProductSku(List<ProductSku> selectProductSku) {
        this.selectProductSku = selectProductSku;
    }

    public StockCheckGoodsAdapter(Context c) {
        super(c, R.layout.item_stock_goods_layout);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        holder = new ViewHolder();
        holder.itemRel = (RelativeLayout) aq.id(R.id.item_rel).getView();
        holder.goodsCheckTagImageView = aq.id(R.id.item_stock_goods_checktag_image_view).getImageView();
        holder.goodsNameTextView = aq.id(R.id.item_stock_goods_name_text_view).getTextView();
        holder.goodsSerialNum = aq.id(R.id.item_stock_goods_serial_num).getTextView();
        holder.guige=aq.id(R.id.item_goods_guige_tv).getTextView();
        return holder;
    }

    /**
     * Does a linear scan that matches on product code alone, so two SKUs with the same code both
     * show as checked. Each item needs a non-null product code, since equals is called on it.
     */
    private boolean checkIsSelect(ProductSku item, List<ProductSku> productSkus) {

        for (int i = 0; i < productSkus.size(); i++) {
            if (item.getProductCode().equals(productSkus.get(i).getProductCode())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected View initView(int position, ViewHolder holder, final ProductSku item, View view, ViewGroup parent) {
        holder.goodsNameTextView.setText(Strings.text(item.getProductName()));
        holder.goodsSerialNum.setVisibility(View.VISIBLE);
        holder.goodsSerialNum.setText("编号：" + Strings.text(item.getGoodsNumber()));
        holder.guige.setVisibility(View.VISIBLE);
        holder.guige.setText(Strings.text(item.getGoodsStandards()) + Strings.text(item.getGoodsStandardsUnit()));
        // The image is set in both branches so that a recycled row never keeps the mark of the
        // item it showed before.
        if (checkIsSelect(item, selectProductSku)) {
            holder.goodsCheckTagImageView.setImageResource(R.drawable.stock_checked);
        } else {
            holder.goodsCheckTagImageView.setImageResource(R.drawable.stock_unchecked);
        }
        // A fresh listener is set on each bind so the click reports this row's item. clickListener
        // is read at click time, so a listener set after binding still receives clicks, and with
        // none set a click does nothing.
        aq.id(R.id.item_rel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.setOnItemClick(item);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView goodsCheckTagImageView;
        TextView goodsNameTextView, goodsSerialNum,guige;
        RelativeLayout itemRel;
    }

    /**
     * 创建一个列表点击接口
     */
    public interface OnMyListItemClickListener {
        void setOnItemClick(ProductSku item);

    }

    public void setListItemClickListener(OnMyListItemClickListener onCardDetailListItemClickListener) {
        this.clickListener = onCardDetailListItemClickListener;
    }

    /**
     * Null until setListItemClickListener is called.
     */
    private OnMyListItemClickListener clickListener;
}
