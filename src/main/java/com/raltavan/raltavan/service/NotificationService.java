/*
 * REST-style notification client that overrides BaseDao's get, findAll, insert and delete, and
 * adds a paged findAll. Reads go through doGet and are parsed with Notification.getFromJson or
 * getListFromJson.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Notification;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 消息通知接口
 *
 */
public class NotificationService extends BaseDao<Notification> {
	private static final NotificationService INSTANCE = new NotificationService();
	public static final NotificationService getInstance(){return INSTANCE;}
	
	@Override
	public Notification get(Integer id) {
		// Locale.US keeps %d as ASCII digits whatever the device locale. For example, id 42 gives
		// /notifications/42.json.
		String url = String.format(Locale.US, "/notifications/%d.json", id);
		String result = this.doGet(url);
		return Notification.getFromJson(result);
	}

	@Override
	public List<Notification> findAll() {
		String url = "/notifications.json";
		String result = this.doGet(url);
		return Notification.getListFromJson(result);
	}
	
	public List<Notification> findAll(Integer page) {
		// The page number is embedded in the URL's query string, since this doGet call takes no
		// parameter map.
		String url = String.format(Locale.US, "/notifications/of_employee.json?page=%d", page);
		String result = this.doGet(url);
		return Notification.getListFromJson(result);
	}

	@Override
	public String insert(Notification entity) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		String url = "/notifications.json";
		return this.doPost(url, data);
	}

	@Override
	public String delete(Notification entity) {
		// Deletes by the entity's id through doDelete and returns the raw reply.
		String url = String.format(Locale.US, "/notifications/%d.json", entity.getId());
		return this.doDelete(url);
	}

}
