/*
 * Turns a server reply into shop-level daily work figures. Each static parser splits the reply
 * into a Head and a body with the inherited getHead and getBody, maps the body to ShopTodo objects
 * through JsonUtil, and attaches the Head to the returned model. The list parsers differ only in
 * where the array sits and how an empty body is handled. getAttendanceFromJson maps the body to
 * one object instead. Every parser returns null when Strings.isNull reports the reply as null.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopTodo extends BaseModel {

    /**
     * Per-clerk rows as ClerkTodo. None of the parsers in this class set it explicitly, so it
     * holds only what JsonUtil maps from the body.
     */
    private List<ClerkTodo> clerkDayWorkInfoList;
    private String code;
    /**
     * id and bookingCount are primitives, so they read 0 when the body omits them, while the
     * Integer counters stay null.
     */
    private int id;
    private Integer attends;
    private Integer clerksCount;
    private Integer revisitedCount;
    private Integer writedTimes;
    private Integer summaryCount;
    private Integer clerkCount;
    private Integer newFeedCount;
    private Integer serviceTimes;
    private Integer nursingDiaryCount;
    private String shopCode;
    private String shopName;
    private int bookingCount;
    /**
     * In getListFromJson this is overwritten on the first shop only, from a feedVisitCount key at
     * the top level of the body beside shopList.
     */
    private Integer feedVisitCount;
    private String date;
    private String createdAt;
    private String updatedAt;
    private boolean isOff;
    private Integer originalAttends;
    private Integer abnormalAttends;

    public List<ClerkTodo> getClerkDayWorkInfoList() {
        return clerkDayWorkInfoList;
    }

    public void setClerkDayWorkInfoList(List<ClerkTodo> clerkDayWorkInfoList) {
        this.clerkDayWorkInfoList = clerkDayWorkInfoList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getAbnormalAttends() {
        return abnormalAttends;
    }

    public void setAbnormalAttends(Integer abnormalAttends) {
        this.abnormalAttends = abnormalAttends;
    }

    public Integer getOriginalAttends() {
        return originalAttends;
    }

    public void setOriginalAttends(Integer originalAttends) {
        this.originalAttends = originalAttends;
    }

    public Integer getAttends() {
        return attends;
    }

    public void setAttends(Integer attends) {
        this.attends = attends;
    }

    public Integer getClerksCount() {
        return clerksCount;
    }

    public void setClerksCount(Integer clerksCount) {
        this.clerksCount = clerksCount;
    }

    public Integer getWritedTimes() {
        return writedTimes;
    }

    public void setWritedTimes(Integer writedTimes) {
        this.writedTimes = writedTimes;
    }

    public Integer getFeedVisitCount() {
        return feedVisitCount;
    }

    public void setFeedVisitCount(Integer feedVisitCount) {
        this.feedVisitCount = feedVisitCount;
    }

    public int getBookingCount() {
        return bookingCount;
    }

    public void setBookingCount(int bookingCount) {
        this.bookingCount = bookingCount;
    }

    public Integer getSummaryCount() {
        return summaryCount;
    }

    public void setSummaryCount(Integer summaryCount) {
        this.summaryCount = summaryCount;
    }

    public Integer getClerkCount() {
        return clerkCount;
    }

    public void setClerkCount(Integer clerkCount) {
        this.clerkCount = clerkCount;
    }

    public Integer getRevisitedCount() {
        return revisitedCount;
    }

    public void setRevisitedCount(Integer revisitedCount) {
        this.revisitedCount = revisitedCount;
    }

    public Integer getNewFeedCount() {
        return newFeedCount;
    }

    public void setNewFeedCount(Integer newFeedCount) {
        this.newFeedCount = newFeedCount;
    }

    public Integer getServiceTimes() {
        return serviceTimes;
    }

    public void setServiceTimes(Integer serviceTimes) {
        this.serviceTimes = serviceTimes;
    }

    public Integer getNursingDiaryCount() {
        return nursingDiaryCount;
    }

    public void setNursingDiaryCount(Integer nursingDiaryCount) {
        this.nursingDiaryCount = nursingDiaryCount;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * This lower-case pair reads and writes the same bookingCount field as getBookingCount and
     * setBookingCount, so either pair sees the other's value.
     */
    public int getbookingCount() {
        return bookingCount;
    }

    public void setbookingCount(int bookingCount) {
        this.bookingCount = bookingCount;
    }

    public boolean isOff() {
        return isOff;
    }

    public void setOff(boolean off) {
        isOff = off;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    /**
     * Expects the body to be a JSON object whose shopList key holds the shop array. The list is
     * set to null when that key is missing or when isEmptyBody judges its value empty.
     */
    public static BaseListModel<ShopTodo> getListFromJson(String result){
        if(!Strings.isNull(result)){
            BaseListModel listModel = null;
            Head head = getHead(result);
            String body = getBody(result);
            listModel = new BaseListModel<>();
            try {
                boolean b = new JSONObject(body).has("shopList");
                if(!b || isEmptyBody(Strings.getString(new JSONObject(body),"shopList"))){
                    listModel.setLists(null);
                }else{
                    // The body is parsed into a new JSONObject for each read. For example, a body
                    // whose shopList holds two shops and whose feedVisitCount is 5 yields two
                    // ShopTodo objects: the first gets feedVisitCount 5 and the second keeps the
                    // value from its own array entry.
                    listModel.setLists(getListFromJSONObject(Strings.getString(new JSONObject(body),"shopList")));
                    ((ShopTodo) listModel.getLists().get(0))
                            .setFeedVisitCount(Strings.getInt(new JSONObject(body), "feedVisitCount"));
                }
                // Reached only when no JSONException was thrown. If the body is not a JSON object,
                // the model is still returned, but with neither a head nor a list.
                listModel.setHead(head);
            }catch (JSONException e) {
                e.printStackTrace();
            }
            return listModel;
        }
        return null;
    }

    /**
     * Parses the whole body as an array with no empty-body check, unlike getOrderListFromJson.
     * getStaticsListFromJson below does exactly the same steps.
     */
    public static BaseListModel<ShopTodo> getAttendanceListFromJson(String result){
        if(!Strings.isNull(result)){
            BaseListModel listModel = null;
            Head head = getHead(result);
            String body = getBody(result);
            listModel = new BaseListModel<>();
            listModel.setLists(getListFromJSONObject(body));
            listModel.setHead(head);
            return listModel;
        }
        return null;
    }
    public static BaseListModel<ShopTodo> getStaticsListFromJson(String result){
        if(!Strings.isNull(result)){
            BaseListModel listModel = null;
            Head head = getHead(result);
            String body = getBody(result);
            listModel = new BaseListModel<>();
            listModel.setLists(getListFromJSONObject(body));
            listModel.setHead(head);
            return listModel;
        }
        return null;
    }
    public static BaseListModel<ShopTodo> getOrderListFromJson(String result){
        if(!Strings.isNull(result)){
            BaseListModel listModel = null;
            Head head = getHead(result);
            String body = getBody(result);
            listModel = new BaseListModel<>();
            // An empty body, as judged by isEmptyBody, gives a null list rather than a parse
            // attempt.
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



    /**
     * Maps the body to a single ShopTodo and stores the head on that same object, since ShopTodo
     * itself extends BaseModel.
     */
    public static ShopTodo getAttendanceFromJson(String result){
        if(!Strings.isNull(result)){
            Head head = getHead(result);
            String body = getBody(result);
            ShopTodo listModel = getFormJson(body);
            listModel.setHead(head);
            return listModel;
        }
        return null;
    }

    public static List<ShopTodo> getListFromJSONObject(String json){
        // JsonUtil reads the JSON array into ShopTodo[] and returns it as a list. getFormJson does
        // the same for one object.
        return JsonUtil.getListFromJSON(json, ShopTodo[].class);
    }
    public static ShopTodo getFormJson(String json){
        return  JsonUtil.fromJson(json,ShopTodo.class);
    }
}
