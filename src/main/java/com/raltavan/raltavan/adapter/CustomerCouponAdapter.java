/*
 * Binds Card records as coupon rows showing an amount, product name, validity range and optional
 * remarks. The isHistory flag is fixed by the two-argument constructor. When it is set, past
 * coupons get a greyed background and greyed text. Each row has an arrow that expands or collapses
 * the remark text in place. A separate marker appears only for one coupon type under parent type
 * 5.
 */
package com.raltavan.raltavan.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

public class CustomerCouponAdapter extends BaseArrayAdapter<Card, CustomerCouponAdapter.ViewHolder> {
    /**
     * Stays false when the one-argument constructor is used, so those rows never get the greyed
     * style.
     */
    private  boolean isHistory = false;

    public CustomerCouponAdapter(Context c) {
        super(c, R.layout.item_customer_coupon_new);
    }

    public CustomerCouponAdapter(Context c, boolean isHistory) {
        super(c, R.layout.item_customer_coupon_new);
        this.isHistory = isHistory;
    }

    /**
     * TargetApi only marks the method as using newer framework calls such as View.setBackground.
     * It does no version check when the app runs.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected View initView(int position, final  ViewHolder viewHolder, Card item, View v, ViewGroup group) {
        viewHolder.moneyText.setText(Strings.textMoneyByYuan(item.getMoney()));
        viewHolder.typeNameText.setText(Strings.text(item.getProductName()));
        // The validity range is the available date and the expiry date, both formatted by
        // textDate2 and joined by "-".
        viewHolder.timeText.setText(Strings.textDate2(item.getAvailableDate()) + "-" + Strings.textDate2(item.getExpiredDate()));


        // History rows switch to the bg_coupon_off background and all_light_gray text for the
        // name, currency sign, amount and time.
        if (isHistory){
            viewHolder.ll_item_coupon.setBackground(aq.getContext().getResources().getDrawable(R.drawable.bg_coupon_off));
            viewHolder.typeNameText.setTextColor(aq.getContext().getResources().getColor(R.color.all_light_gray));
            viewHolder.moneyTextFuHao.setTextColor(aq.getContext().getResources().getColor(R.color.all_light_gray));
            viewHolder.moneyText.setTextColor(aq.getContext().getResources().getColor(R.color.all_light_gray));
            viewHolder.timeText.setTextColor(aq.getContext().getResources().getColor(R.color.all_light_gray));
        }
        // Strings.isNull decides whether there are remarks. Without remarks, both the label and
        // the arrow are hidden. With remarks, the description text is filled in but its visibility
        // is left alone, so the arrow's toggle state decides whether it is open.
        if (Strings.isNull(item.getComments())){
            viewHolder.tv_remarks.setVisibility(View.GONE);
            viewHolder.iv_lookremarks.setVisibility(View.GONE);
        }else {
            viewHolder.tv_remarks.setVisibility(View.VISIBLE);
            viewHolder.iv_lookremarks.setVisibility(View.VISIBLE);
            viewHolder.tv_remarks_desc.setText(item.getComments());
        }

        // The null check on the parent type comes first, so the equals(5) call never runs on null.
        // Under parent type 5, the marker shows only for TYPE_QIANTAIZENGSONG_XIANGMUQUAN. Every
        // other case hides it explicitly.
        if (item.getParentType() != null && item.getParentType().equals(5)){
            if (item.getCouponType().equals(CouponType.TYPE_QIANTAIZENGSONG_XIANGMUQUAN)){
                viewHolder.tv_text_sy.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tv_text_sy.setVisibility(View.GONE);
            }
        }else {
            viewHolder.tv_text_sy.setVisibility(View.GONE);
        }
        //展开备注
        viewHolder.iv_lookremarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.tv_remarks_desc.getVisibility() == View.GONE){
                    viewHolder.tv_remarks_desc.setVisibility(View.VISIBLE);
                    viewHolder.iv_lookremarks.setBackground(CustomerCouponAdapter.this.aq.getContext().getResources().getDrawable(R.drawable.index_up));

                }else {
                    viewHolder.tv_remarks_desc.setVisibility(View.GONE);
                    viewHolder.iv_lookremarks.setBackground(CustomerCouponAdapter.this.aq.getContext().getResources().getDrawable(R.drawable.index_down));
                }
            }
        });
        return v;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder viewHolder) {
        // Always builds a new holder that caches the nine views initView needs, including the
        // container used for the history background.
        viewHolder = new ViewHolder();
        viewHolder.ll_item_coupon = (LinearLayout) view.findViewById(R.id.ll_item_coupon);
        viewHolder.typeNameText = (TextView) view.findViewById(R.id.item_type_name);
        viewHolder.tv_text_sy = (TextView) view.findViewById(R.id.tv_text_sy);
        viewHolder.moneyTextFuHao = (TextView) view.findViewById(R.id.tv_money_fuhao);
        viewHolder.moneyText = (TextView) view.findViewById(R.id.item_money);
        viewHolder.timeText = (TextView) view.findViewById(R.id.item_time);
        viewHolder.tv_remarks = (TextView) view.findViewById(R.id.tv_remarks);
        viewHolder.tv_remarks_desc = (TextView) view.findViewById(R.id.tv_remarks_desc);
        viewHolder.iv_lookremarks = (ImageView) view.findViewById(R.id.iv_lookremarks);
        return viewHolder;
    }

    public static final class ViewHolder {
        public TextView moneyText;
        public TextView typeNameText;
        public TextView moneyTextFuHao;
        public TextView timeText;
        public TextView tv_text_sy;
        public TextView tv_remarks;
        public TextView tv_remarks_desc;
        public ImageView iv_lookremarks;
        public LinearLayout ll_item_coupon;

    }

}
