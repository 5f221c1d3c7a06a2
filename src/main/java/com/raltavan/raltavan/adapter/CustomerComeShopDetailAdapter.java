/*
 * Binds per-customer visit details: avatar, name, tag, a new-customer badge, last visit date,
 * visit count and source. The type passed to the constructor stays fixed for the adapter's
 * lifetime. It decides, for every row, whether the visit count is shown. setData swaps the list
 * and refreshes the view at once. initViewHolder gathers the seven views, and initView sets their
 * text and visibility for each row.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.component.RoundImageView;
import com.raltavan.raltavan.model.CustomerComeShopDetailList;
import com.raltavan.raltavan.util.PicassoUtis;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

import java.util.List;

public class CustomerComeShopDetailAdapter extends BaseArrayAdapter<CustomerComeShopDetailList.ListBean, CustomerComeShopDetailAdapter.ViewHolder> {

    /**
     * Compared with AnalyzeType.RENCI on each bind. Because the call is
     * AnalyzeType.RENCI.equals(type), a null type simply hides the count.
     */
    private String type;

    public CustomerComeShopDetailAdapter(Context c, String type) {
        super(c, R.layout.item_customer_come_shop_detail);
        this.type = type;
    }

    @Override
    public void setData(List<CustomerComeShopDetailList.ListBean> newData) {
        data = newData;
        // Refreshes right after the swap, so callers don't need to notify the list themselves.
        notifyDataSetChanged();
    }

    @Override
    protected CustomerComeShopDetailAdapter.ViewHolder initViewHolder(View view, CustomerComeShopDetailAdapter.ViewHolder viewHolder) {
        viewHolder = new CustomerComeShopDetailAdapter.ViewHolder();
        viewHolder.headImage = (RoundImageView) aq.id(R.id.riv_ava_item_come_shop).getView();
        viewHolder.customerName = aq.id(R.id.tv_name_item_come_shop).getTextView();
        viewHolder.customerType = aq.id(R.id.tv_type_item_come_shop).getTextView();
        viewHolder.customerNew = aq.id(R.id.tv_new_item_come_shop).getTextView();
        viewHolder.customerDate = aq.id(R.id.tv_date_item_come_shop).getTextView();
        viewHolder.customerTimes = aq.id(R.id.tv_times_item_come_shop).getTextView();
        viewHolder.customerFrom = aq.id(R.id.tv_from_item_come_shop).getTextView();
        return viewHolder;
    }

    @Override
    protected View initView(int i, CustomerComeShopDetailAdapter.ViewHolder viewHolder, CustomerComeShopDetailList.ListBean listBean, View view, ViewGroup viewGroup) {
        viewHolder.customerName.setText(listBean.getName());
        // Only the RENCI type shows the count; for example, times 3 gives "到店3次". Any other type
        // hides the view with GONE.
        if (AnalyzeType.RENCI.equals(type)) {
            viewHolder.customerTimes.setVisibility(View.VISIBLE);
            viewHolder.customerTimes.setText("到店" + listBean.getTimes() + "次");
        } else {
            viewHolder.customerTimes.setVisibility(View.GONE);
        }
        // A null or empty source uses INVISIBLE, which keeps the view's space in the row. The
        // times view instead uses GONE, which removes it from layout.
        if (TextUtils.isEmpty(listBean.getFrom())){
            viewHolder.customerFrom.setVisibility(View.INVISIBLE);
        }else {
            viewHolder.customerFrom.setVisibility(View.VISIBLE);
            viewHolder.customerFrom.setText(listBean.getFrom());
        }
        // A null or empty date clears the text rather than hiding the view, so a recycled row
        // never keeps an earlier customer's date.
        if (TextUtils.isEmpty(listBean.getDate())) {
            viewHolder.customerDate.setText("");
        } else {
            viewHolder.customerDate.setText("最后到店" + listBean.getDate());
        }
        // The badge shows only when isIsNew is true; otherwise it is removed from layout.
        if (listBean.isIsNew()) {
            viewHolder.customerNew.setVisibility(View.VISIBLE);
        } else {
            viewHolder.customerNew.setVisibility(View.GONE);
        }
        viewHolder.customerType.setText(listBean.getTag());
        // The avatar is loaded from getAvater, with tip_avatar passed for both drawable arguments.
        PicassoUtis.loadImageWithSize(getContext(), listBean.getAvater(), viewHolder.headImage, R.drawable.tip_avatar, R.drawable.tip_avatar);
        return view;
    }


    static class ViewHolder {
        RoundImageView headImage;
        TextView customerName;
        TextView customerType;
        TextView customerNew;
        TextView customerDate;
        TextView customerTimes;
        TextView customerFrom;
    }


}
