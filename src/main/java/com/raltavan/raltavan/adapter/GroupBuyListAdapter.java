/*
 * Renders group-buy entries in one of two modes, fixed at construction by the up flag. Every cell
 * gets a price with a smaller currency sign, the activity date range, names, the card count and a
 * border chosen by status. In up mode the buttons for each status and the row root forward taps to
 * the ButtonClick set through setButtonClick, passing a view id that tells which control was hit.
 * In the other mode the adapter shows a result badge and itself opens either a web detail page or
 * the join-record screen.
 */
package com.raltavan.raltavan.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.groupbuy.JoinGroupBuyActivity;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.GroupBuy;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 拼团商品列表
 */
public class GroupBuyListAdapter extends BaseArrayAdapter<GroupBuy, GroupBuyListAdapter.ViewHolder> {
    /**
     * Decides the mode for every row. It is set only in the constructor, so one adapter never
     * mixes the two modes.
     */
    private boolean up;
    /**
     * Read only inside up-mode click handlers, so it must be set before the user taps an action or
     * the row root in that mode.
     */
    private ButtonClick mButtonClick;

    public void setButtonClick(ButtonClick buttonClick) {
        this.mButtonClick = buttonClick;
    }

    public GroupBuyListAdapter(Context c, boolean up) {
        super(c, R.layout.item_group_buy_list);
        this.up = up;
    }

    @Override
    protected ViewHolder initViewHolder(View convertView, ViewHolder viewHolder) {

        viewHolder = new ViewHolder();
        viewHolder.llContent = (LinearLayout) aq.id(R.id.ll_content).getView();
        viewHolder.projectName = aq.id(R.id.tv_item_group_buy_item_pro_name).getTextView();
        viewHolder.priceText = aq.id(R.id.tv_item_group_buy_item_pro_price).getTextView();
        viewHolder.groupNum = aq.id(R.id.tv_item_group_buy_item_group_num).getTextView();
        viewHolder.groupStatus = aq.id(R.id.group_status).getImageView();
        return viewHolder;
    }

    @Override
    protected View initView(int position, ViewHolder viewHolder, final GroupBuy item, View convertView, ViewGroup parent) {

        final ViewHolder holder = viewHolder;

        //价格符号字号小于金额字号
        Spannable price = new SpannableString("¥ " + Strings.textMoneyByYuan(item.getActivityPrice()));
        // The text is "¥ " followed by the amount. Span 0..1 covers only the sign, at 12sp, and
        // span 1..length covers the space and the amount, at 20sp. For example, an amount of 9.90
        // gives "¥ 9.90", six characters, so the 20sp span runs from index 1 to 6.
        price.setSpan(new AbsoluteSizeSpan(UIUtils.sp2px(getContext(), 12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setSpan(new AbsoluteSizeSpan(UIUtils.sp2px(getContext(), 20)), 1, price.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.priceText.setText(price);
        aq.id(R.id.tv_group_time).text("活动时间：" + Strings.formatDatePointDD(item.getActivityStartTime()) + "-" + Strings.formatDatePointDD(item.getActivityEndTime()));

        aq.id(R.id.tv_group_name).text(Strings.text(item.getObjName()));
        aq.id(R.id.tv_item_group_buy_item_pro_name).text(Strings.text(item.getCardName()));
        aq.id(R.id.tv_card_num).text("(数量 " + item.getCardNum() + ")");


        // A switch on a String requires getStatus() to be non-null. DELIVER_END and IN_DELIVERING
        // share the grey e5e5e5 border. Any unlisted status leaves the background unchanged.
        switch (item.getStatus()) {
            case "DELIVER_END":// 拼团失败
                aq.id(R.id.ll_content).getView().setBackgroundResource(R.drawable.shape_left_right_border_e5e5e5);
                break;
            case "IN_DELIVERING":// 拼团成功
                aq.id(R.id.ll_content).getView().setBackgroundResource(R.drawable.shape_left_right_border_e5e5e5);
                break;
            case "WAIT_DELVER":// 正在拼团
                aq.id(R.id.ll_content).getView().setBackgroundResource(R.drawable.shape_left_right_border_ff545b);
                break;
            case "INIT":
                aq.id(R.id.ll_content).getView().setBackgroundResource(R.drawable.shape_left_right_border_ffd0d2);
                break;
            default:
                break;
        }


        // All three buttons are hidden first, and then only the ones for this status are shown, so
        // no button carries over from another status. Ended or successful groups show tv_edit_use,
        // a WAIT_DELVER group shows tv_group_now and tv_group_end, and INIT or unknown statuses
        // show none.
        if (up) {
            aq.id(R.id.tv_edit_use).gone();
            aq.id(R.id.tv_group_now).gone();
            aq.id(R.id.tv_group_end).gone();
            switch (item.getStatus()) {
                case "DELIVER_END":// 拼团失败
                    aq.id(R.id.tv_edit_use).visible();
                    aq.id(R.id.tv_edit_use).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mButtonClick.click(item, R.id.tv_edit_use);
                        }
                    });
                    break;
                case "IN_DELIVERING":// 拼团成功
                    aq.id(R.id.tv_edit_use).visible();
                    aq.id(R.id.tv_edit_use).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mButtonClick.click(item, R.id.tv_edit_use);
                        }
                    });
                    break;
                case "WAIT_DELVER":// 正在拼团
                    aq.id(R.id.tv_group_now).visible();
                    aq.id(R.id.tv_group_end).visible();
                    aq.id(R.id.tv_group_now).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mButtonClick.click(item, R.id.tv_group_now);
                        }
                    });
                    aq.id(R.id.tv_group_end).clicked(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mButtonClick.click(item, R.id.tv_group_end);
                        }
                    });
                    break;
                default:
                    break;
            }

            // In up mode the count text has no trailing record link, and setDrawable is passed 0
            // where the other mode passes icon_group_buy_num.
            holder.groupNum.setText("成团人数：" + item.getGroupSize() + "人 | 已参团：" + item.getPeopleNumber() + "人");
            UIUtils.setDrawable(getContext(), 0, holder.groupNum, 2);

            // The row root reports its own id, so the receiver can tell a row tap apart from the
            // button taps, which report theirs.
            aq.id(R.id.rl_group_item_root).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mButtonClick.click(item, R.id.rl_group_item_root);
                }
            });

        } else {
            // Visibility is reset to VISIBLE before the status test, so a badge hidden for an
            // earlier row comes back. Only DELIVER_END and IN_DELIVERING keep a badge visible.
            holder.groupStatus.setVisibility(View.VISIBLE);
            if ("DELIVER_END".equals(item.getStatus())) {
                holder.groupStatus.setBackgroundResource(R.drawable.icon_group_fail);
            } else if ("IN_DELIVERING".equals(item.getStatus())) {
                holder.groupStatus.setBackgroundResource(R.drawable.icon_group_success);
            } else {
                holder.groupStatus.setVisibility(View.GONE);
            }


            holder.groupNum.setText("成团人数：" + item.getGroupSize() + "人 | 已参团：" + item.getPeopleNumber() + "人 查看参团记录");
            UIUtils.setDrawable(getContext(), R.drawable.icon_group_buy_num, holder.groupNum, 2);

            aq.id(R.id.rl_group_item_root).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bdl = new Bundle();
                    // The query carries the group-buy code and the clerk code of the current user.
                    // Local.getUser() is read when the tap happens, not when the row is bound.
                    String urls = "?code=" + item.getCode() + "&clerkCode=" + Local.getUser().getClerkCode();
                    bdl.putString("url", Strings.ToBeDemonstrationH5New("/activity/sharp/fightGroupInfo.jhtml" + urls));// 进入拼团详情
                    bdl.putInt("type", 101);
                    bdl.putString("title", "拼团详情");
                    bdl.putString("activityType", "ACTIVITY");
                    bdl.putString("resourcesCode", item.getCode());
                    GoPageUtil.goPage(getContext(), AcWebView.class, bdl);
                    // getContext() is cast to Activity, so the adapter must be built with an
                    // Activity context or this tap throws a ClassCastException.
                    UIUtils.anim2Left((Activity) getContext());
                }
            });

            // 查看参团记录
            holder.groupNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bdl = new Bundle();
                    // The whole GroupBuy travels under the key "data" through putSerializable,
                    // which needs GroupBuy to be Serializable.
                    bdl.putSerializable("data", item);

                    GoPageUtil.goPage(getContext(), JoinGroupBuyActivity.class, bdl);
                    UIUtils.anim2Left((Activity) getContext());
                }
            });

        }

        return convertView;
    }

    static class ViewHolder {
        TextView projectName, priceText, groupNum;
        LinearLayout llContent;
        public ImageView groupStatus;
    }


    /**
     * Receives the tapped item and the id of the control: tv_edit_use, tv_group_now, tv_group_end
     * or rl_group_item_root.
     */
    public interface ButtonClick {

        void click(GroupBuy item, int type);

    }


}
