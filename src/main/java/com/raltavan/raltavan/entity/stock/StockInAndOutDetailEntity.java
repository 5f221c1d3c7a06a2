/*
 * Parses the detail reply of one stock-in or stock-out record, with header fields and item lines,
 * using the inherited fromBody helper. getFromJson then clears the item list that does not match
 * the given kind, so callers see only one list. Both lists share the InItemListBean line type,
 * which DispachStockDetail reuses.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 入库单或出库单的详情
 */
public class StockInAndOutDetailEntity extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Normally only one of the two codes is present in a reply, matching its kind.
	 */
	private String inCode;
	private String outCode;
	private String outTypeName;
	private String originalDocument;
	private String productType;
	private String inventoryName;
	private String createUserName;
	private long createTime;
	/**
	 * Both lists use the same line type, so one adapter can draw either.
	 */
	private List<InItemListBean> inItemList;
	private List<InItemListBean> outItemList;

	public String getInCode() {
		return inCode;
	}

	public String getOutCode() {
		return outCode;
	}

	public String getOutTypeName() {
		return outTypeName;
	}

	public String getOriginalDocument() {
		return originalDocument;
	}

	public String getProductType() {
		return productType;
	}

	public String getInventoryName() {
		return inventoryName;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public long getCreateTime() {
		return createTime;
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
	 * Reads a stock-in (STOCK_IN) or stock-out (STOCK_OUT) record: {"head":..,"body":{"inCode" or "outCode",
	 * ..,"inItemList" or "outItemList":[item,...]}}. Only the list of that kind is kept.
	 */
	public static StockInAndOutDetailEntity getFromJson(String json, int type) {
		// Parsing comes first; the kind only decides which list is cleared afterwards.
		StockInAndOutDetailEntity model = getFromJSONObject(json);
		// A null model, from a failed or empty parse, is passed back unchanged.
		if (model != null) {
			// Any value other than STOCK_OUT counts as stock-in. For example, STOCK_OUT keeps
			// outItemList and clears inItemList, while any other int keeps inItemList.
			if (type == StockFinal.STOCK_OUT) {
				model.setInItemList(null);
			} else {
				model.setOutItemList(null);
			}
		}
		return model;
	}

	/** Reads a whole reply, head and body, into one record. */
	public static StockInAndOutDetailEntity getFromJSONObject(String json) {
		// Despite its name it takes the whole reply string, not a JSONObject.
		return fromBody(json, StockInAndOutDetailEntity.class);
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
		/**
		 * The four counts are primitive ints, so a missing key reads as 0. realInQuality is a
		 * separate key from realInQuantity and is read as it stands.
		 */
		private int quantity;
		private int outQuantity;
		private int realInQuantity;
		private int realInQuality;
		/**
		 * The price is BigDecimal here, though ProductSku keeps its own price as text.
		 */
		private BigDecimal singlePrice;

		public String getInItemCode() {
			return inItemCode;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductBrandName() {
			return productBrandName;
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

		public long getProductionTime() {
			return productionTime;
		}

		public int getQuantity() {
			return quantity;
		}

		public int getOutQuantity() {
			return outQuantity;
		}

		public int getRealInQuantity() {
			return realInQuantity;
		}

		/**
		 * The only line field with a setter, so the received-in count can be changed after
		 * reading.
		 */
		public void setRealInQuantity(int realInQuantity) {
			this.realInQuantity = realInQuantity;
		}

		public int getRealInQuality() {
			return realInQuality;
		}

		public BigDecimal getSinglePrice() {
			return singlePrice;
		}

	}
}
