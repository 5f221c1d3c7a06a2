/*
 * Property record (num, protName, protCode, brandCode) with a parser for list responses.
 * getPropertiesListFromJson uses BaseModel to split the response into head and body. It then reads
 * the resultList value from the body object and maps it to a list through JsonUtil.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Properties extends BaseModel {

    /**
     * num : 0
     * protName : 我头发丝地方
     * protCode : oGkKPgrVYsYbBzkxLANIUI6Cxwv8
     * brandCode : XfsJ2C2v2El
     */

    private String num;
    private String protName;
    private String protCode;
    private String brandCode;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getProtName() {
        return protName;
    }

    public void setProtName(String protName) {
        this.protName = protName;
    }

    public String getProtCode() {
        return protCode;
    }

    public void setProtCode(String protCode) {
        this.protCode = protCode;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public static BaseListModel<Properties> getPropertiesListFromJson(String jsondata) {
        BaseListModel<Properties> model = null;
        // Null input returns null. Otherwise a model is created before parsing, so every path
        // below except the catch returns it.
        if (!Strings.isNull(jsondata)) {
            Head head = BaseModel.getHead(jsondata);
            String json = BaseModel.getBody(jsondata);
            model = new BaseListModel<>();
            JSONObject jsonObject = null;
            try {
                // An empty body, as judged by BaseModel.isEmptyBody, sets the list to null rather
                // than to an empty list.
                if (!BaseModel.isEmptyBody(json)) {
                    //不为空
                    jsonObject = new JSONObject(json);
                    // A body without resultList leaves the list unset, but the head is still
                    // attached.
                    if (jsonObject.has("resultList")) {
                        String resultList = Strings.getString(jsonObject, "resultList");
                        model.setLists(Properties.getListPropertiesFromJSONObject(resultList));
                    }
                } else {
                    //为空
                    model.setLists(null);
                }
            } catch (JSONException e) {
                // Malformed body JSON returns null, not a model holding only the head. Callers
                // therefore see null both for missing input and for a parse failure.
                return null;
            }
            // The head is attached only on paths that did not return from the catch.
            model.setHead(head);
        }
        return model;
    }

    public static List<Properties> getListPropertiesFromJSONObject(String json) {
        return JsonUtil.getListFromJSON(json,Properties[].class);
    }
}
