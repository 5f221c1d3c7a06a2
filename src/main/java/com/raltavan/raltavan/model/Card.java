/*
 * Models a customer's card (a course card, goods or a coupon) and converts it to and from server
 * data. getFromJson accepts a body that is either one card or an array, getListFromJson accepts
 * only an array, and getCardDetail reads one card. All three attach the envelope head and return
 * null only for a null or empty reply. listToMap indexes parsed cards by id. toParams flattens a
 * card into form fields, including money, tradeType and tradeItems inherited from BaseTrade.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONTokener;

/**
 * 卡券: a customer's course card, goods or coupon, with its remaining count, validity and
 * trade items. money and tradeItems come from BaseTrade.
 */
public class Card extends BaseTrade {
	private static final long serialVersionUID = 1L;

	public static final String COURSE_CARD_TYPE_TAOKA = "TAOKA";

	/**
	 * These are the string values for status; status is compared against them as text, so a value
	 * the server adds that is missing here matches none of them.
	 */
	public static final String STATUS_NORMAL = "NORMAL";
	public static final String STATUS_USED = "USED";
	public static final String STATUS_EXPIRED = "EXPIRED";
	public static final String STATUS_REFUND = "REFUND";
	public static final String STATUS_DELETED = "DELETED";
	public static final String STATUS_LOCKED = "LOCKED";
	public static final String STATUS_COLLECTED = "COLLECTED";
	public static final String STATUS_AUDITED = "AUDITED";
	public static final String STATUS_IN_DELIVERING = "IN_DELIVERING";
	public static final String STATUS_WAIT_DELIVER = "WAIT_DELIVER";
	public static final String STATUS_DELIVER_PAUSE = "DELIVER_PAUSE";
	public static final String STATUS_DELIVER_END = "DELIVER_END";

	/**
	 * These are the string values for twoLevType.
	 */
	public static final String TWO_LEV_TYPE_CIKA = "CIKA";
	public static final String TWO_LEV_TYPE_SHIXIAOKA = "SHIXIAOKA";
	public static final String TWO_LEV_TYPE_TAOPARENT = "TAOPARENT";

	/**
	 * These are the string values for thrLevType.
	 */
	public static final String THR_LEV_TYPE_MONTH = "MONTH";
	public static final String THR_LEV_TYPE_QUARTER = "QUARTER";
	public static final String THR_LEV_TYPE_HALFYEAR = "HALFYEAR";
	public static final String THR_LEV_TYPE_YEAR = "YEAR";

	/**
	 * The id is the key used by listToMap.
	 */
	private Integer id;
	private String code;
	private Integer customerId;
	private String customerName;
	private String customerMobile;
	private String cashierName;
	private String createByName;
	private Integer productId;
	private String productName;
	private Integer productDuration;
	private Integer categoryId;
	private Integer count;
	private Integer remainCount;
	private BigDecimal price;
	private BigDecimal unitMoney;
	private BigDecimal returnUnitMoney;
	private BigDecimal amount;
	private Integer discount;
	private BigDecimal commissionRate;
	private BigDecimal handworkMoney;
	private BigDecimal returnMoney;
	private Integer couponId;
	/**
	 * inited is only written here and is sent as card[inited] by toParams.
	 */
	private boolean inited;
	private String status;
	private Date time;
	private Date getDate;
	private Date availableDate;
	private Date expiredDate;
	private Date lockStartDate;
	private Date lockEndDate;
	private Date delayToDate;
	private Integer couponType;
	private Integer parentType;
	private Integer collectNumber;
	private String comments;
	private String paymentMethod;
	private String relatedCustomerStatus;
	private String relatedOrder;
	private String relatedOrderCode;
	private String largeReturnSignature;
	private String source;
	private String twoLevType;
	private String thrLevType;
	private String updateBy;
	private List<Product> taoSubList;
	private boolean gift;
	private boolean hasLocked;
	private boolean returned;
	private boolean unLimited;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public String getCashierName() {
		return cashierName;
	}

	public String getCreateByName() {
		return createByName;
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

	public Integer getProductDuration() {
		return productDuration;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getRemainCount() {
		return remainCount;
	}

	public void setRemainCount(Integer remainCount) {
		this.remainCount = remainCount;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getUnitMoney() {
		return unitMoney;
	}

	public void setUnitMoney(BigDecimal unitMoney) {
		this.unitMoney = unitMoney;
	}

	public void setReturnUnitMoney(BigDecimal returnUnitMoney) {
		this.returnUnitMoney = returnUnitMoney;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public Integer getDiscount() {
		return discount;
	}

	public void setDiscount(Integer discount) {
		this.discount = discount;
	}

	public BigDecimal getCommissionRate() {
		return commissionRate;
	}

	public void setCommissionRate(BigDecimal commissionRate) {
		this.commissionRate = commissionRate;
	}

	public BigDecimal getHandworkMoney() {
		return handworkMoney;
	}

	public void setHandworkMoney(BigDecimal handworkMoney) {
		this.handworkMoney = handworkMoney;
	}

	public BigDecimal getReturnMoney() {
		return returnMoney;
	}

	public void setReturnMoney(BigDecimal returnMoney) {
		this.returnMoney = returnMoney;
	}

	public void setCouponId(Integer couponId) {
		this.couponId = couponId;
	}

	public void setInited(boolean inited) {
		this.inited = inited;
	}

	public String getStatus() {
		return status;
	}

	public Date getTime() {
		return time;
	}

	public Date getGetDate() {
		return getDate;
	}

	public Date getAvailableDate() {
		return availableDate;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}

	public Date getLockStartDate() {
		return lockStartDate;
	}

	public Date getLockEndDate() {
		return lockEndDate;
	}

	public Date getDelayToDate() {
		return delayToDate;
	}

	public Integer getCouponType() {
		return couponType;
	}

	public Integer getParentType() {
		return parentType;
	}

	public Integer getCollectNumber() {
		return collectNumber;
	}

	public String getComments() {
		return comments;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getRelatedCustomerStatus() {
		return relatedCustomerStatus;
	}

	public void setRelatedCustomerStatus(String relatedCustomerStatus) {
		this.relatedCustomerStatus = relatedCustomerStatus;
	}

	public String getRelatedOrder() {
		return relatedOrder;
	}

	public String getRelatedOrderCode() {
		return relatedOrderCode;
	}

	public String getLargeReturnSignature() {
		return largeReturnSignature;
	}

	public String getSource() {
		return source;
	}

	public String getTwoLevType() {
		return twoLevType;
	}

	public String getThrLevType() {
		return thrLevType;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public List<Product> getTaoSubList() {
		return taoSubList;
	}

	public boolean isGift() {
		return gift;
	}

	public boolean isHasLocked() {
		return hasLocked;
	}

	public boolean isReturned() {
		return returned;
	}

	public void setReturned(boolean returned) {
		this.returned = returned;
	}

	public boolean isUnLimited() {
		return unLimited;
	}

	/** Cards by id, for finding the cards behind the selected ids. */
	public static Map<Integer, Card> listToMap(List<Card> cards) {
		// Duplicate ids keep the last card: ids 3, 5, 3 give a two-entry map where key 3 holds the
		// third card. A card with a null id goes under the null key, and a null list throws before
		// the map is returned.
		Map<Integer, Card> map = new HashMap<Integer, Card>();
		for (Card card : cards) {
			map.put(card.id, card);
		}
		return map;
	}

	/** The body is one card or an array of cards; either way they come back as the list. */
	public static BaseListModel<Card> getFromJson(String json) {
		BaseListModel<Card> result = null;
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			List<Card> lists = new ArrayList<Card>();
			try {
				// The body's first JSON value decides the branch: an array is read as a list of
				// cards, and anything else is read as a single card.
				Object value = new JSONTokener(body).nextValue();
				if (value instanceof JSONArray) {
					lists = JsonUtil.getListFromJSON(body, Card[].class);
				} else if (value != null && !isEmptyBody(body)) {
					lists.add(JsonUtil.fromJson(body, Card.class));
				}
			} catch (Exception e) {
				// Any parse failure, including a missing body, is only printed. The list then
				// keeps whatever was read before the failure, which is normally nothing.
				e.printStackTrace();
			}
			// The result is built even after a failure, so the head's error code still reaches the
			// caller.
			result = new BaseListModel<Card>();
			result.setHead(getHead(json));
			result.setLists(lists);
		}
		return result;
	}

	public static BaseListModel<Card> getListFromJson(String json) {
		BaseListModel<Card> result = null;
		// A null or empty reply (as judged by Strings.isNull) returns null; any other reply
		// returns a list model, even when it has no records.
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			result = new BaseListModel<Card>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, Card[].class) : new ArrayList<Card>());
		}
		return result;
	}

	/** One card with its use log as tradeItems (asked for with containLogs). */
	public static Card getCardDetail(String json) {
		Card result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), Card.class);
			// When the body gives no card, an empty Card is made so the head can still be
			// attached.
			if (result == null) {
				result = new Card();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	/** Form fields in card[...] style; the signature image goes under "file[]" when given. */
	public static Map<String, Object> toParams(Card c, File file) {
		// Keys follow the card[snake_case] form. Null fields are still put as null values in the
		// map; this method neither drops them nor checks them.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("card[customer_id]", c.customerId);
		params.put("card[coupon_id]", c.couponId);
		params.put("card[product_id]", c.productId);
		params.put("card[product_name]", c.productName);
		params.put("card[category_id]", c.categoryId);
		params.put("card[count]", c.count);
		params.put("card[remain_count]", c.remainCount);
		params.put("card[price]", c.price);
		params.put("card[money]", c.money);
		params.put("card[discount]", c.discount);
		params.put("card[commission_rate]", c.commissionRate);
		params.put("card[handwork_money]", c.handworkMoney);
		params.put("card[return_money]", c.returnMoney);
		params.put("card[return_unit_money]", c.returnUnitMoney);
		// The boolean is put as is, with no conversion to text.
		params.put("card[inited]", c.inited);
		params.put("card[trade_type]", c.tradeType);
		// The trade items object is put into the map directly; nothing here serializes it.
		params.put("card[trade_items]", c.tradeItems);
		// The signature image is added only when a file is given; otherwise there is no "file[]"
		// key at all.
		if (file != null) {
			params.put("file[]", file);
		}
		return params;
	}
}
