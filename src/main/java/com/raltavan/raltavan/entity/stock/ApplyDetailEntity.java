package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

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
	private long createTime; // 秒
	private List<BrandModelListBean> brandModelList;
	private List<LogListBean> logList;

	public String getApplyCode() {
		return applyCode;
	}

	public void setApplyCode(String applyCode) {
		this.applyCode = applyCode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getInventoryName() {
		return inventoryName;
	}

	public void setInventoryName(String inventoryName) {
		this.inventoryName = inventoryName;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public String getToCode() {
		return toCode;
	}

	public void setToCode(String toCode) {
		this.toCode = toCode;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getToShopCode() {
		return toShopCode;
	}

	public void setToShopCode(String toShopCode) {
		this.toShopCode = toShopCode;
	}

	public String getCreateUserCode() {
		return createUserCode;
	}

	public void setCreateUserCode(String createUserCode) {
		this.createUserCode = createUserCode;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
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

	public void setBrandModelList(List<BrandModelListBean> brandModelList) {
		this.brandModelList = brandModelList;
	}

	public List<LogListBean> getLogList() {
		return logList;
	}

	public void setLogList(List<LogListBean> logList) {
		this.logList = logList;
	}

	/** Reads {"head":..,"body":{apply fields,"brandModelList":[..],"logList":[..]}}. */
	public static ApplyDetailEntity getFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		String body = getBody(json);
		ApplyDetailEntity model = isEmptyBody(body) ? new ApplyDetailEntity() : JsonUtil.fromJson(body, ApplyDetailEntity.class);
		model.setHead(getHead(json));
		return model;
	}

	public static class BrandModelListBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String brandName;
		private List<ProductsBean> products;

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public List<ProductsBean> getProducts() {
			return products;
		}

		public void setProducts(List<ProductsBean> products) {
			this.products = products;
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

		public void setOperatorCode(String operatorCode) {
			this.operatorCode = operatorCode;
		}

		public String getOperatorName() {
			return operatorName;
		}

		public void setOperatorName(String operatorName) {
			this.operatorName = operatorName;
		}

		public long getOperateTime() {
			return operateTime;
		}

		public void setOperateTime(long operateTime) {
			this.operateTime = operateTime;
		}

		public String getNewStatus() {
			return newStatus;
		}

		public void setNewStatus(String newStatus) {
			this.newStatus = newStatus;
		}

		public String getNowStatusName() {
			return nowStatusName;
		}

		public void setNowStatusName(String nowStatusName) {
			this.nowStatusName = nowStatusName;
		}
	}
}
