/*
 * Reads and writes trade items and course-card logs on the server through one shared instance. The
 * CRUD overrides build /trade_items URLs from the item id and send bracketed form keys.
 * getCardLogList assembles a filtered, paged card-log query whose filters depend on whether a
 * customer or a card is being viewed.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.TradeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TradeItemService extends BaseDao<TradeItem> {
	private static final TradeItemService INSTANCE = new TradeItemService();

	public static final TradeItemService getInstance() {
		return INSTANCE;
	}

	@Override
	public TradeItem get(Integer id) {
		// Locale.US keeps %d in ASCII digits whatever the device locale is, so the path stays
		// valid.
		String url = String.format(Locale.US, "/trade_items/%d.json", id);
		String result = doGet(url);
		return TradeItem.getFromJson(result);
	}

	@Override
	public List<TradeItem> findAll() {
		String url = "/trade_items.json";
		String result = doGet(url);
		return TradeItem.getListFromJson(result);
	}

	public BaseListModel<TradeItem> getCardLogList(String cardCode, int type, boolean isCustomer, String customerCode, int page, int pageSize) {
		String url = "/card/courseCardLog/list";

		HashMap<String, Object> params = new HashMap<String, Object>();
		// The customer view queries by customer code and the card view queries by card code, so
		// only one of the two codes is sent.
		if (isCustomer) {
			params.put("apiType", "BY_CUSTOM");
			params.put("customCode", customerCode);
		} else {
			params.put("objCourseCardCode", cardCode);
			params.put("apiType", "BY_CARD");
		}
		List<String> status = new ArrayList<String>();
		if (isCustomer) {
			status.add("NORMAL");
			status.add("CANCELED");
		} else {
			status.add("NORMAL");
		}
		params.put("status", status);
		// A type of 0 asks only for consumption records, and any other value asks for the five
		// management operations. Example: isCustomer true with type 0 gives BY_CUSTOM, status
		// [NORMAL, CANCELED] and operateTypes CONSUME_CARD as a single string.
		if (type == 0) {
			params.put("operateTypes", "CONSUME_CARD");
		} else {
			List<String> operateTypes = new ArrayList<String>();
			operateTypes.add("RETURN_CARD");
			operateTypes.add("UNLOCK_CARD");
			operateTypes.add("LOCK_CARD");
			operateTypes.add("OPEN_CARD");
			operateTypes.add("CANCEL_CONSUME_CARD");
			params.put("operateTypes", operateTypes);
		}
		params.put("page", page);
		params.put("pageSize", pageSize);
		String result = doGet(url, params);
		return TradeItem.getFromJs(result);
	}

	public BaseListModel<TradeItem> getCardLogList(String cardCode, int type, boolean isCustomer, String customerCode) {
		// Default paging is the first page with 10 rows.
		return getCardLogList(cardCode, type, isCustomer, customerCode, 1, 10);
	}

	@Override
	public String insert(TradeItem entity) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "/trade_items.json";
		params.put("trade_item[product_id]", entity.getProductId());
		params.put("trade_item[money]", entity.getMoney());
		return doPost(url, params);
	}

	@Override
	public String update(TradeItem entity) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		String url = String.format(Locale.US, "/trade_items/%d.json", entity.getId());
		params.put("trade_item[product_id]", entity.getProductId());
		params.put("trade_item[money]", entity.getMoney());
		// The id goes both into the path and into the body.
		params.put("trade_item[id]", entity.getId());
		return doPut(url, params);
	}

	@Override
	public String delete(TradeItem entity) {
		String url = String.format(Locale.US, "/trade_items/%d.json", entity.getId());
		return doDelete(url);
	}
}
