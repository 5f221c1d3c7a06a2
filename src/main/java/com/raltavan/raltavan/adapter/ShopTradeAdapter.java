/*
 * Lists Trade records in a swipeable list. Each row shows the trade time as hours and minutes, the
 * customer name and the product names. The swipe action view is labelled 作废, and pressing it
 * reports type 1 with the row position to the listener registered through
 * setListItemClickListener.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.ui.view.xlist.BaseSwipeAdapter;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ShopTradeAdapter extends BaseSwipeAdapter<Trade, ShopTradeAdapter.ViewHolder> {

    private OnMyListItemClickListener clickListener;

    public ShopTradeAdapter(Context context) {
        super(context, R.layout.item_shop_trade);
    }

    public interface OnMyListItemClickListener {
        /**
         * type identifies the action; the only value this adapter sends is 1, from the swipe
         * action.
         */
        void setOnItemClick(int type, int position);
    }

    @Override
    protected View initView(final int position, ViewHolder holder,
            Trade entity, View retval, ViewGroup arg) {
        // Only the time of day is shown, in 24-hour HH:mm form, e.g. 14:05.
        holder.timeText.setText(Strings.textDate(entity.getTime(), "HH:mm"));
        holder.customerNameText.setText(Strings.text(entity.getCustomerName()));
        holder.productNameText.setText(Strings.text(entity.getProductNames()));
        holder.swipEdit.setText("作废");
        // The listener is replaced on each bind, so the captured position matches the row
        // currently shown.
        holder.swipEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The action fires on ACTION_DOWN and returns true to consume it; every later
                // event of the gesture returns false. With no listener registered, the press is
                // still consumed but nothing is reported.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (clickListener != null)
                        clickListener.setOnItemClick(1, position);
                    return true;
                } else {
                    return false;
                }
            }
        });

        return retval;
    }

    public static final class ViewHolder {
        public TextView timeText;
        public TextView customerNameText;
        public TextView productNameText;
        public TextView swipEdit;
    }

    @Override
    protected ViewHolder initViewHolder(View paramView, ViewHolder holder) {
        holder = new ViewHolder();
        holder.timeText = (TextView) paramView.findViewById(R.id.item_time);
        holder.customerNameText = (TextView) paramView.findViewById(R.id.item_customer_name);
        holder.productNameText = (TextView) paramView.findViewById(R.id.item_product_name);
        holder.swipEdit = (TextView) paramView.findViewById(R.id.common_swip_edit);
        return holder;
    }

    public void setListItemClickListener(OnMyListItemClickListener onOderListItemClickListener) {
        this.clickListener = onOderListItemClickListener;
    }

}
