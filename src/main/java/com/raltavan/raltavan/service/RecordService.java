/*
 * Works with record resources through paths built from ids: a paged listing by customer, create
 * and delete, while get and findAll defer to BaseDao unchanged.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Record;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 护理日志
 */
public class RecordService extends BaseDao<Record> {

	private static final RecordService INSTANCE = new RecordService();

	/**
	 * 获取单例
	 * @return 单例
	 */
	public static final RecordService getInstance(){

		return INSTANCE;
	}

	/**
	 * 根据客户ID获取护理日志
	 * @param customerId 客户ID
	 * @param pageId 页数
     * @return 护理日志列表
     */
	public List<Record> findNurseLog(Integer customerId,Integer pageId){

		// Locale.US keeps %d output in ASCII digits whatever the device locale; customer 12 and
		// page 2 give /records.json?customer_id=12&page=2.
		String url = String.format(Locale.US, "/records.json?customer_id=%d&page=%d",customerId,pageId);
		String result = doGet(url);
		return Record.getListFromJson(result);
	}

	@Override
	public Record get(Integer id) {

		return super.get(id);
	}

	@Override
	public List<Record> findAll() {
		return super.findAll();
	}

	@Override
	public String insert(Record entity) {
		HashMap<String,Object> params = new HashMap<String,Object>();
		String url = "/records.json";
		// Both fields use the record[...] key form, so they are sent grouped under record.
		params.put("record[customer_id]",entity.getCustomerId());
		params.put("record[content]",entity.getContent());
		return doPost(url,params);
	}

	@Override
	public String delete(Record entity) {
		// The id goes into the path, so id 7 gives /records/7.json, which is then sent with
		// doDelete.
		String url = String.format(Locale.US, "/records/%d.json",entity.getId());
		return doDelete(url);
	}
}
