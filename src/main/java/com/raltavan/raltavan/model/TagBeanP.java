/*
 * Holds a tag record and parses a reply whose body is a JSON array of tags into a BaseListModel
 * carrying the reply's head. Of its fields, only objName and code have accessors here.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

public class TagBeanP extends BaseModel {

    private String createdAt;
    private String code;
    private Integer tagTimes;
    private String updatedAt;
    private Integer id;
    private String type;
    private String status;
    private String belongToPartyCode;
    private String belongToPartyType;
    private String objName;

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public static BaseListModel<TagBeanP> getListFromJson(String result){
        if(!Strings.isNull(result)){
            BaseListModel listModel = null;
            Head head = getHead(result);
            String body = getBody(result);
            listModel = new BaseListModel<>();
            // A body that isEmptyBody judges empty yields a null list rather than an empty one, so
            // callers must check for null before iterating.
            if (isEmptyBody(body)) {
                listModel.setLists(null);
            } else {
                listModel.setLists(getListFromJSONObject(body));
            }
            listModel.setHead(head);
            return listModel;
        }
        return null;
    }

    public static List<TagBeanP> getListFromJSONObject(String json){
        // JsonUtil maps the array into TagBeanP[] and returns it as a list.
        return JsonUtil.getListFromJSON(json, TagBeanP[].class);
    }

}
