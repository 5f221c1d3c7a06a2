/*
 * One apply form's detail, read only: getFromJson hands the reply to BaseModel.fromBody with this
 * class, and the parsed fields are exposed only through getters. The nested classes give the two
 * lists their element types: products grouped under a brand name, and one entry per approval step.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * 申请单详情：申请的商品按品牌分组，以及审批进度
 */
public class ApplyDetailEntity extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String applyCode;
	private String type;
	private String status;
	private String statusName;
	private String inventoryName;
	private String productTypeName;
	private String toCode;
	private String toName;
	private String toShopCode;
	private String createUserCode;
	private String createUserName;
	private String comments;
	private String typeName;
	private String outCode;
	private String inCode;
	/**
	 * In seconds, so multiply by 1000 before building a Date or using a millisecond formatter.
	 */
	private long createTime; // 秒
	/**
	 * No default is set here, so both lists are null unless parsing fills them; check before
	 * iterating.
	 */
	private List<BrandModelListBean> brandModelList;
	private List<LogListBean> logList;

	public String getApplyCode() {
		return applyCode;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}

	public String getInventoryName() {
		return inventoryName;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public String getToCode() {
		return toCode;
	}

	public String getToName() {
		return toName;
	}

	public String getToShopCode() {
		return toShopCode;
	}

	public String getCreateUserCode() {
		return createUserCode;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public String getComments() {
		return comments;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getOutCode() {
		return outCode;
	}

	public String getInCode() {
		return inCode;
	}

	public long getCreateTime() {
		return createTime;
	}

	public List<BrandModelListBean> getBrandModelList() {
		return brandModelList;
	}

	public List<LogListBean> getLogList() {
		return logList;
	}

	/** Reads {"head":..,"body":{apply fields,"brandModelList":[..],"logList":[..]}}. */
	public static ApplyDetailEntity getFromJson(String json) {
		return fromBody(json, ApplyDetailEntity.class);
	}

	/**
	 * Implements Serializable so the brand groups can be serialized along with the entity.
	 */
	public static class BrandModelListBean implements Serializable {
		/**
		 * A fixed serialVersionUID keeps serialized copies readable after compatible field
		 * changes.
		 */
		private static final long serialVersionUID = 1L;

		private String brandName;
		private List<ProductsBean> products;

		public String getBrandName() {
			return brandName;
		}

		public List<ProductsBean> getProducts() {
			return products;
		}

		/** An apply line of this brand. */
		public static class ProductsBean extends ApplyItem {
			private static final long serialVersionUID = 1L;
		}
	}

	/** One step of the approval progress. */
	public static class LogListBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String operatorCode;
		private String operatorName;
		private long operateTime;
		private String newStatus;
		private String nowStatusName;

		public String getOperatorCode() {
			return operatorCode;
		}

		public String getOperatorName() {
			return operatorName;
		}

		public long getOperateTime() {
			return operateTime;
		}

		public String getNewStatus() {
			return newStatus;
		}

		public String getNowStatusName() {
			return nowStatusName;
		}

	}
}
