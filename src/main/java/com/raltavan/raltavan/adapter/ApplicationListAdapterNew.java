/*
 * Binds each PermissionItem to a cell. initViewHolder finds the icon and label views, and initView
 * sets the left_line visibility, picks the background from the item's code, fills the views and
 * adds a click that passes the code on. setListItemClickListener has to be called before any cell
 * is tapped, because the click handler calls the stored listener directly.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.merchant.raltavan.R;

public class ApplicationListAdapterNew extends BaseArrayAdapter<ApplicationPermissionInfoEntity.PermissionItem, ApplicationListAdapterNew.ViewHolder> {

    private OnMyListItemClickListener clickListener;

    public ApplicationListAdapterNew(Context c) {
        super(c, R.layout.n_group_list_item);
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {

        viewHolder = new ViewHolder();
        viewHolder.image = (ImageView) convertView.findViewById(R.id.group_list_item_img);//小图片
        viewHolder.text = (TextView) convertView.findViewById(R.id.group_list_item_text);//小文字
        return viewHolder;
    }

    @Override
    protected View initView(int position, final ViewHolder viewHolder, final ApplicationPermissionInfoEntity.PermissionItem item, View convertView, ViewGroup parent) {
        // Positions 0, 3, 6 and so on hide left_line, and every other position shows it. Both
        // branches set the visibility so that a reused convertView does not keep the state left by
        // an earlier row.
        if (position%3==0){
            aq.id(R.id.left_line).gone();
        }else{
            aq.id(R.id.left_line).visible();
        }

        // YY00HH0000 gets one background, YY00PT0000 and YY00ZB0000 share a second, and any other
        // code gets layout_selector. Calling equals on the literal sends a null code to the else
        // branch rather than throwing.
        if ("YY00HH0000".equals(item.getCode())) {
            aq.id(R.id.n_group_list_item_linear_layout).getView().setBackgroundResource(R.drawable.icon_haohuobg);
        }else if ("YY00PT0000".equals(item.getCode())||"YY00ZB0000".equals(item.getCode())){
            aq.id(R.id.n_group_list_item_linear_layout).getView().setBackgroundResource(R.drawable.icon_application_new);
        }else {
            aq.id(R.id.n_group_list_item_linear_layout).getView().setBackgroundResource(R.drawable.layout_selector);
        }

        viewHolder.image.setImageResource(item.getResId());//小图片
        viewHolder.text.setText(item.getName());//小文字

        aq.id(R.id.group_list_item).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is read when the tap happens, not at bind time, so a listener set
                // after binding still receives the tap; if none has been set, this line throws a
                // NullPointerException.
                clickListener.setOnItemClick(v, item.getCode());
            }
        });
        return convertView;
    }

    public interface OnMyListItemClickListener {
        void setOnItemClick(View v, String code);
    }

    public static final class ViewHolder {
        private ImageView image;
        private TextView text;
    }

    public void setListItemClickListener(OnMyListItemClickListener l) {

        this.clickListener = l;

    }
}
