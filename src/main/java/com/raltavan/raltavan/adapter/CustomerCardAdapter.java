/*
 * Binds Card records to swipeable rows showing count, money, remaining count, product name and a
 * returned-or-normal status. Each row has a swipe action button labelled "作废". Pressing it hands
 * the row's card and position to the listener set with setListItemClickListener. The canDelete
 * flag decides whether that button is shown. It is read on each bind, so set it before the list
 * draws rows.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.ui.view.xlist.BaseSwipeAdapter;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CustomerCardAdapter extends BaseSwipeAdapter<Card, CustomerCardAdapter.ViewHolder> {
    /**
     * Controls whether the swipe action button is visible. It only affects rows bound after it
     * changes.
     */
    private boolean canDelete;

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }
    private OnMyListItemClickListener clickListener;


    public CustomerCardAdapter(Context c) {
        super(c, R.layout.item_customer_card);
    }


    @Override
    protected View initView(final int position, ViewHolder viewHolder, final Card item, View v, ViewGroup group) {
        viewHolder.countText.setText(Strings.text(item.getCount()));
        viewHolder.moneyText.setText(Strings.textMoneyByYuan(item.getMoney()));
        viewHolder.remainText.setText(Strings.text(item.getRemainCount()));
        viewHolder.productNameText.setText(Strings.text(item.getProductName()));
        // Returned cards show "已退"; all others show "正常".
        viewHolder.isReturn.setText(item.isReturned() ? "已退" : "正常");

        viewHolder.swipEdit.setText("作废");
        // A new touch listener replaces the old one on every bind. The anonymous class captures
        // the final item and position, so a recycled row always reports the card it now shows.
        viewHolder.swipEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                int action = event.getAction();
                // Only ACTION_DOWN triggers the callback and returns true; every other action
                // returns false. If no listener is set, the press is still consumed but nothing
                // happens.
                if(action==MotionEvent.ACTION_DOWN) {
                    if (clickListener != null) {
                        clickListener.setOnItemClick(item,position);
                    }
                    ret = true;
                }
                return ret;
            }
        });
        // GONE also removes the button from layout. Both branches set visibility explicitly, so a
        // recycled row never keeps the previous row's state.
        if (!canDelete) {
            viewHolder.swipEdit.setVisibility(View.GONE);
        } else {
            viewHolder.swipEdit.setVisibility(View.VISIBLE);
        }
        return v;
    }
    //点击
    public interface OnMyListItemClickListener {
        public void setOnItemClick(Card item,int position);
    }


    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        viewHolder = new ViewHolder();

        viewHolder.countText = (TextView) view.findViewById(R.id.item_count);
        viewHolder.productNameText = (TextView) view.findViewById(R.id.item_product_name);
        viewHolder.remainText = (TextView) view.findViewById(R.id.item_remain);
        viewHolder.moneyText = (TextView) view.findViewById(R.id.item_money);
        viewHolder.isReturn = (TextView) view.findViewById(R.id.item_return);
        viewHolder.swipEdit = (TextView) view.findViewById(R.id.common_swip_edit);
        return viewHolder;
    }

    public static final class ViewHolder {
        public TextView countText;
        public TextView productNameText;
        public TextView moneyText;
        public TextView remainText;
        public TextView isReturn;
        public TextView swipEdit;


    }

    /**
     * Stores the listener that the swipe button calls; passing null stops the callbacks.
     */
    public void setListItemClickListener(OnMyListItemClickListener onCardListItemClickListener) {
        this.clickListener = onCardListItemClickListener;
    }
}
