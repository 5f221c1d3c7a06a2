package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 入库单或出库单的详情
 */
public class StockInAndOutDetailEntity extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String inCode;
	private String outCode;
	private String outTypeName;
	private String originalDocument;
	private String productType;
	private String createUserName;
	private long createTime;
	private List<InItemListBean> inItemList;
	private List<InItemListBean> outItemList;

	public String getInCode() {
		return inCode;
	}

	public void setInCode(String inCode) {
		this.inCode = inCode;
	}

	public String getOutCode() {
		return outCode;
	}

	public void setOutCode(String outCode) {
		this.outCode = outCode;
	}

	public String getOutTypeName() {
		return outTypeName;
	}

	public void setOutTypeName(String outTypeName) {
		this.outTypeName = outTypeName;
	}

	public String getOriginalDocument() {
		return originalDocument;
	}

	public void setOriginalDocument(String originalDocument) {
		this.originalDocument = originalDocument;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public List<InItemListBean> getInItemList() {
		return inItemList;
	}

	public void setInItemList(List<InItemListBean> inItemList) {
		this.inItemList = inItemList;
	}

	public List<InItemListBean> getOutItemList() {
		return outItemList;
	}

	public void setOutItemList(List<InItemListBean> outItemList) {
		this.outItemList = outItemList;
	}

	/**
	 * Reads a stock-in (101) or stock-out (102) record: {"head":..,"body":{"inCode" or "outCode",
	 * ..,"inItemList" or "outItemList":[item,...]}}. Only the list of that kind is kept.
	 */
	public static StockInAndOutDetailEntity getFromJson(String json, int type) {
		StockInAndOutDetailEntity model = getFromJSONObject(json);
		if (model != null) {
			if (type == 102) {
				model.setInItemList(null);
			} else {
				model.setOutItemList(null);
			}
		}
		return model;
	}

	/** Reads a whole reply, head and body, into one record. */
	public static StockInAndOutDetailEntity getFromJSONObject(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		String body = getBody(json);
		StockInAndOutDetailEntity model = isEmptyBody(body) ? new StockInAndOutDetailEntity()
				: JsonUtil.fromJson(body, StockInAndOutDetailEntity.class);
		model.setHead(getHead(json));
		return model;
	}

	/** One product line of the record. */
	public static class InItemListBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String inItemCode;
		private String productName;
		private String productBrandName;
		private String cover;
		private String goodsNumber;
		private String goodsStandards;
		private String goodsStandardsUnit;
		private String goodsUnit;
		private long productionTime; // 秒
		private int quantity;
		private int outQuantity;
		private int realInQuantity;
		private int realInQuality;
		private BigDecimal singlePrice;

		public String getInItemCode() {
			return inItemCode;
		}

		public void setInItemCode(String inItemCode) {
			this.inItemCode = inItemCode;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getProductBrandName() {
			return productBrandName;
		}

		public void setProductBrandName(String productBrandName) {
			this.productBrandName = productBrandName;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getGoodsNumber() {
			return goodsNumber;
		}

		public void setGoodsNumber(String goodsNumber) {
			this.goodsNumber = goodsNumber;
		}

		public String getGoodsStandards() {
			return goodsStandards;
		}

		public void setGoodsStandards(String goodsStandards) {
			this.goodsStandards = goodsStandards;
		}

		public String getGoodsStandardsUnit() {
			return goodsStandardsUnit;
		}

		public void setGoodsStandardsUnit(String goodsStandardsUnit) {
			this.goodsStandardsUnit = goodsStandardsUnit;
		}

		public String getGoodsUnit() {
			return goodsUnit;
		}

		public void setGoodsUnit(String goodsUnit) {
			this.goodsUnit = goodsUnit;
		}

		public long getProductionTime() {
			return productionTime;
		}

		public void setProductionTime(long productionTime) {
			this.productionTime = productionTime;
		}

		public int getQuantity() {
			return quantity;
		}

		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}

		public int getOutQuantity() {
			return outQuantity;
		}

		public void setOutQuantity(int outQuantity) {
			this.outQuantity = outQuantity;
		}

		public int getRealInQuantity() {
			return realInQuantity;
		}

		public void setRealInQuantity(int realInQuantity) {
			this.realInQuantity = realInQuantity;
		}

		public int getRealInQuality() {
			return realInQuality;
		}

		public void setRealInQuality(int realInQuality) {
			this.realInQuality = realInQuality;
		}

		public BigDecimal getSinglePrice() {
			return singlePrice;
		}

		public void setSinglePrice(BigDecimal singlePrice) {
			this.singlePrice = singlePrice;
		}
	}
}
