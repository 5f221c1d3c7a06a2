/*
 * Has no fields, so an instance carries nothing but its type.
 */
package com.raltavan.raltavan.event;

public class EvaluateEvent {
    public EvaluateEvent() {
    }
}
