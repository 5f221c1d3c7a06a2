/*
 * Binds Account records to rows of an account history list, showing a date, an amount and a type
 * name for each record. initViewHolder finds the row's three TextViews once, and initView fills
 * them from the item each time a row is bound. The isIntegral flag switches initView between two
 * layouts. In the points layout, the score gets a sign and a colour based on the record's type. In
 * the money layout, the amount is shown with no sign or colour. Set the flag with setIntegral
 * before the list draws, because initView reads it on every bind.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CustomerAccountAdapter extends
        BaseArrayAdapter<Account, CustomerAccountAdapter.ViewHolder> {
    private boolean canDelete;

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    private OnMyListItemClickListener clickListener;

    /**
     * True means rows show points instead of money. It is read on each bind, so changing it only
     * affects rows bound after the change.
     */
    private boolean isIntegral;//是否为积分

    public void setIntegral(boolean integral) {
        isIntegral = integral;
    }

    public CustomerAccountAdapter(Context c) {
        super(c, R.layout.customer_account_item);
    }

    @Override
    protected View initView(final int position, ViewHolder viewHolder,
                            final Account item, View v, ViewGroup group) {
        // The date line is the same in both modes. Only the amount and label depend on isIntegral.
        viewHolder.timeText.setText(Strings.textDate(item.getTime()));
        if (isIntegral){//积分的格式问题
            // A type of exactly "GET" counts as points earned: the score gets a "+" prefix and the
            // colour rgb(255,92,100). Every other type is treated as spent and gets "-" in green.
            // A null or empty type takes the outer else branch, which gives the same spent result.
            if (!Strings.isNull(item.getType())){
                if (item.getType().equals("GET")){
                    viewHolder.moneyText.setText("+" + Strings.textMoneyByYuan(item.getScore()));
                    viewHolder.moneyText.setTextColor(Color.rgb(255,92,100));
                }else {
                    viewHolder.moneyText.setText("-" + Strings.textMoneyByYuan(item.getScore()));
                    viewHolder.moneyText.setTextColor(Color.rgb(18, 150, 80));//数字绿色
                }
            }else {
                viewHolder.moneyText.setText("-" + Strings.textMoneyByYuan(item.getScore()));
                viewHolder.moneyText.setTextColor(Color.rgb(18,150,80));//数字绿色
            }
            // Points rows use the sub-type name as their label, while money rows use the subject
            // type name.
            viewHolder.payTypeText.setText(Strings.text(item.getSubTypeName()));
        }

        else {
            viewHolder.moneyText.setText(Strings.textMoneyByYuan(item.getMoney()));
            viewHolder.payTypeText.setText(Strings.text(item.getSubjectTypeName()));
           }
        return v;
    }

    //点击
    public interface OnMyListItemClickListener {
        /**
         * Callback that receives an Account and its position in the list.
         */
        public void setOnItemClick(Account item, int position);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        // A new holder is always built; the holder passed in is ignored and replaced.
        viewHolder = new ViewHolder();
        viewHolder.timeText = (TextView) view
                .findViewById(R.id.customer_account_item_time_text_view);
        viewHolder.moneyText = (TextView) view
                .findViewById(R.id.customer_account_item_account_money_text_view);
        viewHolder.payTypeText = (TextView) view
                .findViewById(R.id.customer_account_item_pay_type_text_view);
        return viewHolder;
    }

    public static final class ViewHolder {
        public TextView timeText;
        public TextView moneyText;
        public TextView payTypeText;
        public TextView TypeNameText;
    }


    /**
     * Stores the callback; passing null clears it.
     */
    public void setListItemClickListener(OnMyListItemClickListener onAccountListItemClickListener) {
        this.clickListener = onAccountListItemClickListener;
    }
}
