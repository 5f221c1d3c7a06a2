/*
 * Event carrying either a refresh flag or an arbitrary payload.
 */
package com.raltavan.raltavan.event;

public class CommonEvent {
    public boolean isRefresh;
    public Object obj;

    public CommonEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }


    /**
     * Each constructor sets only its own field, so here isRefresh stays false, and with the
     * boolean constructor obj stays null.
     */
    public CommonEvent(Object obj ) {
        this.obj= obj  ;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

}
