/*
 * Binds each TradeItem of a card's usage history into one row of the n_item_consume_num layout.
 * Each row shows the date, the usage count, the clerk and shop, the card name, an optional
 * signature thumbnail and a cancellation marker. The base adapter builds a ViewHolder through
 * initViewHolder and then calls initView for each row. Because rows are recycled, both conditional
 * blocks set the view state in their if and else branches. Tapping the signature opens
 * ShowBigImageActivity with the large signature passed under the imageid extra.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.activity.ShowBigImageActivity;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class ShopCardDetailAdapter extends BaseArrayAdapter<TradeItem, ShopCardDetailAdapter.ViewHolder> {

    private OnMyListItemClickListener clickListener;

    public ShopCardDetailAdapter(Context context) {
        super(context, R.layout.n_item_consume_num);
    }

    /**
     * Callback shape for reporting a tapped row, carrying the bound TradeItem and its position.
     */
    public interface OnMyListItemClickListener {
        void setOnItemClick(final TradeItem entity, int position);
    }

    @Override
    protected View initView(final int position, ViewHolder holder, final TradeItem entity,
            View retval, ViewGroup arg) {

        holder.timeText.setText(Strings.textDate(entity.getCreatedAt()));
        // The text of the use count is followed by the 次 suffix.
        holder.numText.setText(Strings.text(entity.getUseCount()) + "次");

        // The signature view shows the signature when one exists; rows without one clear the
        // image view and its click handler.
        if (entity.getLargeSignature() != null) {
            // The thumbnail is loaded from the small-avatar form that Strings.getSmallAvatar
            // builds from the large signature value. The full value is kept for the enlarged view
            // opened on tap.
            aq.id(R.id.item_customer_sign_image_view)
                    .image(Strings.getSmallAvatar(entity.getLargeSignature()));
            aq.id(R.id.item_customer_sign_image_view).getView()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // entity is final and captured, so a tap opens the signature of the
                            // item bound when the listener was set. Rebinding the row installs a
                            // new listener.
                            Intent it = new Intent(getContext(), ShowBigImageActivity.class);
                            it.putExtra("imageid", entity.getLargeSignature());
                            getContext().startActivity(it);
                        }
                    });
        } else {
            holder.customerSign.setImageDrawable(null);
            holder.customerSign.setOnClickListener(null);
            holder.customerSign.setClickable(false);
        }

        // Clerk names come first, with the shop name in parentheses: names A and shop B give A(B).
        holder.shopNameText.setText(Strings.text(entity.getRelatedClerkNames()) + "(" + Strings.text(entity.getUsedShopName())
                + ")");
        holder.productName.setText(Strings.text(entity.getCourseCardName()));

        // The null check runs first, so a missing status is treated like any non-cancelled one.
        // Only the exact string CANCELED shows the void time and stamp. The else branch hides both
        // again because a recycled row may still show them from a cancelled item.
        if (entity.getStatus() != null && entity.getStatus().equals("CANCELED")) {
            holder.voidTimeText.setText("作废时间:" + Strings.textDate(entity.getCancelDate()));
            holder.voidTimeText.setVisibility(View.VISIBLE);
            holder.voidImageView.setVisibility(View.VISIBLE);
        } else {
            holder.voidImageView.setVisibility(View.GONE);
            holder.voidTimeText.setVisibility(View.GONE);
        }
        return retval;
    }

    /**
     * Caches the row's child views so initView does not look them up on every bind.
     */
    public static final class ViewHolder {
        public TextView timeText;
        public TextView numText;
        public TextView shopNameText;
        public TextView voidTimeText;
        public ImageView customerSign;
        public TextView productName;
        public ImageView voidImageView;
    }

    @Override
    protected ViewHolder initViewHolder(View paramView, ViewHolder holder) {
        // A fresh holder is always built from paramView; the incoming holder argument is not
        // reused.
        holder = new ViewHolder();
        holder.timeText = (TextView) paramView.findViewById(R.id.item_time_text_view);
        holder.numText = (TextView) paramView.findViewById(R.id.item_num_text_view);
        holder.shopNameText = (TextView) paramView.findViewById(R.id.item_shop_name_text_view);
        holder.voidTimeText = (TextView) paramView.findViewById(R.id.item_void_time_text_view);
        holder.customerSign = (ImageView) paramView.findViewById(R.id.item_customer_sign_image_view);
        holder.productName = (TextView) paramView.findViewById(R.id.item_product_name_text_view);
        holder.voidImageView = (ImageView) paramView.findViewById(R.id.item_void_image_view);
        return holder;
    }

    public void setListItemClickListener(OnMyListItemClickListener onCardDetailListItemClickListener) {
        this.clickListener = onCardDetailListItemClickListener;
    }
}
