/*
 * Describes one tap on a stock product: the ProductSku, its list position, its checked state
 * before the tap, the ImageView that shows that state, and an action type.
 */
package com.raltavan.raltavan.event;

import android.widget.ImageView;

import com.raltavan.raltavan.entity.stock.ProductSku;

public class StockEvent {
    private ProductSku mStockBrandEntity;
    private int position;
    private boolean isCheck;
    private ImageView checkedTag;
    /**
     * EventBusUtil treats 1 as select and 2 as remove; it ignores any other value.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves isCheck false, position 0 and checkedTag null, so it suits removal or add-only
     * handling but not a toggle that updates the icon.
     */
    public StockEvent(int type, ProductSku mStockBrandEntity) {
        this.type = type;
        this.mStockBrandEntity = mStockBrandEntity;
    }

    public StockEvent(int type, ProductSku mStockBrandEntity, boolean isCheck, int position, ImageView imageView) {
        this.type = type;
        this.mStockBrandEntity = mStockBrandEntity;
        this.isCheck = isCheck;
        this.position = position;
        checkedTag = imageView;
    }

    public ImageView getCheckedTag() {
        return checkedTag;
    }

    public void setCheckedTag(ImageView checkedTag) {
        this.checkedTag = checkedTag;
    }

    public ProductSku getStockBrandEntity() {
        return mStockBrandEntity;
    }

    public void setStockBrandEntity(ProductSku mStockBrandEntity) {
        this.mStockBrandEntity = mStockBrandEntity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
