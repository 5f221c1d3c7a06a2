/*
 * Lists CouponReceive records, showing when each was taken, its source and the customer. The
 * related-customer status decides the row's layout. "INIT" shows the new label, the add-customer
 * icon and the mobile. Any other status hides both and shows the customer's name, falling back to
 * the mobile. The icon passes the mobile and code to the AddCustomerClick set by
 * setAddCustomerClick, and the phone text opens the dialer.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.CouponReceive;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class CouponReceiveAdapter extends BaseArrayAdapter<CouponReceive, CouponReceiveAdapter.ViewHolder> {

    /**
     * May stay null; the icon's click handler checks for null before calling it.
     */
    private AddCustomerClick mAddCustomerClick;

    public void setAddCustomerClick(AddCustomerClick addCustomerClick) {
        this.mAddCustomerClick = addCustomerClick;
    }

    public interface AddCustomerClick {
        void addCustomer(String phone, String code);
    }

    @Override
    public void setData(List<CouponReceive> datas) {
        // Stores the given list itself, not a copy, and then refreshes the view.
        this.data = datas;
        notifyDataSetChanged();
    }

    public CouponReceiveAdapter(Context context) {
        super(context, R.layout.item_coupon_receive_adapter);
    }

    @Override
    protected ViewHolder initViewHolder(View contentView, ViewHolder viewHolder) {
        ViewHolder vh = new ViewHolder();
        // Views are looked up through aq by id, once for each new holder.
        vh.redPacketPhone = aq.id(R.id.tv_red_phone_item_coupon_receive_adapter).getTextView();
        vh.redPacketNew = aq.id(R.id.tv_red_new_item_coupon_receive_adapter).getTextView();
        vh.redPacketDate = aq.id(R.id.tv_red_date_item_coupon_receive_adapter).getTextView();
        vh.redPacketCome = aq.id(R.id.tv_red_come_item_coupon_receive_adapter).getTextView();
        vh.redPacketCustomer = aq.id(R.id.im_add_customer_item_coupon_receive_adapter).getImageView();

        return vh;
    }

    @Override
    protected View initView(int index, ViewHolder vh, final CouponReceive item, View contentView, ViewGroup parent) {
        vh.redPacketDate.setText(Strings.formatDateTimeHour(item.getGetDate()));
        vh.redPacketCome.setText("红包来源：" + Strings.text(item.getCreateByName()));

        // "INIT".equals is null-safe, so a null status falls to the else branch.
        if ("INIT".equals(item.getRelatedCustomerStatus())) {
            vh.redPacketNew.setVisibility(View.VISIBLE);
            vh.redPacketCustomer.setVisibility(View.VISIBLE);
            vh.redPacketPhone.setText(Strings.text(item.getCustomerMobileR()));
        } else {
            vh.redPacketNew.setVisibility(View.GONE);
            vh.redPacketCustomer.setVisibility(View.GONE);
            // Only a null name falls back to the mobile; an empty name is still passed to
            // Strings.text and shown.
            if(item.getCustomerNameR() != null) {
                vh.redPacketPhone.setText(Strings.text(item.getCustomerNameR()));
            } else {
                vh.redPacketPhone.setText(Strings.text(item.getCustomerMobileR()));
            }
        }

        // A new listener is attached on each bind and replaces the one from the item previously
        // bound to this view.
        vh.redPacketCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddCustomerClick != null)
                    mAddCustomerClick.addCustomer(item.getCustomerMobileR(),item.getCode());
            }
        });

        // The Uri is built from getCustomerMobileR, so this dials the mobile even when the view is
        // showing the customer's name. ACTION_DIAL only opens the dialer with the number filled
        // in.
        vh.redPacketPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:" + item.getCustomerMobileR());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                getContext().startActivity(intent);
            }
        });
        return contentView;
    }


    class ViewHolder {
        TextView redPacketPhone;
        TextView redPacketNew;
        TextView redPacketDate;
        TextView redPacketCome;
        ImageView redPacketCustomer;
    }


}
