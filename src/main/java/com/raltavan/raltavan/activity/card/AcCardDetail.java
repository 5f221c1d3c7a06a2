/*
 * Shows one course card looked up by the "cardCode" extra. doAction loads the card off the UI
 * thread, asking for the course card type. On success it fills the header text through initView
 * and hands the card's trade items to the adapter. Tapping an item deletes its trade through
 * TradeService and, on code 0, removes it from the local list without reloading the card. The
 * right title action opens a confirm popup; when that completes with code 0, it returns RESULT_OK
 * and closes the screen.
 */
package com.raltavan.raltavan.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.ShopCardDetailAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.service.TradeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmInvalid;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CardMetaType;
import com.merchant.raltavan.R;
import com.merchant.raltavan.view.MultiListView;

import java.util.ArrayList;
import java.util.List;

public class AcCardDetail extends BaseAc implements ShopCardDetailAdapter.OnMyListItemClickListener {

    /**
     * Request code checked in onActivityResult; an OK result with this code reloads the card.
     */
    private static final int RESULT_TRADE_DETAIL = 10;

    private String cardCode;
    private MultiListView listView;
    private List<TradeItem> tradeItems = new ArrayList<TradeItem>();
    private ShopCardDetailAdapter adapter;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.card_detail);
        setTitle("详情");

        cardCode = getIntent().getStringExtra("cardCode");

        // listView
        adapter = new ShopCardDetailAdapter(this);
        adapter.setListItemClickListener(this);
        listView = (MultiListView) findViewById(R.id.card_detail_list_view);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);

        // Initial load. It runs after the adapter is attached, so the callback can update the list
        // right away.
        doAction();
    }

    private void doAction() {
        aq.action(new Action<Card>() {

            @Override
            public Card action() {
                return CardService.getInstance().getCardDetail(cardCode, CardMetaType.CARD_TYPE_COURSE.shortValue());
            }

            @Override
            public void callback(int code, String url, Card object, AjaxStatus status) {
                // A non-zero code or a null card leaves the screen as it was.
                if (code == 0 && object != null) {
                    initView(object);
                    // The field is replaced by the card's own list, so later removals in
                    // setOnItemClick act on that list.
                    tradeItems = object.getTradeItems();
                    adapter.setData(tradeItems);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onRightClick() {
        new PWConfirmInvalid(aq.getContext()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aq.action(new Action<Object>() {

                    @Override
                    public Object action() {
                        // TODO 作废
                        return null;
                    }

                    @Override
                    public void callback(int code, String url, Object object, AjaxStatus status) {
                        if (code == 0) {
                            UIUtils.showToast(AcCardDetail.this, "作废成功");
                            // The result is set before the activity closes so the caller receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            onBackPressed();
                            finish();
                        }
                    }
                });
            }
        }).show();
    }

    @Override
    public void setOnItemClick(final TradeItem tradeItem, int position) {
        // A null item is ignored.
        if (tradeItem != null) {
            final Trade trade = new Trade();
            // The Trade passed to delete carries only the item's trade id.
            trade.setId(tradeItem.getTradeId());

            aq.action(new Action<String>() {

                @Override
                public String action() {
                    return TradeService.getInstance().delete(trade);
                }

                @Override
                public void callback(int code, String url, String result, AjaxStatus status) {
                    if (code == 0) {
                        UIUtils.showToast(AcCardDetail.this, "作废成功");
                        // Only the local list changes. The header fields, such as the remaining
                        // count, keep the values from the last load until doAction runs again.
                        tradeItems.remove(tradeItem);
                        adapter.setData(tradeItems);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, and unknown request codes, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_TRADE_DETAIL:
                    doAction();
                    break;

                default:
                    break;
            }
        }
    }

    private void initView(Card object) {
        if (object != null) {
            aq.id(R.id.card_detail_tv_product_name).text(Strings.text(object.getProductName()));
            aq.id(R.id.card_detail_tv_time).text(Strings.textDate(object.getTime(), "yyyy-MM-dd HH:mm"));
            aq.id(R.id.card_detail_tv_cashier_name).text(Strings.text(object.getCashierName()));
            aq.id(R.id.card_detail_tv_money).text(Strings.textMoneyByYuan(object.getAmount()));
            // 总次数
            aq.id(R.id.card_detail_tv_total_count).text(Strings.text(object.getCount()) + "次");
            // 剩余次数
            aq.id(R.id.card_detail_tv_remain_count).text(Strings.text(object.getRemainCount()) + "次");
            // getStatus() must be non-null here. Only STATUS_REFUND shows "已退"; every other status
            // shows "正常".
            aq.id(R.id.card_detail_tv_return).text(object.getStatus().equals(Card.STATUS_REFUND) ? "已退" : "正常");
            // 退卡签名
            if (object.isReturned()) {
                aq.id(R.id.card_detail_rel_sign).visible();
                if (object.getLargeReturnSignature() != null) {
                    aq.id(R.id.card_detail_iv_sign).image(object.getLargeReturnSignature());
                }
            }
        }
    }

}
