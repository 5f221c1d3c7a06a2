/*
 * Combines one Fat measurement with two lists of HealthData items, normal and alert, parsed from a
 * server response. getFromJson splits off the head and parses the body as an object.
 * getFromJSONObject then reads "fatData", "healthList" and "alertList" as strings and hands each
 * one to its own parser. Because the parts are parsed independently, a malformed nested value
 * leaves only that part null while the others are still filled.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体脂检测详细model
 *
 */
public class FatDetail extends BaseModel implements Serializable {

    //体脂数据信息
    private Fat fatData;

    //正常健康数据列表
    private List<HealthData> healthList;

    //预警性数据列表
    private List<HealthData> alertList;

    public Fat getFatData() {
        return fatData;
    }

    public void setFatData(Fat fatData) {
        this.fatData = fatData;
    }

    public List<HealthData> getHealthList() {
        return healthList;
    }

    public void setHealthList(List<HealthData> healthList) {
        this.healthList = healthList;
    }

    public List<HealthData> getAlertList() {
        return alertList;
    }

    public void setAlertList(List<HealthData> alertList) {
        this.alertList = alertList;
    }

    /**
     * Returns null when jsonStr fails Strings.isNull or the body is not a JSON object. Otherwise
     * it returns the detail with the response head attached.
     */
    public static FatDetail getFromJson(String jsonStr) {
        FatDetail fatDetail = null;
        if (!Strings.isNull(jsonStr)) {
            Head head = getHead(jsonStr);
            jsonStr = getBody(jsonStr);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                fatDetail = getFromJSONObject(jsonObject);
                if (fatDetail == null)
                    return fatDetail;
            } catch (JSONException e) {
                return fatDetail;
            }
            fatDetail.head = head;
        }
        return fatDetail;
    }

    private static FatDetail getFromJSONObject(JSONObject jsonObject) {
        FatDetail fatDetail = new FatDetail();
        // Fat.getFromJson catches every exception, so a missing or malformed "fatData" gives a
        // null fatData rather than failing the whole detail.
        fatDetail.setFatData(Fat.getFromJson(Strings.getString(jsonObject, "fatData")));
        // The two lists come from separate keys but use the same parser. Either one can be null on
        // its own, independently of the other.
        fatDetail.setHealthList(HealthData.getHealthListFromJson(Strings.getString(jsonObject, "healthList")));
        fatDetail.setAlertList(HealthData.getHealthListFromJson(Strings.getString(jsonObject, "alertList")));
        return fatDetail;
    }

    /**
     * One health indicator with a status, name, unit, value and up to two range values. It is a
     * static nested class, so instances need no enclosing FatDetail.
     */
    public static class HealthData implements Serializable {
        //数据状态
        Integer dataStatus;
        //支持2个区间的值时，区间1值
        BigDecimal dataArea1;
        BigDecimal data;
        String dataUnit;
        String dataName;
        //支持2个区间的值时，区间2值
        BigDecimal dataArea2 ;

        public Integer getDataStatus() {
            return dataStatus;
        }

        public void setDataStatus(Integer dataStatus) {
            this.dataStatus = dataStatus;
        }

        public BigDecimal getDataArea1() {
            return dataArea1;
        }

        public void setDataArea1(BigDecimal dataArea1) {
            this.dataArea1 = dataArea1;
        }

        public BigDecimal getData() {
            return data;
        }

        public void setData(BigDecimal data) {
            this.data = data;
        }

        public String getDataUnit() {
            return dataUnit;
        }

        public void setDataUnit(String dataUnit) {
            this.dataUnit = dataUnit;
        }

        public String getDataName() {
            return dataName;
        }

        public void setDataName(String dataName) {
            this.dataName = dataName;
        }

        public BigDecimal getDataArea2() {
            return dataArea2;
        }

        public void setDataArea2(BigDecimal dataArea2) {
            this.dataArea2 = dataArea2;
        }

        /**
         * Maps each JSON key onto the field of the same name. dataArea1 and dataArea2 are both
         * read even when only one range applies.
         */
        public static HealthData getHealthDataFromJSONObject(JSONObject jsonObject) {
            HealthData healthData = new HealthData();
            healthData.setDataStatus(Strings.getInt(jsonObject, "dataStatus"));
            healthData.setDataArea1(Strings.getMoney(jsonObject, "dataArea1"));
            healthData.setData(Strings.getMoney(jsonObject, "data"));
            healthData.setDataUnit(Strings.getString(jsonObject, "dataUnit"));
            healthData.setDataName(Strings.getString(jsonObject, "dataName"));
            healthData.setDataArea2(Strings.getMoney(jsonObject, "dataArea2"));
            return healthData;
        }

        /**
         * Returns null for input that fails Strings.isNull. It also returns null on any
         * JSONException, including a string that is not an array, so items parsed before the
         * failure are dropped. An empty array "[]" gives an empty list, not null.
         */
        public static List<HealthData> getHealthListFromJson(String jsonStr) {
            List<HealthData> healthList = null;
            if (!Strings.isNull(jsonStr)) {
                healthList = new ArrayList<HealthData>();
                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HealthData data = getHealthDataFromJSONObject(jsonArray.getJSONObject(i));
                        healthList.add(data);
                    }
                } catch (JSONException e) {
                    return null;
                }
            }
            return healthList;
        }
    }
}
