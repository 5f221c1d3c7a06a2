/*
 * Builds request parameter maps for feeds, to-do lists, statistics and red-dot counts, sends them
 * with the inherited doPost or doGet, and turns each returned JSON string into a model through
 * that model's static parser. Most methods fill companyCode, clerkCode or shopCode from the
 * logged-in user held by Local, so a user must be stored there before they run. Message queries
 * add a toType chosen from the user type and role names. Dashboard queries add an operatorType
 * chosen from the user type and Local.getChageRole(). Several list methods share one endpoint and
 * differ only in parentType, the shape of feedType and which parser reads the reply.
 */
package com.raltavan.raltavan.service;

import android.annotation.SuppressLint;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.entity.stock.StockMessage;
import com.raltavan.raltavan.model.Analyze;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.ClerkTodo;
import com.raltavan.raltavan.model.Comment;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerTodo;
import com.raltavan.raltavan.model.Feed;
import com.raltavan.raltavan.model.FeedFavorite;
import com.raltavan.raltavan.model.FeedSelectCustomer;
import com.raltavan.raltavan.model.MessageGroup;
import com.raltavan.raltavan.model.RedPoint;
import com.raltavan.raltavan.model.ShopTodo;
import com.raltavan.raltavan.model.WorkMessageItem;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Silences the lint warning for String.format without an explicit Locale. The two
 * "/feeds/..." URL builders pass Locale.US, so %d always writes ASCII digits.
 */
@SuppressLint("DefaultLocale")
public class FeedService extends BaseDao<Feed> {

    /**
     * Created eagerly when the class loads. FeedService declares no other fields, so every caller
     * shares this one object and each call builds its own parameter map.
     */
    private static final FeedService INSTANCE = new FeedService();

    /**
     * Returns the same instance on every call. Use it instead of constructing the service.
     */
    public static final FeedService getInstance() {
        return INSTANCE;
    }

    /**
     * Posts a share feed serialized by Feed.toFeedMap and wraps the reply as a BaseModel. Share
     * and work-summary posts use toFeedMap, while nursing-diary and revisit posts use toFeedMap1,
     * so keep each endpoint paired with its serializer.
     */
    public BaseModel add(Feed feed) {
        String url = "/newapi/feed/share/add.jhtml";
        String json = doPost(url, Feed.toFeedMap(feed));
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 添加护理日志
     *
     * @param feed
     * @return
     */
    public BaseModel addNursing(Feed feed) {
        // Uses toFeedMap1, the same serializer as addVisit, not the toFeedMap used by add.
        String url = "/newapi/feed/nursingDiary/add.jhtml";
        String json = doPost(url, Feed.toFeedMap1(feed));
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 保存工作总结
     * @param feed
     * @return
     */
    public BaseModel addWORKSUMMARY(Feed feed){
        // Same request shape as add, posted to the work-summary endpoint.
        String url = "/newapi/feed/workSummary/add.jhtml";
        String json = doPost(url, Feed.toFeedMap(feed));
        return BaseModel.getFormBaseModel(json);
    }
    /**
     * Revisit records go through toFeedMap1, like nursing diaries.
     */
    public BaseModel addVisit(Feed feed) {
        String url = "/newapi/feed/revisit/add.jhtml";
        String json = doPost(url, Feed.toFeedMap1(feed));
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * clerkCode comes from the caller rather than from Local, so this can query a clerk other than
     * the logged-in one.
     */
    public BaseListModel<Customer> getEvenBookingForNoLog(String clerkCode) {
        String url = "/clerk/evenbookingofnolog/list";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("clerkCode", clerkCode);
        String result = doPost(url, map);
        BaseListModel<Customer> customerNOLog = Customer.getListFromJson(result);
        return customerNOLog;
    }

    /**
     * Both codes are sent as given. The reply is parsed into a single FeedSelectCustomer, not a
     * list.
     */
    public FeedSelectCustomer getCustomerNursingInfo(String customerProfileCode, String eventBookingCode) {
        String url = "/customer/nursingInfo";
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("customerProfileCode", customerProfileCode);
        map.put("eventBookingCode", eventBookingCode);
        String json = doPost(url, map);
        FeedSelectCustomer feedSelectCustomerFromJson = FeedSelectCustomer.getFeedSelectCustomerFromJson(json);
        return feedSelectCustomerFromJson;
    }

    /**
     * partyCode is always sent as shopCode, whatever partyType is. partyType itself goes out as
     * ofParty. page is passed as a String here, while some sibling methods pass an Integer.
     */
    public BaseListModel<Feed> findAllByParty(String partyType, String partyCode, int feedType, String page, String status) {
        String url = "/feed/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shopCode", partyCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("ofParty", partyType);
        params.put("parentType", feedType);
        params.put("page", page);
        params.put("status", status);
        String json = doPost(url, params);
        return Feed.getNewListFromJson(json);
    }


    public MessageGroup findFeedGroup(String partyType, String partyCode,
                                      String status, String alarmDate,
                                      String shopkeepingDate, String inventoryDate,
                                      String clerkType, String liveDate,String dongtaiDate,String gonggaoDate,String mybDate) {
        // parentType is fixed at 4 for the feed group. Each *Date argument is a per-module read
        // time that is passed straight through, and null values are put into the map as they are.
        String url = "/newapi/feed/feedgroup.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shopCode", partyCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("ofParty", partyType);
        params.put("parentType", 4);
        params.put("status", status);
        params.put("shopkeepingDate", shopkeepingDate);//代客护理图片已读时间
        params.put("alarmDate", alarmDate);//代客回访通知已读时间(全部查出来)
        params.put("inventoryDate", inventoryDate);
        params.put("clerkType", clerkType);
        params.put("liveDate", liveDate);//直播标记
        params.put("dongtaiDate", dongtaiDate);//动态表示
        params.put("gonggaoDate", gonggaoDate);//公告标记
        params.put("mybDate", mybDate);//美业标记


        // Chooses toType from the user, and the first match wins. Type 4 gives TO_YUANZHANG. Type
        // 1 whose role names contain DIANZHANG gives TO_DIANZHANG, so a type-1 user with both
        // DIANZHANG and MEIRONGSHI gets TO_DIANZHANG. Type 1 with only MEIRONGSHI gives
        // TO_MEIRONGSHI. Any other user sends no toType key at all.
        if(Local.getUser().getUserType() == 4){

            params.put("toType", "TO_YUANZHANG");

        }else if (Local.getUser().getUserType() == 1
                && Local.getUser().getRoleNames().contains(("DIANZHANG"))) {

            params.put("toType", "TO_DIANZHANG");

        }else if(Local.getUser().getUserType() == 1
                && Local.getUser().getRoleNames().contains(("MEIRONGSHI"))){

            params.put("toType", "TO_MEIRONGSHI");

        }


        // The request is sent only after toType is settled, because the map is read when doPost
        // runs.
        String json = doPost(url, params);

        return MessageGroup.getFromJson(json);
    }



    /**
     * feedType is an Integer array put into the map as one value, so how it is encoded is up to
     * doPost. companyCode and parentType come from the caller. The six-argument overload below
     * supplies the user's company and parentType 4.
     */
    public BaseListModel<WorkMessageItem> findWorkMessages(String partyCode, String status, Integer[] feedType, int page, String alarmDate, String shopkeepingDate, String companyCode, int parentType) {
        String url = "/newapi/feed/feedsofworkmessage.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shopCode", partyCode);
        params.put("companyCode", companyCode);
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("feedType", feedType);
        params.put("status", status);
        params.put("parentType", parentType);
        params.put("page", page);
        params.put("shopkeepingDate", shopkeepingDate);//代客护理图片已读时间
        params.put("alarmDate", alarmDate);//代客回访通知已读时间

        // Same toType rule as findFeedGroup: type 4, then type 1 with DIANZHANG, then type 1 with
        // MEIRONGSHI, otherwise no key.
        if(Local.getUser().getUserType() == 4){

            params.put("toType", "TO_YUANZHANG");

        }else if (Local.getUser().getUserType() == 1
                && Local.getUser().getRoleNames().contains(("DIANZHANG"))) {

            params.put("toType", "TO_DIANZHANG");

        }else if(Local.getUser().getUserType() == 1
                && Local.getUser().getRoleNames().contains(("MEIRONGSHI"))){

            params.put("toType", "TO_MEIRONGSHI");

        }

        String json = doPost(url, params);

        return WorkMessageItem.getFromJson(json);
    }

    /**
     * 日志
     *
     * @param partyCode
     * @param status
     * @param feedType
     * @param page
     * @return
     */
    public BaseListModel<WorkMessageItem> findDtMessages(String partyCode, String status, int feedType, int page, String alarmDate, String shopkeepingDate, int parentType) {
        // Same endpoint as findWorkMessages, but feedType here is a single int. companyCode is
        // always the logged-in user's, and parentType is left to the caller.
        String url = "/newapi/feed/feedsofworkmessage.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shopCode", partyCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("feedType", feedType);
        params.put("status", status);
        params.put("parentType", parentType);
        params.put("page", page);
        params.put("shopkeepingDate", shopkeepingDate);//代客护理图片已读时间
        params.put("alarmDate", alarmDate);//代客回访通知已读时间

        // Same toType selection as the other message queries, so a change to the role rule has to
        // be repeated in every copy.
        if(Local.getUser().getUserType() == 4){

            params.put("toType", "TO_YUANZHANG");

        }else if (Local.getUser().getUserType() == 1
                && Local.getUser().getRoleNames().contains(("DIANZHANG"))) {

            params.put("toType", "TO_DIANZHANG");

        }else if(Local.getUser().getUserType() == 1
                && Local.getUser().getRoleNames().contains(("MEIRONGSHI"))){

            params.put("toType", "TO_MEIRONGSHI");

        }

        // The reply is read by WorkMessageItem.getFromJson, the same parser findWorkMessages uses.
        String json = doPost(url, params);

        return WorkMessageItem.getFromJson(json);
    }

    /**
     * 店长工作台 动态
     */
    public BaseListModel<Feed> finddwMessages(String partyCode, String status, int feedType, int page, String alarmDate, String shopkeepingDate) {
        // Defaults companyCode to the logged-in user's company and parentType to 3. The
        // findWorkMessages default uses 4.
        return finddwMessages(partyCode, status, feedType, page, alarmDate, shopkeepingDate, Local.getUser().getCompanyCode(), 3);
    }
    /**
     * Sends the same request as findDtMessages, plus a caller-supplied companyCode. The reply is
     * parsed by Feed.getNewListFromJson, so the items come back as Feed rather than
     * WorkMessageItem.
     */
    public BaseListModel<Feed> finddwMessages(String partyCode, String status, int feedType, int page, String alarmDate, String shopkeepingDate, String companyCode, int parentType) {
        String url = "/newapi/feed/feedsofworkmessage.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shopCode", partyCode);
        params.put("companyCode", companyCode);
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("feedType", feedType);
        params.put("status", status);
        params.put("parentType", parentType);
        params.put("page", page);
        params.put("shopkeepingDate", shopkeepingDate);//代客护理图片已读时间
        params.put("alarmDate", alarmDate);//代客回访通知已读时间

        // Same toType chain as the sibling message queries.
        if(Local.getUser().getUserType() == 4){

            params.put("toType", "TO_YUANZHANG");

        }else if (Local.getUser().getUserType() == 1
                && Local.getUser().getRoleNames().contains(("DIANZHANG"))) {

            params.put("toType", "TO_DIANZHANG");

        }else if(Local.getUser().getUserType() == 1
                && Local.getUser().getRoleNames().contains(("MEIRONGSHI"))){

            params.put("toType", "TO_MEIRONGSHI");

        }

        String json = doPost(url, params);

        return Feed.getNewListFromJson(json);
    }

    /**
     * 库存预警提醒列表
     *
     * @param page
     * @param pageSize
     * @param clerkType
     * @param companyCode
     * @param clerkCode
     * @param type
     * @return
     */
    public BaseListModel<StockMessage> getMessageList(int page, int pageSize, String clerkType, String companyCode, String clerkCode, String type) {
        // Every parameter comes from the caller and nothing is read from Local. This is the only
        // list here that sends an explicit pageSize together with page. The reply is parsed by
        // StockMessage.getFromJson.
        String url = "/newapi/inventory/getInventoryWarrningListInfo.jhtml";
        Map<String, Object> params = new HashMap<>();
        params.put("clerkType", clerkType);
        params.put("companyCode", companyCode);
        params.put("clerkCode", clerkCode);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("type", type);
        String result = doPost(url, params);
        return StockMessage.getFromJson(result);
    }



    public BaseListModel<WorkMessageItem> findWorkMessages(String partyCode, String status, Integer[] feedType, int page, String alarmDate, String shopkeepingDate) {
        // Convenience overload: company from the logged-in user and parentType 4.
        return findWorkMessages(partyCode, status, feedType, page, alarmDate, shopkeepingDate, Local.getUser().getCompanyCode(), 4);
    }

    public BaseListModel<Feed> findFeedsOfUser(String userCode, Integer feedType, Integer pageId) {
        // userCode is sent as clerkCode with ofParty CLERK, so it lists that clerk's feeds,
        // restricted to status NORMAL. The page is turned into text by "" + pageId, so a null
        // pageId goes out as the text null.
        String url = "/feed/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("clerkCode", userCode);
        params.put("ofParty", "CLERK");
        params.put("parentType", feedType);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("page", "" + pageId);
        params.put("status", "NORMAL");
        String json = doPost(url, params);
        return Feed.getNewListFromJson(json);
    }

    public BaseListModel<Feed> findFeedsOfCustomer(String customerCode, Integer feedType, Integer pageId) {
        // Customer feeds are keyed by customerProfileCode with ofParty CUSTOMER_PROFILE. clerkCode
        // is still the logged-in clerk's.
        String url = "/feed/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("customerProfileCode", customerCode);
        params.put("ofParty", "CUSTOMER_PROFILE");
        params.put("parentType", feedType);
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("page", "" + pageId);
        params.put("status", "NORMAL");
        String json = doPost(url, params);
        return Feed.getNewListFromJson(json);
    }

    /**
     * 跳转图文
     */
    public Feed get(String code) {
        // The only /feed call here that uses doGet with a map. clerkCode is taken from
        // Local.getUid() rather than from the user's clerk code.
        String url = "/feed/get";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        params.put("clerkCode", Local.getUid());
        String result = doGet(url, params);
        return Feed.getFromJson(result);
    }

    public BaseListModel<Feed> findFeedsOfShop(String shopCode, Integer feedType, Integer page) {
        // Unlike findFeedsOfUser, page goes into the map as an Integer, not as a String.
        String url = "/feed/list";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shopCode", shopCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("ofParty", "SHOP");
        params.put("parentType", feedType);
        params.put("page", page);
        params.put("status", "NORMAL");
        String json = doPost(url, params);
        return Feed.getNewListFromJson(json);
    }

    public BaseListModel<Feed> findFeedsOfCustomer(String customerCode, Integer pageId) {
        String url = "/feeds/of_customer.json?customer_id=%s&page=%d";
        // Builds the query string by formatting. For example, customerCode c1 and pageId 2 give
        // /feeds/of_customer.json?customer_id=c1&page=2. A null pageId is formatted as null.
        url = String.format(Locale.US, url, customerCode, pageId);
        String result = doGet(url);
        return Feed.getNewListFromJson(result);
    }

    public BaseListModel<Feed> findFeedsOfAt(String userId, Integer pageId) {
        String url = "/feeds/of_at.json?user_id=%s&page=%d";
        // Same formatting as findFeedsOfCustomer. For example, user u7 and page 1 give
        // /feeds/of_at.json?user_id=u7&page=1.
        url = String.format(Locale.US, url, userId, pageId);
        String result = doGet(url);
        return Feed.getNewListFromJson(result);
    }

    public BaseListModel<Feed> findFeedsOfSubject(String subjectId, Integer pageId, Integer feedType) {
        // Only subjectCode and the page, as text, are put into the map. The feedType argument is
        // not sent.
        String url = "/feed/listBySubject";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("subjectCode", subjectId);
        params.put("page", "" + pageId);
        String json = doPost(url, params);
        return Feed.getNewListFromJson(json);
    }

    /**
     * Overrides the BaseDao insert and returns the raw response string without parsing it. The
     * keys use the bracketed feed[...] form.
     */
    @Override
    public String insert(Feed entity) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = "/feeds.json";

        params.put("feed[feed_type]", entity.getFeedType());
        params.put("feed[content]", entity.getContent());
        return doPost(url, params);
    }

    @Override
    public BaseModel delete(Feed entity) {
        // Deletes by posting the feed code with status DELETED instead of calling a removal
        // endpoint.
        String url = "/feed/delete";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", entity.getCode());
        params.put("status", "DELETED");
        String result = doPost(url, params);
        return BaseModel.getFormBaseModel(result);
    }

    /**
     * The praise always comes from party type CLERK and the logged-in clerk's code. The reply is
     * parsed as a FeedFavorite.
     */
    public FeedFavorite insertFeedFavorite(String feedCode) {
        String url = "/feed/praise/operate";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("feedCode", feedCode);
        params.put("fromPartyType", "CLERK");
        params.put("fromPartyCode", Local.getUser().getClerkCode());
        String result = doPost(url, params);
        return FeedFavorite.getFromJson(result);
    }

    /**
     * Comment.toMap builds the whole request, and Comment.getFormBaseModel reads the reply. The
     * local named feedFavorite holds that BaseModel.
     */
    public BaseModel insertFeedComment(com.raltavan.raltavan.model.Comment comment) {
        String url = "/feed/comment/add";
        String jsonObject = doPost(url, com.raltavan.raltavan.model.Comment.toMap(comment));
        BaseModel feedFavorite = com.raltavan.raltavan.model.Comment.getFormBaseModel(jsonObject);
        return feedFavorite;
    }

    /**
     * A sign-in from a scanned shop code (the to-do screen's punch card); the same request as
     * AttendanceService.sign, which always signs for the logged-in clerk.
     */
    public BaseModel addAttendance(Date date, String companyCode, String shopCode, String clerkName, String clerkCode) {
        // The date is first formatted to text by Strings.textDateTimeSecond. sign takes shopCode
        // before companyCode, the reverse of this method's parameter order, so keep the positions
        // as they are.
        return AttendanceService.getInstance().sign(Strings.textDateTimeSecond(date), false, shopCode, companyCode);
    }

    /**
     * 从后台获取的数据
     */
    public Analyze getMainWorkStatistics() {
        // The three ifs are independent and set operatorType. Type 4 gives COMPANY with an empty
        // shopCode. Type 1 with chageRole 1 gives SHOP, and type 1 with chageRole 3 gives CLERK,
        // both using the user's shopCode. For example, a type-1 user with chageRole 2 matches none
        // of them and sends only clerkCode.
        String url = "/newapi/clerk/statistics/get.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(Local.getUser().getUserType() == 4){
            params.put("operatorType", "COMPANY");
            params.put("companyCode", Local.getUser().getCompanyCode());
            params.put("shopCode", "");
            params.put("clerkCode", Local.getUser().getClerkCode());
        }
        if (Local.getUser().getUserType() == 1 && Local.getChageRole() == 1) {
            params.put("companyCode", Local.getUser().getCompanyCode());
            params.put("operatorType", "SHOP");
            params.put("shopCode", Local.getUser().getShopCode());
            params.put("clerkCode", Local.getUser().getClerkCode());
        }
        if (Local.getUser().getUserType() == 1 && Local.getChageRole() == 3) {
            params.put("operatorType", "CLERK");
            params.put("companyCode", Local.getUser().getCompanyCode());
            params.put("clerkCode", Local.getUser().getClerkCode());
            params.put("shopCode", Local.getUser().getShopCode());
        }
        // Runs after the branches and overwrites any clerkCode they set, so the value sent is
        // always Local.getUid().
        params.put("clerkCode",Local.getUid());
        String json = doPost(url, params);
        return Analyze.getFromJson(json);
    }

    /**
     * 获取工作台的小红点
     *
     * @param shareDate，nursingDiaryDate，alarmDate，revisittingDate参数为某个模块的已读时间，更新了就刷新小红点
     * @return
     */
    public RedPoint getMainWorkMessage
    (String shareDate, String nursingDiaryDate, String alarmDate, String revisittingDate, String summariesDate, String shopkeepingDate, String inventoryDate, String clerkType,String dongtaiDate,String gonggaoDate,String mybDate) {
        // operatorType is chosen as in getMainWorkStatistics. The COMPANY case sends no shopCode
        // here, unlike there, and any other combination sends no operatorType.
        String url = "/newapi/clerk/workMessage/get.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        if(Local.getUser().getUserType() == 4){
            params.put("operatorType","COMPANY");
        }
        if (Local.getUser().getUserType() == 1 && Local.getChageRole() == 1) {
            params.put("shopCode", Local.getUser().getShopCode());
            params.put("operatorType","SHOP");
        }
        if (Local.getUser().getUserType() == 1 && Local.getChageRole() == 3) {
            params.put("shopCode", Local.getUser().getShopCode());
            params.put("operatorType","CLERK");
        }
        // companyCode and clerkCode are added for every user after the branches. Each *Date value
        // is passed through as given, including null.
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("shareDate", shareDate);//分享已读时间
        params.put("nursingDiaryDate", nursingDiaryDate);//护理日志已读时间
        params.put("alarmDate", alarmDate);//代客回访通知已读时间
        params.put("revisittingDate", revisittingDate);//回访已读时间
        params.put("summariesDate", summariesDate);//代客总结已读时间
        params.put("shopkeepingDate", shopkeepingDate);//代客护理图片已读时间
        params.put("inventoryDate", inventoryDate);//库存预警已读时间
        params.put("clerkType", clerkType);
        params.put("dongtaiDate", dongtaiDate);//店长工作台动态
        params.put("gonggaoDate", gonggaoDate);//店长工作台公告
        params.put("mybDate", mybDate);//美业
        String json = doPost(url, params);
        // The reply is read by RedPoint.getFromJSONObject, the only parser here with that name.
        return RedPoint.getFromJSONObject(json);
    }


    /**
     * 获取护理日志店铺数据
     *
     * @param date
     * @return
     */
    public BaseListModel<ShopTodo> getShopNursingCount(String date) {
        // Company-wide nursing counts per shop. clerkCode is Local.getUid(), not the user's clerk
        // code.
        String url = "/newapi/company/shopNursingCount.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("clerkCode", Local.getUid());
        params.put("date", date);
        params.put("companyCode", Local.getUser().getCompanyCode());
        String json = doPost(url, params);

        return ShopTodo.getListFromJson(json);
    }

    /**
     * 获取护理日志美容师数据
     *
     * @param date
     * @return
     */
    public BaseListModel<ClerkTodo> getClerkNursingCount(String date, String shopCode, Boolean isRedPoint) {
        // isRedPoint is a Boolean put into the map as it is, so null is possible and is passed on
        // to doPost. shopCode is chosen by the caller.
        String url = "/newapi/clerk/nursingStatistics/list.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shopCode", shopCode);
        params.put("clerkCode", Local.getUid());
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("date", date);
        params.put("isRedPoint", isRedPoint);
        String json = doPost(url, params);

        return ClerkTodo.getListFromJson(json);
    }

    /*
     * 获取需要写护理的客户数据
     */
    public BaseListModel<CustomerTodo> getCustomerNursingCount(String date, int page, int pageSize, String clerkCode, String customerCode) {

        // Sends pageIndex 1 and pageSize 9999 whatever page and pageSize are passed in, so a
        // single request asks for up to 9999 rows. customerCode narrows the list. shopCode is
        // always the logged-in user's shop.
        String url = "/newapi/clerk/waitWritenursingDiary/list.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex",1);
        params.put("pageSize",9999);
        params.put("clerkCode",clerkCode);
        params.put("shopCode", Local.getUser().getShopCode());
        params.put("companyCode",Local.getUser().getCompanyCode());
        params.put("date",date);
        params.put("customerCode", customerCode);
        String json = doPost(url, params);
        return CustomerTodo.getListFromJson(json);
    }

    /*
 * 获取客户数据
 */
    public BaseListModel<CustomerTodo> getCustomerNursingfenCount(String date, int page, int pageSize, String clerkCode) {

        // The customerlist variant of the call above. Here the caller's page and pageSize are
        // really sent, as pageIndex and pageSize.
        String url = "/newapi/clerk/waitWritenursingDiary/customerlist.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex",page);
        params.put("pageSize",pageSize);
        params.put("clerkCode",clerkCode);
        params.put("shopCode", Local.getUser().getShopCode());
        params.put("companyCode",Local.getUser().getCompanyCode());
        params.put("date",date);
        String json = doPost(url, params);
        return CustomerTodo.getListFromJson(json);
    }

    /*
     * 获取回访店铺数据
     */
    public BaseListModel<ShopTodo> getShopRevisitedCount(String date) {
        // Same request shape as getShopNursingCount, aimed at revisit counts.
        String url = "/newapi/company/shopRevisitedCount.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("date", date);
        params.put("clerkCode",Local.getUid());
        params.put("companyCode",Local.getUser().getCompanyCode());
        String json = doPost(url, params);

        return ShopTodo.getListFromJson(json);
    }

    public BaseListModel<ClerkTodo> getClerkStatics(String date,String shopCode) {
        // Sends no clerkCode, only date, company and the caller's shopCode. The reply goes through
        // ClerkTodo.getStaticsListFromJson, not getListFromJson, so the two response shapes are
        // kept apart.
        String url = "/newapi/saas/analyse/shopSummaryTotalNum.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("date", date);
        params.put("companyCode",Local.getUser().getCompanyCode());
        params.put("shopCode",shopCode);
        String json = doPost(url, params);

        return ClerkTodo.getStaticsListFromJson(json);
    }

    public BaseListModel<ShopTodo> getShopStatics(String date) {
        // The company-level counterpart of getClerkStatics, parsed by
        // ShopTodo.getStaticsListFromJson.
        String url = "/newapi/saas/analyse/companySummaryTotalNum.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("date", date);
        params.put("companyCode",Local.getUser().getCompanyCode());
        String json = doPost(url, params);

        return ShopTodo.getStaticsListFromJson(json);
    }

    /*
     * 获取总结店铺数据
     */
    public BaseListModel<ShopTodo> getShopSummaryCount(String date) {
        // Work-summary counts per shop. The parameters match getShopRevisitedCount, only added in
        // a different order.
        String url = "/newapi/company/shopSummaryCount.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("date", date);
        params.put("companyCode",Local.getUser().getCompanyCode());
        params.put("clerkCode",Local.getUid());
        String json = doPost(url, params);

        return ShopTodo.getListFromJson(json);
    }

    /*
 * 获取总结美容师
 */
    public BaseListModel<ClerkTodo> getClerkSummaryCount(String date,String shopCode,Boolean isRedPoint) {
        // Same parameter set as getClerkNursingCount, sent to the work-summary count endpoint.
        String url = "/newapi/clerk/workSummaryCount/list.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shopCode",shopCode);
        params.put("clerkCode",Local.getUid());
        params.put("companyCode",Local.getUser().getCompanyCode());
        params.put("date",date);
        params.put("isRedPoint",isRedPoint);
        String json = doPost(url, params);

        return ClerkTodo.getListFromJson(json);
    }

    /*
 * 获取回访美容师
 */
    public BaseListModel<ClerkTodo> getClerkRevisitedCount(String date,String shopCode,Boolean isRedPoint) {
        // Same shape again, for revisit counts per clerk. isRedPoint is passed through untouched.
        String url = "/newapi/clerk/revisitedCount/list.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shopCode",shopCode);
        params.put("clerkCode",Local.getUid());
        params.put("companyCode",Local.getUser().getCompanyCode());
        params.put("date",date);
        params.put("isRedPoint",isRedPoint);
        String json = doPost(url, params);

        return ClerkTodo.getListFromJson(json);
    }


    /*
 * 获取客户日志
 */
    public BaseListModel<CustomerTodo> getCustomerRevisitedCount(String date, Integer page, Integer pageSize, String clerkCode,String customerCode) {

        // Like getCustomerNursingCount, it always asks for pageIndex 1 with pageSize 9999, and the
        // page and pageSize arguments are not used.
        String url = "/newapi/clerk/revisiting/list.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex",1);
        params.put("pageSize",9999);
        params.put("shopCode", Local.getUser().getShopCode());
        params.put("companyCode",Local.getUser().getCompanyCode());
        params.put("clerkCode",clerkCode);
        params.put("date",date);
        params.put("customerCode",customerCode);
        String json = doPost(url, params);
        return CustomerTodo.getListFromJson(json);
    }

    public BaseListModel<CustomerTodo> getCustomerRevisitingCount(String date, Integer page, Integer pageSize, String clerkCode) {

        // The paged customerlist form: page and pageSize reach the server as pageIndex and
        // pageSize.
        String url = "/newapi/clerk/revisiting/customerlist.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageIndex",page);
        params.put("pageSize",pageSize);
        params.put("shopCode", Local.getUser().getShopCode());
        params.put("companyCode",Local.getUser().getCompanyCode());
        params.put("clerkCode",clerkCode);
        params.put("date",date);
        String json = doPost(url, params);
        return CustomerTodo.getListFromJson(json);
    }


    public BaseModel deleteRevisiting(String code) {
        // Uses the same soft-delete pattern as delete, posting the code with status DELETED, here
        // for a revisit record.
        String url = "/newapi/feed/revisiting/delete.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        params.put("status", "DELETED");
        String json = doPost(url, params);
        return BaseModel.getFormBaseModel(json);
    }

    public BaseListModel<WorkMessageItem> findMybMessages(int page){
        // Sends only the logged-in clerk's code and the page. The reply is parsed into
        // WorkMessageItem entries like the work-message lists.
        String url ="/newapi/feed/feedofmyb.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("page", page);
        String json = doPost(url, params);
        return WorkMessageItem.getFromJson(json);
    }

    public CustomerTodo findIsWrite(String code){
        // Reads back one CustomerTodo for the given code through CustomerTodo.getFromJson, not a
        // list.
        String url = "/newapi/clerk/checkNurseVisit.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        String json = doPost(url, params);
        return CustomerTodo.getFromJson(json);
    }

    public BaseModel setLode(String code){
        // Takes the same kind of code that findIsWrite checks and posts it to the matching update
        // endpoint. Only a BaseModel status comes back.
        String url = "/newapi/clerk/updateNurseVisit.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        String json = doPost(url, params);
        return BaseModel.getFormBaseModel(json);
    }


}
