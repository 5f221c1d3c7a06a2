/*
 * Course card purchase form built on BaseAcTradeForm. init creates a Card with trade type 1,
 * registers it as the shared baseTrade and installs a TradeAdapter. The product picker is opened
 * with request code 1003, and calculateTradeItem prices each picked item with the customer's card
 * discount. save copies customer and coupon data onto the card and opens DialogTradeForm. On
 * confirm, the first trade item's figures are copied onto the card, the card is inserted through
 * CardService off the UI thread, and the screen closes on success.
 */
package com.raltavan.raltavan.activity.card;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.base.BaseAcTradeForm;
import com.raltavan.raltavan.activity.product.AcProductSelector;
import com.raltavan.raltavan.activity.trade.DialogTradeForm;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.merchant.raltavan.R;

public class AcCardForm extends BaseAcTradeForm {

    private CardService cardDao = CardService.getInstance();
    private Card card;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("办疗程卡");
        card = new Card();
        // 指定交易类型
        card.setTradeType(1);
        // baseTrade and card are the same object, so whatever the base class sets on baseTrade
        // ends up on the card that is inserted.
        baseTrade = card;

        adapter = new TradeAdapter(this);
    }

    @Override
    protected void showProductSelector() {
        Bundle bundle = new Bundle();
        // The current trade items are passed to the picker along with the selection flags.
        bundle.putSerializable("tradeItems", tradeItems);
        bundle.putInt("type", 1);
        bundle.putInt("selType", 1);
        GoPageUtil.goPage(this, AcProductSelector.class, bundle, 1003);
        UIUtils.anim2Left(this);
    }

    @Override
    protected String getSelProductText() {
        return "选择卡项";
    }

    @Override
    protected void save() {
        // customer must already be set when save runs. The coupon is optional and is copied only
        // when present.
        card.setCustomerId(customer.getId());
        card.setCustomerName(customer.getCustomerName());
        // 优惠券id
        if (coupon != null) {
            card.setCouponId(coupon.getId());
        }
        card.setTradeItems(tradeItems);
        new DialogTradeForm(this, card, customer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the first trade item defines the card's product. tradeItems must hold at
                // least one item, or get(0) throws IndexOutOfBoundsException.
                TradeItem tradeItem = tradeItems.get(0);
                // 计算卡项金额
                tradeItem.calculateCardMoney();

                card.setProductId(tradeItem.getProductId());
                card.setCategoryId(tradeItem.getCategoryId());
                card.setProductName(tradeItem.getProductName());
                // 面价（售价）
                card.setPrice(tradeItem.getPrice());
                // 次数
                card.setCount(tradeItem.getCount());
                // 折扣
                card.setDiscount(tradeItem.getDiscount());
                // 现价（金额）
                card.setMoney(tradeItem.getMoney());

                // 提成百分比
                card.setCommissionRate(tradeItem.getCommissionRate());
                // The unit handwork money is copied, not a total.
                card.setHandworkMoney(tradeItem.getUnitHandworkMoney());

                aq.action(new Action<String>() {

                    @Override
                    public String action() {
                        return cardDao.insert(card);
                    }

                    @Override
                    public void callback(int code, String url, String object, AjaxStatus status) {
                        if (code == 0) {
                            UIUtils.showToast(AcCardForm.this, "办疗程卡成功");
                            // 完成交易后返回上一层
                            onBackPressed();
                            finish();
                        }
                    }
                });
            }
        }).setDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal resets noDialog, whether the user confirmed or cancelled.
                noDialog = true;
            }
        }).show();
    }

    /**
     * 计算单个项目
     *
     * @param tradeItem
     */
    @Override
    protected void calculateTradeItem(Product data, TradeItem tradeItem) {
        // 面价（原价）
        if (data != null) {
            // With null product data, the existing price and count are kept, and only the discount
            // and money are recomputed.
            tradeItem.setPrice(data.getAmount());
            tradeItem.setCount(data.getCardCount());
        }
        // 使用客户的卡项折扣
        tradeItem.setDiscount(customer.getCardDiscount());
        // 计算金额
        tradeItem.calculateCardMoney();
    }

    @Override
    protected void reComputeMoney(int position, int time) {
        // Only the count changes here. The money is recalculated later by calculateCardMoney in
        // save or in calculateTradeItem.
        tradeItems.get(position).setCount(time);
    }

    protected class TradeAdapter extends MyAdapter {

        public TradeAdapter(Context context) {
            super(context);
        }

        @Override
        protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group 2 sets its title through aq and returns convertView as it was passed in. Every
            // other group uses the base adapter's view.
            switch (groupPosition) {
                case 2:
                    aq.id(R.id.header).text("卡项");
                    break;
                default:
                    convertView = super.initGroupView(groupPosition, isExpanded, convertView, parent);
                    break;
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group 2 always reports exactly one child. Other groups use the base counts.
            switch (groupPosition) {
                case 2:
                    return 1;
                default:
                    return super.getChildrenCount(groupPosition);
            }
        }
    }

}
