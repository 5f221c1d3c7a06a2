/*
 * Shows CouponMould templates as checkable tiles sized from the screen width. Each tile has an
 * image, a name, a check overlay and a "new" badge. setData swaps in a new list and refreshes the
 * view. initView reads the window width from the hosting ChooseCouponTypeActivity, sizes each
 * tile, and shows the overlay and badge from the item's isCheck and isIsNew flags.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltavan.raltavan.activity.coupontype.ChooseCouponTypeActivity;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.CouponMould;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.PicassoUtis;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class CouponMouldAdapter extends BaseArrayAdapter<CouponMould, CouponMouldAdapter.ViewHolder> {

    public CouponMouldAdapter(Context context) {
        super(context, R.layout.item_choose_coupon_type);
    }


    @Override
    public void setData(List<CouponMould> datas) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list
        // appear after the next refresh.
        this.data = datas;
        notifyDataSetChanged();
    }


    @Override
    protected ViewHolder initViewHolder(View contentView, ViewHolder viewHolder) {
        ViewHolder vh = new ViewHolder();
        // Views are fetched through aq by id rather than with contentView.findViewById as the
        // other adapters do.
        vh.mRelativeLayout = (RelativeLayout) aq.id(R.id.rl_choose_coupon_content).getView();
        vh.mouldImage = aq.id(R.id.im_coupon_mould).getImageView();
        vh.mouldName = aq.id(R.id.tv_coupon_name).getTextView();
        vh.mouldContent = aq.id(R.id.tv_coupon_content).getTextView();
        vh.newImage = aq.id(R.id.im_coupon_new).getImageView();
        vh.checkView = aq.id(R.id.view_coupon_check).getView();
        vh.checkTagImage = aq.id(R.id.im_coupon_check_tag).getImageView();

        return vh;
    }

    @Override
    protected View initView(int index, ViewHolder vh, CouponMould item, View contentView, ViewGroup parent) {
        // Casting the context means this adapter works only when built with a
        // ChooseCouponTypeActivity; any other context throws ClassCastException on the first row.
        WindowManager wm = ((ChooseCouponTypeActivity) getContext()).getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // 40dp is taken off the screen width, the width is a third of the rest and the height half
        // of it, both by integer division. For example, on a 1080px screen where 40dp is 120px,
        // the tile is (1080-120)/3 = 320 wide and (1080-120)/2 = 480 tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (width - UIUtils.dp2px(getContext(), 40)) / 3, (width - UIUtils.dp2px(getContext(), 40)) / 2);
        vh.mRelativeLayout.setLayoutParams(params);
        PicassoUtis.loadImageWithSize(getContext(), item.getImgUrl(), vh.mouldImage, R.drawable.icon_gene_normal, R.drawable.icon_gene_normal);
        vh.mouldName.setText(Strings.text(item.getObjName()));
        // GONE rather than INVISIBLE, so the hidden overlay and badge take no space in the tile.
        if (item.isCheck()) {
            vh.checkView.setVisibility(View.VISIBLE);
            vh.checkTagImage.setVisibility(View.VISIBLE);
        } else {
            vh.checkView.setVisibility(View.GONE);
            vh.checkTagImage.setVisibility(View.GONE);
        }
        if (item.isIsNew()) {
            vh.newImage.setVisibility(View.VISIBLE);
        } else {
            vh.newImage.setVisibility(View.GONE);
        }
        return contentView;
    }


    static class ViewHolder {
        RelativeLayout mRelativeLayout;
        ImageView mouldImage;
        ImageView newImage;
        View checkView;
        ImageView checkTagImage;
        TextView mouldName;
        TextView mouldContent;
    }


}
