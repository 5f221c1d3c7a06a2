/*
 * Lists the customers who joined one group buy, numbering rows from 1 and marking row 0 as
 * captain. Each row shows a name or phone, ticket number and join time, plus a visit button. That
 * button's label and action depend on the row's status, on the group status given at construction
 * and on the current user's type. Visit and add-customer taps go to the ButtonClick set through
 * setButtonClick, a tap on the name or phone opens the dialer, and setData replaces the rows and
 * refreshes them.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.JoinGroupBuy;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

/**
 * 参拼团用户
 */
public class JoinGroupBuyAdapter extends BaseArrayAdapter<JoinGroupBuy, JoinGroupBuyAdapter.ViewHolder> {
    private ButtonClick mButtonClick;
    /**
     * Status of the whole group, fixed at construction. Only DELIVER_END is checked against it, to
     * hide the visit button on rows still in INIT.
     */
    private String status;

    public void setButtonClick(ButtonClick buttonClick) {
        this.mButtonClick = buttonClick;
    }

    public JoinGroupBuyAdapter(Context c, String status) {
        super(c, R.layout.item_join_group_buy);
        this.status = status;
    }

    /**
     * Stores the given list reference in the inherited data field, then notifyDataSetChanged makes
     * the views rebind.
     */
    public void setData(List<JoinGroupBuy> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {

        viewHolder = new ViewHolder();
        viewHolder.joinGroupBuyNO = aq.id(R.id.tv_join_group_num).getTextView();//序号
        viewHolder.joinGroupBuyMobile = aq.id(R.id.tv_join_phone_adapter).getTextView();//手机号
        viewHolder.joinGroupBuyNum = aq.id(R.id.tv_join_groupno_adapter).getTextView();//团券号
        viewHolder.joinGroupBuyDate = aq.id(R.id.tv_join_date_adapter).getTextView();//参团时间
        viewHolder.joinGroupBuyAddCustomer = aq.id(R.id.tv_join_add_customer_adapter).getTextView();//添加顾客
        viewHolder.joinGroupBuySureCome = aq.id(R.id.tv_join_sure_come_adapter).getTextView();//确认到店
        viewHolder.isNew = aq.id(R.id.tv_join_adapter).getTextView();
        viewHolder.customerStatus = aq.id(R.id.customer_status).getImageView();
        viewHolder.captain = aq.id(R.id.captain).getTextView();
        return viewHolder;
    }

    @Override
    protected View initView(int position, ViewHolder viewHolder, final JoinGroupBuy item, View convertView, ViewGroup parent) {
        final ViewHolder holder = viewHolder;

        // position + 1 + "" is evaluated left to right, so position 0 shows "1" and not "01".
        holder.joinGroupBuyNO.setText(position + 1 + "");
        holder.joinGroupBuyMobile.setText(Strings.text(item.getCustomerMobile()));
        holder.joinGroupBuyNum.setText("团券号：" + Strings.text(item.getTicketNumber()));
        holder.joinGroupBuyDate.setText("参团时间：" + Strings.formatDateTimeHour(item.getCreatedAt()));

        // Only position 0 is labelled captain, so the order of the list given to setData decides
        // who is shown as captain.
        if (position == 0) {
            holder.captain.setVisibility(View.VISIBLE);
        } else {
            holder.captain.setVisibility(View.GONE);
        }


        // An INIT customer status shows the new-customer icon and the mobile number. Any other
        // status shows the name when it is non-null and the mobile otherwise. Both branches hide
        // joinGroupBuyAddCustomer.
        if ("INIT".equals(item.getRelatedCustomerStatus())) {
            // 显示新顾客icon
            holder.customerStatus.setVisibility(View.VISIBLE);
            holder.joinGroupBuyAddCustomer.setVisibility(View.GONE);
            holder.joinGroupBuyMobile.setText(Strings.text(item.getCustomerMobile()));
        } else {
            holder.customerStatus.setVisibility(View.GONE);
            holder.joinGroupBuyAddCustomer.setVisibility(View.GONE);
            if (item.getCustomerName() != null) {
                holder.joinGroupBuyMobile.setText(Strings.text(item.getCustomerName()));
            } else {
                holder.joinGroupBuyMobile.setText(Strings.text(item.getCustomerMobile()));
            }
        }

        // Removes any listener left by an earlier row first. Only the INIT branch for users whose
        // type is not 4 attaches a new one, so on every other row a tap on the button does
        // nothing.
        holder.joinGroupBuySureCome.setOnClickListener(null);
        if ("INIT".equals(item.getStatus())) {

            if ("DELIVER_END".equals(status)) {
                holder.joinGroupBuySureCome.setVisibility(View.GONE);//团结束隐藏
            } else {
                holder.joinGroupBuySureCome.setVisibility(View.VISIBLE);
            }
            // Users of type 4 get a grey, inert 未到店 label in place of the orange confirm action.
            if (Local.getUser().getUserType() == 4) {
                holder.joinGroupBuySureCome.setTextColor(Color.parseColor("#666666"));//颜色灰色666666
                holder.joinGroupBuySureCome.setBackgroundResource(R.drawable.shape_border_666666);
                holder.joinGroupBuySureCome.setText("未到店");
            } else {

                holder.joinGroupBuySureCome.setTextColor(Color.parseColor("#ff9125"));//颜色橙黄ff9125
                holder.joinGroupBuySureCome.setText("确认到店");
                holder.joinGroupBuySureCome.setBackgroundResource(R.drawable.shape_border_ff9125);

                holder.joinGroupBuySureCome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mButtonClick.sureCome(item);
                    }
                });
            }


        } else {
            // Any item status other than INIT shows the grey 已到店 label, whatever the status of the
            // group.
            holder.joinGroupBuySureCome.setVisibility(View.VISIBLE);
            holder.joinGroupBuySureCome.setTextColor(Color.parseColor("#666666"));//颜色灰色666666
            holder.joinGroupBuySureCome.setText("已到店");
            holder.joinGroupBuySureCome.setBackgroundResource(R.drawable.shape_border_666666);
        }

        holder.joinGroupBuyAddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mButtonClick.addCustomer(item.getCustomerMobile(), item.getCode());
            }
        });

        holder.joinGroupBuyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. A null mobile is concatenated as "null", which gives the URI tel:null.
                Uri uri = Uri.parse("tel:" + item.getCustomerMobile());
                Intent dial = new Intent(Intent.ACTION_DIAL, uri);

                getContext().startActivity(dial);
            }
        });


        return convertView;
    }

    class ViewHolder {
        TextView joinGroupBuyNO, joinGroupBuyMobile, joinGroupBuyNum, joinGroupBuyDate, joinGroupBuyAddCustomer, joinGroupBuySureCome, isNew, captain;
        ImageView customerStatus;
    }

    /**
     * addCustomer receives the customer's mobile and the item code, and sureCome receives the
     * whole item.
     */
    public interface ButtonClick {

        void addCustomer(String phone, String code);

        void sureCome(JoinGroupBuy item);

    }


}
