/*
 * Gives shared access to Payment records. get and findAll only call the BaseDao versions, so their
 * behavior is exactly the inherited one.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Payment;

import java.util.List;

public class PaymentService extends BaseDao<Payment> {
	/**
	 * Final and created at class load, so getInstance always returns this one object.
	 */
	private static final PaymentService INSTANCE = new PaymentService();
	
	public static final PaymentService getInstance() {
		return INSTANCE;
	}
	
	@Override
	public Payment get(Integer id) {
		return super.get(id);
	}
	
	@Override
	public List<Payment> findAll() {
		return super.findAll();
	}
	
	@Override
	public String insert(Payment entity) {
		return null;
	}
	
	@Override
	public String update(Payment entity) {
		return null;
	}
	
	@Override
	public String delete(Payment entity) {
		return null;
	}
	
}
