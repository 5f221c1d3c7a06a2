/*
 * Parses a month's staff schedule response into a model that holds one entry per clerk, each with
 * a list of daily duty entries, plus a flag for whether a schedule exists. getFromJson splits the
 * raw text into head and body with the inherited getHead and getBody. analyseBody then walks the
 * body's list array, building a BeautyMonthArrangeModel for each element and a
 * BeautyDayOfMonthModel for each item in its dutyList. The head is attached afterwards.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthArrangeWholeModel extends BaseModel {

//	list (Array, optional): 每个美容师的排班数据详情 ,
//	scheduleStatus (boolean, optional): 是否有排班 true 有排班 false 为排班 ,
//	errMsg (string, optional): 错误信息 ,
//	head (Result Head, optional)
    
    private ArrayList<BeautyMonthArrangeModel> list;
    private boolean scheduleStatus;
    
	public boolean isScheduleStatus() {
		return scheduleStatus;
	}

	public void setScheduleStatus(boolean scheduleStatus) {
		this.scheduleStatus = scheduleStatus;
	}

	public ArrayList<BeautyMonthArrangeModel> getList() {
		return list;
	}

	public void setList(ArrayList<BeautyMonthArrangeModel> list) {
		this.list = list;
	}

	/**
	 * Returns null when Strings.isNull rejects result. Otherwise it returns the model from
	 * analyseBody, which is created before any parsing starts; the head is set only when getHead
	 * found one.
	 */
	public static MonthArrangeWholeModel getFromJson(String result) {
        MonthArrangeWholeModel model = null;
        if (!Strings.isNull(result)) {
            Head head = getHead(result);
            String body = getBody(result);
            model=analyseBody(body);

            if (model == null) {

            } else {
                if (head != null) {
                    model.setHead(head);
                }
            }
        }

        return model;
    }

    /**
     * The list is given to the model only after every clerk and duty entry has been parsed. A
     * JSONException anywhere, such as a clerk object without a dutyList array, therefore leaves
     * list null, while errMsg and scheduleStatus keep whatever was already set.
     */
    private static MonthArrangeWholeModel analyseBody(String body) {
    	MonthArrangeWholeModel model  = new MonthArrangeWholeModel();
        try {
            ArrayList<BeautyMonthArrangeModel> list=new ArrayList<>();
        	JSONObject jsonbody = new JSONObject(body);
        	
        	//提取errMsg
			if(jsonbody.has("errMsg"))
			{
				// errMsg is set only when the key exists; otherwise the inherited value is left as
				// it was.
				model.setErrMsg(jsonbody.optString("errMsg"));
			}
        	
			//获取排班
			boolean scheduleStatus = Strings.getBool(jsonbody, "scheduleStatus");
			model.setScheduleStatus(scheduleStatus);
			
			
        	//提取列表数据 
        	JSONArray jsonarray = jsonbody
                    .optJSONArray("list");
            if (jsonarray != null) {
                int length = jsonarray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = jsonarray.getJSONObject(i);
                    BeautyMonthArrangeModel beautyMonthArrangeModel = new BeautyMonthArrangeModel();
                    
                    String clerkCode = Strings.getString(obj,"clerkCode");
                    String clerkName = Strings.getString(obj, "clerkName");
                    // getJSONArray throws when dutyList is missing or is not an array, and that
                    // aborts the whole parse rather than just this clerk.
                    JSONArray dutyArray = obj.getJSONArray("dutyList");
                    ArrayList<BeautyDayOfMonthModel> dutyList=new ArrayList<>();
                    for(int j=0;j<dutyArray.length();j++){
                        // optJSONObject returns null for an element that is not an object, and
                        // that null is then passed to the Strings getters below.
                        JSONObject dutyObj=dutyArray.optJSONObject(j);
                        BeautyDayOfMonthModel beautyDayOfMonthModel=new BeautyDayOfMonthModel();

                        String date = Strings.getString(dutyObj,"date");
                        String day = dutyObj.optString("date");
                        String dutyName = Strings.getString(dutyObj,"dutyName");
                        String dutyCode = Strings.getString(dutyObj,"dutyCode");
                        String dutyType = Strings.getString(dutyObj,"dutyType");
                        String code = Strings.getString(dutyObj,"code");
                        boolean isBook = Strings.getBool(dutyObj,"isBooking");

                        beautyDayOfMonthModel.setDate(date);
                        beautyDayOfMonthModel.setDutyName(dutyName);
                        beautyDayOfMonthModel.setDutyCode(dutyCode);
                        beautyDayOfMonthModel.setDutyType(dutyType);
                        beautyDayOfMonthModel.setCode(code);
                        beautyDayOfMonthModel.setBooking(isBook);

                        dutyList.add(beautyDayOfMonthModel);
                    }
                    beautyMonthArrangeModel.setClerkCode(clerkCode);
                    beautyMonthArrangeModel.setClerkName(clerkName);
                    beautyMonthArrangeModel.setDutyList(dutyList);

                    list.add(beautyMonthArrangeModel);
                }
            }
            model.setList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }
    
    


}
