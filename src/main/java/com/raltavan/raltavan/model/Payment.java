package com.raltavan.raltavan.model;

/**
 * 支付方式；PaymentService has no calls of its own yet.
 */
public class Payment extends BaseModel {
	private static final long serialVersionUID = 1L;
}
