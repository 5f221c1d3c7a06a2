/*
 * Parses a brand-list reply into a list of brands plus one total cost, using the inherited
 * fromBody helper. Each brand also carries a check flag that can be toggled after reading.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 仓库的品牌列表，以及该类商品的总成本
 */
public class BrandListEntity extends BaseModel {
	private static final long serialVersionUID = 1L;

	private List<ResultListBean> resultList;
	/**
	 * Kept as BigDecimal, so sums of cost stay exact instead of picking up float rounding.
	 */
	private BigDecimal totalCost;

	public List<ResultListBean> getResultList() {
		return resultList;
	}

	public BigDecimal getTotalCost() {
		return totalCost;
	}

	/** Reads {"head":..,"body":{"resultList":[{"brandCode","brandName"},...],"totalCost":..}}. */
	public static BrandListEntity getFromJson(String json) {
		return fromBody(json, BrandListEntity.class);
	}

	public static class ResultListBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String brandCode;
		private String brandName;
		/**
		 * Not among the keys listed for the reply; Java starts it false, and the setter is the
		 * only way it changes.
		 */
		private boolean check;

		public String getBrandCode() {
			return brandCode;
		}

		public void setBrandCode(String brandCode) {
			this.brandCode = brandCode;
		}

		public String getBrandName() {
			return brandName;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}
	}
}
