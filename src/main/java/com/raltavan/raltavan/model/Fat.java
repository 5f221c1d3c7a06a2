/*
 * Holds one body-fat measurement and builds it from server JSON. Three entry points all end in
 * getFromJSONObject, which copies each key onto the field of the same name. getListFromJson parses
 * an array body and attaches the response head. getFromJson1 does the same for a single-object
 * body. getFromJson parses a bare object string with no head; FatDetail uses it for its nested
 * "fatData" value. On bad input each entry point returns null rather than throwing.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体脂model
 *
 */
public class Fat extends BaseModel implements Serializable {

    /**
     *硬件编号
     */
    private String hardwareCode;

    /**
     *硬件名称
     */
    private String instrumentName;

    /**
     *分数
     */
    private BigDecimal score;
    /**
     *标准体重
     */
    private BigDecimal standardWeight;
    /**
     *LBM
     */
    private BigDecimal lbm;
    /**
     *体型展示
     */
    private String bodyTypeDisplay;
    /**
     *体重
     */
    private BigDecimal weight;
    /**
     *脂肪含量（率）
     */
    private BigDecimal fat;
    /**
     *BMI
     */
    private BigDecimal bmi;
    /**
     *编号
     */
    private String code;
    /**
     *比较
     */
    private String compare;
    /**
     *时间
     */
    private Date createdAt;

    //脂肪含量状态
    private Integer fatStatus;

    //体重含量状态
    private Integer weightStatus;

    public String getHardwareCode() {
        return hardwareCode;
    }

    public void setHardwareCode(String hardwareCode) {
        this.hardwareCode = hardwareCode;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public BigDecimal getStandardWeight() {
        return standardWeight;
    }

    public void setStandardWeight(BigDecimal standardWeight) {
        this.standardWeight = standardWeight;
    }

    public BigDecimal getLbm() {
        return lbm;
    }

    public void setLbm(BigDecimal lbm) {
        this.lbm = lbm;
    }

    public String getBodyTypeDisplay() {
        return bodyTypeDisplay;
    }

    public void setBodyTypeDisplay(String bodyTypeDisplay) {
        this.bodyTypeDisplay = bodyTypeDisplay;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public BigDecimal getFat() {
        return fat;
    }

    public void setFat(BigDecimal fat) {
        this.fat = fat;
    }

    public BigDecimal getBmi() {
        return bmi;
    }

    public void setBmi(BigDecimal bmi) {
        this.bmi = bmi;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompare() {
        return compare;
    }

    public void setCompare(String compare) {
        this.compare = compare;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getFatStatus() {
        return fatStatus;
    }

    public void setFatStatus(Integer fatStatus) {
        this.fatStatus = fatStatus;
    }

    public Integer getWeightStatus() {
        return weightStatus;
    }

    public void setWeightStatus(Integer weightStatus) {
        this.weightStatus = weightStatus;
    }

    /**
     * Returns null when jsonStr fails Strings.isNull or the body is not a JSON array. The try
     * wraps the whole loop, so one element that is not an object discards the entire list, not
     * just that element. Example: a body of two objects gives a list model holding two Fat items
     * and the head.
     */
    public static BaseListModel<Fat> getListFromJson(String jsonStr) {
        BaseListModel<Fat> listModel = null;
        if (!Strings.isNull(jsonStr)) {
            // The head must be read before jsonStr is reassigned to the body, because after that
            // line the original string is gone.
            Head head = getHead(jsonStr);
            jsonStr = getBody(jsonStr);

            // The list is only put into a BaseListModel once every element has parsed, so callers
            // never see a partly filled list.
            List<Fat> fats = new ArrayList<Fat>();
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Fat fat = getFromJSONObject(jsonArray.getJSONObject(i));
                    fats.add(fat);
                }
            } catch (JSONException e) {
                return listModel;
            }
            listModel = new BaseListModel<Fat>();
            listModel.setHead(head);
            listModel.setLists(fats);
        }
        return listModel;
    }

    /**
     * Unlike the other entry points, this does not split off a head, so the input must be a plain
     * JSON object string. Every Exception is swallowed, including one from a null argument, and
     * the result is then null.
     */
    public static Fat getFromJson(String jsonStr) {
        Fat fat = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            fat = getFromJSONObject(jsonObject);
        } catch (Exception e) {

        }
        return fat;
    }


    /**
     * Same head-and-body handling as getListFromJson, but for a single object. The result is null
     * when the input fails Strings.isNull or the body is not a JSON object.
     */
    public static Fat getFromJson1(String jsonStr) {
        Fat fat= null;
        if (!Strings.isNull(jsonStr)) {
            Head head = getHead(jsonStr);
            jsonStr = getBody(jsonStr);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                fat = getFromJSONObject(jsonObject);
                if (fat == null)
                    return fat;
            } catch (JSONException e) {
                return fat;
            }
            // The head is assigned straight to the inherited field, and only after a successful
            // parse.
            fat.head = head;
        }
        return fat;
    }

    /**
     * Each field is read from the JSON key of the same name. The decimal measurements (weight,
     * fat, bmi, score, standardWeight, lbm) go through Strings.getMoney into BigDecimal. The two
     * status codes use getInt, and createdAt uses getDateTime.
     */
    private static Fat getFromJSONObject(JSONObject jsonObject) {
        Fat fat = new Fat();
        fat.setWeight(Strings.getMoney(jsonObject, "weight"));
        fat.setFat(Strings.getMoney(jsonObject, "fat"));
        fat.setBmi(Strings.getMoney(jsonObject, "bmi"));
        fat.setCode(Strings.getString(jsonObject, "code"));
        fat.setCompare(Strings.getString(jsonObject, "compare"));
        fat.setCreatedAt(Strings.getDateTime(jsonObject, "createdAt"));
        fat.setFatStatus(Strings.getInt(jsonObject, "fatStatus"));
        fat.setWeightStatus(Strings.getInt(jsonObject, "weightStatus"));

        fat.setBodyTypeDisplay(Strings.getString(jsonObject, "bodyTypeDisplay"));
        fat.setScore(Strings.getMoney(jsonObject, "score"));
        fat.setStandardWeight(Strings.getMoney(jsonObject, "standardWeight"));
        fat.setLbm(Strings.getMoney(jsonObject, "lbm"));
        fat.setInstrumentName(Strings.getString(jsonObject, "instrumentName"));
        fat.setHardwareCode(Strings.getString(jsonObject, "hardwareCode"));
        return fat;
    }
}
