package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

public class RedPoint extends BaseModel {
    private TodoFeed revisitting;
    private TodoFeed nursingDiary;
    private TodoFeed attendances;
    private TodoFeed summaries;

    /**
     * The module counters are primitive int, so any count not set stays 0 rather than null, and
     * callers can compare them without null checks.
     */
    private int booking;          //预约
    private int remindNum;        //提醒
    private int alarmNum;
    private int shareNum;       //数据分享
    private int shopkeepingNum;    //秀出我家实拍
    private int huodongNum;        //活动
    private int mybNum;
    private int gonggaoNum;        //公告
    private int systemNum;
    private int inventoryNum;        //库存
    private int newShopkeepingNum;        //秀出我家new

    public int getNewShopkeepingNum() {
        return newShopkeepingNum;
    }

    public void setNewShopkeepingNum(int newShopkeepingNum) {
        this.newShopkeepingNum = newShopkeepingNum;
    }

    public int getInventoryNum() {
        return inventoryNum;
    }

    public void setInventoryNum(int inventoryNum) {
        this.inventoryNum = inventoryNum;
    }

    public int getSystemNum() {
        return systemNum;
    }

    public void setSystemNum(int systemNum) {
        this.systemNum = systemNum;
    }

    public int getGonggaoNum() {
        return gonggaoNum;
    }

    public void setGonggaoNum(int gonggaoNum) {
        this.gonggaoNum = gonggaoNum;
    }

    public int getMybNum() {
        return mybNum;
    }

    public void setMybNum(int mybNum) {
        this.mybNum = mybNum;
    }

    public int getHuodongNum() {
        return huodongNum;
    }

    public void setHuodongNum(int huodongNum) {
        this.huodongNum = huodongNum;
    }

    public int getShopkeepingNum() {
        return shopkeepingNum;
    }

    public void setShopkeepingNum(int shopkeepingNum) {
        this.shopkeepingNum = shopkeepingNum;
    }

    public int getRemindNum() {
        return remindNum;
    }

    public void setRemindNum(int remindNum) {
        this.remindNum = remindNum;
    }

    public int getAlarmNum() {
        return alarmNum;
    }

    public void setAlarmNum(int alarmNum) {
        this.alarmNum = alarmNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getBooking() {
        return booking;
    }

    public void setBooking(int booking) {
        this.booking = booking;
    }

    public TodoFeed getRevisitting() {
        return revisitting;
    }

    public void setRevisitting(TodoFeed revisitting) {
        this.revisitting = revisitting;
    }

    public TodoFeed getNursingDiary() {
        return nursingDiary;
    }

    public void setNursingDiary(TodoFeed nursingDiary) {
        this.nursingDiary = nursingDiary;
    }

    public TodoFeed getAttendances() {
        return attendances;
    }

    public void setAttendances(TodoFeed attendances) {
        this.attendances = attendances;
    }

    public TodoFeed getSummaries() {
        return summaries;
    }

    public void setSummaries(TodoFeed summaries) {
        this.summaries = summaries;
    }

    /*****
     * 返回单个对象的对象解析
     *****/
    public static RedPoint getFromJSONObject(String result) {
        // Stays null when Strings.isNull rejects the input, so that case returns null without any
        // parsing.
        RedPoint obj = null;
        if (!Strings.isNull(result)) {
            Head head = getHead(result);
            String body = getBody(result);
            obj = getProductSkuFromJSONObject(body);
            // The head is assigned only when getHead returned one. Otherwise the head field is
            // left as parsing set it.
            if (head != null) {
                obj.head = head;
            }
        }
        return obj;
    }

    /**
     * Maps the body JSON onto a RedPoint via JsonUtil, with the class literal selecting the target
     * type. It is the only parsing step getFromJSONObject uses.
     */
    public static RedPoint getProductSkuFromJSONObject(String json) {
        return JsonUtil.fromJson(json, RedPoint.class);
    }

    public class TodoFeed {
        private int todoNum = 0;
        private int doneNum = 0;
        private int newNum = 0;

        public int getTodoNum() {
            return todoNum;
        }

        public void setTodoNum(int todoNum) {
            this.todoNum = todoNum;
        }

        public int getDoneNum() {
            return doneNum;
        }

        public void setDoneNum(int doneNum) {
            this.doneNum = doneNum;
        }

        public int getNewNum() {
            return newNum;
        }

        public void setNewNum(int newNum) {
            this.newNum = newNum;
        }

    }
}
