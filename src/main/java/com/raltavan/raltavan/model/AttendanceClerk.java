/*
 * Holds one clerk's attendance summary: counts of expected, actual, original and abnormal
 * attendance, plus lists of individual records for absences, lateness, early leaving and vacancy.
 * It is built from a server response the same way as Attendance. Head and body are split,
 * JsonUtil.fromJson fills a new object from the body, and the head is attached last. Every list
 * entry is an Absence record. An Absence keeps its date and time values as raw strings and
 * converts them to Date through Strings.parseUTCDate on each read, while codes, names and statuses
 * come back unchanged.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;
import java.util.List;

//员工考勤记录
public class AttendanceClerk extends BaseModel {


    /**
     * These counts are boxed Integers, so a key missing from the body leaves them null. Their
     * getters return int, and unboxing a null count throws NullPointerException. Read them only
     * when the response is known to contain them.
     */
    private Integer attends;
    private Integer originalAttends;
    private Integer abnormalAttends;
    private List<Absence> absenceList;
    private List<Absence> tardyList; //迟到列表
    private List<Absence> laterlyList; //迟早列表
    private List<Absence> vacantList;//缺勤列表

    public Integer getMandatoryAttends() {
        return mandatoryAttends;
    }

    public void setMandatoryAttends(Integer mandatoryAttends) {
        this.mandatoryAttends = mandatoryAttends;
    }

    /**
     * Declared below its accessors. Its getter returns Integer rather than int, so unlike the
     * other counts a missing value reads as null without throwing.
     */
    private Integer mandatoryAttends;//应到


    public List<Absence> getVacantList() {
        return vacantList;
    }

    public void setVacantList(List<Absence> vacantList) {
        this.vacantList = vacantList;
    }

    public List<Absence> getLaterlyList() {
        return laterlyList;
    }

    public void setLaterlyList(List<Absence> laterlyList) {
        this.laterlyList = laterlyList;
    }

    public List<Absence> getTardyList() {
        return tardyList;
    }

    public void setTardyList(List<Absence> tardyList) {
        this.tardyList = tardyList;
    }

    /**
     * Unboxes the stored Integer, so this throws NullPointerException if abnormalAttends was never
     * filled. The setter takes int and autoboxes it, so a value set here is never null.
     */
    public int getAbnormalAttends() {
        return abnormalAttends;
    }

    public void setAbnormalAttends(int abnormalAttends) {
        this.abnormalAttends = abnormalAttends;
    }

    /**
     * Unboxes like getAbnormalAttends and has the same rule for a missing originalAttends.
     */
    public int getOriginalAttends() {
        return originalAttends;
    }

    public void setOriginalAttends(int originalAttends) {
        this.originalAttends = originalAttends;
    }

    /**
     * Unboxes like getAbnormalAttends and has the same rule for a missing attends.
     */
    public int getAttends() {
        return attends;
    }

    public void setAttends(int attends) {
        this.attends = attends;
    }

    public List<Absence> getAbsenceList() {
        return absenceList;
    }

    public void setAbsenceList(List<Absence> absenceList) {
        this.absenceList = absenceList;
    }

    /**
     * Returns null when Strings.isNull(json) holds. Otherwise the body must deserialize to a
     * non-null object, because setHead is called on the result directly.
     */
    public static AttendanceClerk getFromJson(String json) {
        AttendanceClerk base;
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            base = getFromJSONObject(getBody(json));
            base.setHead(head);
        } else
            base = null;
        return base;
    }


    private static AttendanceClerk getFromJSONObject(String body) {
        return JsonUtil.fromJson(body, AttendanceClerk.class);
    }


    /**
     * One attendance record, as found in each of the summary's lists. It holds the day, the
     * scheduled start and end times, sign-in and sign-out times, the shop and company where the
     * clerk signed and the ones the clerk belongs to, and status strings. Date-like fields are
     * stored as strings and parsed in their getters, while their setters take the raw string.
     */
    public static class Absence{
        private int id;
        private String date;
        private String  code;
        private String signCompanyCode;//门店公司
        private String signCompanyName;//门店公司名称
        private String openingTime;//开工时间
        private String signShopCode;//打卡门店
        private String enterSign;
        /**
         * A plain int, so a record without this key reads as 0, which is the first code listed in
         * the comment beside it.
         */
        private int isAbsent;//签到类型//出勤0 请假1 休息2 假期3 缺勤6
        private String signShopName;
        private String createdAt;
        private String enterStatus;
        private String belongToShopName;
        private String scaleplate;
        private String quitStatus;
        /**
         * Boxed, so it stays null when the key is absent. Its setter takes int, so a value written
         * through the setter is never null.
         */
        private Integer lattLasting;
        private String closingTime;
        private String clerkCode;
        /**
         * A plain int, so it defaults to 0 when the key is absent.
         */
        private int isOff;
        private String quitSign;
        private String belongToShopCode;
        private String belongToCompanyName;//公司名称
        private String belongToCompanyCode;//公司code
        private String updatedAt;
        private Integer prevLasting;
        private String endTime;
        private String startTime;
        private String checkCode;

        /**
         * Parses on every call with no null check of its own, unlike Attendance.getEnterSign. What
         * an absent startTime returns depends entirely on Strings.parseUTCDate.
         */
        public Date getStartTime() {
            return Strings.parseUTCDate(startTime);
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public Date getEndTime() {
            return Strings.parseUTCDate(endTime);
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * The day of the record comes back as a Date parsed from the stored string, not as the
         * string itself.
         */
        public Date getDate() {
            return Strings.parseUTCDate(date);
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSignCompanyCode() {
            return signCompanyCode;
        }

        public void setSignCompanyCode(String signCompanyCode) {
            this.signCompanyCode = signCompanyCode;
        }

        public String getSignCompanyName() {
            return signCompanyName;
        }

        public void setSignCompanyName(String signCompanyName) {
            this.signCompanyName = signCompanyName;
        }

        public Date getOpeningTime() {
            return Strings.parseUTCDate(openingTime);
        }

        public void setOpeningTime(String openingTime) {
            this.openingTime = openingTime;
        }

        public String getSignShopCode() {
            return signShopCode;
        }

        public void setSignShopCode(String signShopCode) {
            this.signShopCode = signShopCode;
        }

        public Date getEnterSign() {
            return Strings.parseUTCDate(enterSign);
        }

        public void setEnterSign(String enterSign) {
            this.enterSign = enterSign;
        }

        public int getIsAbsent() {
            return isAbsent;
        }

        public void setIsAbsent(int isAbsent) {
            this.isAbsent = isAbsent;
        }

        public String getSignShopName() {
            return signShopName;
        }

        public void setSignShopName(String signShopName) {
            this.signShopName = signShopName;
        }

        public Date getCreatedAt() {
            return Strings.parseUTCDate(createdAt);
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getEnterStatus() {
            return enterStatus;
        }

        public void setEnterStatus(String enterStatus) {
            this.enterStatus = enterStatus;
        }

        public String getBelongToShopName() {
            return belongToShopName;
        }

        public void setBelongToShopName(String belongToShopName) {
            this.belongToShopName = belongToShopName;
        }

        /**
         * scaleplate is treated as a timestamp: the stored string is parsed into a Date on every
         * read.
         */
        public Date getScaleplate() {
            return Strings.parseUTCDate(scaleplate);
        }

        public void setScaleplate(String scaleplate) {
            this.scaleplate = scaleplate;
        }

        public String getQuitStatus() {
            return quitStatus;
        }

        public void setQuitStatus(String quitStatus) {
            this.quitStatus = quitStatus;
        }

        /**
         * Returns the boxed value, so callers must handle null before unboxing.
         */
        public Integer getLattLasting() {
            return lattLasting;
        }

        public void setLattLasting(int lattLasting) {
            this.lattLasting = lattLasting;
        }

        public Date getClosingTime() {
            return Strings.parseUTCDate(closingTime);
        }

        public void setClosingTime(String closingTime) {
            this.closingTime = closingTime;
        }

        public String getClerkCode() {
            return clerkCode;
        }

        public void setClerkCode(String clerkCode) {
            this.clerkCode = clerkCode;
        }

        public int getIsOff() {
            return isOff;
        }

        public void setIsOff(int isOff) {
            this.isOff = isOff;
        }

        public Date getQuitSign() {
            return Strings.parseUTCDate(quitSign);
        }

        public void setQuitSign(String quitSign) {
            this.quitSign = quitSign;
        }

        public String getBelongToShopCode() {
            return belongToShopCode;
        }

        public void setBelongToShopCode(String belongToShopCode) {
            this.belongToShopCode = belongToShopCode;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBelongToCompanyName() {
            return belongToCompanyName;
        }

        public void setBelongToCompanyName(String belongToCompanyName) {
            this.belongToCompanyName = belongToCompanyName;
        }

        public String getBelongToCompanyCode() {
            return belongToCompanyCode;
        }

        public void setBelongToCompanyCode(String belongToCompanyCode) {
            this.belongToCompanyCode = belongToCompanyCode;
        }

        public Date getUpdatedAt() {
            return Strings.parseUTCDate(updatedAt);
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        /**
         * Returns the boxed value, which may be null; the int setter always stores a non-null
         * value.
         */
        public Integer getPrevLasting() {
            return prevLasting;
        }

        public void setPrevLasting(int prevLasting) {
            this.prevLasting = prevLasting;
        }

        public String getCheckCode() {
            return checkCode;
        }

        public void setCheckCode(String checkCode) {
            this.checkCode = checkCode;
        }
    }


}
