/*
 * Event carrying either a refresh flag or an arbitrary payload; both fields are also public.
 */
package com.raltavan.raltavan.event;

public class RefreshDialogEvent {
    public boolean isRefresh;
    public Object obj;

    public RefreshDialogEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }


    /**
     * Sets only obj, leaving isRefresh false; the boolean constructor likewise leaves obj null.
     */
    public RefreshDialogEvent(Object obj ) {
        this.obj= obj  ;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

}
