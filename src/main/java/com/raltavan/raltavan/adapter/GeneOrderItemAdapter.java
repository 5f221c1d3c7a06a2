/*
 * Binds the items of one order inside GeneOrderAdapter's nested list: name, price, quantity and an
 * image. The item list is given once through the constructor, since each order row builds its own
 * instance.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.GeneOrder;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.List;

public class GeneOrderItemAdapter extends BaseArrayAdapter<GeneOrder.ContentBean.ItemBean, GeneOrderItemAdapter.ViewHolder> {

    public GeneOrderItemAdapter(Context c, List<GeneOrder.ContentBean.ItemBean> datas) {
        super(c, R.layout.item_gene_order);
        // The list is stored as given, without calling notifyDataSetChanged.
        this.data = datas;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
        TextView price;
        TextView num;

    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        ViewHolder holder1 = new ViewHolder();
        holder1.image = aq.id(R.id.gnen_image).getImageView();
        holder1.name = aq.id(R.id.name).getTextView();
        holder1.price = aq.id(R.id.price).getTextView();
        holder1.num = aq.id(R.id.num).getTextView();
        return holder1;
    }

    @Override
    protected View initView(int position, ViewHolder holder, GeneOrder.ContentBean.ItemBean item, View view, ViewGroup parent) {

        holder.name.setText(Strings.text(item.getName()));
        // A blank price is shown as zero, after the currency sign.
        String price = Strings.roundBigDecimalAll(Strings.isNull(item.getPrice()) ? new BigDecimal(0) : new BigDecimal(item.getPrice()));
        holder.price.setText(("¥ ") + price);
        holder.num.setText(("x") + item.getNum());
        String avatar = item.getImage();
        // With an image URL, the image is loaded at the view's current width with icon_gene_normal
        // as the fallback. Without a URL the fallback is shown directly, so a recycled cell drops
        // its old picture.
        if (!Strings.isNull(avatar)) {
            aq.id(holder.image).image(avatar, false, true, holder.image.getWidth(), R.drawable.icon_gene_normal);
        } else {
            aq.id(holder.image).image(R.drawable.icon_gene_normal);
        }
        return view;
    }

}
