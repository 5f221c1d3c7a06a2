/*
 * Binds Analyze records to a ranked customer analysis list. Each row shows its rank, the object's
 * name, money, account money, a count, owed money and an avatar. initViewHolder finds the six
 * TextViews. initView formats the three amounts with textMoneyByYuan and labels the count as
 * visits to the store. When the item has no small avatar, initView uses a bundled default image.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Analyze;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class CustomerAnalyzeAdapter extends BaseArrayAdapter<Analyze, CustomerAnalyzeAdapter.ViewHolder> {

    public CustomerAnalyzeAdapter(Context context) {
        super(context, R.layout.item_customer_analyze);
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {

        // A new holder is always created, whatever holder is passed in.
        viewHolder = new ViewHolder();

        viewHolder.nameText = (TextView) view.findViewById(R.id.analyze_list_name_text_view);
        viewHolder.accountMoneyText = (TextView) view.findViewById(R.id.analyze_list_account_money_text_view);
        viewHolder.moneyText = (TextView) view.findViewById(R.id.analyze_list_money_text_view);
        viewHolder.countOrShopText = (TextView) view.findViewById(R.id.analyze_list_count_or_shop_text_view);
        viewHolder.numText = (TextView) view.findViewById(R.id.analyze_list_num_text_view);
        viewHolder.oweMoney = (TextView) view.findViewById(R.id.analyze_list_owe_money_text_view);

        return viewHolder;
    }

    public static final class ViewHolder {

        public TextView accountMoneyText;

        public TextView moneyText;

        public TextView nameText;

        public TextView countOrShopText;

        public TextView numText;

        public TextView oweMoney;

    }

    @Override
    protected View initView(int position, ViewHolder viewHolder, Analyze item, View convertView, ViewGroup group) {

        // Rank is position plus one, so the first row (position 0) shows 1. The list order
        // therefore decides each rank.
        viewHolder.numText.setText(Strings.text(position+1));

        viewHolder.nameText.setText(Strings.text(item.getObjName()));

        // The three money fields go through textMoneyByYuan, while the count is shown as plain
        // text.
        viewHolder.moneyText.setText(Strings.textMoneyByYuan(item.getMoney()));

        viewHolder.accountMoneyText.setText(Strings.textMoneyByYuan(item.getAccountMoney()));

        viewHolder.countOrShopText.setText(Strings.text(item.getCount()));

        viewHolder.oweMoney.setText(Strings.textMoneyByYuan(item.getOweMoney()));

        // The count label is set to "到店:" on every bind.
        aq.id(R.id.analyze_list_shop_or_count).text("到店:");

        // Only null falls back to img_user_avatar. A non-null value, even an empty string, is
        // passed on as the image source.
        if(item.getSmallAvatar() !=null){
            aq.id(R.id.analyze_list_avatar_image_view)
                    .image(item.getSmallAvatar());
        } else {
            aq.id(R.id.analyze_list_avatar_image_view)
                    .image(R.drawable.img_user_avatar);
        }

        return convertView;
    }


}
