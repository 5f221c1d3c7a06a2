/*
 * Lists leave types as left-aligned text rows, with a select mark on the row that matches a stored
 * tag. setDatas swaps the backing data and the tag together. Refreshing the view afterwards is
 * left to the caller.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.LeaveType;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

import java.util.List;

public class ChooseLeaveAdapter extends BaseArrayAdapter<LeaveType, ChooseLeaveAdapter.ViewHolder> {

    private String tag;

    public ChooseLeaveAdapter(Context c, int resourceId) {
        super(c, resourceId);
    }

    /**
     * Replaces the inherited data field directly and does not notify the list, so the caller must
     * refresh the view.
     */
    public void setDatas(List<LeaveType> newData,String object){
        super.data=newData;
        tag=object;

    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        ViewHolder newHolder = new ViewHolder();
        // Views are looked up through the inherited AQuery instance, and the filled holder is
        // passed on to the base implementation.
        newHolder.centerTextView = aq.id(R.id.item_center_text_view).getTextView();
        newHolder.mImageView = aq.id(R.id.select_tag).getImageView();
        return super.initViewHolder(view, newHolder);

    }

    @Override
    protected View initView(int position, ViewHolder holder, LeaveType item, View view, ViewGroup parent) {
        // Background, gravity and layout params are set again on every bind. The width wraps the
        // text, the height fills the row, and there is a 10dp left margin.
        holder.centerTextView.setBackgroundResource(R.color.body_bg);
        holder.centerTextView.setGravity(Gravity.LEFT);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        param.setMargins(UIUtils.dp2px(getContext(), 10), UIUtils.dp2px(getContext(),0),0,0);
        holder.centerTextView.setLayoutParams(param);
        holder.centerTextView.setText(item.getTypeName());
        // The mark shows only when LeaveType.equals accepts the stored tag string. Every other row
        // hides it.
        if(item.equals(tag)){
            holder.mImageView.setVisibility(View.VISIBLE);
        }else {
            holder.mImageView.setVisibility(View.GONE);

        }
        return view;
    }


    class ViewHolder {
        TextView centerTextView;
        ImageView mImageView;
    }
}
