/*
 * Abstract base for trade records. It holds the trade's line items, several money amounts kept as
 * BigDecimal, and a numeric trade type with its display name. The fields are protected, so
 * subclasses can read and assign them directly as well as through the public accessors. All fields
 * start as null.
 */
package com.raltavan.raltavan.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public abstract class BaseTrade extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Codes a tradeType may take: product sale, card sale, or consumption against a card. Nothing
     * here checks tradeType against them.
     */
    public static final int TRADE_TYPE_PRODUCT = 0;
    public static final int TRADE_TYPE_CARD = 1;
    public static final int TRADE_TYPE_CONSUME_CARD = 2;

    protected List<TradeItem> tradeItems;
    /**
     * Amounts default to null rather than BigDecimal.ZERO, so any arithmetic on them needs a null
     * check first.
     */
    protected BigDecimal money;
    protected BigDecimal freeMoney;
    protected BigDecimal oweMoney;
    protected BigDecimal depositMoney;
    protected BigDecimal couponMoney;
    /**
     * Boxed Integer, so compare it with the int TRADE_TYPE_ constants only after checking for
     * null, because unboxing null throws.
     */
    protected Integer tradeType;
    protected String tradeTypeName;

    public List<TradeItem> getTradeItems() {
        return tradeItems;
    }

    public void setTradeItems(List<TradeItem> tradeItems) {
        this.tradeItems = tradeItems;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getFreeMoney() {
        return freeMoney;
    }

    public void setFreeMoney(BigDecimal freeMoney) {
        this.freeMoney = freeMoney;
    }

    public BigDecimal getOweMoney() {
        return oweMoney;
    }

    public void setOweMoney(BigDecimal oweMoney) {
        this.oweMoney = oweMoney;
    }

    public BigDecimal getDepositMoney() {
        return depositMoney;
    }

    public void setDepositMoney(BigDecimal depositMoney) {
        this.depositMoney = depositMoney;
    }

    public BigDecimal getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(BigDecimal couponMoney) {
        this.couponMoney = couponMoney;
    }

    public Integer getTradeType() {
        return tradeType;
    }

    public void setTradeType(Integer tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeTypeName() {
        return tradeTypeName;
    }

    public void setTradeTypeName(String tradeTypeName) {
        this.tradeTypeName = tradeTypeName;
    }
}
