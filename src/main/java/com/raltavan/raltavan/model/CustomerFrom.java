/*
 * Models a customer source as a selectable item: ISelObject sees its id, its code and, as the
 * label, its name. getFromJSONObject reads one JSON object field by field and takes the name from
 * the objName key. getFromJson does this for a single object body. getListFromJson does it for
 * each element of an array body and packs the results with the Head into a BaseListModel.
 * Malformed JSON makes both readers return null rather than throw.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户来源的Model
 */
public class CustomerFrom extends BaseModel implements ISelObject {

    /**
     * id : 321
     * code : f8f78326-566d-4294-a0f1-0c418be97e59
     * objName : 小红书
     */

    private Integer id;
    private String code;
    private String name;

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The display label is the name, which comes from the objName key and not from a "name" key.
     */
    @Override
    public String getLabel() {
        return name;
    }


    public static CustomerFrom getFromJSONObject(JSONObject data) {
        CustomerFrom obj = new CustomerFrom();

        obj.setId(Strings.getInt(data, "id"));
        obj.setCode(Strings.getString(data, "code"));
        obj.setName(Strings.getString(data, "objName"));

        // errMsg is copied onto each item, so a message carried inside the object survives
        // parsing.
        obj.setErrMsg(Strings.getString(data, "errMsg"));

        return obj;


    }

    public static CustomerFrom getFromJson(String json) {
        CustomerFrom obj = null;


        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);

            JSONObject data;

            try {
                data = new JSONObject(body);
                obj = getFromJSONObject(data);

                if (head != null) {
                    obj.setHead(head);
                }

            } catch (JSONException e) {
                // A body that is not a JSON object fails before obj is assigned, so null is
                // returned here.
                return obj;
            }
        }


        return obj;
    }

    public static BaseListModel<CustomerFrom> getListFromJson(String json) {
        BaseListModel<CustomerFrom> obj = null;


        if (!Strings.isNull(json)) {

            Head head = getHead(json);
            String body = getBody(json);

            List<CustomerFrom> customerFroms = new ArrayList<CustomerFrom>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data = array.getJSONObject(i);
                    CustomerFrom customerFrom = CustomerFrom.getFromJSONObject(data);
                    customerFroms.add(customerFrom);
                }
            } catch (JSONException e) {
                // One bad element discards the whole list: null is returned, not the items parsed
                // so far.
                return obj;
            }
            // The list model is built only after every element parsed, so an empty array still
            // gives a model with an empty list.
            obj = new BaseListModel<CustomerFrom>();
            obj.setHead(head);
            obj.setLists(customerFroms);

        }

        return obj;
    }

}
