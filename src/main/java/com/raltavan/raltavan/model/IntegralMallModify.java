/*
 * Models a points-mall item and parses it from response strings in two ways. getFromJson maps the
 * whole body onto one item through JsonUtil. getIntegralMallListFromJson walks a body array and
 * builds each item by hand with getFromJSONObject, which also parses the nested scoreImgList
 * through MorePic.getListFromJson. The two paths fill different sets of fields, so the same data
 * can come out differently depending on which one a caller uses.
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

/**
 * 描述：积分商城修改实体类
 */
public class IntegralMallModify extends BaseModel {

    private static final long serialVersionUID = 8686988325806861109L;
    private String objName;
    private String cover;
    private String type;
    private String belongToPartyCode;
    private String belongToPartyType;
    private Date createdAt;
    private String status;
    private BigDecimal score;
    private String clerkCode;
    private String isScore;
    private String code;
    private List<MorePic> scoreImgList;
    /**
     * courseCard, goods and taokaView are never set by the hand-built path in getFromJSONObject.
     * Only the JsonUtil mapping in getFromJson can fill them.
     */
    private CourseCard courseCard;
    private String goods;
    /**
     * Accessed through getDescription and setDescription. getFromJSONObject reads it from the
     * "descriptions" key.
     */
    private String descriptions;
    private String taokaView;


    public String getTaokaView() {
        return taokaView;
    }

    public void setTaokaView(String taokaView) {
        this.taokaView = taokaView;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public CourseCard getCourseCard() {
        return courseCard;
    }

    public void setCourseCard(CourseCard courseCard) {
        this.courseCard = courseCard;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public static long getSerialVersionUID() {

        return serialVersionUID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsScore() {
        return isScore;
    }

    public void setIsScore(String isScore) {
        this.isScore = isScore;
    }


    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public String getBelongToPartyCode() {
        return belongToPartyCode;
    }

    public void setBelongToPartyCode(String belongToPartyCode) {
        this.belongToPartyCode = belongToPartyCode;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getBelongToPartyType() {
        return belongToPartyType;
    }

    public void setBelongToPartyType(String belongToPartyType) {
        this.belongToPartyType = belongToPartyType;
    }

    public String getDescription() {
        return descriptions;
    }

    public void setDescription(String description) {
        this.descriptions = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    public List<MorePic> getScoreImgList() {
        return scoreImgList;
    }

    public void setScoreImgList(List<MorePic> scoreImgList) {
        this.scoreImgList = scoreImgList;
    }

    public static IntegralMallModify getProductSkuFromJSONObject(String obj) {
        return JsonUtil.fromJson(obj, IntegralMallModify.class);
    }

    /**
     * Returns null for empty data. The head is applied only when getHead returned one.
     */
    public static IntegralMallModify getFromJson(String data) {
        IntegralMallModify entity = null;
        if (!Strings.isNull(data)) {
            Head head = getHead(data);

            entity = getProductSkuFromJSONObject(getBody(data));
            if (head != null) {
                entity.head = head;
            }
        }
        return entity;
    }

    /**
     * 积分列表转化一条集合方法
     */
    public static BaseListModel<IntegralMallModify> getIntegralMallListFromJson(String data) {
        // Returns null only for empty data. On a JSONException it still returns a model holding
        // the head and whatever items parsed before the failure.
        BaseListModel<IntegralMallModify> entitys = null;
        // 把解析的数据存入 List 中
        List<IntegralMallModify> lists = null;
        if (!Strings.isNull(data)) {
            Head head = getHead(data);
            String body = getBody(data);
            lists = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(body);
                JSONObject jsonObject;
                IntegralMallModify entity;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    entity = IntegralMallModify.getFromJSONObject(jsonObject);
                    lists.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            entitys = new BaseListModel<>();
            entitys.setHead(head);
            entitys.setLists(lists);
        }
        return entitys;
    }

    /**
     * Fills ten scalar fields plus the image list. status, clerkCode and the mapped-only fields
     * stay null.
     */
    public static IntegralMallModify getFromJSONObject(JSONObject jsonObject) {
        IntegralMallModify entity = new IntegralMallModify();
        entity.setCode(Strings.getString(jsonObject, "code"));
        entity.setObjName(Strings.getString(jsonObject, "objName"));
        entity.setBelongToPartyCode(Strings.getString(jsonObject, "belongToPartyCode"));
        entity.setBelongToPartyType(Strings.getString(jsonObject, "belongToPartyType"));
        // Strings.getDate turns the "createdAt" value into a Date.
        entity.setCreatedAt(Strings.getDate(jsonObject, "createdAt"));  // 获取创建时间
        entity.setCover(Strings.getString(jsonObject, "cover"));
        entity.setType(Strings.getString(jsonObject, "type"));
        // The score is read with the money helper and kept as a BigDecimal rather than an int.
        entity.setScore(Strings.getMoney(jsonObject, "score"));
        entity.setDescription(Strings.getString(jsonObject, "descriptions"));
        entity.setIsScore(Strings.getString(jsonObject, "isScore"));

        // 加载对应的图片
        if (jsonObject.has("scoreImgList") && !Strings.isNull(Strings.getString(jsonObject, "scoreImgList"))) {
            entity.setScoreImgList(MorePic.getListFromJson(Strings.getString(jsonObject, "scoreImgList")));
        }
        return entity;
    }


}
