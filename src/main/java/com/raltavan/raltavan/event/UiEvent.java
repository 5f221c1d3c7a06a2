/*
 * Event carrying either a refresh flag or an arbitrary Object payload.
 */
package com.raltavan.raltavan.event;

public class UiEvent {
    public boolean isRefresh;
    public Object obj;

    public UiEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }


    /**
     * Sets only obj, so isRefresh stays false; the boolean constructor likewise leaves obj null.
     */
    public UiEvent(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

}
