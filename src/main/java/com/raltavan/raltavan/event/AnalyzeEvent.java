/*
 * Carries three strings, renTou, renCi and xinKe, as one event object; the no-argument constructor
 * leaves all three null until the setters fill them, while the three-argument one sets them in
 * that order.
 */
package com.raltavan.raltavan.event;

public class AnalyzeEvent {

    private String renTou;
    private String renCi;
    private String xinKe;

    public AnalyzeEvent() {
    }

    public AnalyzeEvent(String renTou, String renCi, String xinKe) {
        this.renTou = renTou;
        this.renCi = renCi;
        this.xinKe = xinKe;
    }

    public String getRenTou() {
        return renTou;
    }

    public void setRenTou(String renTou) {
        this.renTou = renTou;
    }

    public String getRenCi() {
        return renCi;
    }

    public void setRenCi(String renCi) {
        this.renCi = renCi;
    }

    public String getXinKe() {
        return xinKe;
    }

    public void setXinKe(String xinKe) {
        this.xinKe = xinKe;
    }
}
