/*
 * Edits one received stock item. It shows the item's product details, received quantity and unit
 * price, and collects a corrected quantity and unit price. Watchers on the two inputs keep
 * correctQuantity and correctSinglePrice current as the user types. The "保存" right button sends
 * both values, with the warehouse code and the item's in-item code, through StockService. The
 * screen closes after a successful save.
 */
package com.raltavan.raltavan.activity.stock;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.entity.stock.StockInAndOutDetailEntity;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.service.StockService;
import com.raltavan.raltavan.util.CashierInputFilter;
import com.raltavan.raltavan.util.GlideUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

public class NewStockInModifyActivity extends BaseAc {

    /**
     * Item passed under "listItem". Its in-item code identifies the record to update; its other
     * fields are only displayed.
     */
    private StockInAndOutDetailEntity.InItemListBean itemList;
    private String inventoryCode;
    /**
     * Last values parsed from the inputs, starting as 0 and null. updateMoaify receives these
     * values, not the text read at save time.
     */
    private int correctQuantity;
    private BigDecimal correctSinglePrice;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stock_in_modify);

        itemList = (StockInAndOutDetailEntity.InItemListBean) getIntent().getExtras().getSerializable("listItem");
        inventoryCode = getIntent().getStringExtra("inventoryCode");

        setTitle("修改");
        setRightText("保存");

        initView();
        initData();
    }

    private void initView(){
        GlideUtil.loadImageWithSize(this,itemList.getCover(),aq.id(R.id.productImage).getImageView(),R.drawable.default_card_icon,R.drawable.default_card_icon);
        aq.id(R.id.productName).text(Strings.text(itemList.getProductName()));
        aq.id(R.id.productUnit).text("单位：" + Strings.text(itemList.getGoodsUnit()));
        aq.id(R.id.productStandard).text("规格：" + Strings.text(itemList.getGoodsStandards()) +
                Strings.text(itemList.getGoodsStandardsUnit()));
        aq.id(R.id.productSellCode).text("编号：" + Strings.text(itemList.getGoodsNumber()));
        aq.id(R.id.tv_stock_produce_date).text(Strings.longToDate(itemList.getProductionTime()));
        aq.id(R.id.tv_in_num).text(Strings.text(itemList.getRealInQuality()));
        aq.id(R.id.tv_in_price).text(Strings.text("¥ " + Strings.textMoneyByYuan(itemList.getSinglePrice() )));
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        updata();
    }

    /**
     * Saves only when both inputs have text; otherwise nothing happens. On code 0 the screen
     * finishes without setting a result code, and any other code leaves it open.
     */
    private void updata() {
        if (!Strings.isNull(aq.id(R.id.et_stock_in_count).getEditText().getText().toString()) && !Strings.isNull(aq.id(R.id.et_real_stock_in_price).getEditText().getText().toString())){
            aq.action(new Action<BaseModel>() {
                @Override
                public BaseModel action() {
                    return StockService.getInstance().updateMoaify(inventoryCode,itemList.getInItemCode(),correctQuantity,correctSinglePrice);
                }

                @Override
                public void callback(int code, String url, BaseModel object, AjaxStatus status) {
                    if (code == 0){
                        finish();
                    }
                }
            });
        }
    }

    private void initData(){
        aq.id(R.id.et_stock_in_count).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field keeps the last parsed quantity, but updata then declines to
                // save because the field is empty.
                if (s.length() > 0){
                    try {
                        correctQuantity = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        // The last parsed quantity stays.
                    }
                }
            }
        });

        // The price field gets a CashierInputFilter before its watcher is added, so the watcher
        // sees text that has already passed the filter.
        InputFilter[] filters = {new CashierInputFilter()};
        aq.id(R.id.et_real_stock_in_price).getEditText().setFilters(filters);
        aq.id(R.id.et_real_stock_in_price).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty text is converted by Strings.parseMoneyByFen into
                // correctSinglePrice. Clearing the field keeps the previous value, and the empty
                // check in updata stops the save.
                if (s.length() > 0){
                    correctSinglePrice = Strings.parseMoneyByFen(s.toString());
                }
            }
        });
    }

}
