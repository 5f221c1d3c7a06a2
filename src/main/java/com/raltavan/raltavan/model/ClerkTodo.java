/*
 * Models one staff member's row for several list screens: identity and duty level, booking count,
 * attendance times and durations, and counts of diaries, visits and reviews. Each static parser
 * uses BaseModel helpers to split the server response into head and body, binds clerk objects
 * through JsonUtil, and wraps them with the head in a BaseListModel. getListFromJson reads the
 * clerks from the body's "clerkList" entry, while the attendance, statistics and order parsers
 * treat the whole body as the array.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ClerkTodo extends BaseModel {

	/**
	 * 员工编号
	 */
	private String clerkCode;

	// /////员工///////////
	/**
	 * 员工姓名
	 */
	private String clerkName;
	/**
	 * 级别名称
	 */
	private String dutyName;
	/**
	 * 级别类型
	 */
	private String dutyType;

	/**
	 * 项目已预约
	 */
	private int bookingCount;
	private String abnormalAttends;//考勤异常的顾客清单
	private String attends;//其他的顾客清单
	/**
	 * Boxed Integer fields stay null when the JSON lacks them, so callers can tell a missing value
	 * from zero; bookingCount is an int and defaults to 0.
	 */
	private Integer prevLasting;//签到在职总时长
	private Integer lattLasting;//傍晚签到在职总时长
	private String attendDescPrev;//签到打卡时间
	private String attendDescLatt;//傍晚签到打卡时间

	//考勤用
	public Integer getLattLasting() {
		return lattLasting;
	}

	public void setLattLasting(Integer lattLasting) {
		this.lattLasting = lattLasting;
	}

	public Integer getPrevLasting() {
		return prevLasting;
	}

	public void setPrevLasting(Integer prevLasting) {
		this.prevLasting = prevLasting;
	}

	public String getAttendDescLatt() {
		return attendDescLatt;
	}

	public void setAttendDescLatt(String attendDescLatt) {
		this.attendDescLatt = attendDescLatt;
	}

	public String getAttendDescPrev() {
		return attendDescPrev;
	}

	public void setAttendDescPrev(String attendDescPrev) {
		this.attendDescPrev = attendDescPrev;
	}

	private Integer writedTimes;//到店写日记的顾客数量
	private Integer feedVisitCount;//到店的顾客数量
	private String clerkAvatar;//头像
	private String restNameLog;//服务时间
	private String summaryCount;//整体评价的数量
	private String revisitedCount;//本月已复诊数量
	private String clerkRoleName;//员工角色名称

	 //美睫
	private String serviceTimes;
	private String nursingDiaryCount;

	public Integer getWritedTimes() {
		return writedTimes;
	}

	public void setWritedTimes(Integer writedTimes) {
		this.writedTimes = writedTimes;
	}

	public Integer getFeedVisitCount() {
		return feedVisitCount;
	}

	public void setFeedVisitCount(Integer feedVisitCount) {
		this.feedVisitCount = feedVisitCount;
	}

	public String getClerkAvatar() {
		return clerkAvatar;
	}

	public void setClerkAvatar(String clerkAvatar) {
		this.clerkAvatar = clerkAvatar;
	}

	public String getRestNameLog() {
		return restNameLog;
	}

	public void setRestNameLog(String restNameLog) {
		this.restNameLog = restNameLog;
	}

	public String getSummaryCount() {
		return summaryCount;
	}

	public void setSummaryCount(String summaryCount) {
		this.summaryCount = summaryCount;
	}

	public String getRevisitedCount() {
		return revisitedCount;
	}

	public void setRevisitedCount(String revisitedCount) {
		this.revisitedCount = revisitedCount;
	}

	public String getClerkRoleName() {
		return clerkRoleName;
	}



	public void setClerkRoleName(String clerkRoleName) {
		this.clerkRoleName = clerkRoleName;
	}

	public String getServiceTimes() {
		return serviceTimes;
	}

	public void setServiceTimes(String serviceTimes) {
		this.serviceTimes = serviceTimes;
	}

	public String getNursingDiaryCount() {
		return nursingDiaryCount;
	}

	public void setNursingDiaryCount(String nursingDiaryCount) {
		this.nursingDiaryCount = nursingDiaryCount;
	}

	/**
	 * Expects the text of a JSON array of clerks; callers pass either the whole body or the value
	 * of clerkList.
	 */
	private static List<ClerkTodo> getListFromJSONObject(String jsonStr) {
		return JsonUtil.getListFromJSON(jsonStr, ClerkTodo[].class);
	}

	public String getAbnormalAttends() {
		return abnormalAttends;
	}

	public void setAbnormalAttends(String abnormalAttends) {
		this.abnormalAttends = abnormalAttends;
	}

	public String getAttends() {
		return attends;
	}

	public void setAttends(String attends) {
		this.attends = attends;
	}

	public String getClerkCode() {
		return clerkCode;
	}

	public void setClerkCode(String clerkCode) {
		this.clerkCode = clerkCode;
	}

	public String getDutyType() {
		return dutyType;
	}

	public void setDutyType(String dutyType) {
		this.dutyType = dutyType;
	}

	public String getClerkName() {
		return clerkName;
	}

	public void setClerkName(String clerkName) {
		this.clerkName = clerkName;
	}

	public String getDutyName() {
		return dutyName;
	}

	public void setDutyName(String dutyName) {
		this.dutyName = dutyName;
	}

	public int getBookingCount() {
		return bookingCount;
	}

	public void setBookingCount(int bookingCount) {
		this.bookingCount = bookingCount;
	}

	/**
	 * Returns null when Strings.isNull reports the input empty, and a body without a non-empty
	 * clerkList gives a model whose list is null.
	 */
	public static BaseListModel<ClerkTodo> getListFromJson(String jsonStr) {

		BaseListModel<ClerkTodo> baseListModel = null;
		if (!Strings.isNull(jsonStr)) {
			Head head = getHead(jsonStr);
			String body = getBody(jsonStr);
			baseListModel = new BaseListModel<ClerkTodo>();
			try {
				// The body is parsed again for each check and read. The clerkList value is taken
				// as a string so it can be tested with isEmptyBody and then bound as an array.
				if(new JSONObject(body).has("clerkList") && !isEmptyBody(Strings.getString(new JSONObject(body), "clerkList"))){
					baseListModel.setLists(getListFromJSONObject(Strings.getString(new JSONObject(body), "clerkList")));
					// feedVisitCount is read from the body level, not from each clerk, and is
					// stored on the first clerk only; this line needs the bound list to hold at
					// least one element.
					baseListModel.getLists().get(0).setFeedVisitCount(Strings.getInt(new JSONObject(body), "feedVisitCount"));
				}else{
					baseListModel.setLists(null);
				}
				// A JSONException thrown above skips this line, so in that case the returned model
				// has no head.
				baseListModel.setHead(head);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return baseListModel;
	}

	/**
	 * Binds the whole body as a clerk array with no emptiness check, and returns null when
	 * Strings.isNull reports the input empty.
	 */
	public static BaseListModel<ClerkTodo> getAttendanceListFromJson(
			String jsonStr) {

		BaseListModel<ClerkTodo> baseListModel = null;
		if (!Strings.isNull(jsonStr)) {
			Head head = getHead(jsonStr);
			String body = getBody(jsonStr);
			baseListModel = new BaseListModel<ClerkTodo>();
			baseListModel.setLists(getListFromJSONObject(body));
			baseListModel.setHead(head);
		}
		return baseListModel;
	}

	/**
	 * Follows the same steps as getAttendanceListFromJson: the whole body is bound as a clerk
	 * array with no emptiness check.
	 */
	public static BaseListModel<ClerkTodo> getStaticsListFromJson(String jsonStr) {

		BaseListModel<ClerkTodo> baseListModel = null;
		if (!Strings.isNull(jsonStr)) {
			Head head = getHead(jsonStr);
			String body = getBody(jsonStr);
			baseListModel = new BaseListModel<ClerkTodo>();
			baseListModel.setLists(getListFromJSONObject(body));
			baseListModel.setHead(head);
		}
		return baseListModel;
	}

	public static BaseListModel<ClerkTodo> getOrderListFromJson(String jsonStr) {

		BaseListModel<ClerkTodo> baseListModel = null;
		if (!Strings.isNull(jsonStr)) {
			Head head = getHead(jsonStr);
			String body = getBody(jsonStr);
			baseListModel = new BaseListModel<ClerkTodo>();
			// A body that isEmptyBody judges empty gives a null list instead of being passed to
			// JsonUtil; the head is attached in both cases.
			if(!isEmptyBody(body)){
				baseListModel.setLists(getListFromJSONObject(body));
			}else{
				baseListModel.setLists(null);
			}
			baseListModel.setHead(head);
		}
		return baseListModel;
	}

}
