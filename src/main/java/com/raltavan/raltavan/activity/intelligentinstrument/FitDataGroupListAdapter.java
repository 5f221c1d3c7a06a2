/*
 * Fills a three-group expandable list that summarizes income and spending, with one child per
 * group. The group header is suppressed and the child row carries all the content. Group 0 shows
 * the cash total with income and pay beside it, group 1 breaks income into four payment rows, and
 * group 2 breaks spending into two rows. Values come from the base adapter's shared data object.
 * Tapping a title forwards a key string to the listener set through setOnClick, so taps do nothing
 * until one is set.
 */
package com.raltavan.raltavan.activity.intelligentinstrument;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.adapter.AnalyseIndexAdapter;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.AnalyzeInAndOut;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.AnalyzeType;
import com.merchant.raltavan.R;

public class FitDataGroupListAdapter extends BaseGroupListAdapter<AnalyzeInAndOut> {

    /**
     * Optional listener. Every click handler checks it for null, so the adapter works without one.
     */
    private AnalyseIndexAdapter.OnClick mOnClick;

    public void setOnClick(AnalyseIndexAdapter.OnClick onClick) {
        mOnClick = onClick;
    }

    public FitDataGroupListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public int getGroupCount() {
        // Fixed at three because getChildView handles only positions 0, 1 and 2. Any further group
        // would get the passed convertView back unchanged.
        return 3;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // One child per group, because a group's whole section is drawn as a single row.
        return 1;
    }

    @Override
    protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Hides the group's own text so only the child row shows; the passed view is returned as
        // is.
        setGroupTextGone();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        // Each case gets a new layout through getView instead of reusing convertView, then fills
        // it through aq, so every child is rebuilt on each call.
        switch (groupPosition) {
            case 0:
                view = getView(R.layout.item_analyze_title, null);
                aq.id(R.id.ll_money_item_analyze_title).visible();
                aq.id(R.id.ll_aggregate_item_analyze_title).gone();
                aq.id(R.id.tv_money_item_analyze_title).text(Strings.text(data.getTotalCash()));
                aq.id(R.id.tv_in_left_value).text(Strings.text(data.getTotalIncome()));
                aq.id(R.id.tv_in_right_value).text(Strings.text(data.getTotalPay()));
                aq.id(R.id.tv_chart_item_analyze_title).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the literal key "sevenDay", while the other two groups send
                        // AnalyzeType constants, so the listener receives both kinds of key.
                        if (mOnClick != null)
                            mOnClick.onClick("sevenDay");
                    }
                });
                break;

            case 1:
                view = getView(R.layout.item_analyze_content, null);
                aq.id(R.id.tv_hint_item_analyze_content).text("总收入");
                aq.id(R.id.tv_content_item_analyze_content).text(Strings.text(data.getTotalIncome()));
                // Fills the layout's numbered slots 1 to 4 in order, one icon, label and value per
                // payment channel.
                initContent(R.id.iv_icon1_analyze_content, R.drawable.icon_analyze_money_pay, R.id.tv_hint1_item_analyze_content, "现金",
                        R.id.tv_value1_item_analyze_content, Strings.text(data.getTotalIncomeCash()));
                initContent(R.id.iv_icon2_analyze_content, R.drawable.icon_analyze_bank_card_pay, R.id.tv_hint2_item_analyze_content, "银行卡",
                        R.id.tv_value2_item_analyze_content, Strings.text(data.getTotalIncomeBank()));
                initContent(R.id.iv_icon3_analyze_content, R.drawable.icon_analyze_wechat_pay, R.id.tv_hint3_item_analyze_content, "微信",
                        R.id.tv_value3_item_analyze_content, Strings.text(data.getTotalIncomeWx()));
                initContent(R.id.iv_icon4_analyze_content, R.drawable.icon_analyze_ali_pay, R.id.tv_hint4_item_analyze_content, "支付宝",
                        R.id.tv_value4_item_analyze_content, Strings.text(data.getTotalIncomeAlipay()));
                aq.id(R.id.ll_title_item_analyze_content).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClick != null)
                            mOnClick.onClick(AnalyzeType.INCOME);
                    }
                });
                break;

            case 2:
                view = getView(R.layout.item_analyze_content, null);
                // Hides the ll_line2 block of the shared content layout, since only slots 1 and 2
                // are filled for this group.
                aq.id(R.id.ll_line2_item_analyze_content).gone();
                aq.id(R.id.tv_hint_item_analyze_content).text("总支出");
                aq.id(R.id.tv_content_item_analyze_content).text(Strings.text(data.getTotalPay()));
                initContent(R.id.iv_icon1_analyze_content, R.drawable.analyze_refund_icon, R.id.tv_hint1_item_analyze_content, "退款",
                        R.id.tv_value1_item_analyze_content, Strings.text(data.getTotalPayTk()));
                initContent(R.id.iv_icon2_analyze_content, R.drawable.icon_analyze_bank_card_pay, R.id.tv_hint2_item_analyze_content, "刷卡手续费",
                        R.id.tv_value2_item_analyze_content, Strings.text(data.getTotalPayFee()));
                aq.id(R.id.ll_title_item_analyze_content).clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClick != null)
                            mOnClick.onClick(AnalyzeType.OUTGOING);
                    }
                });
                break;
        }
        return view;
    }

    /**
     * Fills one breakdown slot by setting its icon drawable, its label and its already formatted
     * value through aq.
     */
    private void initContent(int iconId, int iconResId, int hintId, String hint, int valueId, String value) {
        aq.id(iconId).image(iconResId);
        aq.id(hintId).text(hint);
        aq.id(valueId).text(value);
    }


    /**
     * Callback that takes a single string key.
     */
    public interface OnClick {

        void onClick(String str);
    }
}
