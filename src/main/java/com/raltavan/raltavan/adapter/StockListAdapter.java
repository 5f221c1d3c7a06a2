/*
 * Binds stock movement records to cells whose layout id is supplied by the caller. The time view
 * is always filled from createTime. The type, order-number and operator views are filled only when
 * type equals StockFinal.STOCK_IN or STOCK_OUT, and each case reads the matching in- or out-
 * fields of the record.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInListEntity;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 进出库列表
 */
public class StockListAdapter extends BaseArrayAdapter<StockInListEntity.ContentBean, StockListAdapter.ViewHolder> {
    /**
     * STOCK_IN means stock-in and STOCK_OUT means stock-out. Any other value fills only the time field.
     */
    private int type;

    /**
     * resourceId must name a layout that contains the four item_stock text views, because
     * initViewHolder looks them up by those ids.
     */
    public StockListAdapter(Context c, int resourceId, int type) {
        super(c, resourceId);
        this.type = type;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {

        viewHolder = new ViewHolder();
        viewHolder.time = aq.id(R.id.item_stock_left_one_text_view).getTextView();
        viewHolder.types = aq.id(R.id.item_stock_right_one_text_view).getTextView();
        viewHolder.orderNo = aq.id(R.id.item_stock_left_two_text_view).getTextView();
        viewHolder.orderPeople = aq.id(R.id.item_stock_right_two_text_view).getTextView();
        return viewHolder;
    }

    @Override
    protected View initView(int position, ViewHolder viewHolder,final StockInListEntity.ContentBean item, View convertView, ViewGroup parent) {

        final ViewHolder holder = viewHolder;
        holder.time.setText(Strings.longToDateHHMM(item.getCreateTime(), false));
        // STOCK_IN 入库，STOCK_OUT 出库
        if (type == StockFinal.STOCK_IN) {
            // Passes the fixed label, the type name and two colours to textViewDifferenceColor.
            // Stock-in rows use stock_red, and stock-out rows use stock_green in the same place.
            UIUtils.textViewDifferenceColor(holder.types, "入库类型：", Strings.text(item.getInTypeName()), getContext().getResources()
                    .getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_red));
            holder.orderNo.setText("入库单号：" + Strings.text(item.getInCode()));
            holder.orderPeople.setText("操作人：" + Strings.text(item.getCreateUserName()));
        } else if (type == StockFinal.STOCK_OUT) {
            UIUtils.textViewDifferenceColor(holder.types, "出库类型：", Strings.text(item.getOutTypeName()), getContext().getResources()
                    .getColor(R.color.text_color), getContext().getResources().getColor(R.color.stock_green));
            holder.orderNo.setText("出库单号：" + Strings.text(item.getOutCode()));
            holder.orderPeople.setText("操作人：" + Strings.text(item.getCreateUserName()));
        }


        return convertView;
    }

    /**
     * Keeps the four text views found once per cell by initViewHolder, so initView can set them
     * without looking them up again.
     */
    class ViewHolder {
        TextView time, types, orderNo, orderPeople;
    }
}
