/*
 * Parses a weekly shift-schedule response into one object holding two lists: each clerk's week
 * arrangement and the shop's duties. getFromJson splits the response into head and body, passes
 * the body to analyseBody, then attaches the head. analyseBody reads each clerk's seven day
 * objects and each duty into ArrangeWorkSettingModel instances built from the same six keys. Any
 * JSON error in the body makes the whole result null rather than a partial schedule.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekArrangeWorkWholeModel extends BaseModel {
	/**
	 * One entry per element of "clerkList", in server order, each holding up to seven day
	 * assignments.
	 */
	private ArrayList<SingleBeautyWeekArrangeModel> clerkList;
	/**
	 * One entry per element of "dutyList"; these are the shift definitions, parsed with the same
	 * six keys as a day assignment.
	 */
	private ArrayList<ArrangeWorkSettingModel> dutyList;

	public ArrayList<SingleBeautyWeekArrangeModel> getClerkList() {
		return clerkList;
	}

	public void setClerkList(ArrayList<SingleBeautyWeekArrangeModel> clerkList) {
		this.clerkList = clerkList;
	}

	public ArrayList<ArrangeWorkSettingModel> getDutyList() {
		return dutyList;
	}

	public void setDutyList(ArrayList<ArrangeWorkSettingModel> dutyList) {
		this.dutyList = dutyList;
	}

	/**
	 * 解析工作安排模型
	 */
	public static WeekArrangeWorkWholeModel getFromJson(String str) {
		if (Strings.isNull(str))
			return null;

		Head head = getHead(str);
		String body = getBody(str);
		// A null from analyseBody means the body did not fit this shape, so null is returned and
		// the head is dropped with it.
		WeekArrangeWorkWholeModel weekArrangeWorkWholeModel = analyseBody(body);
		if (weekArrangeWorkWholeModel == null)
			return null;
		// A null head is not stored, leaving whatever head the new model already has.
		if (head != null)
			weekArrangeWorkWholeModel.setHead(head);

		return weekArrangeWorkWholeModel;
	}

	private static WeekArrangeWorkWholeModel analyseBody(String body) {
		WeekArrangeWorkWholeModel weekArrangeWorkWholeModel = new WeekArrangeWorkWholeModel();
		try {
			// Both arrays are required: getJSONArray throws JSONException if either key is missing
			// or not an array. The exception is caught below and the result becomes null.
			JSONObject jsonObject = new JSONObject(body);
			JSONArray clerkLists = jsonObject.getJSONArray("clerkList");
			JSONArray dutyLists = jsonObject.getJSONArray("dutyList");
			
			ArrayList<SingleBeautyWeekArrangeModel> clerkList = new ArrayList<SingleBeautyWeekArrangeModel>();
			ArrayList<ArrangeWorkSettingModel> dutyList = new ArrayList<ArrangeWorkSettingModel>();
			
			for (int i = 0; i < clerkLists.length(); i++) {
				SingleBeautyWeekArrangeModel singleBeautyWeekArrangeModel = new SingleBeautyWeekArrangeModel();
				
				JSONObject singleClerk = clerkLists.getJSONObject(i);
				// optString gives an empty string, not null, for a missing key, so clerk code and
				// name are never null here.
				String clerkCode = singleClerk.optString("clerkCode");
				singleBeautyWeekArrangeModel.setClerkCode(clerkCode);
				String clerkName = singleClerk.optString("clerkName");
				singleBeautyWeekArrangeModel.setClerkName(clerkName);
				// optJSONObject returns null when the day is absent or not an object. The setter
				// is then skipped and that day stays unset; for example, a clerk with only
				// "monday" and "friday" gets just those two days filled.
				JSONObject monday = singleClerk.optJSONObject("monday");

				if (monday != null) {
					String mCode = monday.optString("code");
					String mName = monday.optString("name");
					String mDutyType = monday.optString("dutyType");
					String mStarTime = monday.optString("startTime");
					String mEndTime = monday.optString("endTime");
					String mStatus = monday.optString("status");
					// Constructor arguments run code, name, dutyType, startTime, endTime, status.
					// The six later day blocks repeat this order, so any change to the constructor
					// must be made in every block.
					ArrangeWorkSettingModel mondayModel = new ArrangeWorkSettingModel(mCode,
							mName, mDutyType, mStarTime, mEndTime, mStatus);
					singleBeautyWeekArrangeModel.setMonday(mondayModel);
				}

				JSONObject tuesday = singleClerk.optJSONObject("tuesday");

				if (tuesday != null) {
					String tCode = tuesday.optString("code");
					String tName = tuesday.optString("name");
					String tDutyType = tuesday.optString("dutyType");
					String tStarTime = tuesday.optString("startTime");
					String tEndTime = tuesday.optString("endTime");
					String tStatus = tuesday.optString("status");
					ArrangeWorkSettingModel tueModel = new ArrangeWorkSettingModel(tCode,
							tName, tDutyType, tStarTime, tEndTime, tStatus);
					singleBeautyWeekArrangeModel.setTuesday(tueModel);
				}

				JSONObject wednesday = singleClerk.optJSONObject("wednesday");
				if (wednesday != null) {
					String wCode = wednesday.optString("code");
					String wName = wednesday.optString("name");
					String wDutyType = wednesday.optString("dutyType");
					String wStarTime = wednesday.optString("startTime");
					String wEndTime = wednesday.optString("endTime");
					String wStatus = wednesday.optString("status");
					ArrangeWorkSettingModel wedModel = new ArrangeWorkSettingModel(wCode,
							wName, wDutyType, wStarTime, wEndTime, wStatus);
					singleBeautyWeekArrangeModel.setWednesday(wedModel);
				}

				JSONObject thursday = singleClerk.optJSONObject("thursday");
				if (thursday != null) {
					String th_Code = thursday.optString("code");
					String th_Name = thursday.optString("name");
					String th_DutyType = thursday.optString("dutyType");
					String th_StarTime = thursday.optString("startTime");
					String th_EndTime = thursday.optString("endTime");
					String th_Status = thursday.optString("status");
					ArrangeWorkSettingModel thModel = new ArrangeWorkSettingModel(th_Code,
							th_Name, th_DutyType, th_StarTime, th_EndTime, th_Status);
					singleBeautyWeekArrangeModel.setThursday(thModel);
				}

				JSONObject friday = singleClerk.optJSONObject("friday");
				if (friday != null) {
					String f_Code = friday.optString("code");
					String f_Name = friday.optString("name");
					String f_DutyType = friday.optString("dutyType");
					String f_StarTime = friday.optString("startTime");
					String f_EndTime = friday.optString("endTime");
					String f_Status = friday.optString("status");
					ArrangeWorkSettingModel thModel = new ArrangeWorkSettingModel(f_Code,
							f_Name, f_DutyType, f_StarTime, f_EndTime, f_Status);
					singleBeautyWeekArrangeModel.setFriday(thModel);
				}

				JSONObject saturday = singleClerk.optJSONObject("saturday");
				if (saturday != null) {
					String s_Code = saturday.optString("code");
					String s_Name = saturday.optString("name");
					String s_DutyType = saturday.optString("dutyType");
					String s_StarTime = saturday.optString("startTime");
					String s_EndTime = saturday.optString("endTime");
					String s_Status = saturday.optString("status");
					ArrangeWorkSettingModel thModel = new ArrangeWorkSettingModel(s_Code,
							s_Name, s_DutyType, s_StarTime, s_EndTime, s_Status);
					singleBeautyWeekArrangeModel.setSaturday(thModel);
				}

				JSONObject sunday = singleClerk.optJSONObject("sunday");
				if (sunday != null) {
					String su_Code = sunday.optString("code");
					String su_Name = sunday.optString("name");
					String su_DutyType = sunday.optString("dutyType");
					String su_StarTime = sunday.optString("startTime");
					String su_EndTime = sunday.optString("endTime");
					String su_Status = sunday.optString("status");
					ArrangeWorkSettingModel thModel = new ArrangeWorkSettingModel(su_Code,
							su_Name, su_DutyType, su_StarTime, su_EndTime, su_Status);
					singleBeautyWeekArrangeModel.setSunday(thModel);
				}
				// The clerk is added only after all seven days are checked, so each entry holds
				// every day the server sent.
				clerkList.add(singleBeautyWeekArrangeModel);
			}
			
			// Each duty is read directly from the array with no day nesting; a non-object element
			// throws and makes the whole result null.
			for(int i = 0; i < dutyLists.length(); i++) {
				JSONObject singleDuty = dutyLists.getJSONObject(i);
				String singleDutyCode = singleDuty.optString("code");
				String singleDutyName = singleDuty.optString("name");
				String singleDutyDutyType = singleDuty.optString("dutyType");
				String singleDutyStartTime = singleDuty.optString("startTime");
				String singleDutyEndTime = singleDuty.optString("endTime");
				String singleDutyStatus = singleDuty.optString("status");
				ArrangeWorkSettingModel arrangeWorkingSettingModel = new ArrangeWorkSettingModel(singleDutyCode, singleDutyName, singleDutyDutyType, singleDutyStartTime, singleDutyEndTime, singleDutyStatus);
				dutyList.add(arrangeWorkingSettingModel);
			}
			// The lists are set only after both loops finish, so a partly built model is never
			// returned.
			weekArrangeWorkWholeModel.setClerkList(clerkList);
			weekArrangeWorkWholeModel.setDutyList(dutyList);
		} catch (JSONException e) {
			
			return null;
		}
	
		return weekArrangeWorkWholeModel;
	}
}
