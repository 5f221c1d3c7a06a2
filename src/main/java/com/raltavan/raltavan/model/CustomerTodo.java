/*
 * Describes one pending customer follow-up and reads it from server replies, either singly or as a
 * list. Both readers start from the full reply text, split it with the inherited getHead and
 * getBody, and attach the head to what they return. The single reader maps the body by field name.
 * The list reader pulls the customerList text and one count from the body by key.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;

/**
 * 待写护理日志 / 待回访: one customer visit the clerk still has to write up.
 */
public class CustomerTodo extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String customerCode;
	private String customerName;
	private String customerAvatar;
	private Integer customerType;
	private String customerTypeName;
	private String projectCode;
	private String projectName;
	private Date projectTime;
	private String sourceCode;
	private Integer sourceType;
	private String visitRemain;
	/**
	 * Set from the body's top-level count, not from any record's own data, and only on the first
	 * record of a list.
	 */
	private Integer feedVisitCount;
	private Integer isPrompt;
	private String customerMsg;

	public String getCode() {
		return code;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerAvatar() {
		return customerAvatar;
	}

	public Integer getCustomerType() {
		return customerType;
	}

	public String getCustomerTypeName() {
		return customerTypeName;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public String getProjectName() {
		return projectName;
	}

	public Date getProjectTime() {
		return projectTime;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public Integer getSourceType() {
		return sourceType;
	}

	public String getVisitRemain() {
		return visitRemain;
	}

	public Integer getFeedVisitCount() {
		return feedVisitCount;
	}

	public Integer getIsPrompt() {
		return isPrompt;
	}

	public String getCustomerMsg() {
		return customerMsg;
	}

	/**
	 * The body holds "customerList" and the clerk's unread count "feedVisitCount", which is put on
	 * the first record like ClerkTodo does. Without records, lists is null.
	 */
	public static BaseListModel<CustomerTodo> getListFromJson(String json) {
		BaseListModel<CustomerTodo> result = null;
		if (!Strings.isNull(json)) {
			// The result and its head are set before parsing, so a body that fails to parse still
			// returns a result with its head and no list.
			result = new BaseListModel<CustomerTodo>();
			result.setHead(getHead(json));
			try {
				JSONObject body = new JSONObject(getBody(json));
				String list = Strings.getString(body, "customerList");
				if (!isEmptyBody(list)) {
					result.setLists(JsonUtil.getListFromJSON(list, CustomerTodo[].class));
					// The count sits beside the array rather than inside a record, so it is
					// carried on element 0. Readers of the list must look there for it.
					result.getLists().get(0).feedVisitCount = Strings.getInt(body, "feedVisitCount");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/** Whether a note was written already: isPrompt 1 asks to confirm customerMsg first. */
	public static CustomerTodo getFromJson(String json) {
		CustomerTodo result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), CustomerTodo.class);
			// When the body does not map, an empty record still carries the head back to the
			// caller.
			if (result == null) {
				result = new CustomerTodo();
			}
			result.setHead(getHead(json));
		}
		return result;
	}
}
