/*
 * Models a clerk's leave request: its type, dates, duration, reason and approval state. It also
 * carries the approvers' names and a log of their decisions as ClerksListBean entries. There are
 * two parsers for server replies. getLeaveList builds a BaseListModel from an array body, and
 * getLeaveFromJson reads a single request from an object body. Both copy the reply's head.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 请假: a clerk's leave request and the approvers' log.
 */
public class Leave extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String code;
	private String restCode;
	private String type;
	private String clerkName;
	private String clerkObjName;
	private String clerkAvatar;
	private String shopName;
	private Date startDate;
	private Date endDate;
	private String duration;
	private String reason;
	private String approvalState;
	/**
	 * Approver names as plain strings; their dated decisions sit separately in
	 * clerksRestApproverLogViewList.
	 */
	private List<String> approvers;
	private List<ClerksListBean> clerksRestApproverLogViewList;

	public String getCode() {
		return code;
	}

	public String getRestCode() {
		return restCode;
	}

	public String getType() {
		return type;
	}

	public String getClerkName() {
		return clerkName;
	}

	public String getClerkObjName() {
		return clerkObjName;
	}

	public String getClerkAvatar() {
		return clerkAvatar;
	}

	public String getShopName() {
		return shopName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getDuration() {
		return duration;
	}

	public String getReason() {
		return reason;
	}

	public String getApprovalState() {
		return approvalState;
	}

	public List<String> getApprovers() {
		return approvers;
	}

	public List<ClerksListBean> getClerksRestApproverLogViewList() {
		return clerksRestApproverLogViewList;
	}

	/**
	 * Returns null for input that Strings.isNull rejects. A body that is missing or not a JSON
	 * array yields the head with an empty list instead of a list from JsonUtil.
	 */
	public static BaseListModel<Leave> getLeaveList(String json) {
		BaseListModel<Leave> result = null;
		if (!Strings.isNull(json)) {
			String body = getBody(json);
			result = new BaseListModel<Leave>();
			result.setHead(getHead(json));
			// A failed call carries an object or nothing as body; only an array holds records.
			result.setLists(body != null && body.trim().startsWith("[")
					? JsonUtil.getListFromJSON(body, Leave[].class) : new ArrayList<Leave>());
		}
		return result;
	}

	/**
	 * When JsonUtil returns null for the body, an empty Leave is made so the head can still be
	 * attached. The result is null only for input that Strings.isNull rejects.
	 */
	public static Leave getLeaveFromJson(String json) {
		Leave result = null;
		if (!Strings.isNull(json)) {
			result = JsonUtil.fromJson(getBody(json), Leave.class);
			if (result == null) {
				result = new Leave();
			}
			result.setHead(getHead(json));
		}
		return result;
	}

	public static class ClerksListBean implements Serializable {
		private String approverName;
		private String approverAvatar;
		private String status;
		private Date date;

		public String getApproverName() {
			return approverName;
		}

		public String getApproverAvatar() {
			return approverAvatar;
		}

		public String getStatus() {
			return status;
		}

		public Date getDate() {
			return date;
		}
	}
}
