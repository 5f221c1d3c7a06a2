/*
 * Binds one grid cell per permission item: an icon, a name, a status icon chosen by the item's
 * status, a paid-feature marker and a number badge fed by a shared RedPoint. initView reads
 * redPoint, isSel and groupPosition when a cell is bound, and the click handlers read the listener
 * fields when a cell is tapped. These setters must therefore be called before cells are drawn or
 * tapped for their values to take effect. A tap on the cell goes to OnMyListItemClickListener and
 * a tap on the status icon goes to OnItemRightClickListener. Both callbacks carry the group
 * position and the cell position so the receiver can find the item.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.entity.ApplicationPermissionInfoEntity;
import com.raltavan.raltavan.model.RedPoint;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 四宫格的具体功能实现
 *
 */
public class FunctionListAdapter extends
        BaseArrayAdapter<ApplicationPermissionInfoEntity.PermissionItem, FunctionListAdapter.ViewHolder> {

    /**
     * Must be set through setListItemClickListener before any cell is tapped, because the cell
     * click handler calls it directly.
     */
    private FunctionListAdapter.OnMyListItemClickListener clickListener;
    /**
     * Optional receiver for taps on the status icon; while it is null those taps do nothing.
     */
    private OnItemRightClickListener mOnItemRightClickListener;
    /**
     * Source of the unread counts shown in the badges; while it is null every badge stays hidden.
     */
    private RedPoint redPoint;
    /**
     * Index of the group this grid belongs to, passed back unchanged in both click callbacks.
     */
    private Integer groupPosition;
    /**
     * When TRUE, the paid marker is hidden even on paid items; null, as left by the one-argument
     * constructor, behaves like false.
     */
    private Boolean isSel;

    public FunctionListAdapter(Context c) {
        super(c, R.layout.n_group_list_item);
    }

    /**
     * FunctionSelAdapter uses this constructor to pass its selection mode down to each grid it
     * builds.
     */
    public FunctionListAdapter(Context c,Boolean isSel){
        super(c, R.layout.n_group_list_item);
        this.isSel = isSel;
    }

    public void setRedPoint(RedPoint redPoint) {
        this.redPoint = redPoint;
    }

    public void setGroupPosition(Integer groupPosition) {
        this.groupPosition = groupPosition;
    }

    /**
     * Caches a cell's views plus the badge's original background, which is taken once when the
     * holder is built.
     */
    public static final class ViewHolder {
        private ImageView image;
        private TextView text;
        private ImageView statusImg;
        private ImageView proImg;
        private Drawable countBackground;
    }

    @Override
    protected FunctionListAdapter.ViewHolder initViewHolder(View view, FunctionListAdapter.ViewHolder holder) {
        ViewHolder holder1 = new ViewHolder();
        holder1.image = (ImageView) view.findViewById(R.id.group_list_item_img);
        holder1.text = (TextView) view.findViewById(R.id.group_list_item_text);
        holder1.statusImg = (ImageView) view.findViewById(R.id.n_group_list_item_right_img);
        holder1.proImg = (ImageView) view.findViewById(R.id.pro_img);
        holder1.countBackground = view.findViewById(R.id.tag_count).getBackground();
        return holder1;
    }

    @Override
    protected View initView(final int position, ViewHolder holder, final ApplicationPermissionInfoEntity.PermissionItem item, View view,
                            ViewGroup parent) {
        aq.id(R.id.n_group_list_item_linear_layout).getView()
                .setBackgroundResource(R.drawable.layout_selector);
        // Restores the layout's own badge background, so a recycled cell does not keep the wide "99+" one.
        aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(holder.countBackground);


        // Shows the badge only when the item code is one of four tracked codes and its matching
        // RedPoint counter is nonzero. Every other case hides the badge, so a recycled cell never
        // keeps an old count.
        if(redPoint != null && (("GZ00HLRZ00".equals(item.getCode()) && redPoint.getNursingDiary().getNewNum() != 0)
                || ("GZ00HF0000".equals(item.getCode()) && redPoint.getRevisitting().getNewNum()!=0)
                || ("GZ00GZZJ00".equals(item.getCode()) && redPoint.getSummaries().getNewNum()!=0)
                || ("GZ00FX0000".equals(item.getCode()) && redPoint.getShareNum()!=0))){

            // Each branch writes the count, then for values above 99 overwrites it with "99+" and
            // swaps in the wider shape_red_circle_t background. For example, 150 unread diary
            // entries show as 99+, while 42 shows as 42 on the default background restored above.
            if("GZ00HLRZ00".equals(item.getCode()) && redPoint.getNursingDiary().getNewNum() != 0){
                aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
                aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getNursingDiary().getNewNum()));
                if(redPoint.getNursingDiary().getNewNum() > 99){
                    aq.id(R.id.tag_count).getTextView().setText("99+");
                    Resources res = getContext().getResources();
                    Drawable max = res.getDrawable(R.drawable.shape_red_circle_t);
                    aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(max);
                }
            }else if("GZ00HF0000".equals(item.getCode()) && redPoint.getRevisitting().getNewNum()!=0){
                aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
                aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getRevisitting().getNewNum()));
                if(redPoint.getRevisitting().getNewNum() > 99){
                    aq.id(R.id.tag_count).getTextView().setText("99+");
                    Resources res = getContext().getResources();
                    Drawable max = res.getDrawable(R.drawable.shape_red_circle_t);
                    aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(max);
                }
            }else if("GZ00GZZJ00".equals(item.getCode()) && redPoint.getSummaries().getNewNum()!=0){
                aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
                aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getSummaries().getNewNum()));
                if(redPoint.getSummaries().getNewNum() > 99){
                    aq.id(R.id.tag_count).getTextView().setText("99+");
                    Resources res = getContext().getResources();
                    Drawable max = res.getDrawable(R.drawable.shape_red_circle_t);
                    aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(max);
                }
            }else if("GZ00FX0000".equals(item.getCode()) && redPoint.getShareNum()!=0){
                aq.id(R.id.tag_count).getTextView().setVisibility(View.VISIBLE);
                aq.id(R.id.tag_count).getTextView().setText(Strings.text(redPoint.getShareNum()));
                if(redPoint.getShareNum() > 99){
                    aq.id(R.id.tag_count).getTextView().setText("99+");
                    Resources res = getContext().getResources();
                    Drawable max = res.getDrawable(R.drawable.shape_red_circle_t);
                    aq.id(R.id.tag_count).getTextView().setBackgroundDrawable(max);
                }
            }else {
                aq.id(R.id.tag_count).getTextView().setVisibility(View.GONE);
            }
        }else {
            aq.id(R.id.tag_count).getTextView().setVisibility(View.GONE);
        }

        // 图标的显示
        holder.image.setImageResource(item.getResId());
        // 文字的显示（名称）
        holder.text.setText(item.getName());
        // 图标的显示（圆形的添加 减号）
        if (item.getStatus() == 1) {
            // Status 1 maps to the minus icon here. Below, 2 maps to plus and 3 to the unselected
            // icon, and any other value clears the image with resource 0 so a recycled cell shows
            // no stale icon.
            holder.statusImg.setImageResource(R.drawable.icon_function_reduce);
        } else if(item.getStatus() ==2){
            holder.statusImg.setImageResource(R.drawable.icon_function_add);
        }else if(item.getStatus() == 3){
            holder.statusImg.setImageResource(R.drawable.icon_function_selected_false);
        }else {
            holder.statusImg.setImageResource(0);
        }

        // Listeners are attached again on every bind so that the captured item and position match
        // the data now shown in this cell. The cell tap reports code and isPro along with both
        // positions.
        aq.id(R.id.group_list_item).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                clickListener.setOnItemClick(v, item.getCode(),item.getIsPro(), groupPosition,position);
            }
        });
        holder.statusImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemRightClickListener != null) {
                    // groupPosition is unboxed here, so setGroupPosition must have been called
                    // before the icon is tapped.
                    mOnItemRightClickListener.OnItemRightClickListener(groupPosition,position);

                }
            }
        });
        // The paid marker appears only when isPro is 1 and selection mode is off. For example,
        // isPro 1 with isSel TRUE hides it, while isPro 1 with isSel null shows it.
        if (item.getIsPro()==1){
            holder.proImg.setVisibility(Boolean.TRUE.equals(isSel) ? View.GONE : View.VISIBLE);
        }else {
            holder.proImg.setVisibility(View.GONE);
        }
        return view;
    }

    public void setListItemClickListener(OnMyListItemClickListener onOderListItemClickListener) {
        this.clickListener = onOderListItemClickListener;
    }

    /**
     * 列表点击 接口设置
     *
     */
    public interface OnMyListItemClickListener {
        /**
         * code and isPro come from the tapped item, groupPosition from setGroupPosition, and
         * itemPosition from the cell's position in its grid.
         */
        void setOnItemClick(View v, String code,Integer isPro,int groupPosition,int itemPosition);
    }


    /**
     * Fired when the status icon on a cell is tapped.
     */
    public interface OnItemRightClickListener {
        void OnItemRightClickListener(int groupPosition, int position);
    }

    public void setmOnItemRightClickListener(OnItemRightClickListener onItemRightClickListener) {
        this.mOnItemRightClickListener = onItemRightClickListener;
    }

}
