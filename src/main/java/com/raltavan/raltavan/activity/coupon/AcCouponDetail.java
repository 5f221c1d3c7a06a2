/*
 * Shows one coupon's details, read-only, in an expandable list. initViews takes the card code from
 * the launching intent and calls doAction, which asks CardService for that card as a coupon-type
 * card. The callback stores the card and builds the adapter only when the lookup reports what == 0
 * with a non-null card, so every adapter method can read card. Group 0 holds eight fixed info
 * rows, and group 1 holds one row per trade item recording a use of the coupon.
 */
package com.raltavan.raltavan.activity.coupon;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.raltavan.raltavan.util.type.CardMetaType;
import com.raltavan.raltavan.util.type.CouponType;
import com.merchant.raltavan.R;

public class AcCouponDetail extends BaseAc {

    /**
     * Comes from the "cardCode" intent extra and is passed unchanged to CardService; it is null if
     * the launcher did not supply it.
     */
    private String cardCode;

    private MyAdapter adapter;
    /**
     * Set only by the load callback, and always before the adapter is created.
     */
    private Card card;

    @Override
    protected void initViews(Bundle savedInstanceState) {

        setContentView(R.layout.ac_group_list);
        cardCode = getIntent().getStringExtra("cardCode");

        setTitle("详情");

        doAction();
    }

    private void doAction() {
        aq.action(new Action<Card>() {
            @Override
            public Card action() {
                // The second argument tells the service to load the card as a coupon type.
                return CardService.getInstance().getCardDetail(cardCode, CardMetaType.CARD_TYPE_COUPON.shortValue());
            }

            @Override
            public void callback(int what, String url, Card object, AjaxStatus status) {
                // On a failed or empty lookup nothing is attached, so the list stays blank and no
                // adapter method runs.
                if (what == 0 && object != null) {
                    card = object;
                    adapter = new MyAdapter(AcCouponDetail.this);
                    aq.id(R.id.group_list).adapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }



    private class MyAdapter extends BaseGroupListAdapter<Card> {

        public MyAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public int getGroupCount() {
            // Group 0 is the fixed detail block and group 1 is the usage history.
            return 2;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            switch (groupPosition) {
                case 0:
                    // Must match the rows 0 to 7 handled in group 0 of getChildView; a position
                    // without a branch returns convertView as it came in.
                    return 8;
                case 1:
                    // One row per trade item, so an empty list gives an empty group 1.
                    return card.getTradeItems().size();
            }
            return 0;
        }

        /**
         * Used right after getView in each branch, so the two labels are filled in the cell just
         * obtained.
         */
        private void setChildGroupText(String leftText, String rightText) {
            aq.id(R.id.textLabel).text(leftText);
            aq.id(R.id.detailTextLabel).text(rightText);
        }

        @Override
        public View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            aq.id(R.id.header);
            switch (groupPosition) {
                case 0:
                    aq.text("");
                    break;
                case 1:
                    // With no trade items the usage-record header stays blank, so an empty history
                    // shows no title.
                    if(card.getTradeItems().size() == 0){
                        aq.text("");
                    }else{
                        aq.text("使用记录");
                    }
                    break;
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            if (groupPosition == 0) {
                if (childPosition == 0) {
                    convertView = getView(R.layout.n_item_common_cell, convertView);
                    setChildGroupText("类型", Strings.text(card.getProductName()));
                } else if (childPosition == 1) {
                    convertView = getView(R.layout.n_item_common_cell, convertView);
                    setChildGroupText("送劵时间", Strings.textDate(card.getGetDate(),"yyyy-MM-dd HH:mm"));
                } else if (childPosition == 2) {
                    convertView = getView(R.layout.n_item_common_cell, convertView);
                    setChildGroupText("前台", Strings.text(card.getCashierName()));
                } else if(childPosition == 3){
                    convertView = getView(R.layout.n_item_common_cell, convertView);
                    setChildGroupText("顾客", Strings.text(card.getCustomerName()));
                } else if (childPosition == 4) {
                    convertView = getView(R.layout.n_item_common_cell, convertView);
                    setChildGroupText("总金额", Strings.textMoneyByYuan(card.getAmount()));
                }else if(childPosition == 5){//剩余金额
                    convertView = getView(R.layout.n_item_common_cell, convertView);
                    if(card.getCouponType().equals(CouponType.TYPE_QIANTAIZENGSONG_DAIJINQUAN)){
                        // A status that matches none of the four constants leaves the value cell
                        // empty.
                        String strStatus = "";
                        if (card.getStatus().equals(Card.STATUS_NORMAL)) {
                            strStatus = "待使用";
                        } else if (card.getStatus().equals(Card.STATUS_USED)) {
                            strStatus = "已使用";
                        } else if (card.getStatus().equals(Card.STATUS_EXPIRED)) {
                            strStatus = "已过期";
                        } else if (card.getStatus().equals(Card.STATUS_DELETED)) {
                            strStatus = "已作废";
                        }

                        setChildGroupText("状态", strStatus);
                    }else{
                        setChildGroupText("剩余金额", Strings.textMoneyByYuan(card.getMoney()));
                    }
                } else if(childPosition == 6){
                    convertView = getView(R.layout.n_item_common_cell, convertView);
                    setChildGroupText("有效期至",Strings.textDate(card.getExpiredDate()));
                }
                else if (childPosition == 7) { // 备注
                    convertView = getView(R.layout.n_item_note_cell, convertView);
                    // The note cell is first prepared by Tools.setEditTextFocus and then made
                    // unable to take focus, so the remark is shown but cannot be typed into.
                    Tools.setEditTextFocus(aq.id(R.id.remark_cell_text).getEditText());
                    aq.id(R.id.remark_cell_text).getEditText().setFocusable(false);
                    aq.id(R.id.remark_cell_text).text(Strings.text(card.getComments()));
                }

            } else {
                convertView = getView(R.layout.item_shop_coupon, convertView);
                if (card != null) {
                    // childPosition indexes getTradeItems directly; it stays in range because
                    // getChildrenCount uses the size of the same list. The use amount is written
                    // into the item_customer_name view.
                    aq.id(R.id.item_time).text(Strings.textDate(card.getTradeItems().get(childPosition).getCreatedAt(),"yyyy-MM-dd"));
                    aq.id(R.id.item_customer_name).text(Strings.textMoneyByYuan(card.getTradeItems().get(childPosition).getUseMoney()));
                    aq.id(R.id.item_product_name).text(Strings.text(card.getTradeItems().get(childPosition).getGoodName()));

                    // Trade rows carry no picture in this layout.
                    aq.id(R.id.image_view).gone();
                }
            }
            return convertView;
        }
    }
}
