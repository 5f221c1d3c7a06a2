/*
 * Carries one refreshName string, which the no-argument constructor leaves null until
 * setRefreshName sets it.
 */
package com.raltavan.raltavan.event;

public class StockRefreshEvent {

    private String refreshName;

    public StockRefreshEvent(String name){
        this.refreshName = name;
    }
    public StockRefreshEvent(){

    }

    public String getRefreshName() {
        return refreshName;
    }

    public void setRefreshName(String refreshName) {
        this.refreshName = refreshName;
    }
}
