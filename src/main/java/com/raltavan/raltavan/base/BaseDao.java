package com.raltavan.raltavan.base;

import com.raltavan.raltavan.util.HttpClientUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Base of the services: the HTTP calls go through HttpClientUtil, on the AQCallback of the
 * running action. The record operations are overridden by the services that offer them.
 */
public class BaseDao<T> {

	protected String doGet(String url) {
		return HttpClientUtil.getInstance().doGet(url);
	}

	protected String doGet(String url, Map<String, Object> params) {
		return HttpClientUtil.getInstance().doGet(url, params);
	}

	protected String doPost(String url, Map<String, Object> params) {
		return HttpClientUtil.getInstance().doPost(url, params);
	}

	protected String doPut(String url, Map<String, Object> params) {
		return HttpClientUtil.getInstance().doPut(url, params);
	}

	protected String doDelete(String url) {
		return HttpClientUtil.getInstance().doDelete(url);
	}

	protected String doFilePost(String url, List<File> files) {
		return HttpClientUtil.getInstance().doFile(url, files);
	}

	public T get(Integer id) {
		return null;
	}

	public List<T> findAll() {
		return null;
	}

	public Object insert(T entity) {
		return null;
	}

	public Object update(T entity) {
		return null;
	}

	public Object delete(T entity) {
		return null;
	}
}
