/*
 * Models an apply form as read from the server, with codes and display names for type, status,
 * source and destination, timestamps, approvers, refusal reason, transfer in/out codes and its
 * item lines. getListFromJson unwraps two levels of a paged reply into a BaseListModel that
 * carries the head. It has getters only, so values come from parsing.
 */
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
	/**
	 * Both times are longs; their unit is not set here.
	 */
	private long createTime;
	private long updateTime;
	private String approverName;
	/**
	 * Kept apart from approverName; both are passed through exactly as received.
	 */
	private String approverNames;
	private String comments;
	private String refuseReason;
	private String inCode; // 调拨的入库单号
	private String outCode; // 调拨的出库单号
	private List<ApplyItem> inventoryApplyItemModels;

	public String getApplyCode() {
		return applyCode;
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

	public String getStatusName() {
		return statusName;
	}

	public String getInventoryCode() {
		return inventoryCode;
	}

	public String getInventoryName() {
		return inventoryName;
	}

	public String getToCode() {
		return toCode;
	}

	public String getToName() {
		return toName;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getApproverName() {
		return approverName;
	}

	public String getApproverNames() {
		return approverNames;
	}

	public String getComments() {
		return comments;
	}

	public String getRefuseReason() {
		return refuseReason;
	}

	public String getInCode() {
		return inCode;
	}

	public String getOutCode() {
		return outCode;
	}

	public List<ApplyItem> getInventoryApplyItemModels() {
		return inventoryApplyItemModels;
	}

	/** Reads a paged reply: {"head":..,"body":{"pageList":{"content":[apply,...]}}}. */
	public static BaseListModel<StockApply> getListFromJson(String json) {
		// Null input gives null rather than an empty list model.
		if (Strings.isNull(json)) {
			return null;
		}
		BaseListModel<StockApply> model = new BaseListModel<StockApply>();
		// Set before the body is parsed, but a parse failure below throws the whole model away,
		// head included.
		model.setHead(getHead(json));
		try {
			String body = getBody(json);
			// With an empty body the list is never set, so callers must handle the model's default
			// list value.
			if (!isEmptyBody(body)) {
				// Two levels are unwrapped: body, then pageList, then the content array inside it.
				String pageList = Strings.getString(new JSONObject(body), "pageList");
				model.setLists(JsonUtil.getListFromJSON(Strings.getString(new JSONObject(pageList), "content"), StockApply[].class));
			}
		} catch (JSONException e) {
			// A malformed pageList gives null, the same result as null input, so callers cannot
			// tell the two cases apart.
			return null;
		}
		return model;
	}
}
