/*
 * Models a topic record and parses a reply whose body is a JSON array of such records into a
 * BaseListModel carrying the reply's head. getListFromJson walks the array and hands each object
 * to getFromJSONObject, which copies the fields one by one. It reads snake_case keys such as
 * company_id and shop_name for the id, shop and date fields, and camelCase keys for the rest. It
 * also copies an errMsg key from each entry onto its record.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Subject extends BaseModel implements Serializable {

    private int id;
    private int companyId;
    private int shopId;
    private String shopName;
    private String createdAt;
    private String code;
    private String createBy;
    private String createPartyType;
    private String status;
    private String belongToPartyCode;
    private String belongToPartyType;
    private String content;
    /**
     * crc32Value and isNewCreate are never read from JSON here. isNewCreate starts false and
     * changes only through setIsNewCreate.
     */
    private int crc32Value;
    private boolean isNewCreate = false;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCrc32Value() {
        return crc32Value;
    }

    public void setCrc32Value(int crc32Value) {
        this.crc32Value = crc32Value;
    }

    public boolean isNewCreate() {
        return isNewCreate;
    }

    public void setIsNewCreate(boolean isNewCreate) {
        this.isNewCreate = isNewCreate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public static BaseListModel<Subject> getListFromJson(String result){
        if(!Strings.isNull(result)){
            Head head = getHead(result);
            String body = getBody(result);
            List<Subject> topics = new ArrayList<>();
            // Any exception while walking the array ends the loop and is swallowed, so the records
            // added before it stay and the rest are dropped. For example, a failure on the third
            // of five entries returns a list of two.
            try {
                JSONArray array = new JSONArray(body);
                for(int i = 0;i < array.length(); i++){
                    JSONObject json = array.getJSONObject(i);
                    Subject topic = getFromJSONObject(json);
                    topics.add(topic);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The model and head are set outside the try, so a body that is not an array still
            // yields a model with the head and an empty list.
            BaseListModel<Subject> model = new BaseListModel<>();
            model.setHead(head);
            model.setLists(topics);
            return model;
        }
        return null;
    }

    /**
     * Private, so JSON objects become Subject records only through getListFromJson.
     */
    private static Subject getFromJSONObject(JSONObject json){
        Subject topic = new Subject();
        topic.setId(Strings.getInt(json,"id"));
        topic.setCompanyId(Strings.getInt(json,"company_id"));
        // A missing shop_id, for which Strings.getInt yields null, becomes -1. The other int
        // fields get no such default.
        topic.setShopId(Strings.getInt(json,"shop_id")==null?-1:Strings.getInt(json,"shop_id"));
        topic.setShopName(Strings.getString(json,"shop_name"));
        topic.setCreatedAt(Strings.getString(json,"created_at"));
        topic.setCreateBy(Strings.getString(json,"createBy"));
        topic.setCode(Strings.getString(json,"code"));
        topic.setCreatePartyType(Strings.getString(json,"createPartyType"));
        topic.setStatus(Strings.getString(json,"status"));
        topic.setBelongToPartyCode(Strings.getString(json,"belongToPartyCode"));
        topic.setBelongToPartyType(Strings.getString(json,"belongToPartyType"));
        topic.setContent(Strings.getString(json,"content"));
        // errMsg comes from each array entry, not from the reply head.
        topic.setErrMsg(Strings.getString(json,"errMsg"));
        return topic;
    }
}
