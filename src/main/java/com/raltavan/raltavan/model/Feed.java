/*
 * Holds one feed entry (typed content, comments, praises, covers and many optional report fields)
 * and converts it between server JSON and request maps. Incoming text goes through
 * getNewListFromJson or getFromJson, which split the response with the inherited getHead and
 * getBody; then getFromJSONObject copies fields and turns the content string into a Share, Summary
 * or Matter according to feedType. Outgoing requests go the other way through toMap, toFeedMap,
 * toFeedMap1 or addNurseMap, which mix the feed's fields with the logged-in user read from Local.
 * Share and Summary keep @ and # maps that are pruned against their own text, and their getters
 * rewrite matches into links. typeTansfer turns the type pair into a display label.
 */
package com.raltavan.raltavan.model;

import android.text.Spannable;
import android.text.TextUtils;

import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.SetViewValueUtile;
import com.raltavan.raltavan.util.SpannableUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * type	分享			1
 * 美业总结		 2
 * 回访记录		6
 * 护理日志		7
 * billType	预约			31
 * 划疗程卡		35
 * 充值			321
 * 还欠款			322
 * 消费			331
 * 退疗程卡		341
 * 退款			342
 * featherType   提醒  4
 * 系统消息     41
 * 预约|订单提醒     42
 * 回访提醒          43
 * 疏远提醒       44
 * 生日提醒        45
 * 经期提醒         46
 * 失效卡提醒          47
 */
public class Feed extends BaseModel implements Serializable{
    /**
     * Values stored in feedType, which getFromJSONObject reads from the JSON key parentType; the
     * sub type values further down go in feedSubType, read from the JSON key feedType.
     */
    public static final int TYPE_SHARE = 1;
    public static final int TYPE_SUMMARY = 2;
    /**
     * Sub types of TYPE_SUMMARY; typeTansfer reads them from feedSubType only when feedType is
     * TYPE_SUMMARY.
     */
    public static final int TYPE_SUMMARY_DAY = 21;
    public static final int TYPE_SUMMARY_WEEK = 22;
    public static final int TYPE_SUMMARY_MONTH = 23;

    public static final int TYPE_RECORD = 7;
    public static final int TYPE_VISIT = 6;
    /**
     * TYPE_MATTER, TYPE_RECORD, TYPE_VISIT, FEED_NOTIFICATION and TYPE_ATTENDANCE all make
     * getFromJSONObject parse content into a Matter rather than a Share or Summary.
     */
    public static final int TYPE_MATTER = 3;
    public static final int TYPE_ATTENDANCE = 891;
    public static final int TYPE_SHOP_MATTER_ORDER = 31;
    /**
     * Each pair of names from here down shares one value; for example, FEED_TYPE_SHOP_YUYUE and
     * TYPE_SHOP_MATTER_ORDER are both 31. A single switch may therefore use only one name of each
     * pair, because two case labels with the same value do not compile.
     */
    public static final int FEED_TYPE_SHOP_YUYUE = TYPE_SHOP_MATTER_ORDER;
    public static final int FEED_TYPE_SHOP_HUALIAOCHENGKA = 35;
    public static final int FEED_TYPE_SHOP_MATTER_TRADE_CONSUME_CARD = FEED_TYPE_SHOP_HUALIAOCHENGKA;
    public static final int FEED_TYPE_SHOP_CHONGZHI = 321;
    public static final int FEED_TYPE_SHOP_MATTER_ACCOUNT_CHARGE = FEED_TYPE_SHOP_CHONGZHI;
    public static final int FEED_TYPE_SHOP_HUANQIANKUAI = 322;
    public static final int FEED_TYPE_SHOP_MATTER_ACCOUNT_REPAY = FEED_TYPE_SHOP_HUANQIANKUAI;
    public static final int FEED_TYPE_SHOP_XIAOFEI = 331;
    public static final int FEED_TYPE_SHOP_MATTER_TRADE_PRODUCT = FEED_TYPE_SHOP_XIAOFEI;
    public static final int FEED_TYPE_SHOP_MATTER_CARD_RETURN = 341;
    public static final int FEED_TYPE_SHOP_TUIKUAN = 342;
    public static final int FEED_TYPE_SHOP_MATTER_RETURN = FEED_TYPE_SHOP_TUIKUAN;


    /**
     * Used as a feedType, with the 41 to 47 values below as its sub types in typeTansfer.
     */
    public static final int FEED_NOTIFICATION = 4;
    public static final int FEED_TYPE_NOTIFICATION_SYSTEM = 41;
    public static final int FEED_TYPE_NOTIFICATION_ORDER = 42;
    public static final int FEED_TYPE_NOTIFICATION_VISIT = 43;
    public static final int FEED_TYPE_NOTIFICATION_ALIENATE = 44;
    public static final int FEED_TYPE_NOTIFICATION_BIRTHDAY = 45;
    public static final int FEED_TYPE_NOTIFICATION_JINGQI = 46;
    public static final int FEED_TYPE_NOTIFICATION_SHIXIAOKA = 47;
    /**
     * String constants rather than ints, so they cannot be stored in feedType or feedSubType.
     */
    public static final String FEED_TYPE_NOTIFICATION_DIAOKU = "DIAOKU";
    public static final String FEED_TYPE_NOTIFICATION_KUCUNYUJING = "KUCUNYUJING";
    public static final String FEED_TYPE_NOTIFICATION_YOUXIAOQI = "YOUXIAOQI";
    /**
     * Declared as Integer rather than int, so they are not compile-time constants and cannot serve
     * as case labels in a switch.
     */
    public static final Integer TYPE_SYSTEM = 8;
    public static final Integer TYPE_SYSTEM_SERVICE=801;//服务
    public static final Integer TYPE_SYSTEM_BENEFITS=802;//产品权益
    public static final Integer TYPE_SYSTEM_LOGIN=803;//开始体验吧
    public static final Integer TYPE_SYSTEM_REQUEST_BIND=84;
    public static final Integer TYPE_SYSTEM_ALERT=85;
    public static final Integer TYPE_SYSTEM_DELIVER=86;
    public static final Integer TYPE_SYSTEM_ADD_COMPANY=871;
    public static final Integer TYPE_SYSTEM_ADD_SHOP=872;
    public static final Integer TYPE_SYSTEM_DELIVER_CZK=88;// 充值卡


    public static final String  TYPE_BENEFITS="BENEFITS";//新功能更新的类型
    public static final int TYPE_LOCATION=11;//签到定位


    public int getIsBatch() {
        return isBatch;
    }

    public void setIsBatch(int isBatch) {
        this.isBatch = isBatch;
    }
    public String getProfiles() {
        return profiles;
    }

    public void setProfiles(String profiles) {
        this.profiles = profiles;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<String> getListCode() {
        return listCode;
    }

    public void setListCode(ArrayList<String> listCode) {
        this.listCode = listCode;
    }
    /**
     * Posted under "code" by toFeedMap1, whereas toFeedMap posts xcode under that same key.
     */
    private ArrayList<String> listCode;

    public String getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }
    private String imageUrls;

    public String getXcode() {
        return xcode;
    }

    public void setXcode(String xcode) {
        this.xcode = xcode;
    }
    /**
     * The single code that toFeedMap posts under "code".
     */
    private String xcode;

    public long getHaoKa() {
        return haoKa;
    }

    public void setHaoKa(long haoKa) {
        this.haoKa = haoKa;
    }
    private long haoKa;//耗卡

    public long getKaHao() {
        return kaHao;
    }

    public void setKaHao(long kaHao) {
        this.kaHao = kaHao;
    }
    private long kaHao;//卡耗

    /**
     * Only toFeedMap1 posts this value; toFeedMap leaves it out.
     */
    private int isBatch;
    /**
     * These two fields are not read by the map builders below, which take companyCode and
     * clerkShopCode from the logged-in user instead.
     */
    private String companyCode;
    private String clerkShopCode;
    public String getCompanyCode() {
        return companyCode;
    }
    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getClerkShopCode() {
        return clerkShopCode;
    }

    public void setClerkShopCode(String clerkShopCode) {
        this.clerkShopCode = clerkShopCode;
    }

    public static int getTypeTotal() {
        return TYPE_TOTAL;
    }

    public static final int TYPE_TOTAL=2016;
    private String tomorrowPlan;//明天計划单

    public String getTomorrowPlan() {
        return tomorrowPlan;
    }

    public void setTomorrowPlan(String tomorrowPlan) {
        this.tomorrowPlan = tomorrowPlan;
    }

    public String getExperienceToday() {
        return experienceToday;
    }

    public void setExperienceToday(String experienceToday) {
        this.experienceToday = experienceToday;
    }

    public String getSummaryToday() {
        return summaryToday;
    }

    public void setSummaryToday(String summaryToday) {
        this.summaryToday = summaryToday;
    }

    private String experienceToday;//今天的体会
    private String summaryToday;//今天的总结

    public int getVisitedCount() {
        return visitedCount;
    }

    public void setVisitedCount(int visitedCount) {
        this.visitedCount = visitedCount;
    }

    private int visitedCount;//回访总数

    public int getServeTimes() {
        return serveTimes;
    }

    public void setServeTimes(int serveTimes) {
        this.serveTimes = serveTimes;
    }

    private int serveTimes;//服务耗卡

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    private long score;//业绩积分

    //工作回顾中工作类型
    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    private String workType;
    public int getRenCiShu() {
        return renCiShu;
    }

    public void setRenCiShu(int renCiShu) {
        this.renCiShu = renCiShu;
    }

    private int renCiShu;//人次数

    public int getRenTouShu() {
        return renTouShu;
    }

    public void setRenTouShu(int renTouShu) {
        this.renTouShu = renTouShu;
    }

    private int renTouShu;//人头数
    public int getXinKeShu() {
        return xinKeShu;
    }

    public void setXinKeShu(int xinKeShu) {
        this.xinKeShu = xinKeShu;
    }

    private int xinKeShu;//新客数

    public int getNurSeedTimes() {
        return nurSeedTimes;
    }

    public void setNurSeedTimes(int nurSeedTimes) {
        this.nurSeedTimes = nurSeedTimes;
    }

    private int nurSeedTimes;//护理次数
    public static int getTypeLocation() {
        return TYPE_LOCATION;
    }

    public static int getTypeShare() {
        return TYPE_SHARE;
    }

    public int getNurseCount() {
        return nurseCount;
    }

    public void setNurseCount(int nurseCount) {
        this.nurseCount = nurseCount;
    }

    private int nurseCount;

    //订单提醒中的内容参数
    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    private String projectName;//项目名称
    private String projectCode;//项目　code

    public String getProjectTime() {
        return projectTime;
    }

    public void setProjectTime(String projectTime) {
        this.projectTime = projectTime;
    }

    private String projectTime;//项目预约时间

    /**
     * Posted by both feed maps. getFromJSONObject never fills it, so a parsed feed keeps the
     * default 0 unless it is set.
     */
    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    private int sendType;
    public List<String> getStr_code() {
        return str_code;
    }

    public void setStr_code(List<String> str_code) {
        this.str_code = str_code;
    }

    /**
     * addNurseMap posts this list under shareRange, whereas toFeedMap and toFeedMap1 post the
     * ShareRange object under that same key.
     */
    private  List<String> str_code;//排除部分员工的字串码
    public ShareRange getShareRange() {
        return shareRange;
    }

    public void setShareRange(ShareRange shareRange) {
        this.shareRange = shareRange;
    }

    private ShareRange shareRange;
    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    private String customerType;

    public String getClerkCode() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    /**
     * Read by addNurseMap. getFromJSONObject puts the clerk's name into userName and the avatar
     * into userLargeAvatar instead, so clerkCode, clerkName and clerkAvatar stay null on parsed
     * feeds.
     */
    private String clerkCode;//员工编号

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    private String clerkName;//员工姓名

    public String getClerkAvatar() {
        return clerkAvatar;
    }

    public void setClerkAvatar(String clerkAvatar) {
        this.clerkAvatar = clerkAvatar;
    }

    private String clerkAvatar;//员工头像

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    /**
     * Never parsed from JSON; only the two feed maps post it.
     */
    private String shareTime;


    /**
     * Builds a request body from a feed the caller has filled in. Unlike toFeedMap, every key is
     * always present: location, sourceCode, sourceType and shopCode are set to explicit null when
     * they have no value. No logged-in user data is read here; the clerk fields come from the feed
     * itself.
     */
    public static   HashMap<String, Object> addNurseMap(Feed feed) {
        HashMap<String, Object> map=new HashMap<>();
        // Needs both a Share and its Location. getShare may parse content on this call when
        // feedType is TYPE_SHARE and no Share is cached yet, so the location can come from content
        // even if setShare was never called.
        if(feed.getShare()!=null&&feed.getShare().getLocation()!=null){
            map.put("locationAddress", feed.getShare().getLocation().getAddress());
            map.put("locationLongitude", feed.getShare().getLocation().getLongitude());
            map.put("locationLatitude",feed.getShare().getLocation().getLatitude());
        }else{
            map.put("locationAddress", null);
            map.put("locationLongitude", null);
            map.put("locationLatitude",null);
        }
        map.put("picArray", feed.getUrls());
        map.put("clerkCode", feed.getClerkCode());
        map.put("sourceCode",null);
        map.put("projectCode", feed.getProjectCode());
        map.put("sourceType",null);
        map.put("customerType", feed.getCustomerType());
        map.put("customerCode", feed.getCustomerCode());
        map.put("projectTime",feed.getProjectTime());
        map.put("content", feed.getContent());
        map.put("shareRange",feed.getStr_code());
        map.put("clerkAvatar", feed.getClerkAvatar());
        map.put("customerName", feed.getCustomerName());
        map.put("shopCode",null);
        map.put("clerkName", feed.getClerkName());
        map.put("projectName", feed.getProjectName());
        // The shop name goes out under "name", the same key getFromJSONObject reads into shopName.
        map.put("name", feed.getShopName());
        return map;
    }
    public HashMap<String, String> getAts() {
        return ats;
    }

    public void setAts(HashMap<String, String> ats) {
        this.ats = ats;
    }
    /**
     * The feed-level @ map, posted as "ats" by the feed maps. It is separate from the map kept
     * inside Share or Summary and is stored without pruning.
     */
    private HashMap<String, String> ats;// 当前Feed设置@的
    public HashMap<String, String> getSubjects() {
        return subjects;
    }

    public void setSubjects(HashMap<String, String> subjects) {
        this.subjects = subjects;
    }

    private HashMap<String, String> subjects;// 当前Feed设置#的

    public List<TagBean> getAddTag() {
        return addTag;
    }

    public void setAddTag(List<TagBean> addTag) {
        this.addTag = addTag;
    }

    /**
     * Posted as "tags" by toMap and as "tagList" by toFeedMap1. Parsed tags go to tagList instead,
     * so addTag stays null on parsed feeds.
     */
    private List<TagBean> addTag;

    private String profiles;
    private String date;
    private Customer customer;
    private String orderCode;
    private String customerCode;
    private String sourcePartyCode;
    private String sourcePartyType;
    private String additional1;
    private String additional2;
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * Posted by toMap as isPublic. It is never parsed, so it starts false.
     */
    private boolean isPublish;

    public String getClerkRoles() {
        return clerkRoles;
    }

    public void setClerkRoles(String clerkRoles) {
        this.clerkRoles = clerkRoles;
    }

    private String clerkRoles;

    public boolean isPublish() {
        return isPublish;
    }

    public void setPublish(boolean publish) {
        isPublish = publish;
    }

    public PlanData getPlanData() {
        return planData;
    }

    public void setPlanData(PlanData planData) {
        this.planData = planData;
    }

    private PlanData planData;
    public List<Tag> getTags() {
        return tagList;
    }

    public void setTags(List<Tag> tags) {
        this.tagList = tags;
    }

    /**
     * Filled by getTags from the JSON array tagList in getFromJSONObject.
     */
    private List<Tag> tagList;

    public String getSendMethod() {
        return sendMethod;
    }

    public void setSendMethod(String sendMethod) {
        this.sendMethod = sendMethod;
    }

    private String sendMethod;
    public String getAdditional1() {
        return additional1;
    }

    public void setAdditional1(String additional1) {
        this.additional1 = additional1;
    }

    public String getAdditional2() {
        return additional2;
    }

    public void setAdditional2(String additional2) {
        this.additional2 = additional2;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getSourcePartyCode() {
        return sourcePartyCode;
    }

    public void setSourcePartyCode(String sourcePartyCode) {
        this.sourcePartyCode = sourcePartyCode;
    }

    public String getSourcePartyType() {
        return sourcePartyType;
    }

    public void setSourcePartyType(String sourcePartyType) {
        this.sourcePartyType = sourcePartyType;
    }


    private String status;
    /**
     * Image addresses, posted as covers by toMap and as picArray by the other maps. Parsed feeds
     * fill covers, not urls.
     */
    private List<String> urls;
    /**
     * Built by setCoverList from the attachments array, with one ImageInfo per entry holding only
     * its url.
     */
    private List<ImageInfo> covers;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<ImageInfo> getCovers() {
        return covers;
    }

    public void setCovers(List<ImageInfo> covers) {
        this.covers = covers;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String code;
    /**
     * Java serialization compares this value when reading; changing it makes previously serialized
     * Feeds fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String userSmallAvatar;
    private String userMiddleAvatar;
    private String userLargeAvatar;
    private String customerMobile;
    private Integer sourceId;
    private Integer customerId;
    private String customerName;
    private boolean praised;
    private String shopId;
    private String shopName;
    private String feedTypeName;
    private String feedSubTypeName;
    private String content;
    private Date createdAt;
    private Integer userId;
    private String userName;
    private Integer id;
    /**
     * feedType is a primitive that defaults to 0, which matches no type constant, while
     * feedSubType may be null; typeTansfer unboxes feedSubType in its switches.
     */
    private int feedType;
    private Integer feedSubType;
    /**
     * Boxed counts that may be null; addFeedCommentsCount treats a null comment count as 0.
     */
    private Integer feedCommentsCount;
    private Integer feedFavoritesCount;
    private List<FeedFavorite> feedFavorites;
    private List<Comment> feedComments;
    private Summary summary;
    private Matter matter;
    private Share share;

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getUserMiddleAvatar() {
        return userMiddleAvatar;
    }

    public void setUserMiddleAvatar(String userMiddleAvatar) {
        this.userMiddleAvatar = userMiddleAvatar;
    }

    public String getUserLargeAvatar() {
        return userLargeAvatar;
    }

    public void setUserLargeAvatar(String userLargeAvatar) {
        this.userLargeAvatar = userLargeAvatar;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public boolean getPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getFeedTypeName() {
        return feedTypeName;
    }

    public void setFeedTypeName(String feedTypeName) {
        this.feedTypeName = feedTypeName;
    }

    public String getFeedSubTypeName() {
        return feedSubTypeName;
    }

    public void setFeedSubTypeName(String feedSubTypeName) {
        this.feedSubTypeName = feedSubTypeName;
    }

    /**
     * Parses content lazily the first time it is asked for on a TYPE_SUMMARY feed, then caches the
     * result. For other types it returns whatever setSummary stored, possibly null. If parsing
     * yields null, the next call parses again, since only a non-null cache stops it.
     */
    public Summary getSummary() {
        if (summary == null) {
            if (feedType == TYPE_SUMMARY) {
                summary = Summary.getFromJSONObject(content);
            }
        }
        return summary;
    }
    public void setSummary(Summary summary) {
        this.summary = summary;
    }
    /**
     * Same lazy rule as getSummary, for TYPE_SHARE feeds: the first call parses content into a
     * Share and caches it, and a null parse result is retried on the next call.
     */
    public Share getShare() {
        if (share == null) {
            if (feedType == TYPE_SHARE) {
                share = Share.getFromJSONObject(content);
            }
        }
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    /**
     * No lazy parsing here, unlike getShare and getSummary; only getFromJSONObject or setMatter
     * fills this field.
     */
    public Matter getMatter() {
        return matter;
    }
    public void setMatter(Matter matter) {
        this.matter = matter;
    }
    public Date getCreatedAt() {
        return createdAt;
    }
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getUserSmallAvatar() {
        return userSmallAvatar;
    }

    public void setUserSmallAvatar(String userSmallAvatar) {
        this.userSmallAvatar = userSmallAvatar;
    }

    /**
     * A second setter for userSmallAvatar; both setters write the same field, so the last one
     * called wins.
     */
    public void setSmallAvatar(String smallAvatar) {
        this.userSmallAvatar = smallAvatar;
    }

    public List<FeedFavorite> getFeedFavorites() {
        return feedFavorites;
    }
    public void setFeedFavorites(List<FeedFavorite> feedFavorites) {
        this.feedFavorites = feedFavorites;
    }
    public Integer getUserId() {
        return userId;
    }
    public void setUserId(Integer userId) {
        this.userId = userId;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public List<Comment> getFeedComments() {
        return feedComments;
    }
    public void setFeedComments(List<Comment> feedComments) {
        this.feedComments = feedComments;
    }

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }
    public int getFeedType() {
        return feedType;
    }
    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }
    public Integer getFeedSubType() {
        return feedSubType;
    }
    public void setFeedSubType(Integer feedSubType) {
        this.feedSubType = feedSubType;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public Integer getFeedCommentsCount() {
        return feedCommentsCount;
    }
    public void setFeedCommentsCount(Integer feedCommentsCount) {
        this.feedCommentsCount = feedCommentsCount;
    }
    /**
     * Adds i to the comment count, treating a null count as 0 first: null plus 1 gives 1, and a
     * negative i lowers the count. No lower bound is enforced, so 0 plus -1 gives -1.
     */
    public void addFeedCommentsCount(int i){
        if(feedCommentsCount==null){
            feedCommentsCount=0;
        }
        feedCommentsCount+=i;
    }
    public  Integer getFeedFavoritesCount() {
        return feedFavoritesCount;
    }

    public void setFeedFavoritesCount(Integer feedFavoritesCount) {
        this.feedFavoritesCount = feedFavoritesCount;
    }

    /**
     * Two feeds are equal when their ids are equal; every other field is ignored. A feed without
     * an id equals only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Feed)) {
            return false;
        }
        Feed to = (Feed) obj;
        return id != null ? id.equals(to.id) : this == to;
    }

    /**
     * Follows the same id rule as equals: feeds sharing an id hash alike, and a feed without an id
     * hashes by identity, matching the fallback to == in equals.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }

    /**
     * 和数据接口相映的基础结构
     */
    private abstract static class Base implements Serializable {

        /**
         * Base is the shared parent of Share and Summary. Each subclass reports whether it has any
         * text and whether a key occurs in it, and Base uses those two answers to prune its @ and
         * # maps. This method returns true when the subclass has no text, which makes setAts and
         * setSubjects clear their map.
         */
        protected abstract boolean isContentEmpty();

        /**
         * Returns true when keyword occurs in the subclass's raw text; keys that fail this test
         * are removed from the maps.
         */
        protected abstract boolean isContainKeyword(String keyword);

        public HashMap<String, String> getAts() {
            return ats;
        }

        public void setAts(HashMap<String, String> ats) {
            this.ats = ats;
            if (this.ats == null) {
                this.ats = new HashMap<String, String>();
            }
            // Clearing first means the loop below never runs when the text is empty, so
            // isContainKeyword is never asked about null text.
            if (isContentEmpty()) {
                this.ats.clear();
            }
            // Removal goes through the iterator, so the key set can shrink while it is being
            // walked without a ConcurrentModificationException.
            Iterator<String> iterable = this.ats.keySet().iterator();
            while (iterable.hasNext()) {
                String key = iterable.next();
                if (!isContainKeyword(key)) {
                    iterable.remove();
                }
            }
        }

        private HashMap<String, String> ats;// 当前Feed设置@的

        public HashMap<String, String> getSubjects() {
            return subjects;
        }

        /**
         * Same pruning as setAts, applied to the # map: it mutates the caller's map in the same
         * way and also needs the text to be set first.
         */
        public void setSubjects(HashMap<String, String> subjects) {
            this.subjects = subjects;
            if (this.subjects == null) {
                this.subjects = new HashMap<String, String>();
            }
            if (isContentEmpty()) {
                this.subjects.clear();
            }
            Iterator<String> iterable = this.subjects.keySet().iterator();
            while (iterable.hasNext()) {
                String key = iterable.next();
                if (!isContainKeyword(key)) {
                    iterable.remove();
                }
            }
        }

        private HashMap<String, String> subjects;// 当前Feed设置#的

        public String toJson() {
            return JsonUtil.toJson(this);
        }

        protected String replace(String content) {
            // A null or empty map skips its pass, so text with no maps comes back unchanged.
            if (ats != null && !ats.isEmpty()) {
                for (Map.Entry<String, String> e : ats.entrySet()) {
                    // The contains check tests the bare key, but replace only matches "@" followed
                    // by the key; an occurrence of the key without the @ stays as it is.
                    if (content.contains(e.getKey()))
                        content = content
                                .replace(
                                        "@" + e.getKey(),
                                        "<a href=\"/feeds/of_user.json?user_id="
                                                + e.getValue() + "\">@"
                                                + e.getKey() + "</a>");
                }
            }
            // This pass runs after the @ pass, so it sees the text with the @ anchors already
            // inserted. Subject keys are matched exactly as they are spelled, with no prefix
            // added.
            if (subjects != null && !subjects.isEmpty()) {
                for (Map.Entry<String, String> e : subjects.entrySet()) {
                    if (content.contains(e.getKey())) {
                        content = content
                                .replace(
                                        e.getKey(),
                                        "<a href=\"/feeds/of_subject.json?subject_id="
                                                + e.getValue() + "\">"
                                                + e.getKey() + "</a>");
                    }
                }
            }
            return content;
        }
    }

    /**
     * 美业总结
     */
    public static class Summary extends Base {
        /**
         * Raw text of the three sections. The getters return it with links inserted and "" in
         * place of null, while isContentEmpty and isContainKeyword read the raw values.
         */
        private String summary;
        private String plan;
        private String thought;
        private Location location;
        /**
         * transient fields are left out of Java serialization, so after a deserialized copy is
         * made the getters rebuild them on first use.
         */
        private transient Spannable summarySpannable;
        private transient Spannable planSpannable;
        private transient Spannable thoughtSpannable;

        public String getSummary() {
            // Null is mapped to "" before replace runs, because replace calls contains on its
            // argument.
            return summary == null ? "" : replace(summary);
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getPlan() {
            return plan == null ? "" : replace(plan);
        }

        public void setPlan(String plan) {
            this.plan = plan;
        }

        public String getThought() {
            return thought == null ? "" : replace(thought);
        }

        public void setThought(String thought) {
            this.thought = thought;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        /**
         * Empty only when all three sections are null or empty; a single non-empty section is
         * enough to keep the @ and # maps.
         */
        @Override
        protected boolean isContentEmpty() {
            return TextUtils.isEmpty(summary) && TextUtils.isEmpty(plan)
                    && TextUtils.isEmpty(thought);
        }

        @Override
        protected boolean isContainKeyword(String keyword) {
            // A keyword counts if any part that is present holds it.
            return (summary != null && summary.contains(keyword))
                    || (plan != null && plan.contains(keyword))
                    || (thought != null && thought.contains(keyword));
        }

        /**
         * Built lazily: when the field is null or has length 0, the whole Summary is handed to
         * SpannableUtil.addJustHighLightLinks, and the getter then returns whatever the field
         * holds after that call.
         */
        public Spannable getSummarySpannable() {
            if (TextUtils.isEmpty(summarySpannable)) {
                SpannableUtil.addJustHighLightLinks(this);
            }
            return summarySpannable;
        }

        public void setSummarySpannable(Spannable summarySpannable) {
            this.summarySpannable = summarySpannable;
        }

        /**
         * Same lazy rule as getSummarySpannable. Whichever of the three getters runs first passes
         * the whole Summary to the helper.
         */
        public Spannable getPlanSpannable() {
            if (TextUtils.isEmpty(planSpannable)) {
                SpannableUtil.addJustHighLightLinks(this);
            }
            return planSpannable;
        }

        public void setPlanSpannable(Spannable planSpannable) {
            this.planSpannable = planSpannable;
        }

        public Spannable getThoughtSpannable() {
            if (TextUtils.isEmpty(thoughtSpannable)) {
                SpannableUtil.addJustHighLightLinks(this);
            }
            return thoughtSpannable;
        }

        public void setThoughtSpannable(Spannable thoughtSpannable) {
            this.thoughtSpannable = thoughtSpannable;
        }

        /**
         * Called by getSummary and getFromJSONObject with the raw content string of a TYPE_SUMMARY
         * feed.
         */
        public static Summary getFromJSONObject(String json) {

            return JsonUtil.fromJson(json, Summary.class);
        }
    }

    /**
     * 分享
     */
    public static class Share extends Base {

        /**
         * The share's only text. Its location is what the map builders send as locationAddress,
         * locationLongitude and locationLatitude.
         */
        private String text;
        private Location location;
        private transient Spannable spannableContent;

        public String getText() {
            // Null becomes "" so that replace is never handed null.
            return text == null ? "" : replace(text);
        }

        public void setText(String text) {
            this.text = text;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        /**
         * Same lazy rule as in Summary: a null or empty span makes SpannableUtil fill it from this
         * Share, and the field is then returned as it stands.
         */
        public Spannable getSpannableContent() {
            if (TextUtils.isEmpty(spannableContent)) {
                SpannableUtil.addJustHighLightLinks(this);
            }
            return spannableContent;
        }

        public void setSpannableContent(Spannable spannableContent) {
            this.spannableContent = spannableContent;
        }

        @Override
        protected boolean isContentEmpty() {
            return TextUtils.isEmpty(text);
        }

        /**
         * Dereferences text without a null check. setAts and setSubjects reach it only after
         * isContentEmpty has ruled out null text.
         */
        @Override
        protected boolean isContainKeyword(String keyword) {
            return text.contains(keyword);
        }

        /**
         * Used by getShare and getFromJSONObject on the content of TYPE_SHARE feeds.
         */
        public static Share getFromJSONObject(String json) {
            return JsonUtil.fromJson(json, Share.class);
        }

    }

    /**
     * 划疗程卡、充值、还欠款、消费、退疗程卡、退款
     */
    public static class Matter implements Serializable {
        /**
         * Matter does not extend Base, so it has no @ or # maps and its text is returned raw,
         * without links.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * getFromJSONObject uses this for the content of TYPE_MATTER, TYPE_RECORD, TYPE_VISIT,
         * FEED_NOTIFICATION and TYPE_ATTENDANCE feeds.
         */
        public static Matter getFromJSONObject(String json) {
            return JsonUtil.fromJson(json, Matter.class);
        }
    }

    /**
     * Same as toMap(feed, code), called with an empty send-method code.
     */
    public static HashMap<String, Object> toMap(Feed feed) {
        return toMap(feed, "");
    }// 将对象中的属性给map，通过map给服务端post
    /**
     * Builds a request body for a feed. The key names invert those read in getFromJSONObject:
     * feedType goes out as parentType, feedSubType as feedType, and customerCode as
     * customerProfileCode. The sender fields come from Local.getUser(), which must return a user
     * because every call dereferences it. sourcePartyType and status are fixed strings.
     */
    public static HashMap<String, Object> toMap(Feed feed, String code) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", feed.getId());
        map.put("parentType", feed.getFeedType());
        map.put("content", feed.getContent());
        map.put("feedType", feed.getFeedSubType());
        map.put("sourcePartyCode", Local.getUser().getClerkCode());
        map.put("sourcePartyType", "CLERK");
        map.put("status", "NORMAL");
        map.put("covers", feed.getUrls());
        map.put("bookingCode", feed.getOrderCode());
        map.put("customerProfileCode", feed.getCustomerCode());
        map.put("customerName", feed.getCustomerName());
        map.put("customerMobile", feed.getCustomerMobile());
        map.put("clerkName",Local.getUser().getName());
        map.put("clerkAvatar",Local.getUser().getAvatar());
        map.put("companyCode",Local.getUser().getCompanyCode());
        map.put("toPartyCode",Local.getUser().getCompanyCode());
        map.put("tags", feed.getAddTag());
        map.put("bookingCode",feed.getAdditional1());

        // planData is posted as a JSON string, matching getFromJSONObject, which reads planData as
        // a string and parses it back. A null PlanData leaves the key out.
        if(feed.getPlanData()!=null)
            map.put("planData", JsonUtil.toJson(feed.getPlanData()));
        map.put("isPublic", feed.isPublish());
        // sendMethod is added only for a code that Strings.isNull does not reject; otherwise the
        // key is absent.
        if(!Strings.isNull(code)) {
            map.put("sendMethod", code);
        }



        // A user type of 4 sends toPartyType COMPANY with no shop name or code. Any other type
        // sends the user's shop as name and shopCode, with toPartyType SHOP.
        if(Local.getUser().getUserType() == 4){
            map.put("toPartyType", "COMPANY");
        }else{
            map.put("name",Local.getUser().getShopName());
            map.put("shopCode",Local.getUser().getShopCode());
            map.put("toPartyType", "SHOP");
        }

        return map;
    }

    //添加标签
    public static HashMap<String, Object> toFeedMap1(Feed feed) {
        // Builds the same body as toFeedMap, plus tagList and isBatch. The code comes from
        // getListCode instead of xcode.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("sourceType", "");
        map.put("sourceCode", "");
        map.put("code", feed.getListCode());
        map.put("projectName", feed.getProjectName());
        map.put("projectCode", feed.getProjectCode());
        map.put("projectTime", feed.getProjectTime());
        map.put("tagList",feed.getAddTag());
        // Location keys are added only when a Share with a Location exists; otherwise the three
        // keys are absent, unlike in addNurseMap.
        if (feed.getShare() != null && feed.getShare().getLocation() != null) {
            map.put("locationAddress", feed.getShare().getLocation().getAddress());
            map.put("locationLongitude", feed.getShare().getLocation().getLongitude());
            map.put("locationLatitude",feed.getShare().getLocation().getLatitude());
        }
        map.put("clerkAvatar", feed.getClerkAvatar());
        map.put("customerCode", feed.getCustomerCode());
        map.put("customerType", feed.getCustomerType());
        map.put("customerName", feed.getCustomerName());
        map.put("shareTime", feed.getShareTime());
        map.put("shareRange", feed.getShareRange());
        map.put("ats", feed.getAts());
        map.put("subjects", feed.getSubjects());
        map.put("content", feed.getContent());
        // clerkCode starts as Local.getUid(); for helper user types 1 to 3, the switch below
        // replaces it with the user's clerk code.
        map.put("clerkCode", Local.getUid());
        map.put("clerkName",Local.getUser().getName());
        map.put("picArray", feed.getUrls());
//        日志
        map.put("tomorrowPlan", feed.getTomorrowPlan());
        map.put("experienceToday", feed.getExperienceToday());
        map.put("summaryToday", feed.getSummaryToday());
        map.put("visitedCount", feed.getVisitedCount());
        map.put("haoKa", feed.getHaoKa());
        map.put("kaHao", feed.getKaHao());
//        工作回顾
        map.put("serveTimes", feed.getServeTimes());
        map.put("score", feed.getScore());
        map.put("nurseCount", feed.getNurseCount());
        map.put("nurseedTimes", feed.getNurSeedTimes());
        map.put("visitedCount", feed.getVisitedCount());
        map.put("xinKeShu", feed.getXinKeShu());
        map.put("renTouShu", feed.getRenTouShu());
        map.put("renCiShu", feed.getRenCiShu());
        map.put("workType", feed.getWorkType());
        map.put("isBatch",feed.getIsBatch());
        // Shop keys are added for every user type except 4; the switch below may overwrite
        // clerkShopCode again.
        if(Local.getUser().getUserType() != 4){
            map.put("clerkShopCode", Local.getUser().getShopCode());
            map.put("clerkShopName", Local.getUser().getShopName());
        }
        map.put("sendType",feed.getSendType());

        // Runs last, so its puts win over earlier ones for the same key. Types 1 and 2 set
        // clerkShopCode to the user's shop code, type 3 sets it to "", and all three set clerkCode
        // and companyCode from the user. Any other value leaves the earlier entries alone, so
        // clerkCode stays Local.getUid() and companyCode is never posted.
        switch (SetViewValueUtile.getUserType()){
            case 1:
                map.put("clerkShopCode", Local.getUser().getShopCode());
                map.put("clerkCode", Local.getUser().getClerkCode());
                map.put("companyCode", Local.getUser().getCompanyCode());
                break;
            case 2:
                map.put("clerkShopCode", Local.getUser().getShopCode());
                map.put("clerkCode", Local.getUser().getClerkCode());
                map.put("companyCode", Local.getUser().getCompanyCode());
                break;
            case 3:
                map.put("clerkShopCode","");
                map.put("clerkCode", Local.getUser().getClerkCode());
                map.put("companyCode", Local.getUser().getCompanyCode());
                break;
            default:
                break;

        }
        return map;
    }
    //将对象中的属性给map，通过map给服务端post
    public static HashMap<String, Object> toFeedMap(Feed feed) {
        // Builds the request body for a share, log or work-review feed: feed fields go in under
        // the server's key names, clerk and shop identity come from the logged-in user, and "code"
        // carries the single xcode value.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("sourceType", "");
        map.put("sourceCode", "");
        map.put("code", feed.getXcode());
        map.put("projectName", feed.getProjectName());
        map.put("projectCode", feed.getProjectCode());
        map.put("projectTime", feed.getProjectTime());
        // Location keys are added only when a Share with a Location exists; otherwise they are
        // absent from the map.
        if (feed.getShare() != null && feed.getShare().getLocation() != null) {
            map.put("locationAddress", feed.getShare().getLocation().getAddress());
            map.put("locationLongitude", feed.getShare().getLocation().getLongitude());
            map.put("locationLatitude",feed.getShare().getLocation().getLatitude());
        }
        map.put("clerkAvatar", feed.getClerkAvatar());
        map.put("customerCode", feed.getCustomerCode());
        map.put("customerType", feed.getCustomerType());
        map.put("customerName", feed.getCustomerName());
        map.put("shareTime", feed.getShareTime());
        map.put("shareRange", feed.getShareRange());
        map.put("ats", feed.getAts());
        map.put("subjects", feed.getSubjects());
        map.put("content", feed.getContent());
        map.put("clerkCode", Local.getUid());
        map.put("clerkName",Local.getUser().getName());
        map.put("picArray", feed.getUrls());
//        日志
        map.put("tomorrowPlan", feed.getTomorrowPlan());
        map.put("experienceToday", feed.getExperienceToday());
        map.put("summaryToday", feed.getSummaryToday());
        map.put("visitedCount", feed.getVisitedCount());
        map.put("haoKa", feed.getHaoKa());
        map.put("kaHao", feed.getKaHao());
//        工作回顾
        map.put("serveTimes", feed.getServeTimes());
        map.put("score", feed.getScore());
        map.put("nurseCount", feed.getNurseCount());
        map.put("nurseedTimes", feed.getNurSeedTimes());
        map.put("visitedCount", feed.getVisitedCount());
        map.put("xinKeShu", feed.getXinKeShu());
        map.put("renTouShu", feed.getRenTouShu());
        map.put("renCiShu", feed.getRenCiShu());
        map.put("workType", feed.getWorkType());
        // Shop keys are added for every user type except 4, and the switch below can still
        // overwrite clerkShopCode.
        if(Local.getUser().getUserType() != 4){
            map.put("clerkShopCode", Local.getUser().getShopCode());
            map.put("clerkShopName", Local.getUser().getShopName());
        }
        map.put("sendType",feed.getSendType());

        // Same override rules as in toFeedMap1: types 1 to 3 replace clerkCode with the user's
        // clerk code and add companyCode, type 3 blanks clerkShopCode, and other values leave
        // clerkCode as Local.getUid().
        switch (SetViewValueUtile.getUserType()){
            case 1:
                map.put("clerkShopCode", Local.getUser().getShopCode());
                map.put("clerkCode", Local.getUser().getClerkCode());
                map.put("companyCode", Local.getUser().getCompanyCode());
                break;
            case 2:
                map.put("clerkShopCode", Local.getUser().getShopCode());
                map.put("clerkCode", Local.getUser().getClerkCode());
                map.put("companyCode", Local.getUser().getCompanyCode());
                break;
            case 3:
                map.put("clerkShopCode","");
                map.put("clerkCode", Local.getUser().getClerkCode());
                map.put("companyCode", Local.getUser().getCompanyCode());
                break;
            default:
                break;

        }
        return map;
    }

    /**
     * Returns null for a result that Strings.isNull rejects, and for a body that fails to parse as
     * a JSON array. Otherwise it returns a page holding the head and one entry per array element.
     * An element that getFromJSONObject cannot read is stored as null rather than skipped, so the
     * list length matches the array and callers must allow null entries.
     */
    public static BaseListModel<Feed> getNewListFromJson(String resule) {
        BaseListModel<Feed> page = null;
        JSONArray array = null;
        List<Feed> list = null;
        if (!Strings.isNull(resule)) {
            // getHead and getBody are inherited; they split the response before the array is
            // parsed.
            Head head = getHead(resule);
            String json = getBody(resule);
            list = new ArrayList<Feed>();
            try {
                array = new JSONArray(json);
                // getJSONObject throws JSONException for a non-object element, which drops the
                // whole page and returns null.
                for (int i = 0; i < array.length(); i++) {
                    Feed feed = getFromJSONObject(array.getJSONObject(i));
                    list.add(feed);
                }

            } catch (JSONException e) {
                return page;
            }
            page = new BaseListModel<Feed>();
            page.setHead(head);
            // The head is attached both to the page and to the first feed; an empty list gets it
            // only on the page, and so does a list whose first entry is null.
            if (list != null && list.size() != 0 && list.get(0) != null) {
                list.get(0).setHead(head);
            }
            page.setLists(list);
        }
        return page;
    }
    /**
     * Maps the JSON onto Feed through JsonUtil. It does none of the key renaming or content
     * dispatch that getFromJSONObject performs, despite the similar name.
     */
    public static Feed getFromJsonObject(String json) {
        return JsonUtil.fromJson(json, Feed.class);
    }
    /**
     * Copies one server object into a Feed, renaming keys: parentType becomes feedType, feedType
     * becomes feedSubType, clerkName becomes userName, clerkAvatar becomes userLargeAvatar,
     * customerProfileCode becomes customerCode, and praiseSum and commentSum become the counts. It
     * then parses content by type. Comments, praises and attachments are read before the try
     * block, so exceptions there are not caught here. Any exception inside the try prints a stack
     * trace and makes the method return null.
     */
    private static Feed getFromJSONObject(JSONObject object) {

        Feed feed = new Feed();
        List<Comment> comments = Comment
                .getCommentList(Strings.getArray(object, "comments"));
        feed.setFeedComments(comments);
        List<FeedFavorite> favorites = FeedFavorite.getPraiseList(Strings
                .getArray(object, "praises"));
        feed.setFeedFavorites(favorites);
        List covers=setCoverList(Strings.getArray(object, "attachments"))  ;
        feed.setCovers(covers);
        try {

            feed.setId(Strings.getInt(object, "id"));
            feed.setCode(Strings.getString(object,"code"));
            feed.setShopId(Strings.getString(object, "shopCode"));
            feed.setFeedType(Strings.getInt(object, "parentType"));
            feed.setFeedSubType(Strings.getInt(object, "feedType"));
            feed.setContent(Strings.getString(object, "content"));
            feed.setCreatedAt(Strings.getDateTime(object, "createdAt"));
            feed.setDate(Strings.getString(object, "date"));
            feed.setUserName(Strings.getString(object, "clerkName"));

            // When both keys are present, shopName wins because it is set second; name A with
            // shopName B gives B.
            if (object.has("name")) {
                feed.setShopName(Strings.getString(object, "name"));
            }
            if(object.has("shopName")){
                feed.setShopName(Strings.getString(object, "shopName"));
            }
            feed.setUserLargeAvatar(Strings.getString(object, "clerkAvatar"));
            feed.setCustomerName(Strings.getString(object, "customerName"));
            feed.setCustomerMobile(Strings.getString(object, "customerMobile"));
            feed.setFeedFavoritesCount(Strings
                    .getInt(object, "praiseSum"));
            feed.setFeedCommentsCount(Strings
                    .getInt(object, "commentSum"));

            feed.setSourcePartyCode(Strings.getString(object, "sourcePartyCode"));
            feed.setSourcePartyType(Strings.getString(object, "sourcePartyType"));
            feed.setCustomerCode(Strings.getString(object, "customerProfileCode"));
            feed.setPraised(Strings.getBool(object, "praised"));

            feed.setAdditional1(Strings.getString(object, "additional1"));//这里订单号
            feed.setAdditional2(Strings.getString(object, "additional2"));
            feed.setTags(getTags(Strings.getArray(object, "tagList")));
            // planData arrives as a string holding JSON and is parsed again into PlanData, the
            // inverse of what toMap does.
            feed.setPlanData(JsonUtil.fromJson(Strings.getString(object, "planData"), PlanData.class));
            feed.setClerkRoles(Strings.getString(object, "clerkRoles"));
            feed.setProfiles(Strings.getString(object, "profiles"));

            int feedType = feed.getFeedType();
            // With content present, the type picks the parser: TYPE_SHARE goes to Share,
            // TYPE_SUMMARY to Summary, and the five matter-like types to Matter. Any other type,
            // such as 8, leaves all three null.
            if (feed.getContent() != null) {
                if (feedType == TYPE_SHARE) {
                    feed.setShare(Share.getFromJSONObject(feed.getContent()));
                } else if (feedType == TYPE_SUMMARY) {//日总结的所有信息
                    feed.setSummary(Summary.getFromJSONObject(feed.getContent()));
                } else if (feedType == TYPE_MATTER
                        || feedType == TYPE_RECORD
                        || feedType == TYPE_VISIT
                        || feedType == FEED_NOTIFICATION
                        || feedType == TYPE_ATTENDANCE
                        ) {
                    feed.setMatter(Matter.getFromJSONObject(feed.getContent()));
                }
            } else {
                // Without content the same types get empty objects, so getShare, getSummary and
                // getMatter return non-null values for them.
                if (feedType == TYPE_SHARE) {
                    feed.setShare(new Share());
                } else if (feedType == TYPE_SUMMARY) {
                    feed.setSummary(new Summary());
                } else if (feedType == TYPE_MATTER
                        || feedType == FEED_NOTIFICATION
                        || feedType == TYPE_RECORD
                        || feedType == TYPE_VISIT
                        || feedType == TYPE_ATTENDANCE) {
                    feed.setMatter(new Matter());
                }
            }
            // These fields are read after the content parse, so an exception above returns null
            // before status, errMsg and sendMethod are read.
            feed.setStatus(Strings.getString(object, "status"));//签到状态和处理状态
            feed.setErrMsg(Strings.getString(object, "errMsg"));
            feed.setSendMethod(Strings.getString(object, "sendMethod"));//获取定位时点收到信息的方法
            return feed;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return null;
            } catch (Exception e2) {
            }
        }

        return null;

    }
    /**
     * Turns each attachment into an ImageInfo that holds only its url. A JSONException ends the
     * loop early and keeps the covers read so far. The array must be non-null, since its length is
     * read directly.
     */
    private static List<ImageInfo> setCoverList(JSONArray array) {
        List<ImageInfo> list = new ArrayList<ImageInfo>();
        for (int i = 0; i < array.length(); i++) {
            ImageInfo info = new ImageInfo();
            try {
                JSONObject object = (JSONObject) array.get(i);
                info.setUrl(Strings.getString(object, "url"));
                list.add(info);
            } catch (JSONException e) {
                break;
            }
        }
        return list;
    }


    /**
     * Unlike getNewListFromJson, returns a plain list with no head attached, built by
     * JsonUtil.getFeeds.
     */
    public static List<Feed> getListFromJson(String result) {
        return JsonUtil.getFeeds(result);
    }

    /**
     * Single-feed counterpart of getNewListFromJson, where the body must be one JSON object. It
     * returns null for a rejected result, for a body that is not an object, or when
     * getFromJSONObject fails. Otherwise the head is stored on the feed when there is one.
     */
    public static Feed getFromJson(String result) {
        Feed feed = null;
        if (!Strings.isNull(result)) {
            Head head =getHead(result);
            String json = getBody(result);
            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
                feed = getFromJSONObject(obj);
                if (head != null && feed != null)
                    feed.head = head;
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw JSONException here, because
                // getFromJSONObject declares no checked exceptions; feed is therefore still null
                // when this returns.
                return feed;
            }
        }
        return feed;
    }

    //获取标签
    public static class Tag implements Serializable{
        /**
         * One group of tag names of a single type, read from one element of tagList. getTags
         * writes these package-private fields directly instead of going through the setters.
         */
        String tagType;
        List<String> tags;

        public String getTagType() {
            return tagType;
        }

        public void setTagType(String tagType) {
            this.tagType = tagType;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        String tagName;
    }
    /**
     * Builds one Tag per array element. An element that throws JSONException is printed and
     * skipped, so the result can be shorter than the array. Each tags array is passed through its
     * JSON text to JsonUtil.getListFromJSON to become a list of strings.
     */
    public static List<Tag> getTags(JSONArray array){
        Tag     tag;
        JSONObject jsonObject;
        List<Tag> list = new ArrayList<>();
        for(int i=0;i<array.length();i++){
            try {
                tag = new Tag();
                jsonObject = array.getJSONObject(i);
                tag.tagType = Strings.getString(jsonObject,"tagType");
                tag.tagName = Strings.getString(jsonObject,"tagName");
                JSONArray array1 = Strings.getArray(jsonObject,"tags");
                tag.tags = JsonUtil.getListFromJSON(array1.toString(), String[].class);//快速转换list
                list.add(tag);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    //    总体计划单
       public static class PlanData implements Serializable{
           /**
            * Yesterday and today figures kept as strings. toMap posts the object as a JSON string,
            * and getFromJSONObject parses it back from the planData key.
            */
           String  todayConsumption;
           String  todayNursing;
           String  todayScore;
           String  todaySolicitude;
           String  yesterdayConsumption;
           String  yesterdayNursing;
           String  yesterdayScore;
           String  yesterdaySolicitude;

           public String getTodayConsumption() {
               return todayConsumption;
           }

           public void setTodayConsumption(String todayConsumption) {
               this.todayConsumption = todayConsumption;
           }

           public String getTodayNursing() {
               return todayNursing;
           }

           public void setTodayNursing(String todayNursing) {
               this.todayNursing = todayNursing;
           }

           public String getTodayScore() {
               return todayScore;
           }

           public void setTodayScore(String todayScore) {
               this.todayScore = todayScore;
           }

           public String getTodaySolicitude() {
               return todaySolicitude;
           }

           public void setTodaySolicitude(String todaySolicitude) {
               this.todaySolicitude = todaySolicitude;
           }

           public String getYesterdayConsumption() {
               return yesterdayConsumption;
           }

           public void setYesterdayConsumption(String yesterdayConsumption) {
               this.yesterdayConsumption = yesterdayConsumption;
           }

           public String getYesterdayNursing() {
               return yesterdayNursing;
           }

           public void setYesterdayNursing(String yesterdayNursing) {
               this.yesterdayNursing = yesterdayNursing;
           }

           public String getYesterdayScore() {
               return yesterdayScore;
           }

           public void setYesterdayScore(String yesterdayScore) {
               this.yesterdayScore = yesterdayScore;
           }

           public String getYesterdaySolicitude() {
               return yesterdaySolicitude;
           }

           public void setYesterdaySolicitude(String yesterdaySolicitude) {
               this.yesterdaySolicitude = yesterdaySolicitude;
           }
       }
    /**
     * Describes who a share reaches, as codes and names plus a per-shop list of clerks; the feed
     * maps post the whole object under shareRange.
     */
    public static class ShareRange implements Serializable {
        private String allCode;
        private String yuanZhangCode;
        private String allName;
        public String getAllName() {
            return allName;
        }

        public void setAllName(String allName) {
            this.allName = allName;
        }
        public String getYuanZhangName() {
            return yuanZhangName;
        }

        public void setYuanZhangName(String yuanZhangName) {
            this.yuanZhangName = yuanZhangName;
        }
        private String yuanZhangName;

        public String getAllCode() {
            return allCode;
        }

        public void setAllCode(String allCode) {
            this.allCode = allCode;
        }

        public String getYuanZhangCode() {
            return yuanZhangCode;
        }

        public void setYuanZhangCode(String yuanZhangCode) {
            this.yuanZhangCode = yuanZhangCode;
        }

        public List<Shop> getShopList() {
            return shopList;
        }

        public void setShopList(List<Shop> shopList) {
            this.shopList = shopList;
        }

        private List<Shop> shopList;

        public static class Shop implements Serializable{
            private String shopCode;
            private String shopName;
            /**
             * Starts false for every new Shop until setAllCode changes it.
             */
            private boolean isAllCode=false;
            private int clerkCount;
            private List<Clerk> clerkList;

            public String getShopCode() {
                return shopCode;
            }

            public void setShopCode(String shopCode) {
                this.shopCode = shopCode;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public boolean isAllCode() {
                return isAllCode;
            }

            public void setAllCode(boolean allCode) {
                isAllCode = allCode;
            }

            public int getClerkCount() {
                return clerkCount;
            }

            public void setClerkCount(int clerkCount) {
                this.clerkCount = clerkCount;
            }

            public List<Clerk> getClerkList() {
                return clerkList;
            }

            public void setClerkList(List<Clerk> clerkList) {
                this.clerkList = clerkList;
            }

            /**
             * Has no no-argument constructor, only the code-only one and the code, name and role
             * one. getRole and setRole read and write the roles field.
             */
            public static class Clerk implements Serializable{
                private String clerkCode;
                private String clerkName;

                public String getClerkName() {
                    return clerkName;
                }

                public void setClerkName(String clerkName) {
                    this.clerkName = clerkName;
                }

                public String getRole() {
                    return roles;
                }

                public void setRole(String role) {
                    this.roles = role;
                }

                private String roles;

                public Clerk(String clerkCode){
                    this.clerkCode = clerkCode;
                }

                public String getClerkCode() {
                    return clerkCode;
                }

                public void setClerkCode(String clerkCode) {
                    this.clerkCode = clerkCode;
                }
                public Clerk(String clerkCode, String clerkName, String role){
                    this.clerkCode = clerkCode;
                    this.clerkName = clerkName;
                    this.roles = role;
                }
                /**
                 * Prints only the clerk code, leaving out the name and role.
                 */
                @Override
                public String toString() {
                    return "ClerkCode{" +
                            "clerkCode='" + clerkCode + '\'' +
                            '}';
                }
            }
        }

        /**
         * Lists allCode, yuanZhangCode and shopList, but leaves out allName and yuanZhangName.
         */
        @Override
        public String toString() {
            return "ShareRange{" +
                    "allCode='" + allCode + '\'' +
                    ", yuanZhangCode='" + yuanZhangCode + '\'' +
                    ", shopList=" + shopList +
                    '}';
        }
    }
    /**
     * Coordinates and address are kept as strings and are copied unchanged into the
     * locationLatitude, locationLongitude and locationAddress keys by the map builders;
     * simpleAddress and type are never posted by them.
     */
    public static class Location implements Serializable{
        public static final String COORDINATE_SPARK = "gcj02";
        private String latitude;
        private String longitude;
        private String address;
        private String simpleAddress;

        public String getSimpleAddress() {
            return simpleAddress;
        }

        public void setSimpleAddress(String simpleAddress) {
            this.simpleAddress = simpleAddress;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;

        }

        private String type;// 坐标系，目前只有gcj02（火星坐标）

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

    }
    /**
     * Maps feedType, and for summary, notification and matter feeds also feedSubType, to a Chinese
     * label; any pair not listed gives "". For example, feedType 3 with sub type 331 gives 消费,
     * while feedType 4 with sub type 47 gives "" because 47 has no case.
     */
    public static String typeTansfer(Feed feed){
        String type="";
        if(feed.getFeedType() == Feed.TYPE_SHARE) {
            type="分享";
        }else if (feed.getFeedType() == Feed.TYPE_SUMMARY) {
            // This switch unboxes the Integer sub type, so a summary feed with a null sub type
            // throws NullPointerException here; the notification and matter switches below do the
            // same.
            switch (feed.getFeedSubType()) {
                case Feed.TYPE_SUMMARY_DAY:
                    type="日志-日总结";
                    break;
                case Feed.TYPE_SUMMARY_MONTH:
                    type="日志-月总结";
                    break;
                case Feed.TYPE_SUMMARY_WEEK:
                    type="日志-周总结";
                    break;
            }
        }else if (feed.getFeedType() == Feed.TYPE_VISIT) {
            type="回访";
        }else if(feed.getFeedType() == Feed.TYPE_RECORD){
            type="护理日志";
        }else if(feed.getFeedType() == Feed.FEED_NOTIFICATION){
            switch (feed.getFeedSubType()) {
                case Feed.FEED_TYPE_NOTIFICATION_ALIENATE:
                    type="提醒-疏远";
                    break;
                case Feed.FEED_TYPE_NOTIFICATION_BIRTHDAY:
                    type="提醒-生日";
                    break;
                case Feed.FEED_TYPE_NOTIFICATION_JINGQI:
                    type="提醒-经期";
                    break;
                case Feed.FEED_TYPE_NOTIFICATION_ORDER:
                    type="提醒-预约";
                    break;
                case Feed.FEED_TYPE_NOTIFICATION_SYSTEM:
                    type="提醒-系统消息";
                    break;
                case Feed.FEED_TYPE_NOTIFICATION_VISIT:
                    type="提醒-回访";
                    break;
            }
        }else if(feed.getFeedType() == Feed.TYPE_RECORD){
            type="护理日志";
        }else if(feed.getFeedType() == Feed.TYPE_ATTENDANCE){
            type="考勤";
        }else if (feed.getFeedType() == Feed.TYPE_MATTER) {
            // Uses one name per shared value: FEED_TYPE_SHOP_YUYUE stands for 31 here, so adding
            // TYPE_SHOP_MATTER_ORDER as another case would not compile.
            switch (feed.getFeedSubType()) {
                case Feed.FEED_TYPE_SHOP_CHONGZHI:
                    type="充值";
                    break;
                case Feed.FEED_TYPE_SHOP_HUALIAOCHENGKA:
                    type="划疗程卡";
                    break;
                case Feed.FEED_TYPE_SHOP_HUANQIANKUAI:
                    type="还欠款";
                    break;
                case Feed.FEED_TYPE_SHOP_TUIKUAN:
                    type="退款";
                    break;
                case Feed.FEED_TYPE_SHOP_XIAOFEI:
                    type="消费";
                    break;
                case Feed.FEED_TYPE_SHOP_YUYUE:
                    type="预约";
                    break;
                case Feed.FEED_TYPE_SHOP_MATTER_CARD_RETURN:
                    type="退疗程卡";
                    break;
            }
        }
        return  type;
    }

}
