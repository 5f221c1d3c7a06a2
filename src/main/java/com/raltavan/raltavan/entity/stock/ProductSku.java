/*
 * Describes one stock SKU, with its product, brand and spec text, several stock counts, price,
 * dates and editable text for quantity, price and time. getFromJson unwraps a reply body and
 * attaches its head. getProductSkuFromJSONObject reads one object without a head. Its setters
 * cover the values the user edits (quantity, price, times, version) and the boolean selection and
 * header flags.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 库存商品（SKU）。The same object is read from the server with gson and sent back in the
 * stock-in, stock-out and stock-check lists, so the JSON keys are the field names.
 */
public class ProductSku extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String inventorySkuCode; // SKU编号
	private String productCode;
	private String productName;
	private String productType; // PRODUCT_CUSTOM / PRODUCT_COMPANY
	private String productBrandCode;
	private String productBrandName;
	private String categoryPropertyName;
	private String cover;
	private String goodsNumber; // 商品编号
	private String goodsStandards; // 规格
	private String goodsStandardsUnit;
	private String goodsUnit; // 单位
	/**
	 * A primitive int, so a missing key reads as 0. The Integer counts below instead stay null,
	 * which keeps "not sent" apart from zero.
	 */
	private int stockNumber; // 库存数量
	private Integer allStockNum;
	private Integer shopStockNum; // 本店存量
	private Integer companyStockNum; // 本院存量
	private Integer factStockNumber; // 盘点的实际数量
	private BigDecimal averagePrice;
	/**
	 * Stored as text, so an empty or partly typed box is kept as is. Turning it into a number is
	 * left to the code that reads it.
	 */
	private String quantity; // 本次出入库的数量（输入框的文字）
	/**
	 * Like quantity, these two are text with setters only, so they are filled here and read only
	 * by serialization.
	 */
	private String realityCount;
	private String differenceQuantity;
	private String singlePrice;
	private String productionTime; // 生产日期，秒
	private String productExpiredime;
	private String showTime;
	/**
	 * Has a setter as well as a getter, so the value read from the server can be carried into a
	 * later request.
	 */
	private int version;
	private String status;
	private String stockCheckItemCode;
	private String profitShortagesCode;
	private Date stockDate;
	/**
	 * A float, unlike averagePrice, so it is inexact for money.
	 */
	private float unitCost;
	private boolean check;
	private boolean checked;
	private boolean showHead;

	public String getInventorySkuCode() {
		return inventorySkuCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductType() {
		return productType;
	}

	public String getProductBrandCode() {
		return productBrandCode;
	}

	public String getProductBrandName() {
		return productBrandName;
	}

	public String getCategoryPropertyName() {
		return categoryPropertyName;
	}

	public String getCover() {
		return cover;
	}

	public String getGoodsNumber() {
		return goodsNumber;
	}

	public String getGoodsStandards() {
		return goodsStandards;
	}

	public String getGoodsStandardsUnit() {
		return goodsStandardsUnit;
	}

	public String getGoodsUnit() {
		return goodsUnit;
	}

	public int getStockNumber() {
		return stockNumber;
	}

	public void setStockNumber(int stockNumber) {
		this.stockNumber = stockNumber;
	}

	public Integer getAllStockNum() {
		return allStockNum;
	}

	public Integer getShopStockNum() {
		return shopStockNum;
	}

	public Integer getCompanyStockNum() {
		return companyStockNum;
	}

	public Integer getFactStockNumber() {
		return factStockNumber;
	}

	public BigDecimal getAveragePrice() {
		return averagePrice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public void setRealityCount(String realityCount) {
		this.realityCount = realityCount;
	}

	public void setDifferenceQuantity(String differenceQuantity) {
		this.differenceQuantity = differenceQuantity;
	}

	public String getSinglePrice() {
		return singlePrice;
	}

	public void setSinglePrice(String singlePrice) {
		this.singlePrice = singlePrice;
	}

	public String getProductionTime() {
		return productionTime;
	}

	public void setProductionTime(String productionTime) {
		this.productionTime = productionTime;
	}

	public void setProductExpiredime(String productExpiredime) {
		this.productExpiredime = productExpiredime;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getStatus() {
		return status;
	}

	public String getStockCheckItemCode() {
		return stockCheckItemCode;
	}

	public String getProfitShortagesCode() {
		return profitShortagesCode;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isShowHead() {
		return showHead;
	}

	public void setShowHead(boolean showHead) {
		this.showHead = showHead;
	}

	/** Reads the SKU of a reply body: {"head":..,"body":{sku}}. Null for an empty reply. */
	public static ProductSku getFromJson(String json) {
		// A null reply gives null, but an empty body still gives an object.
		if (Strings.isNull(json)) {
			return null;
		}
		// When the body is empty, a blank SKU is made so the caller still receives the head, for
		// example the reply status, with no data.
		ProductSku sku = isEmptyBody(getBody(json)) ? new ProductSku() : getProductSkuFromJSONObject(getBody(json));
		// Set after parsing because the body alone has no head.
		sku.setHead(getHead(json));
		return sku;
	}

	/** Reads one bare SKU object. */
	public static ProductSku getProductSkuFromJSONObject(String json) {
		// Reads an object that has no head, so the caller sets the head if it needs one.
		return JsonUtil.fromJson(json, ProductSku.class);
	}
}
