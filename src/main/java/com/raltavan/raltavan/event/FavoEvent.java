/*
 * Carries one int resource identifier; the no-argument constructor leaves it 0 until setResIdent
 * is called.
 */
package com.raltavan.raltavan.event;

public class FavoEvent {

    private int mResIdent;

    public FavoEvent() {
    }

    public FavoEvent(int resIdent) {
        this.mResIdent = resIdent;
    }

    public int getResIdent() {
        return mResIdent;
    }

    public void setResIdent(int resIdent) {
        this.mResIdent = resIdent;
    }

}
