package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 出入库/调库申请单
 */
public class StockApply extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String applyCode;
	private String type;
	private String typeName;
	private String status;
	private String statusName;
	private String inventoryCode;
	private String inventoryName;
	private String toCode;
	private String toName;
	private String createUserName;
	private long createTime;
	private long updateTime;
	private String approverName;
	private String approverNames;
	private String comments;
	private String refuseReason;
	private String inCode; // 调拨的入库单号
	private String outCode; // 调拨的出库单号
	private List<ApplyItem> inventoryApplyItemModels;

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

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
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

	public String getInventoryCode() {
		return inventoryCode;
	}

	public void setInventoryCode(String inventoryCode) {
		this.inventoryCode = inventoryCode;
	}

	public String getInventoryName() {
		return inventoryName;
	}

	public void setInventoryName(String inventoryName) {
		this.inventoryName = inventoryName;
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

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getApproverName() {
		return approverName;
	}

	public void setApproverName(String approverName) {
		this.approverName = approverName;
	}

	public String getApproverNames() {
		return approverNames;
	}

	public void setApproverNames(String approverNames) {
		this.approverNames = approverNames;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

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

	public List<ApplyItem> getInventoryApplyItemModels() {
		return inventoryApplyItemModels;
	}

	public void setInventoryApplyItemModels(List<ApplyItem> inventoryApplyItemModels) {
		this.inventoryApplyItemModels = inventoryApplyItemModels;
	}

	/** Reads a paged reply: {"head":..,"body":{"pageList":{"content":[apply,...]}}}. */
	public static BaseListModel<StockApply> getListFromJson(String json) {
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<StockApply> model = new BaseListModel<StockApply>();
		model.setHead(getHead(json));
		try {
			String body = getBody(json);
			if (!isEmptyBody(body)) {
				String pageList = Strings.getString(new JSONObject(body), "pageList");
				model.setLists(JsonUtil.getListFromJSON(Strings.getString(new JSONObject(pageList), "content"), StockApply[].class));
			}
		} catch (JSONException e) {
			return null;
		}
		return model;
	}
}
