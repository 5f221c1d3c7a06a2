/*
 * Carries a shop order count together with the page it belongs to; both come from the sole
 * constructor and can be changed afterward with setters.
 */
package com.raltavan.raltavan.event;

public class OrderNumEvent {

    private int shopOrderCount;
    private int currentPage;

    public OrderNumEvent(int shopOrderCount, int currentPage) {
        this.shopOrderCount = shopOrderCount;
        this.currentPage = currentPage;
    }

    public int getShopOrderCount() {
        return shopOrderCount;
    }

    public void setShopOrderCount(int shopOrderCount) {
        this.shopOrderCount = shopOrderCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
