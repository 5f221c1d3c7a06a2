/*
 * Lists orders, with each row showing its items in a nested MeasureListView, the amount due as
 * text in three sizes, the shipping fee and a sample marker. Tapping a row or any of its nested
 * items opens GeneOrderDetailAc with the order id and this adapter's type in a Bundle. setData
 * replaces the list and refreshes the view.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.activity.gene.GeneOrderDetailAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.GeneOrder;
import com.raltavan.raltavan.ui.view.MeasureListView;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.List;

public class GeneOrderAdapter extends BaseArrayAdapter<GeneOrder.ContentBean, GeneOrderAdapter.ViewHolder> {

    /**
     * Passed unchanged to the detail page under the key "type".
     */
    private int type;

    public GeneOrderAdapter(Context c, int type) {
        super(c, R.layout.item_gene_order_all);
        this.type = type;
    }

    @Override
    public void setData(List<GeneOrder.ContentBean> newData) {

        this.data = newData;
        notifyDataSetChanged();
    }

    class ViewHolder {
        MeasureListView mMeasureListView;
        TextView money;
        TextView yunFei;
        ImageView mImageView;
        ImageView caiyangTag;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        ViewHolder holder1 = new ViewHolder();

        holder1.mMeasureListView = (MeasureListView) aq.id(R.id.item_gene_project_listView).getView();
        holder1.money = aq.id(R.id.order_money_text).getTextView();
        holder1.yunFei = aq.id(R.id.yunfei_text).getTextView();
        holder1.mImageView = aq.id(R.id.caiyang_image).getImageView();
        // caiyangTag is the view that initView shows or hides from sampleFlag.
        holder1.caiyangTag = aq.id(R.id.caiyang_image).getImageView();
        return holder1;
    }

    @Override
    protected View initView(int position, ViewHolder holder, final GeneOrder.ContentBean order, View view, ViewGroup parent) {
        // A new item adapter is built on each bind from this order's item list, so the nested list
        // always shows the order now in this row.
        GeneOrderItemAdapter geneOrderItemAdapter = new GeneOrderItemAdapter(getContext(), order.getItemBeanList());
        holder.mMeasureListView.setAdapter(geneOrderItemAdapter);


        // A blank needPayMoney is treated as zero before rounding, and the currency sign is put in
        // front.
        String money = "¥" + Strings.roundBigDecimalAll(Strings.isNull(order.getNeedPayMoney()) ? new BigDecimal(0) : new BigDecimal(order.getNeedPayMoney()));
        Spannable word = new SpannableString((money));
        // Three sizes are applied: the currency sign at 11sp, the middle at 16sp and the last two
        // characters at 12sp. For "¥12.50" (length 6) the split is "¥", then "12.", then "50".
        word.setSpan(new AbsoluteSizeSpan(11, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        word.setSpan(new AbsoluteSizeSpan(16, true), 1, money.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        word.setSpan(new AbsoluteSizeSpan(12, true), money.length() - 2, money.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        holder.money.setText(word);

        String co = Strings.roundBigDecimalAll(Strings.isNull(order.getShippingAmount()) ? new BigDecimal(0) : new BigDecimal(order.getShippingAmount()));
        // A blank shipping amount also defaults to zero, and the fee is wrapped in parentheses.
        holder.yunFei.setText(("(运费 ¥ ") + co + ")");
        // The sample marker shows only when sampleFlag is exactly "1"; null or any other value
        // hides it.
        if ("1".equals(order.getSampleFlag())) {
            holder.caiyangTag.setVisibility(View.VISIBLE);
        } else {
            holder.caiyangTag.setVisibility(View.GONE);
        }

        // A tap on a nested item is handled by the inner list, so this handler opens the same
        // detail page as the row click below.
        holder.mMeasureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int j, long l) {

                Bundle bundle = new Bundle();
                bundle.putInt("orderId", order.getOrderId());
                bundle.putInt("type", type);
                GoPageUtil.goPage(getContext(), GeneOrderDetailAc.class, bundle);

            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", order.getOrderId());
                bundle.putInt("type", type);
                GoPageUtil.goPage(getContext(), GeneOrderDetailAc.class, bundle);
            }
        });
        return view;
    }
}
