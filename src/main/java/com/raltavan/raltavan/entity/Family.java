/*
 * Holds one shop entry (code, name, version type and its clerk users) and builds a list of such
 * entries from a response string. getListFromJson uses BaseModel to split the response into head
 * and body, then reads the body as a JSON array. Each Family field is filled only when its key
 * exists, and clerkList is parsed element by element through User.getFromJSONObject. The resulting
 * list and the head end up together in one BaseListModel.
 */
package com.raltavan.raltavan.entity;

import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 我的家实体
* */
public class Family extends BaseModel {

    private String shopCode;
    private String shopName;
    private String versionType;
    //店员集合
    private List<User> clerkList;

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public List<User> getClerkList() {
    return clerkList;
}

    public void setClerkList(List<User> clerkList) {
        this.clerkList = clerkList;
    }
    /**
     * Returns null when Strings.isNull reports the input as null. Otherwise it returns a model,
     * even if the body fails to parse.
     */
    public static BaseListModel<Family> getListFromJson(String jsondata){
        BaseListModel<Family> model = null;
        if (!Strings.isNull(jsondata)) {
            Head head = BaseModel.getHead(jsondata);
            String json = getBody(jsondata);
            JSONArray array = null;
            List<Family> lists = new ArrayList<>();
            try{
                array = new JSONArray(json);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Family family = new Family();
                    if (o.has("shopName")) {
                        family.setShopName(Strings.getString(o, "shopName"));
                    }
                    if (o.has("shopCode")) {
                        family.setShopCode(Strings.getString(o, "shopCode"));
                    }
                    if (o.has("versionType")) {
                        family.setVersionType(Strings.getString(o, "versionType"));
                    }

                    // When Strings.getString yields null for clerkList, an empty list is set
                    // instead of null, so callers can iterate clerkList directly.
                    if (Strings.getString(o, "clerkList")==null) {
                        family.setClerkList(new ArrayList<>());
                    }else {
                        // The clerk value is read as a string and then parsed again as an array.
                        // Each element becomes one User, and their order is kept.
                        JSONArray json1=new JSONArray(Strings.getString(o, "clerkList"));
                        List<User> lists1=new ArrayList<>();
                        for (int j = 0; j < json1.length(); j++) {
                            User user= User.getFromJSONObject(json1.getJSONObject(j));
                            lists1.add(user);
                        }
                        family.setClerkList(lists1);
                    }
                    lists.add(family);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            // This step is reached after a parse error as well, so the head is attached to
            // whatever partial list was built.
            model =new BaseListModel<>();
            model.setHead(head);
            model.setLists(lists);
        }
        return model;
    }
}
