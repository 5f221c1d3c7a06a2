package com.raltavan.raltavan.util;

/**
 * EventBus 通用事件: a type code and the values that go with it, in the order the poster gave them.
 */
public class EventCommon {

    private int type;
    private Object[] object;

    public EventCommon(int type, Object... object) {
        this.type = type;
        this.object = object;
    }

    public EventCommon() {
        this(0);
    }

    public int getType() {
        return type;
    }

    public Object[] getObject() {
        return object;
    }
}
