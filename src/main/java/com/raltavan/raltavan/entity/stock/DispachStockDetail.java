/*
 * Parses a transfer detail reply into the apply form and its product lines, using the inherited
 * fromBody helper.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;

import java.util.List;

/**
 * 调拨单详情：调拨申请和调拨的商品
 */
public class DispachStockDetail extends BaseModel {
	private static final long serialVersionUID = 1L;

	private StockApply transferApply;
	/**
	 * Reuses the stock-in/out line type, so any change to InItemListBean also changes how these
	 * lines are read.
	 */
	private List<StockInAndOutDetailEntity.InItemListBean> productList;

	public StockApply getTransferApply() {
		return transferApply;
	}

	public List<StockInAndOutDetailEntity.InItemListBean> getProductList() {
		return productList;
	}

	/** Reads {"head":..,"body":{"transferApply":{apply},"productList":[item,...]}}. */
	public static DispachStockDetail getModelFromJson(String json) {
		return fromBody(json, DispachStockDetail.class);
	}
}
