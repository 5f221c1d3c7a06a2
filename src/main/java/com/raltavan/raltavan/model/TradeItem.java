/*
 * Models one trade line or one card log entry, and computes the money for a line. Trade lines are
 * built key by key in getFromJSONObject from snake_case JSON, and READER lets the inherited
 * fromBody and listFromBody use that mapping for single items and for lists. Card log pages come
 * through getFromJs, which maps the camelCase body array with JsonUtil and wraps it with the reply
 * head. calculateProductMoney and calculateCardMoney overwrite money from price, count and
 * discount, so they must run after those fields are set.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

/**
 * 交易明细（一个项目或一张卡），也用作卡项的操作记录。Money amounts are in fen; discount and the
 * employees' rates are percentages. Trade items come in snake_case keys ("product_id"), the card
 * log in camelCase.
 */
public class TradeItem extends BaseModel {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer tradeId;
	/**
	 * Numeric type code of the line; nothing in this class branches on it.
	 */
	private Integer tradeItemType;
	private Integer cardId;
	private Integer categoryId;
	private Integer productId;
	private String productName;
	private BigDecimal price; // 面价
	private Integer count;
	/**
	 * The money calculations treat null as 100, meaning no discount; a value of 0 makes the money
	 * 0.
	 */
	private Integer discount; // 折扣（%）
	/**
	 * Overwritten by either calculate method, so a value read from JSON is lost once they run.
	 */
	private BigDecimal money; // 金额
	private BigDecimal commissionRate;
	private BigDecimal unitHandworkMoney; // 单项手工费
	private Integer remainCount;
	private Integer employee1Id;
	private String employee1Name;
	private BigDecimal employee1Rate;
	private Integer employee2Id;
	private String employee2Name;
	private BigDecimal employee2Rate;
	private Integer employee3Id;
	private String employee3Name;
	private BigDecimal employee3Rate;
	/**
	 * Apart from createdAt, the fields from here on have no setters, and getFromJSONObject leaves
	 * them null. In this class they are filled only by the JsonUtil mapping in getFromJs.
	 */
	private String code;
	private String type; // 操作类型，如 LOCK_CARD
	private String typeName;
	private String status;
	private String courseCardName;
	private Integer useCount;
	private String usedShopName;
	private String relatedClerkNames;
	private String relatedOrder;
	private String operatorName;
	private String largeSignature;
	private Date createdAt;
	private Date createdAtDate;
	private Date cancelDate;
	private Date lockStartDate;
	private Date lockEndDate;
	private BigDecimal useMoney; // 用券金额
	private String goodName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getTradeId() {
		return tradeId;
	}

	public void setTradeId(Integer tradeId) {
		this.tradeId = tradeId;
	}

	public Integer getTradeItemType() {
		return tradeItemType;
	}

	public void setTradeItemType(Integer tradeItemType) {
		this.tradeItemType = tradeItemType;
	}

	public Integer getCardId() {
		return cardId;
	}

	public void setCardId(Integer cardId) {
		this.cardId = cardId;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getDiscount() {
		return discount;
	}

	public void setDiscount(Integer discount) {
		this.discount = discount;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public BigDecimal getCommissionRate() {
		return commissionRate;
	}

	public void setCommissionRate(BigDecimal commissionRate) {
		this.commissionRate = commissionRate;
	}

	public BigDecimal getUnitHandworkMoney() {
		return unitHandworkMoney;
	}

	public void setUnitHandworkMoney(BigDecimal unitHandworkMoney) {
		this.unitHandworkMoney = unitHandworkMoney;
	}

	public Integer getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(Integer remainCount) {
		this.remainCount = remainCount;
	}

	public Integer getEmployee1Id() {
		return employee1Id;
	}

	public void setEmployee1Id(Integer employee1Id) {
		this.employee1Id = employee1Id;
	}

	public String getEmployee1Name() {
		return employee1Name;
	}

	public void setEmployee1Name(String employee1Name) {
		this.employee1Name = employee1Name;
	}

	public BigDecimal getEmployee1Rate() {
		return employee1Rate;
	}

	public void setEmployee1Rate(BigDecimal employee1Rate) {
		this.employee1Rate = employee1Rate;
	}

	public Integer getEmployee2Id() {
		return employee2Id;
	}

	public void setEmployee2Id(Integer employee2Id) {
		this.employee2Id = employee2Id;
	}

	public String getEmployee2Name() {
		return employee2Name;
	}

	public void setEmployee2Name(String employee2Name) {
		this.employee2Name = employee2Name;
	}

	public BigDecimal getEmployee2Rate() {
		return employee2Rate;
	}

	public void setEmployee2Rate(BigDecimal employee2Rate) {
		this.employee2Rate = employee2Rate;
	}

	public Integer getEmployee3Id() {
		return employee3Id;
	}

	public void setEmployee3Id(Integer employee3Id) {
		this.employee3Id = employee3Id;
	}

	public String getEmployee3Name() {
		return employee3Name;
	}

	public void setEmployee3Name(String employee3Name) {
		this.employee3Name = employee3Name;
	}

	public BigDecimal getEmployee3Rate() {
		return employee3Rate;
	}

	public void setEmployee3Rate(BigDecimal employee3Rate) {
		this.employee3Rate = employee3Rate;
	}

	public String getCode() {
		return code;
	}

	public String getType() {
		return type;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getStatus() {
		return status;
	}

	public String getCourseCardName() {
		return courseCardName;
	}

	public Integer getUseCount() {
		return useCount;
	}

	public String getUsedShopName() {
		return usedShopName;
	}

	public String getRelatedClerkNames() {
		return relatedClerkNames;
	}

	public String getRelatedOrder() {
		return relatedOrder;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public String getLargeSignature() {
		return largeSignature;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public Date getCreatedAtDate() {
		return createdAtDate;
	}

	public Date getCancelDate() {
		return cancelDate;
	}

	public Date getLockStartDate() {
		return lockStartDate;
	}

	public Date getLockEndDate() {
		return lockEndDate;
	}

	public BigDecimal getUseMoney() {
		return useMoney;
	}

	public String getGoodName() {
		return goodName;
	}

	/** 项目金额 = 面价 × 数量 × 折扣% */
	public void calculateProductMoney() {
		// Rounds to whole fen with HALF_UP. For example, price 1010, count 1 and discount 85 give
		// 1010 × 1 × 85 = 85850, which divided by 100 is 858.5 and rounds to 859. Price 1000,
		// count 2 and a null discount (taken as 100) give 2000. price and count must be non-null:
		// a null count fails when it is unboxed for new BigDecimal.
		money = price.multiply(new BigDecimal(count)).multiply(new BigDecimal(discountOrFull()))
				.divide(new BigDecimal(100), 0, RoundingMode.HALF_UP);
	}

	/** 卡项金额 = 卡的面价 × 折扣%；the count is the card's times, already in its price */
	public void calculateCardMoney() {
		// Uses the same rounding without a count. For example, price 2990 with discount 90 gives
		// 269100 / 100 = 2691, and with a null discount it stays 2990. price must be non-null.
		money = price.multiply(new BigDecimal(discountOrFull())).divide(new BigDecimal(100), 0, RoundingMode.HALF_UP);
	}

	private int discountOrFull() {
		// Unboxes discount only when it is non-null, so the calculations never fail on a missing
		// discount.
		return discount == null ? 100 : discount;
	}

	/** Reads one item of a trade (snake_case keys). */
	public static TradeItem getFromJSONObject(JSONObject obj) {
		// Starts from an empty item and sets each field from its snake_case key; the Strings
		// helpers decide what an absent or malformed value becomes.
		TradeItem item = new TradeItem();
		item.setId(Strings.getInt(obj, "id"));
		item.setTradeId(Strings.getInt(obj, "trade_id"));
		item.setTradeItemType(Strings.getInt(obj, "trade_item_type"));
		item.setCardId(Strings.getInt(obj, "card_id"));
		item.setCategoryId(Strings.getInt(obj, "category_id"));
		item.setProductId(Strings.getInt(obj, "product_id"));
		item.setProductName(Strings.getString(obj, "product_name"));
		// Price, money, commission rate, handwork money and employee rates go through getMoney
		// into BigDecimal; ids and counts go through getInt.
		item.setPrice(Strings.getMoney(obj, "price"));
		item.setCount(Strings.getInt(obj, "count"));
		item.setDiscount(Strings.getInt(obj, "discount"));
		item.setMoney(Strings.getMoney(obj, "money"));
		item.setCommissionRate(Strings.getMoney(obj, "commission_rate"));
		item.setUnitHandworkMoney(Strings.getMoney(obj, "unit_handwork_money"));
		item.setRemainCount(Strings.getInt(obj, "remain_count"));
		// Up to three employees share a line, each with an id, a name and a rate read from the
		// keys employee1_ through employee3_.
		item.setEmployee1Id(Strings.getInt(obj, "employee1_id"));
		item.setEmployee1Name(Strings.getString(obj, "employee1_name"));
		item.setEmployee1Rate(Strings.getMoney(obj, "employee1_rate"));
		item.setEmployee2Id(Strings.getInt(obj, "employee2_id"));
		item.setEmployee2Name(Strings.getString(obj, "employee2_name"));
		item.setEmployee2Rate(Strings.getMoney(obj, "employee2_rate"));
		item.setEmployee3Id(Strings.getInt(obj, "employee3_id"));
		item.setEmployee3Name(Strings.getString(obj, "employee3_name"));
		item.setEmployee3Rate(Strings.getMoney(obj, "employee3_rate"));
		// created_at is the one date this reader maps, through getDateTime.
		item.setCreatedAt(Strings.getDateTime(obj, "created_at"));
		return item;
	}

	/**
	 * Adapter so that the inherited fromBody and listFromBody parse each item with the snake_case
	 * mapping in getFromJSONObject.
	 */
	private static final Reader<TradeItem> READER = new Reader<TradeItem>() {
		@Override
		public TradeItem read(JSONObject obj) {
			return getFromJSONObject(obj);
		}
	};

	/** Reads {"head":..,"body":{trade item}}. */
	public static TradeItem getFromJson(String json) {
		// Reads a single item from the body through READER, so it uses the same snake_case mapping
		// as the lists.
		return fromBody(json, READER, new TradeItem());
	}

	/** Reads {"head":..,"body":[trade item,...]}. */
	public static List<TradeItem> getListFromJson(String json) {
		// Returns the parsed list without a head, unlike getFromJs, so a caller that needs the
		// reply head must read it separately.
		return listFromBody(json, READER);
	}

	/** Reads a page of card log entries (camelCase keys): {"head":..,"body":[entry,...]}. */
	public static BaseListModel<TradeItem> getFromJs(String json) {
		// When Strings.isNull(json) holds, null comes back instead of a model.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<TradeItem> model = new BaseListModel<TradeItem>();
		model.setHead(getHead(json));
		// The log entries' camelCase keys are matched against the field names here, not through
		// getFromJSONObject.
		model.setLists(JsonUtil.getListFromJSON(getBody(json), TradeItem[].class));
		return model;
	}
}
