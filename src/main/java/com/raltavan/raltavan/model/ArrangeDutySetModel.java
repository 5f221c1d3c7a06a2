/*
 * Turns a shift-scheduling settings response into one object holding the shop's scheduling switch
 * and its list of duty definitions. getArrangeDutySetModel splits the response into head and body
 * with the inherited getHead and getBody. analyseBody reads the switch string and turns each
 * dutyList entry into an ArrangeWorkSettingModel. Only after the body parses is the head attached.
 * If the input is empty or the body cannot be parsed, the caller gets null instead of a partly
 * filled model.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排班设置
 */

public class ArrangeDutySetModel extends BaseModel {

    private String  shopDutyStatus; //获取shopDutyStatus的开关，是否开启排班
    /**
     * Filled by analyseBody in the order of the dutyList array; after a successful parse it is an
     * empty list, not null, when dutyList is missing.
     */
    private ArrayList<ArrangeWorkSettingModel> models;    //dutyList


    public String getShopDutyStatus() {
        return shopDutyStatus;
    }

    public void setShopDutyStatus(String shopDutyStatus) {
        this.shopDutyStatus = shopDutyStatus;
    }

    public ArrayList<ArrangeWorkSettingModel> getModels() {
        return models;
    }

    public void setModels(ArrayList<ArrangeWorkSettingModel> models) {
        this.models = models;
    }

    /**
     * Returns null when Strings.isNull(json) holds or analyseBody fails. Otherwise it returns the
     * parsed settings, with the head set only when getHead returned a non-null one.
     */
    public static ArrangeDutySetModel getArrangeDutySetModel(String json) {
        ArrangeDutySetModel base = null;
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            base = analyseBody(body);
            if (base == null) {
                base = null;
            } else {
                if (head != null) {
                    base.setHead(head);
                }
            }
        }
        return base;
    }

    /**
     * Missing keys come back as empty strings because every field is read with optString, so a
     * duty entry never holds null fields.
     */
    private static ArrangeDutySetModel analyseBody(String body) {
        ArrangeDutySetModel model = null;
        try {
            model = new ArrangeDutySetModel();
            JSONObject jsonObject = new JSONObject(body);
            String shopDutyStatus = jsonObject.optString("shopDutyStatus");

            ArrayList<ArrangeWorkSettingModel> lists = new ArrayList<>();
            JSONArray dutyListArray = jsonObject.optJSONArray("dutyList");
            // The null check sits in the loop condition, so a body without a dutyList array skips
            // the loop and leaves an empty list.
            for (int i = 0; dutyListArray != null && i < dutyListArray.length(); i++) {
                // getJSONObject throws if an entry is not an object, which drops the whole parse
                // into the catch block rather than skipping that one entry.
                JSONObject object = dutyListArray.getJSONObject(i);
                String code = object.optString("code");
                String name = object.optString("name");
                String dutyType = object.optString("dutyType");
                String startTime = object.optString("startTime");
                String endTime = object.optString("endTime");
                String status = object.optString("status");

                ArrangeWorkSettingModel workSettingModel = new ArrangeWorkSettingModel(code, name, dutyType, startTime, endTime, status);
                lists.add(workSettingModel);
            }

            model.setShopDutyStatus(shopDutyStatus);
            model.setModels(lists);

        } catch (JSONException e) {
            // On any JSONException, whether the body is not an object or an entry is malformed,
            // the half-built model is discarded so the caller sees only null.
            e.printStackTrace();
            model = null;
        }

        return model;
    }
}
