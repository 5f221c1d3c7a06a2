/*
 * Represents one praise or favorite entry on a feed and builds request parameters for favoriting.
 * getFromJson parses a single-object response with a head. getPraiseList turns an already-parsed
 * array into entries. Both read the avatar from "addition2" and the name from "addition1".
 * feedCode and fromPartyCode are not filled by either parser.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json model
 */

public class FeedFavorite extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userAvatar;
    private String userName;
    private String feedCode;

    private String fromPartyCode;

    public String getFromPartyCode() {
        return fromPartyCode;
    }

    public void setFromPartyCode(String fromPartyCode) {
        this.fromPartyCode = fromPartyCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getFeedCode() {
        return feedCode;
    }

    public void setFeedCode(String feedCode) {
        this.feedCode = feedCode;
    }



    /**
     * Never returns null. Input failing Strings.isNull gives an empty object without a head. A
     * body that is not an object gives one with the head set but no name or avatar.
     */
    public static FeedFavorite getFromJson(String jsonStr) {
        FeedFavorite praise = new FeedFavorite();

        if (!Strings.isNull(jsonStr)) {
            Head head = getHead(jsonStr);
            jsonStr = getBody(jsonStr);
            praise.setHead(head);
        } else {
            return praise;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
            // The server sends the avatar under "addition2" and the user name under "addition1";
            // the key numbers do not follow field order.
            praise.setUserAvatar(Strings.getString(jsonObject, "addition2"));
            praise.setUserName(Strings.getString(jsonObject, "addition1"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return praise;
    }


    /**
     * json对象装配成列表
     * @param array 服务端返回 Json 数据
     * @return 点赞列表
     */
    public static List<FeedFavorite> getPraiseList(JSONArray array){

        // Each element is parsed in its own try, so an element that is not an object is skipped
        // and the loop goes on. The list can therefore be shorter than the array. The array itself
        // must be non-null, since length() is called on it.
        List<FeedFavorite> praiseList = new ArrayList<FeedFavorite>();

        int length = array.length();
        for (int i = 0; i < length; i++) {
            try {
                FeedFavorite praise = new FeedFavorite();
                JSONObject jsonObject ;
                jsonObject = array.getJSONObject(i);
                praise.setUserAvatar(Strings.getString(jsonObject, "addition2"));
                praise.setUserName(Strings.getString(jsonObject, "addition1"));
                praiseList.add(praise);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return praiseList;
    }

    /**
     * 点赞Model转Map传参供接口使用
     * @param feedId 日志编号
     * @return 接口所需参数
     */
    public static HashMap<String, Object> toMap(int feedId) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // The bracketed key nests feed_id under feed_favorite when the map is sent as request
        // parameters. Example: feedId 42 gives the single entry "feed_favorite[feed_id]" to 42.
        params.put("feed_favorite[feed_id]", feedId);


        return params;
    }

}
