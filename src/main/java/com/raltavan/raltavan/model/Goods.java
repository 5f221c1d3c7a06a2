/*
 * Describes one goods line or pick-up record and reads it from server replies. getListFromJson
 * parses an array body and builds each line through getFromJSONObject. That method reads every
 * field by key via the Strings helpers, then builds two nested lists: commission ratios from a
 * string field and sub-items from an array field. The reply head goes on the list, not on the
 * lines, while each line keeps its own errMsg.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品行: one goods line of a bill or order (product, service, card), or one pick-up record.
 */
public class Goods extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private String goodsName;
	private String goodsNameR;
	private String goodsMetaType;
	private String billMetaType;
	private String courseCardType;
	private String twoLevType;
	private String thrLevType;
	private String orderCode;
	private String fundBillCode;
	private String status;
	/**
	 * Read from its own key statues, separate from status.
	 */
	private String statues;
	private String addition4;
	private String date;
	private BigDecimal price;
	private BigDecimal originPrice;
	private BigDecimal amount;
	private String discount;
	private Integer quantity;
	private Integer num;
	private Integer totalCount;
	private Integer remainCount;
	private Integer receivedNum;
	private Integer refundCount;
	private boolean gift;
	private boolean unlimit;
	private Date createdAt;
	private Date availableDate;
	private Date expiredDate;
	/**
	 * Commission split parsed from the ratios text; null when that text is absent.
	 */
	private List<Ratio> ratioList;
	/**
	 * Sub-items of a set card, each built by Product.getFromJSONObject.
	 */
	private List<Product> taoSubList;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsNameR() {
		return goodsNameR;
	}

	public String getGoodsMetaType() {
		return goodsMetaType;
	}

	public String getBillMetaType() {
		return billMetaType;
	}

	public String getCourseCardType() {
		return courseCardType;
	}

	public String getTwoLevType() {
		return twoLevType;
	}

	public String getThrLevType() {
		return thrLevType;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public String getFundBillCode() {
		return fundBillCode;
	}

	public String getStatus() {
		return status;
	}

	public String getStatues() {
		return statues;
	}

	public String getAddition4() {
		return addition4;
	}

	public String getDate() {
		return date;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public BigDecimal getOriginPrice() {
		return originPrice;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getDiscount() {
		return discount;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public Integer getNum() {
		return num;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public Integer getRemainCount() {
		return remainCount;
	}

	public Integer getReceivedNum() {
		return receivedNum;
	}

	public Integer getRefundCount() {
		return refundCount;
	}

	public boolean isGift() {
		return gift;
	}

	public boolean isUnlimit() {
		return unlimit;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public Date getAvailableDate() {
		return availableDate;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}

	public List<Ratio> getRatioList() {
		return ratioList;
	}

	public List<Product> getTaoSubList() {
		return taoSubList;
	}

	public static BaseListModel<Goods> getListFromJson(String json) {
		BaseListModel<Goods> result = null;
		if (!Strings.isNull(json)) {
			// Lines read before a failing element are kept, and the list is empty rather than null
			// when the body is not an array.
			List<Goods> lists = new ArrayList<Goods>();
			try {
				JSONArray array = new JSONArray(getBody(json));
				for (int i = 0; i < array.length(); i++) {
					lists.add(getFromJSONObject(array.getJSONObject(i)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = new BaseListModel<Goods>();
			// The head is set even when parsing failed, so callers check it before trusting an
			// empty list.
			result.setHead(getHead(json));
			result.setLists(lists);
		}
		return result;
	}

	/** Keys are the field names; "ratios" is the commission split and "taoSubList" the set card's items. */
	public static Goods getFromJSONObject(JSONObject o) {
		Goods g = new Goods();
		g.code = Strings.getString(o, "code");
		g.name = Strings.getString(o, "name");
		g.goodsName = Strings.getString(o, "goodsName");
		g.goodsNameR = Strings.getString(o, "goodsNameR");
		g.goodsMetaType = Strings.getString(o, "goodsMetaType");
		g.billMetaType = Strings.getString(o, "billMetaType");
		g.courseCardType = Strings.getString(o, "courseCardType");
		g.twoLevType = Strings.getString(o, "twoLevType");
		g.thrLevType = Strings.getString(o, "thrLevType");
		g.orderCode = Strings.getString(o, "orderCode");
		g.fundBillCode = Strings.getString(o, "fundBillCode");
		g.status = Strings.getString(o, "status");
		g.statues = Strings.getString(o, "statues");
		g.addition4 = Strings.getString(o, "addition4");
		g.date = Strings.getString(o, "date");
		g.price = Strings.getMoney(o, "price");
		g.originPrice = Strings.getMoney(o, "originPrice");
		g.amount = Strings.getMoney(o, "amount");
		g.discount = Strings.getString(o, "discount");
		g.quantity = Strings.getInt(o, "quantity");
		g.num = Strings.getInt(o, "num");
		g.totalCount = Strings.getInt(o, "totalCount");
		g.remainCount = Strings.getInt(o, "remainCount");
		g.receivedNum = Strings.getInt(o, "receivedNum");
		g.refundCount = Strings.getInt(o, "refundCount");
		g.gift = Strings.getBool(o, "gift");
		g.unlimit = Strings.getBool(o, "unlimit");
		// createdAt goes through getDateTime while the two validity dates go through getDate, so
		// the two groups are parsed by separate helpers in Strings.
		g.createdAt = Strings.getDateTime(o, "createdAt");
		g.availableDate = Strings.getDate(o, "availableDate");
		g.expiredDate = Strings.getDate(o, "expiredDate");
		// The ratios arrive as JSON text, not as a nested array, so they are handed as a string to
		// Ratio.getListFromJson. When Strings.isNull rejects that text, ratioList stays null
		// rather than empty.
		String ratios = Strings.getString(o, "ratios");
		if (!Strings.isNull(ratios)) {
			g.ratioList = Ratio.getListFromJson(ratios);
		}
		JSONArray subs = Strings.getArray(o, "taoSubList");
		// Without a taoSubList array the field stays null, while an empty array gives an empty
		// list, so callers must tell null from empty.
		if (subs != null) {
			g.taoSubList = new ArrayList<Product>();
			for (int i = 0; i < subs.length(); i++) {
				// optJSONObject returns null for an entry that is not an object, and that null is
				// passed on to Product.getFromJSONObject.
				g.taoSubList.add(Product.getFromJSONObject(subs.optJSONObject(i)));
			}
		}
		// Each line keeps the server's errMsg when its own object carries one.
		g.setErrMsg(Strings.getString(o, "errMsg"));
		return g;
	}
}
