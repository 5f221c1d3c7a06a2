/*
 * Holds one attendance record (enter and quit status, sign-in and sign-out times, shop names,
 * opening and closing times, work duration and leave entries) and builds it from a server
 * response. getFromJson splits head and body, deserializes the body into a new Attendance through
 * JsonUtil.fromJson, and then attaches the head. The sign timestamps are kept as the raw strings
 * from the JSON and are only turned into Date objects when read, through Strings.parseUTCDate. The
 * TYPE_ constants are the status codes as plain strings, compared with equals().
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;
import java.util.List;

public class Attendance extends BaseModel {

    public static final String TYPE_REST      = "REST";         //休息
    public static final String TYPE_NORMAL    = "NORMAL";       //正常
    public static final String TYPE_VACANT    = "VACANT";       //缺勤 /旷工
    public static final String TYPE_BE_LATE   = "BE_LATE";      //打卡迟到
    public static final String TYPE_EARLY_LEFT= "EARLY_LEFT";   //早退


    private int         id;
    private String      enterStatus;            //进入状态
    private String      quitStatus;             //退出状态
    /**
     * Kept as the raw string; getEnterSign parses it again on every call, so each call returns a
     * new Date.
     */
    private String      enterSign;              //进入签到
    private String      quitSign;               //退出签到
    private String      lattSignShopName; //进入门店
    /**
     * This one field backs two accessor pairs, getAbsenceInfo/setAbsenceInfo and
     * getAbsenceInfoList/setAbsenceInfoList, so a write through either pair shows up in both.
     */
    private List<Leave> absenceInfo;

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * Declared below its accessors but filled from the body like the other fields.
     */
    private String      condition;
    private String         prevSignShopName; //退出门店
    /**
     * Unlike enterSign and quitSign, these are Date fields filled directly during deserialization,
     * with no parseUTCDate step.
     */
    private Date           openingTime;        //开工时间
    private Date           closingTime;        //收工时间
    /**
     * Boxed, so it stays null when the body has no value for it.
     */
    private Integer        workLasting;        //工作时长


    public List<Leave> getAbsenceInfo() {
        return absenceInfo;
    }

    public void setAbsenceInfo(List<Leave> absenceInfo) {
        this.absenceInfo = absenceInfo;
    }

    public String getLattSignShopName() {
        return lattSignShopName;
    }

    public void setLattSignShopName(String lattSignShopName) {
        this.lattSignShopName = lattSignShopName;
    }

    public String getPrevSignShopName() {
        return prevSignShopName;
    }

    public void setPrevSignShopName(String prevSignShopName) {
        this.prevSignShopName = prevSignShopName;
    }

    public Date getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(Date openingTime) {
        this.openingTime = openingTime;
    }

    public Date getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(Date closingTime) {
        this.closingTime = closingTime;
    }

    /**
     * Alias of getAbsenceInfo that returns the same list object.
     */
    public List<Leave> getAbsenceInfoList() {
        return absenceInfo;
    }

    public void setAbsenceInfoList(List<Leave> absenceInfoList) {
        this.absenceInfo = absenceInfoList;
    }

    public void setWorkLasting(Integer workLasting) {
        this.workLasting = workLasting;
    }

    public Integer getWorkLasting() {
        return workLasting;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEnterStatus() {
        return enterStatus;
    }

    public void setEnterStatus(String enterStatus) {
        this.enterStatus = enterStatus;
    }

    public String getQuitStatus() {
        return quitStatus;
    }

    public void setQuitStatus(String quitStatus) {
        this.quitStatus = quitStatus;
    }

    /**
     * Returns null when Strings.isNull(enterSign) holds; otherwise it returns whatever
     * Strings.parseUTCDate gives for the stored string.
     */
    public Date getEnterSign() {
        Date date = null;
        if (!Strings.isNull(enterSign))
            date = Strings.parseUTCDate(enterSign);

        return date;
    }

    public void setEnterSign(String enterSign) {
        this.enterSign = enterSign;
    }

    /**
     * Same conversion as getEnterSign, applied to the sign-out string.
     */
    public Date getQuitSign() {
        Date date = null;
        if (!Strings.isNull(quitSign))
            date = Strings.parseUTCDate(quitSign);
        return date;
    }

    public void setQuitSign(String quitSign) {
        this.quitSign = quitSign;
    }

    /**
     * Returns null when Strings.isNull(json) holds. Otherwise the body must deserialize to a
     * non-null object, because setHead is called on the result with no check.
     */
    public static Attendance getFromJson(String json) {
        Attendance base;
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            base = getFromJSONObject(getBody(json));
            base.setHead(head);
        } else
            base = null;
        return base;
    }

    private static Attendance getFromJSONObject(String body) {
        return JsonUtil.fromJson(body, Attendance.class);
    }


}
