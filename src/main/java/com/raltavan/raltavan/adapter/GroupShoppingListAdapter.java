/*
 * Renders one list row per group-buy activity, showing either a fixed-price block or a three-tier
 * ladder block, the participant and group counts, income, a date line and a status icon.
 * initViewHolder looks up every child view once and stores it in a ViewHolder. initView then fills
 * that holder from a GroupBuy on each bind. The isSetting flag, fixed at construction, and the
 * activity's status string together decide which action buttons, summary blocks and date text
 * appear. Every click is forwarded with its item and clicked view to the single listener given to
 * setButtonClick, so that listener must be set before any row is tapped.
 */
package com.raltavan.raltavan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.GroupBuy;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

public class GroupShoppingListAdapter extends BaseArrayAdapter<GroupBuy, GroupShoppingListAdapter.ViewHolder> {

    /**
     * Receives every click from every row: the root, become-group, stop, edit and history views.
     * The clicked View is the only argument that tells these actions apart.
     */
    private GroupListOnClickListener mClickListener;
    /**
     * Chooses between the two status layouts in initView: true shows edit, become-group and stop
     * buttons, and false shows only the history button plus the earnings block.
     */
    private boolean isSetting;

    public GroupShoppingListAdapter(Context c, boolean isSetting) {
        super(c, R.layout.layout_group_list);
        this.isSetting = isSetting;
    }


    public void setButtonClick(GroupListOnClickListener buttonClick) {
        mClickListener = buttonClick;
    }

    @Override
    protected ViewHolder initViewHolder(View view, ViewHolder holder) {
        // Builds a fresh holder on each call and ignores the holder passed in, so every view
        // reference comes from the given row view.
        holder = new ViewHolder();
        holder.itemGroupRoot = (LinearLayout) view.findViewById(R.id.item_group_shopping);
        holder.groupShoppingName = (TextView) view.findViewById(R.id.group_shopping_name);
        holder.groupShoppingType = (TextView) view.findViewById(R.id.group_shopping_type);
        holder.payPersonNumber = (TextView) view.findViewById(R.id.pay_person_number);
        holder.finishCount = (TextView) view.findViewById(R.id.finish_group_count);
        holder.fixedGroupContainer = (LinearLayout) view.findViewById(R.id.fixed_container);
        holder.ladderGroupContainer = (LinearLayout) view.findViewById(R.id.ladder_container);
        holder.clickContainer = (LinearLayout) view.findViewById(R.id.click_container);
        holder.groupEarningContainer = (LinearLayout) view.findViewById(R.id.group_earning_container);
        holder.groupSummaryContainer = (LinearLayout) view.findViewById(R.id.item_group_summary_container);
        holder.fixedNumber = (TextView) view.findViewById(R.id.fixed_group_number);
        holder.fixedGroupPrice = (TextView) view.findViewById(R.id.fixed_group_price);
        holder.ladderOneGroupNumber = (TextView) view.findViewById(R.id.ladder_one_group_number);
        holder.ladderOneGroupPrice = (TextView) view.findViewById(R.id.ladder_one_group_price);
        holder.ladderTwoGroupNumber = (TextView) view.findViewById(R.id.ladder_two_group_number);
        holder.ladderTwoGroupPrice = (TextView) view.findViewById(R.id.ladder_two_group_price);
        holder.ladderThreeGroupNumber = (TextView) view.findViewById(R.id.ladder_three_group_number);
        holder.ladderThreeGroupPrice = (TextView) view.findViewById(R.id.ladder_three_group_price);
        holder.becomeGroup = (TextView) view.findViewById(R.id.become_group);
        holder.edit = (TextView) view.findViewById(R.id.edit);
        holder.stop = (TextView) view.findViewById(R.id.stop);
        holder.history = (TextView) view.findViewById(R.id.history);
        holder.groupEarning = (TextView) view.findViewById(R.id.group_earning);
        holder.date_text_view = (TextView) view.findViewById(R.id.date_text_view);
        holder.unFinishCount = (TextView) view.findViewById(R.id.un_finish_group_count);
        holder.status = (ImageView) view.findViewById(R.id.status);
        return holder;
    }

    @Override
    protected View initView(int position, ViewHolder holder, final GroupBuy item, View view, ViewGroup parent) {
        // Activity type 2 is the ladder (tiered) group and any other value is the fixed-price
        // group. Both containers are set in each branch, so exactly one price block is visible
        // even when the row view previously showed the other type.
        if (item.getActivityType() == 2) {
            holder.fixedGroupContainer.setVisibility(View.GONE);
            holder.ladderGroupContainer.setVisibility(View.VISIBLE);
        } else {
            holder.fixedGroupContainer.setVisibility(View.VISIBLE);
            holder.ladderGroupContainer.setVisibility(View.GONE);
        }

        // The label, text colour and background all use the same type-2 test, so they always agree
        // with the container chosen above.
        holder.groupShoppingType.setText(item.getActivityType() == 2 ? "阶梯价格团" : "固定价格团");
        holder.groupShoppingType.setTextColor(Color.parseColor(item.getActivityType() == 2 ? "#549cff" : "#ff545b"));
        holder.groupShoppingType.setBackgroundResource(item.getActivityType() == 2 ? R.drawable.shape_10_percent_blue_background : R.drawable.shape_10_percent_red_background);

        if (null != item.getObjName()) {


            // Names longer than 15 characters are cut to their first 15 plus "...". For example, a
            // 20-character name becomes 18 characters. If the name is null, the text is left
            // unchanged.
            holder.groupShoppingName.setText(Strings.text(item.getObjName().length() > 15 ? item.getObjName().substring(0, 15) + "..." : item.getObjName()));
        }


        if (null != item.getSummarys()) {
            holder.payPersonNumber.setText(item.getSummarys().getPeopleNumber() + "");
            holder.finishCount.setText(item.getSummarys().getGroupSum() + "");
            // Unfinished groups are derived as quantity on sale minus completed groups. For
            // example, 10 on sale with 3 completed shows 7.
            holder.unFinishCount.setText((item.getQuantitySale() - item.getSummarys().getGroupSum()) + "");
        }
        if (item.getActivityType() == 2) {
            if (null != item.getActivityItems()) {

                // A ladder activity is expected to carry at least three activity items, read in
                // order as tiers one, two and three. Each tier shows its member limit with the
                // "人团" suffix and its price formatted in yuan.
                holder.ladderOneGroupNumber.setText(item.getActivityItems().get(0).getLimitNum() + "人团");
                holder.ladderTwoGroupNumber.setText(item.getActivityItems().get(1).getLimitNum() + "人团");
                holder.ladderThreeGroupNumber.setText(item.getActivityItems().get(2).getLimitNum() + "人团");
                holder.ladderOneGroupPrice.setText("¥" + Strings.textMoneyByYuan(item.getActivityItems().get(0).getItemPrice()));
                holder.ladderTwoGroupPrice.setText("¥" + Strings.textMoneyByYuan(item.getActivityItems().get(1).getItemPrice()));
                holder.ladderThreeGroupPrice.setText("¥" + Strings.textMoneyByYuan(item.getActivityItems().get(2).getItemPrice()));
            }
        } else {
            // Fixed-price groups use only the first activity item. A null or empty list leaves the
            // number and price text unchanged.
            if (null != item.getActivityItems() && item.getActivityItems().size() != 0) {
                holder.fixedNumber.setText(item.getActivityItems().get(0).getLimitNum() + "人团");
                holder.fixedGroupPrice.setText("¥" + Strings.textMoneyByYuan(item.getActivityItems().get(0).getItemPrice()));
            }
        }
        // Income falls back to zero when there is no summary, so the earnings text is always set.
        holder.groupEarning.setText(Strings.textMoneyByYuan(null == item.getSummarys() ? new BigDecimal("0") : item.getSummarys().getIncome()));

        // The root, become-group and stop handlers are set on every bind, so each captures the
        // item currently bound to this row rather than an earlier one.
        holder.itemGroupRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mClickListener.onClick(item, v);
            }
        });

        holder.becomeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(item, v);
            }
        });
        holder.stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClick(item, v);
            }
        });
        // Setting mode: drafts can be edited; activities in WAIT_DELVER can be turned into a group
        // or stopped; delivering or finished ones can be edited and reused.
        if (isSetting) {
            switch (item.getStatus()) {
                case "INIT":
                    // 草稿
                    holder.edit.setVisibility(View.VISIBLE);
                    holder.becomeGroup.setVisibility(View.GONE);
                    holder.stop.setVisibility(View.GONE);
                    holder.edit.setText("编辑");
                    holder.status.setVisibility(View.GONE);
                    // The edit handler is set only in the branches that show the edit button, so
                    // it is re-bound with the current item each time that button becomes visible.
                    holder.edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClickListener.onClick(item, v);
                        }
                    });
                    holder.groupSummaryContainer.setVisibility(View.GONE);
                    // Drafts show their start time and hide the summary counts, because nothing
                    // has been sold yet.
                    holder.date_text_view.setText("活动开始时间：" + Strings.textDate(item.getActivityStartTime()));
                    break;
                case "WAIT_DELVER":
                    holder.status.setVisibility(View.GONE);
                    holder.groupSummaryContainer.setVisibility(View.VISIBLE);
                    holder.becomeGroup.setVisibility(View.VISIBLE);
                    holder.stop.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the edit button's space, so the
                    // become-group and stop buttons stay in the same place as in the other states.
                    holder.edit.setVisibility(View.INVISIBLE);
                    holder.date_text_view.setText("活动结束时间：" + Strings.textDate(item.getActivityEndTime()));
                    break;

                // DELIVER_END falls through into IN_DELIVERING, so both share one layout. Only the
                // status icon below tells them apart.
                case "DELIVER_END":
                    // 完成
                case "IN_DELIVERING":
                    holder.edit.setVisibility(View.VISIBLE);
                    holder.becomeGroup.setVisibility(View.GONE);
                    holder.stop.setVisibility(View.GONE);
                    holder.edit.setText("编辑再用");
                    holder.groupSummaryContainer.setVisibility(View.VISIBLE);
                    holder.status.setVisibility(View.VISIBLE);
                    // IN_DELIVERING shows the success icon and DELIVER_END shows the fail icon.
                    // The status is re-read because the two cases were merged by the fall-through.
                    if (item.getStatus().equals("IN_DELIVERING")) {
                        holder.status.setBackgroundResource(R.drawable.icon_group_success);
                    } else {
                        holder.status.setBackgroundResource(R.drawable.icon_group_fail);
                    }
                    holder.edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClickListener.onClick(item, v);
                        }
                    });
                    // The validity line joins the start and end dates with "至" (to).
                    holder.date_text_view.setText("活动有效期：" + Strings.textDate(item.getActivityStartTime()) + "至" + Strings.textDate(item.getActivityEndTime()));
                    break;
                default:
                    break;
            }
        } else {
            // List mode has no editing actions: drafts hide everything except the start date, and
            // every non-draft state shows earnings, the summary block and a "拼团记录" (group record)
            // history button.
            switch (item.getStatus()) {
                case "INIT":
                    // 草稿
                    holder.stop.setVisibility(View.GONE);
                    holder.becomeGroup.setVisibility(View.GONE);
                    holder.edit.setVisibility(View.GONE);
                    holder.history.setVisibility(View.GONE);
                    holder.status.setVisibility(View.GONE);
                    holder.groupEarningContainer.setVisibility(View.GONE);
                    holder.groupSummaryContainer.setVisibility(View.GONE);
                    holder.date_text_view.setText("活动开始时间：" + Strings.textDate(item.getActivityStartTime()));
                    break;
                case "WAIT_DELVER":
                    // 待交付
                    holder.status.setVisibility(View.GONE);
                    holder.groupEarningContainer.setVisibility(View.VISIBLE);
                    holder.groupSummaryContainer.setVisibility(View.VISIBLE);
                    holder.stop.setVisibility(View.GONE);
                    holder.becomeGroup.setVisibility(View.GONE);
                    holder.edit.setVisibility(View.GONE);
                    holder.history.setVisibility(View.VISIBLE);
                    holder.history.setText("拼团记录");
                    holder.history.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClickListener.onClick(item, v);
                        }
                    });
                    holder.date_text_view.setText("活动结束时间：" + Strings.textDate(item.getActivityEndTime()));
                    break;
                // Both delivery states share this layout; the status icon is chosen by the same
                // success/fail test as in setting mode.
                case "IN_DELIVERING":
                case "DELIVER_END":
                    holder.status.setVisibility(View.VISIBLE);
                    holder.groupEarningContainer.setVisibility(View.VISIBLE);
                    holder.groupSummaryContainer.setVisibility(View.VISIBLE);
                    if(item.getStatus().equals("IN_DELIVERING")){
                        holder.status.setBackgroundResource(R.drawable.icon_group_success);
                    }else{
                        holder.status.setBackgroundResource(R.drawable.icon_group_fail);
                    }
                    holder.stop.setVisibility(View.GONE);
                    holder.becomeGroup.setVisibility(View.GONE);
                    holder.edit.setVisibility(View.GONE);
                    holder.history.setVisibility(View.VISIBLE);
                    holder.history.setText("拼团记录");
                    holder.history.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClickListener.onClick(item, v);
                        }
                    });
                    holder.date_text_view.setText("活动有效期：" + Strings.textDate(item.getActivityStartTime()) + "至" + Strings.textDate(item.getActivityEndTime()));
                    break;
            }
        }

        return view;
    }


    /**
     * Caches the child views found in initViewHolder so that initView needs no further view
     * lookups.
     */
    class ViewHolder {
        public TextView payPersonNumber;
        public TextView groupShoppingName;
        public TextView groupShoppingType;
        public TextView finishCount;
        public TextView unFinishCount;
        private TextView becomeGroup;
        private TextView edit;
        private TextView stop;
        private TextView history;
        private TextView groupEarning;
        private TextView fixedNumber;
        private TextView fixedGroupPrice;
        private TextView ladderOneGroupNumber;
        private TextView ladderOneGroupPrice;
        private TextView ladderTwoGroupNumber;
        private TextView ladderTwoGroupPrice;
        private TextView ladderThreeGroupNumber;
        private TextView ladderThreeGroupPrice;
        private LinearLayout clickContainer;
        private LinearLayout ladderGroupContainer;
        private LinearLayout fixedGroupContainer;
        private LinearLayout groupEarningContainer;
        private LinearLayout groupSummaryContainer;
        private LinearLayout itemGroupRoot;
        private TextView date_text_view;
        private ImageView status;
    }

    /**
     * A single callback for every clickable view in a row. The View argument shows which control
     * was pressed.
     */
    public interface GroupListOnClickListener {
        void onClick(GroupBuy item, View v);
    }
}
