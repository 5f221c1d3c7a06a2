/*
 * Maps article JSON (id, code, title, cover image and errMsg) to Article objects, either one at a
 * time or as a list wrapped in a BaseListModel with the response head. Both entry points go
 * through getFromJSONObject, which reads each field through the Strings helpers.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article extends BaseModel {

    private Integer id;
    private String  code;
    private String  title;
    private String  smallCover;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSmallCover() {
        return smallCover;
    }

    public void setSmallCover(String smallCover) {
        this.smallCover = smallCover;
    }

    /**
     * Returns null only when Strings.isNull(json) holds. If the body is not a JSON array, or an
     * element is not an object, the exception is printed and the list keeps the articles parsed
     * before the failure. The caller then gets a partial or empty list that still carries the
     * head.
     */
    public static BaseListModel<Article> getListFromJson(String json) {
        BaseListModel<Article> base;
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<Article> rooms = new ArrayList<Article>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObj = array.getJSONObject(i);
                    Article room = getFromJSONObject(jsonObj);
                    rooms.add(room);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            base = new BaseListModel<Article>();
            base.setHead(head);
            base.setLists(rooms);
        } else
            base = null;
        return base;
    }

    /**
     * Expects a bare JSON object with no head/body split. Any exception during parsing yields
     * null.
     */
    public static Article getFromJson(String json) {
        Article room;
        try {
            JSONObject jsonObj = new JSONObject(json);
            room = getFromJSONObject(jsonObj);
        } catch (Exception e) {
            room = null;
        }
        return room;
    }

    private static Article getFromJSONObject(JSONObject jsonObj) {
        Article model = new Article();
        model.setId(Strings.getInt(jsonObj, "id"));
        model.setCode(Strings.getString(jsonObj, "code"));
        model.setTitle(Strings.getString(jsonObj, "title"));
        // The JSON key is "cover", but the value is stored in smallCover.
        model.setSmallCover(Strings.getString(jsonObj, "cover"));
        // errMsg is read from each article object and stored through the inherited setter.
        model.setErrMsg(Strings.getString(jsonObj, "errMsg"));
        return model;
    }
}
