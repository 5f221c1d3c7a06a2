/*
 * Pairs a Customer with an int type code so one event class can signal several customer actions;
 * the three constants are the codes defined for it.
 */
package com.raltavan.raltavan.event;

import com.raltavan.raltavan.model.Customer;

public class CustomerEventEntity {
    public static final int ALLCUSTOMERFRAGMENT_CHECK = 0X001;
    public static final int CUSTMERDETIAL_DELETE = 0X002;
    public static final int SEARCHCUSTOMERAC_CHECK = 0X003;
    private Customer mCustomer;
    /**
     * Not checked against the constants, so any int is stored; the no-argument constructor leaves
     * it 0, which matches none of them.
     */
    private int eventType;

    public CustomerEventEntity() {
    }

    public CustomerEventEntity(Customer customer, int eventType) {
        mCustomer = customer;
        this.eventType = eventType;
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(Customer customer) {
        mCustomer = customer;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
