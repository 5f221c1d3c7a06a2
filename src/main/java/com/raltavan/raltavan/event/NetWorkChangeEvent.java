/*
 * Carries one public flag, set by its only constructor.
 */
package com.raltavan.raltavan.event;

public class NetWorkChangeEvent {
    public NetWorkChangeEvent(boolean isNoNet) {
        this.isNoNet = isNoNet;
    }

    public boolean isNoNet;
}
