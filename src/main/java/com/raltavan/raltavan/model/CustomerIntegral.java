/*
 * Models one score record: the score before and after a change, the change type, who made it and
 * when, plus a settingValue used on its own. There are three readers. getScore reads only
 * settingValue from a JSON object body. getModifyHistory1 maps each element of a JSON array body,
 * field by field, into a record. getFromJSONObject binds a whole body through JsonUtil. The first
 * two attach the Head from the same response, and the third leaves it unset. Scores are
 * BigDecimal, so a value like 1000.01 holds without binary rounding.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerIntegral extends BaseModel {

    /**
     * id : 1
     * code : 959045f1-bc99-4d21-9251-0565f0ccba42
     * companyCode : fd5d4201-bfc6-4036-85d3-9112811c84fd
     * belongToPartyType : CUSTOMER_PROFILE
     * belongToPartyCode : fa2314da-803f-4179-b9f7-beed4d88662c
     * createBy : 953f7dfc-4c9d-427f-9798-0bb0cd7cb33b
     * createPartyType : SYS_ADMIN
     * status : ENABLED
     * createdAt : 2016-06-28 14:00:00
     * updatedAt : null
     * type : 0  //0 设置 1 使用  2删除
     * scoreBefore : -1.00
     * score : 1000.01
     */

    private String id;
    /**
     * id is kept as text even though the sample shows a number; getModifyHistory1 reads it with
     * Strings.getString.
     */
    private String code;
    private String companyCode;
    private String belongToPartyType;
    private String belongToPartyCode;
    private String createBy;
    private String createPartyType;
    private String createName;
    /**
     * Only getScore fills settingValue. getModifyHistory1 never reads it, so history records leave
     * it null.
     */
    private String settingValue;
    private String status;
    private Date createdAt;
    /**
     * updatedAt can arrive as null, as in the sample, so do not assume a history record has it
     * set.
     */
    private Date updatedAt;
    private String type;
    /**
     * The gap between score and scoreBefore must be computed with BigDecimal.subtract. For the
     * sample, 1000.01 minus -1.00 gives 1001.01.
     */
    private BigDecimal scoreBefore;
    private BigDecimal score;

    public String getSettingValue() {
        return settingValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getBelongToPartyType() {
        return belongToPartyType;
    }

    public void setBelongToPartyType(String belongToPartyType) {
        this.belongToPartyType = belongToPartyType;
    }

    public String getBelongToPartyCode() {
        return belongToPartyCode;
    }

    public void setBelongToPartyCode(String belongToPartyCode) {
        this.belongToPartyCode = belongToPartyCode;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreatePartyType() {
        return createPartyType;
    }

    public void setCreatePartyType(String createPartyType) {
        this.createPartyType = createPartyType;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BigDecimal getScoreBefore() {
        return scoreBefore;
    }

    public void setScoreBefore(BigDecimal scoreBefore) {
        this.scoreBefore = scoreBefore;
    }

    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

    /**
     * Binds every field through JsonUtil but, unlike the other two readers, sets no Head and does
     * no Strings.isNull check.
     */
    public static CustomerIntegral getFromJSONObject(String body) {
        CustomerIntegral obj = JsonUtil.fromJson(body, CustomerIntegral.class);
        return obj;
    }

    /**
     * The result is a full CustomerIntegral, but only settingValue and the Head are filled. Null
     * comes back when Strings.isNull rejects the input or when the body is not a JSON object.
     */
    public static CustomerIntegral getScore(String json) {
        CustomerIntegral obj = null;


        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            JSONObject data;
            try {
                data = new JSONObject(body);
                obj = new CustomerIntegral();
                obj.setSettingValue(Strings.getString(data, "settingValue"));
                obj.setHead(head);
            } catch (JSONException e) {
                return obj;
            }
        }
        return obj;
    }


    /**
     * A JSONException here does not discard the result. The stack trace is printed, and the
     * records parsed before the bad element are returned with the Head. A body that is not an
     * array gives an empty list. Only input rejected by Strings.isNull gives null.
     */
    public static BaseListModel<CustomerIntegral> getModifyHistory1(String json) {
        BaseListModel<CustomerIntegral> obj = null;

        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<CustomerIntegral> entities = new ArrayList<CustomerIntegral>();

            try {
                JSONArray array = new JSONArray(body);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    CustomerIntegral entity = new CustomerIntegral();
                    entity.setId(Strings.getString(data, "id"));
                    entity.setCode(Strings.getString(data, "code"));
                    entity.setCompanyCode(Strings.getString(data, "companyCode"));
                    entity.setBelongToPartyType(Strings.getString(data, "belongToPartyType"));
                    entity.setBelongToPartyCode(Strings.getString(data, "belongToPartyCode"));
                    entity.setCreateBy(Strings.getString(data, "createBy"));
                    entity.setCreatePartyType(Strings.getString(data, "createPartyType"));
                    entity.setCreateName(Strings.getString(data, "createName"));
                    entity.setStatus(Strings.getString(data, "status"));
                    // Dates go through Strings.getDateTime and scores through Strings.getMoney, so
                    // the accepted text formats are whatever those helpers parse.
                    entity.setCreatedAt(Strings.getDateTime(data, "createdAt"));
                    entity.setUpdatedAt(Strings.getDateTime(data, "updatedAt"));
                    entity.setType(Strings.getString(data, "type"));
                    entity.setScoreBefore(Strings.getMoney(data, "scoreBefore"));
                    entity.setScore(Strings.getMoney(data, "score"));


                    // Records keep the array's order. Nothing here sorts them by createdAt.
                    entities.add(entity);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            obj = new BaseListModel<CustomerIntegral>();
            obj.setHead(head);
            obj.setLists(entities);
        }
        return obj;
    }

}
