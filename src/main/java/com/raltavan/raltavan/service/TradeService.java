/*
 * Reads and writes trades on the server through one shared instance. Lookups build /trades URLs,
 * and the shop and customer listings pass their filters in the query string and parse a simplified
 * list. insert and update flatten a trade and its line items into one map of bracketed,
 * index-numbered form keys, which doPost or doPut then send. insert can also attach a file.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.util.Strings;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TradeService extends BaseDao<Trade> {
	private static final TradeService INSTANCE = new TradeService();

	public static final TradeService getInstance() {
		return INSTANCE;
	}

	@Override
	public Trade get(Integer id) {
		String url = String.format(Locale.US, "/trades/%d.json", id);
		String result = doGet(url);
		return Trade.getFromJson(result);
	}

	@Override
	public List<Trade> findAll() {
		String url = "/trades.json";
		String result = doGet(url);
		return Trade.getListFromJson(result);
	}

	public List<Trade> findTradesOfShop(int tradeType, Date date) {
		// The date is turned into text with Strings.textDate. Both values are placed straight into
		// the query string rather than into a parameter map.
		String url = String.format(Locale.US, "/trades/of_shop.json?trade_type=%d&date=%s", tradeType, Strings.textDate(date));
		String json = doGet(url);
		return Trade.getSimpleListFromJson(json);
	}

	public List<Trade> findTradesOfCustomer(Integer customerId, int page) {
		// The customer id and the page both go into the query string, and page picks which page of
		// that customer's trades is returned.
		String url = String.format(Locale.US, "/trades/of_customer.json?customer_id=%d&page=%d", customerId, page);
		String json = doGet(url);
		return Trade.getSimpleListFromJson(json);
	}

	@Override
	public String delete(Trade entity) {
		String url = String.format(Locale.US, "/trades/%d.json", entity.getId());
		return doDelete(url);
	}

	public String insert(Trade trade, File file) {
		String url = "/trades.json";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("trade[coupon_id]", trade.getCouponId());
		params.put("trade[coupon_money]", trade.getCouponMoney());
		params.put("trade[deposit_money]", trade.getDepositMoney());
		params.put("trade[customer_id]", trade.getCustomerId());
		params.put("trade[owe_money]", trade.getOweMoney());
		params.put("trade[free_money]", trade.getFreeMoney());
		params.put("trade[trade_type]", trade.getTradeType());
		params.put("trade[charge_money]", trade.getChargeMoney());
		params.put("trade[charge_payment_method]", trade.getChargePayment());
		params.put("trade[order_id]", trade.getOrderId());
		// Each line item i gets its own key set under trade[trade_items_attributes][i], so the
		// indices run from 0 to size-1 with no gaps. Example: two items give the keys
		// ...[0][price] and ...[1][price].
		int size = trade.getTradeItems().size();
		for (int i = 0; i < size; i++) {
			TradeItem tradeItem = trade.getTradeItems().get(i);
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][trade_item_type]", i),
					tradeItem.getTradeItemType());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][card_id]", i), tradeItem.getCardId());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][category_id]", i), tradeItem.getCategoryId());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][product_id]", i), tradeItem.getProductId());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][price]", i), tradeItem.getPrice());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][commission_rate]", i),
					tradeItem.getCommissionRate());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][product_name]", i), tradeItem.getProductName());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][count]", i), tradeItem.getCount());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][discount]", i), tradeItem.getDiscount());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][money]", i), tradeItem.getMoney());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][unit_handwork_money]", i),
					tradeItem.getUnitHandworkMoney());
			// Up to three employees per item are sent, each with an id and a rate. All six keys
			// are put into the map whatever their values.
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][employee1_id]", i), tradeItem.getEmployee1Id());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][employee1_rate]", i),
					tradeItem.getEmployee1Rate());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][employee2_id]", i), tradeItem.getEmployee2Id());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][employee2_rate]", i),
					tradeItem.getEmployee2Rate());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][employee3_id]", i), tradeItem.getEmployee3Id());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][employee3_rate]", i),
					tradeItem.getEmployee3Rate());
		}
		// The file is added only when one is given, under the array-style key file[]. Without a
		// file, only the trade fields are in the map.
		if (file != null) {
			params.put("file[]", file);
		}
		return doPost(url, params);
	}

	public String update(Trade trade, List<Product> lstProduct) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The trade id picks the resource in the path, and the body rewrites the customer, time,
		// money and type.
		String url = String.format(Locale.US, "/trades/%d.json", trade.getId());
		params.put("trade[customer_id]", trade.getCustomerId());
		// The time is sent as text produced by Strings.textDate.
		params.put("trade[time]", Strings.textDate(trade.getTime()));
		params.put("trade[money]", trade.getMoney());
		params.put("trade[trade_type]", trade.getTradeType());
		// Line items are rebuilt from the product list, not from trade.getTradeItems(). Each
		// product i supplies its category, its own id as product_id, its price and its commission.
		for (int i = 0; i < lstProduct.size(); i++) {
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][category_id]", i), lstProduct.get(i).getCategoryId());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][product_id]", i), lstProduct.get(i).getId());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][price]", i), lstProduct.get(i).getPrice());
			params.put(String.format(Locale.US, "trade[trade_items_attributes][%d][commission]", i), lstProduct.get(i).getCommission());
		}
		return doPut(url, params);
	}
}
