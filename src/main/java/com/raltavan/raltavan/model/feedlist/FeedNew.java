/*
 * Models one feed entry, such as a daily report with its counters, mentions, topics, replies and
 * thumbs, and builds it from server responses. Each static factory checks the raw response with
 * Strings.isNull, splits it with the inherited getHead, getBody and getContent, and hands the JSON
 * to JsonUtil or Gson. List factories wrap the result in a BaseListModel carrying the head, while
 * single factories copy the head onto the parsed entry. The ats and subjects maps are kept as
 * received and turned into Topic lists only when the matching getter runs, and ReplyAndThumb
 * repeats this pattern for replies and thumbs.
 */
package com.raltavan.raltavan.model.feedlist;

import com.google.gson.reflect.TypeToken;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的日报
 * 全局的action
 */
public class FeedNew extends BaseModel implements Serializable {


    public String id;
    public String code;
    public String clerkCode;
    public String clerkName;
    public String clerkAvatar;
    public String clerkRoles;
    public String clerkShopCode;
    public String clerkShopName;
    public String companyCode;

    public String tomorrowPlan; // 明日计划
    public String summaryToday; // 工作总结
    public String experienceToday;  // 今日心得
    /**
     * These amounts are BigDecimal, so they keep exact decimal digits and stay null when the JSON
     * omits them, unlike the int counters below, which default to 0.
     */
    public BigDecimal kaHao;       // 本月卡耗
    public BigDecimal score;
    public BigDecimal haoKa;
    public int renCiShu;        // 本月人次数
    public int renTouShu;       // 本月人头数
    public int xinKeShu;        // 本月新客数
    public int serveTimes;    //服务次数
    public int nurseCount;
    public int nurseedTimes;
    public int visitedCount;
    public int workType;

    public String customerCode; // 客户号码
    public String content;      // 内容  (做为longContent)
    /**
     * Epoch milliseconds, since the Date getters pass the value straight to new Date(long); 0
     * therefore reads as the epoch itself.
     */
    public long createdAt;
    public long updatedAt;


    public String address; //是否移动版  null 为真正的移动版 值为 邮递员
    public String sendType;
    public String customerName;
    public String customerTypeName;
    public String customerType;
    public String visitRemain;  //顾客剩余回访次数

    /**
     * Mention map from display name (key) to code (value); getAtList turns each entry into a
     * Topic. subjects has the same layout for getTopicList.
     */
    public Map<String, String> ats;
    public Map<String, String> subjects;
    public int replyNum;
    public int thumbNum;
    public List<ReplyAndThumb> replies;
    public List<ReplyAndThumb> thumbs;
    /**
     * These lists are not filled from ats or subjects by themselves; when one has been set, its
     * getter appends the map entries onto it.
     */
    public List<Topic> atList;
    public List<Topic> topicList;



    private String projectName;
    private List<Attachments> attachments;
    public List<Projects> projects;

    public String locationLatitude;
    public String locationLongitude;


    private boolean isDown;

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public List<Projects> getProjects() {
        return projects;
    }

    public void setProjects(List<Projects> projects) {
        this.projects = projects;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    public String getClerkAvatar() {
        return clerkAvatar;
    }

    public void setClerkAvatar(String clerkAvatar) {
        this.clerkAvatar = clerkAvatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getTomorrowPlan() {
        return tomorrowPlan;
    }

    public void setTomorrowPlan(String tomorrowPlan) {
        this.tomorrowPlan = tomorrowPlan;
    }

    public String getSummaryToday() {
        return summaryToday;
    }

    public void setSummaryToday(String summaryToday) {
        this.summaryToday = summaryToday;
    }

    public String getExperienceToday() {
        return experienceToday;
    }

    public void setExperienceToday(String experienceToday) {
        this.experienceToday = experienceToday;
    }

    public BigDecimal getKaHao() {
        return kaHao;
    }

    public void setKaHao(BigDecimal kaHao) {
        this.kaHao = kaHao;
    }

    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    public BigDecimal getHaoKa() {
        return haoKa;
    }

    public void setHaoKa(BigDecimal haoKa) {
        this.haoKa = haoKa;
    }

    public int getRenCiShu() {
        return renCiShu;
    }

    public void setRenCiShu(int renCiShu) {
        this.renCiShu = renCiShu;
    }

    public int getRenTouShu() {
        return renTouShu;
    }

    public void setRenTouShu(int renTouShu) {
        this.renTouShu = renTouShu;
    }

    public int getXinKeShu() {
        return xinKeShu;
    }

    public void setXinKeShu(int xinKeShu) {
        this.xinKeShu = xinKeShu;
    }

    public int getServeTimes() {
        return serveTimes;
    }

    public void setServeTimes(int serveTimes) {
        this.serveTimes = serveTimes;
    }

    public int getNurseCount() {
        return nurseCount;
    }

    public void setNurseCount(int nurseCount) {
        this.nurseCount = nurseCount;
    }

    public int getNurseedTimes() {
        return nurseedTimes;
    }

    public void setNurseedTimes(int nurseedTimes) {
        this.nurseedTimes = nurseedTimes;
    }

    public int getVisitedCount() {
        return visitedCount;
    }

    public void setVisitedCount(int visitedCount) {
        this.visitedCount = visitedCount;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns display text rather than the stored long, so getter and setter types differ (String
     * versus long); getCreatedAtTime gives the raw Date. Here false is passed as the second
     * argument to Strings.getFriendlyTime, which getUpdatedAt does not do.
     */
    public String getCreatedAt() {
        return Strings.getFriendlyTime(new Date(createdAt), false);
    }

    public Date getCreatedAtTime() {
        return new Date(createdAt);
    }

    public Date getUpdateAtTime() {
        return new Date(updatedAt);
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Same display conversion as getCreatedAt but through the one-argument getFriendlyTime;
     * getUpdateAtTime returns the raw Date.
     */
    public String getUpdatedAt() {
        return Strings.getFriendlyTime(new Date(updatedAt));
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachments> attachments) {
        this.attachments = attachments;
    }

    public String getClerkRoles() {
        return clerkRoles;
    }

    public void setClerkRoles(String clerkRoles) {
        this.clerkRoles = clerkRoles;
    }

    public String getClerkShopCode() {
        return clerkShopCode;
    }

    public void setClerkShopCode(String clerkShopCode) {
        this.clerkShopCode = clerkShopCode;
    }

    public String getClerkShopName() {
        return clerkShopName;
    }

    public void setClerkShopName(String clerkShopName) {
        this.clerkShopName = clerkShopName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTypeName() {
        return customerTypeName;
    }

    public void setCustomerTypeName(String customerTypeName) {
        this.customerTypeName = customerTypeName;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getVisitRemain() {
        return visitRemain;
    }

    public void setVisitRemain(String visitRemain) {
        this.visitRemain = visitRemain;
    }

    public Map<String, String> getAts() {
        return ats;
    }

    public void setAts(Map<String, String> ats) {
        this.ats = ats;
    }

    public Map<String, String> getSubjects() {
        return subjects;
    }

    public void setSubjects(Map<String, String> subjects) {
        this.subjects = subjects;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getThumbNum() {
        return thumbNum;
    }

    public void setThumbNum(int thumbNum) {
        this.thumbNum = thumbNum;
    }

    public List<ReplyAndThumb> getReplies() {
        return replies;
    }

    public void setReplies(List<ReplyAndThumb> replies) {
        this.replies = replies;
    }

    public List<ReplyAndThumb> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<ReplyAndThumb> thumbs) {
        this.thumbs = thumbs;
    }

    /**
     * Returns null when no ats map was received. Otherwise each call converts the map through
     * getJsonToList, for example {"nameA": "c1"} becomes one Topic named nameA with code c1; the
     * result is a fresh list unless atList was set.
     */
    public List<Topic> getAtList() {
        if (getAts() == null) {
            return null;
        }
        return getJsonToList(atList, getAts());
    }

    public void setAtList(List<Topic> atList) {
        this.atList = atList;
    }

    /**
     * Same conversion as getAtList, but from subjects into topicList; null when no subjects map
     * was received.
     */
    public List<Topic> getTopicList() {
        if (getSubjects() == null) {
            return null;
        }
        return getJsonToList(topicList, getSubjects());
    }

    public void setTopicList(List<Topic> topicList) {
        this.topicList = topicList;
    }

    /**
     * Adds one Topic per map entry onto the given list, or onto a new list when it is null, and
     * returns it. Because it adds to a passed-in list, a set atList or topicList grows by the map
     * size on every call: two entries and three getter calls add six Topics. Order follows the
     * map's own iteration order.
     */
    private List<Topic> getJsonToList(List<Topic> list, Map<String, String> map) {

        if (list == null) {
            list = new ArrayList<>();
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {

            Topic topic = new Topic();
            topic.setName(entry.getKey().toString());
            topic.setCode(entry.getValue().toString());
            list.add(topic);
        }

        return list;
    }

    /**
     * Non-static inner class pairing an attachment code with its picture URL.
     */
    public class Attachments {
        private String code;
        private String picUrl;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }

    /**
     * Builds the feed page model from a raw response, or returns null when Strings.isNull rejects
     * the response or its body is not a JSON object. The body is parsed twice: once by JSONObject,
     * only to read uncompletedNursingDiaryCount, and once through getContent for the entries.
     */
    public static BaseListModel<FeedNew> getNewListFromJson(String res) {
        int temp = 0;

        BaseListModel<FeedNew> baseListModel = null;
        if (!Strings.isNull(res)) {
            try {
                JSONObject jsonObject = new JSONObject(getBody(res));
                temp = Strings.getInt(jsonObject, "uncompletedNursingDiaryCount");
            } catch (JSONException e) {
                return baseListModel;
            }
            // The count is exposed as text under the key num in mapData; a body with a count of 3
            // yields {"num": "3"}.
            Map<String, String> maptemp = new HashMap<>();
            maptemp.put("num", temp + "");

            Head head = getHead(res);
            List<FeedNew> feedlist = getListFromJson(getContent(getBody(res)));

            // The head and the count map go onto the list model even when the entry list is null
            // or empty, so they are available when no entries came back.
            baseListModel = new BaseListModel<>();
            baseListModel.setHead(head);
            baseListModel.setLists(feedlist);
            baseListModel.setMapData(maptemp);

            if (feedlist == null || feedlist.size() == 0) {
                return baseListModel;
            }
            // Only the first entry also receives the head, so code holding just the list can read
            // it from element 0.
            feedlist.get(0).setHead(head);
        }
        return baseListModel;
    }


    /**
     * Same head-plus-list wrapping for members, except that the body goes to
     * JsonUtil.getMemberList directly, without getContent, and no count map is added; null when
     * the response is empty.
     */
    public static BaseListModel<Member> getMemberListFromJson(String res) {
        BaseListModel<Member> baseListModel = null;
        if (!Strings.isNull(res)) {
            Head head = getHead(res);
            List<Member> list = JsonUtil.getMemberList(getBody(res));

            baseListModel = new BaseListModel<>();
            baseListModel.setHead(head);

            baseListModel.setLists(list);
        }
        return baseListModel;
    }


    /**
     * Thin delegate to JsonUtil.getFeedList; getNewListFromJson passes it the extracted content,
     * not the whole body.
     */
    public static List<FeedNew> getListFromJson(String body) {

        List<FeedNew> list = JsonUtil.getFeedList(body);

        return list;
    }


    /**
     * Parses one entry; null for an empty response, otherwise the head is attached only when
     * getHead found one.
     */
    public static FeedNew getFromJson(String res) {
        FeedNew feedNew = null;
        if (!Strings.isNull(res)) {
            Head head = getHead(res);
            feedNew = getFromJSONObject(getBody(res));
            if (head != null) {
                feedNew.head = head;
            }
        }
        return feedNew;
    }

    /**
     * Maps a body string straight onto FeedNew through JsonUtil.fromJson, with no head handling;
     * getFromJson is the entry point that also attaches the head.
     */
    public static FeedNew getFromJSONObject(String body) {
        FeedNew feedNew = JsonUtil.fromJson(body, FeedNew.class);
        return feedNew;
    }

    /**
     * One reply or thumb on an entry. Being static, it can be built without an enclosing FeedNew
     * object, which is how getListFromJsons creates its elements.
     */
    public static class ReplyAndThumb {
        private String code;
        private int type;
        private String content;
        private long createdAt;
        /**
         * Mention map in the same name-to-code layout as FeedNew.ats, converted by getAtList
         * below.
         */
        public Map<String, String> ats;
        public List<Topic> atList;
        private String sourceCode;
        private String commentName;
        private int sourceType;
        private String commentCode;
        private String commentAvatar;
        /**
         * Numeric id, unlike the String id of FeedNew.
         */
        private int id;
        private long updatedAt;
        private String status;

        public void setAtList(List<Topic> atList) {
            this.atList = atList;
        }

        public Map<String, String> getAts() {
            return ats;
        }

        public void setAts(Map<String, String> ats) {
            this.ats = ats;
        }

        /**
         * Null without ats; otherwise builds Topics from the map, appending onto atList when it
         * was set, as FeedNew.getAtList does.
         */
        public List<Topic> getAtList() {
            if (getAts() == null) {
                return null;
            }
            return getJsonToList(atList, getAts());
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public String getSourceCode() {
            return sourceCode;
        }

        public void setSourceCode(String sourceCode) {
            this.sourceCode = sourceCode;
        }

        public String getCommentName() {
            return commentName;
        }

        public void setCommentName(String commentName) {
            this.commentName = commentName;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public String getCommentCode() {
            return commentCode;
        }

        public void setCommentCode(String commentCode) {
            this.commentCode = commentCode;
        }

        public String getCommentAvatar() {
            return commentAvatar;
        }

        public void setCommentAvatar(String commentAvatar) {
            this.commentAvatar = commentAvatar;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Copy of FeedNew's helper: that one is an instance method of the outer class, which a
         * static nested class cannot call without a FeedNew object.
         */
        private List<Topic> getJsonToList(List<Topic> list, Map<String, String> map) {

            if (list == null) {
                list = new ArrayList<>();
            }

            for (Map.Entry<String, String> entry : map.entrySet()) {

                Topic topic = new Topic();
                topic.setName(entry.getKey().toString());
                topic.setCode(entry.getValue().toString());
                list.add(topic);
            }

            return list;
        }

        /**
         * Reads the reply list from the content part of the body and wraps it with the response
         * head; null for an empty response. Unlike FeedNew.getNewListFromJson, it adds no count
         * map and leaves the head off the first element.
         */
        public static BaseListModel<ReplyAndThumb> getNewListFromJsons(String res) {

            BaseListModel<ReplyAndThumb> baseListModel = null;
            if (!Strings.isNull(res)) {

                Head head = BaseModel.getHead(res);
                List<ReplyAndThumb> feedlist = getListFromJsons(BaseModel.getContent(BaseModel.getBody(res)));

                baseListModel = new BaseListModel<>();
                baseListModel.setHead(head);
                baseListModel.setLists(feedlist);
            }
            return baseListModel;
        }

        public static List<ReplyAndThumb> getListFromJsons(String body) {

            // The anonymous TypeToken subclass keeps the List<ReplyAndThumb> element type that
            // erasure would drop, so Gson builds ReplyAndThumb objects instead of generic maps.
            List<ReplyAndThumb> list = JsonUtil.gson.fromJson(body, new TypeToken<List<ReplyAndThumb>>() {
            }.getType());

            return list;
        }
    }


}
