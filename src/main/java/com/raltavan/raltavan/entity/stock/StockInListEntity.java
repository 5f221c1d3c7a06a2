/*
 * Parses a page of stock-in and stock-out records into a BaseListModel of ContentBean rows that
 * carries the reply head. The class itself has no fields. Each row holds codes, type and status
 * names, inventory, creator, time and a count, with setters on the type names, onderStatus,
 * inventory name and time.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;

/**
 * 出入库记录列表
 */
public class StockInListEntity extends BaseModel {
	private static final long serialVersionUID = 1L;

	/** Reads a page of records: {"head":..,"body":{"content":[record,...]}}. */
	public static BaseListModel<ContentBean> getFromJson(String json) {
		// Null input gives null rather than an empty model.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<ContentBean> model = new BaseListModel<ContentBean>();
		model.setHead(getHead(json));
		// The inherited getContent pulls the content array straight out of the body, with no
		// pageList level and no JSONException handling here, unlike StockApply.
		String content = getContent(getBody(json));
		// With an empty content array the list is never set, but the head is still returned.
		if (!isEmptyBody(content)) {
			model.setLists(JsonUtil.getListFromJSON(content, ContentBean[].class));
		}
		return model;
	}

	/** One stock-in or stock-out record. */
	public static class ContentBean implements Serializable {
		private static final long serialVersionUID = 1L;

		private String inCode;
		private String outCode;
		/**
		 * Three separate codes are kept as received, and nothing here picks one over the others.
		 */
		private String inOrOutCode;
		private String receiptCode;
		/**
		 * The in and out type fields have setters, so a caller can fill or relabel them after
		 * parsing.
		 */
		private String inType;
		private String inTypeName;
		private String outType;
		private String outTypeName;
		private String type;
		private String typeName;
		private String status;
		/**
		 * Read and written as named; it is a separate field from status.
		 */
		private String onderStatus;
		private String inventoryCode;
		private String inventoryName;
		private String createUserName;
		private long createTime;
		/**
		 * A primitive int, so it reads as 0 when absent.
		 */
		private int num;

		public String getInCode() {
			return inCode;
		}

		public String getOutCode() {
			return outCode;
		}

		public String getInOrOutCode() {
			return inOrOutCode;
		}

		public String getReceiptCode() {
			return receiptCode;
		}

		public String getInType() {
			return inType;
		}

		public void setInType(String inType) {
			this.inType = inType;
		}

		public String getInTypeName() {
			return inTypeName;
		}

		public void setInTypeName(String inTypeName) {
			this.inTypeName = inTypeName;
		}

		public String getOutType() {
			return outType;
		}

		public void setOutType(String outType) {
			this.outType = outType;
		}

		public String getOutTypeName() {
			return outTypeName;
		}

		public void setOutTypeName(String outTypeName) {
			this.outTypeName = outTypeName;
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

		public String getOnderStatus() {
			return onderStatus;
		}

		public void setOnderStatus(String onderStatus) {
			this.onderStatus = onderStatus;
		}

		public String getInventoryCode() {
			return inventoryCode;
		}

		public String getInventoryName() {
			return inventoryName;
		}

		public void setInventoryName(String inventoryName) {
			this.inventoryName = inventoryName;
		}

		public String getCreateUserName() {
			return createUserName;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}

		public int getNum() {
			return num;
		}

	}
}
