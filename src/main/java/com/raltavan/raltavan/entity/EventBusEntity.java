/*
 * Carries one status string that is meant to be compared against the public constants here. The
 * value of each constant is its own name, and setStatus can replace the status after construction.
 */
package com.raltavan.raltavan.entity;

public class EventBusEntity {

    private String status;
    public final static String SHOPCENTERSUCCESS="SHOPCENTERSUCCESS";
    public final static String MAINTABSHOW = "MAINTABSHOW";
    public final static String MAINTABGONE ="MAINTABGONE";
    public final static String GENE_OPEN_SUC = "GENE_OPEN_SUC";
    //分享成功
    public final static String SHARE_SUC = "SHARE_SUC";
    //支付失败
    public final static String PAYFAIL = "PAYFAIL";


    public EventBusEntity(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
