/*
 * Builds the feed queries: lists and single-item lookups for work summaries, nursing diaries,
 * revisits and shares, plus share members, reply and thumb lists, and adding a reply. Each method
 * fills a HashMap, posts it with doPost to a fixed path and parses the JSON. Every feed list and
 * single-item lookup goes through FeedNew.getNewListFromJson, so even single lookups return a list
 * model. Company code and commenter details come from the logged-in user via Local. Several calls
 * add a clerkCode only when Local's role values match.
 */
package com.raltavan.raltavan.service;

import android.text.TextUtils;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.feedlist.FeedNew;
import com.raltavan.raltavan.model.feedlist.Member;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

/**
 * Feedlist接口
 */
public class FeedListService extends BaseDao<FeedNew> {

    /**
     * Eagerly created shared instance; the class declares no other field, so one object serves
     * every caller.
     */
    private static final FeedListService INSTANCE = new FeedListService();

    public static final FeedListService getInstance() {
        return INSTANCE;
    }

    /**
     * 查询feed工作汇报列表SUMMARY
     */
    public BaseListModel<FeedNew> findFeedListSUMMARY(String activeClerkCode, String passiveClerkCode, String shopCode,
                                                      String topicCode, int pageIndex) {
        // pageSize is fixed at 10, so callers only choose pageIndex, and status is pinned to
        // NORMAL.
        HashMap<String, Object> params = new HashMap<>();
        params.put("activeClerkCode", activeClerkCode);//动态源clerkCode
        params.put("passiveClerkCode", passiveClerkCode);//目标clerkCode
        params.put("shopCode", shopCode);
        params.put("topicCode", topicCode);
        params.put("status", "NORMAL");
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);
        // Only when Local.getChageRole() returns 3 is clerkCode added, and it is the current uid
        // rather than a parameter; for any other value the key is absent from the map.
        if (Local.getChageRole() == 3) {
            params.put("clerkCode", Local.getUid());
        }
        String json = doPost("/newapi/clerk/workSummary/list.jhtml", params);
        return FeedNew.getNewListFromJson(json);
    }

    /**
     * 查询feedNursingDiary护理日记列表
     */
    public BaseListModel<FeedNew> findFeedListNursingDiary(String activeClerkCode, String passiveClerkCode,
                                                           String shopCode, String topicCode, String customerCode,
                                                           int pageIndex, String clerkCode) {
        // Unlike the summary list, no status is sent here, and customerCode is passed as an extra
        // filter.
        HashMap<String, Object> params = new HashMap<>();
        params.put("activeClerkCode", activeClerkCode);
        params.put("passiveClerkCode", passiveClerkCode);
        params.put("shopCode", shopCode);
        params.put("topicCode", topicCode);
        params.put("customerCode", customerCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);
        // The caller's clerkCode is added only if the user type is 4 or getChageRole() is 1. For
        // example, user type 2 with role 3 sends no clerkCode even when one is passed.
        if (Local.getUser().getUserType() == 4 || Local.getChageRole() == 1) {
            params.put("clerkCode", clerkCode);
        }
        String json = doPost("/newapi/clerk/nursingDiary/list.jhtml", params);
        return FeedNew.getNewListFromJson(json);
    }

    /**
     * 查询feedRevisit客户回访列表
     */
    public BaseListModel<FeedNew> findFeedListRevisit(String activeClerkCode, String passiveClerkCode,
                                                      String shopCode, String topicCode, String customerCode,
                                                      int pageIndex, String clerkCode) {
        // Takes the same parameters and follows the same clerkCode rule as the nursing-diary list,
        // but posts to the revisiting path.
        HashMap<String, Object> params = new HashMap<>();
        params.put("activeClerkCode", activeClerkCode);
        params.put("passiveClerkCode", passiveClerkCode);
        params.put("shopCode", shopCode);
        params.put("topicCode", topicCode);
        params.put("customerCode", customerCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);
        if (Local.getUser().getUserType() == 4 || Local.getChageRole() == 1) {
            params.put("clerkCode", clerkCode);
        }
        String json = doPost("/newapi/feed/revisiting/list.jhtml", params);
        return FeedNew.getNewListFromJson(json);
    }

    /**
     * 查询feed分享通知SHARE
     */
    public BaseListModel<FeedNew> findFeedListSHARE(String activeClerkCode, String passiveClerkCode,
                                                    String shopCode, String topicCode, int pageIndex) {
        // Share lists send no clerkCode for any role; only company, shop, topic and the two clerk
        // codes go with the request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("activeClerkCode", activeClerkCode);//动态源clerkCode
        params.put("passiveClerkCode", passiveClerkCode);//目标clerkCode
        params.put("shopCode", shopCode);
        params.put("topicCode", topicCode);//动态类型
        params.put("status", "NORMAL");//动态状态 NORMAL 正常
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("pageIndex", pageIndex);//分页参数
        params.put("pageSize", 10);
        String json = doPost("/newapi/feed/share/list.jhtml", params);
        return FeedNew.getNewListFromJson(json);
    }

    /**
     * 工作汇报 分享人 查询
     */
    public BaseListModel<Member> findFeedListSHARERANGE(String sourceCode, int sourceType) {
        // The clerkCode is the logged-in user's, not a parameter, and results are parsed into
        // Member models with getMemberListFromJson rather than FeedNew entries.
        HashMap<String, Object> params = new HashMap<>();
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("shareType", "");//分享类型，查询分享人列表时传空
        params.put("sourceCode", sourceCode);
        params.put("sourceType", sourceType);
        params.put("status", "NORMAL");
        String json = doPost("/newapi/feed/share/clerkList.jhtml", params);
        return FeedNew.getMemberListFromJson(json);
    }

    /**
     * 获取回复列表
     */
    public BaseListModel<FeedNew.ReplyAndThumb> getReplyList(int pageSize, int page,
                                                             String sourceCode, String sourceType) {
        // The page argument is sent under the key pageIndex, and sourceType is a String here,
        // though addReply takes an int.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageIndex", page);
        params.put("sourceCode", sourceCode);
        params.put("sourceType", sourceType);
        String json = doPost("/newapi/feed/getReplyList.jhtml", params);
        // Reply and thumb lists share one parser, FeedNew.ReplyAndThumb.getNewListFromJsons.
        return FeedNew.ReplyAndThumb.getNewListFromJsons(json);

    }

    /**
     * 获取点赞列表
     */
    public BaseListModel<FeedNew.ReplyAndThumb> getThumbList(int pageSize, int page, String sourceCode,
                                                             String sourceType) {
        // Builds the same map as getReplyList; only the path differs.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageIndex", page);
        params.put("sourceCode", sourceCode);
        params.put("sourceType", sourceType);
        String json = doPost("/newapi/feed/getThumbList.jhtml", params);
        return FeedNew.ReplyAndThumb.getNewListFromJsons(json);
    }

    /**
     * 增加评论
     */
    public FeedNew addReply(String ats, int sourceType, String sourceCode, String Content) {
        // The commenter's code, name and avatar are all read from the logged-in user, so a user
        // must be set before calling.
        String url = "/newapi/feed/reply/add.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("commentCode", Local.getUser().getClerkCode());//评论人code
        params.put("commentName", Local.getUser().getName());//评论人姓名
        params.put("commentAvatar", Local.getUser().getAvatar());//评论人头像
        params.put("ats", ats);//@人
        params.put("sourceType", sourceType);//评论来源
        params.put("sourceCode", sourceCode);//评论来源codes
        params.put("content", Content);//评论内容
        // TextUtils.isEmpty treats both null and "" as empty, so empty content posts type "1",
        // while content "nice" posts type "2".
        if (TextUtils.isEmpty(Content)) {
            params.put("type", "1");//评论类型1点赞
        } else {
            params.put("type", "2");//评论类型2评论
        }
        String jsonObject = doPost(url, params);
        // A single FeedNew is parsed with getFromJson, unlike the list methods.
        return FeedNew.getFromJson(jsonObject);
    }

    /**
     * 获取单个护理日记 查询feedNursingDiary护理日记列表
     */
    public BaseListModel<FeedNew> findFeedGetNursingDiary(String activeClerkCode, String passiveClerkCode,
                                                          String shopCode, String topicCode, String customerCode,
                                                          int pageIndex, String clerkCode, String code) {
        // Takes the nursing-diary list parameters plus code and posts them to the get path under
        // the same clerkCode rule.
        HashMap<String, Object> params = new HashMap<>();
        params.put("activeClerkCode", activeClerkCode);
        params.put("passiveClerkCode", passiveClerkCode);
        params.put("shopCode", shopCode);
        params.put("topicCode", topicCode);
        params.put("customerCode", customerCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);
        params.put("code", code);
        if (Local.getUser().getUserType() == 4 || Local.getChageRole() == 1) {
            params.put("clerkCode", clerkCode);
        }
        String json = doPost("/newapi/clerk/nursingDiary/get.jhtml", params);
        return FeedNew.getNewListFromJson(json);
    }

    /**
     * 获取客户回访详情
     */
    public BaseListModel<FeedNew> findFeedGetRevisit(String activeClerkCode, String passiveClerkCode,
                                                     String shopCode, String topicCode, String customerCode,
                                                     int pageIndex, String clerkCode, String code) {
        // Builds the revisit list map plus code and sends it to the revisiting get path under the
        // same clerkCode rule.
        HashMap<String, Object> params = new HashMap<>();
        params.put("activeClerkCode", activeClerkCode);
        params.put("passiveClerkCode", passiveClerkCode);
        params.put("shopCode", shopCode);
        params.put("topicCode", topicCode);
        params.put("customerCode", customerCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);
        params.put("code", code);
        if (Local.getUser().getUserType() == 4 || Local.getChageRole() == 1) {
            params.put("clerkCode", clerkCode);
        }
        String json = doPost("/newapi/feed/revisiting/get.jhtml", params);
        return FeedNew.getNewListFromJson(json);
    }

    /**
     * 获取工作汇报详情
     */
    public BaseListModel<FeedNew> findFeedGetSUMMARY(String activeClerkCode, String passiveClerkCode,
                                                     String shopCode, String topicCode, int pageIndex,
                                                     String code) {
        // Builds the summary list map plus code; the check for role value 3 again adds the uid as
        // clerkCode.
        HashMap<String, Object> params = new HashMap<>();
        params.put("activeClerkCode", activeClerkCode);//动态源clerkCode
        params.put("passiveClerkCode", passiveClerkCode);//目标clerkCode
        params.put("shopCode", shopCode);
        params.put("topicCode", topicCode);
        params.put("status", "NORMAL");
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("pageIndex", pageIndex);
        params.put("pageSize", 10);
        params.put("code", code);
        if (Local.getChageRole() == 3) {
            params.put("clerkCode", Local.getUid());
        }
        String json = doPost("/newapi/clerk/workSummary/get.jhtml", params);
        return FeedNew.getNewListFromJson(json);
    }

    /**
     * 获取通知详情
     */
    public BaseListModel<FeedNew> findFeedGetSHARE(String activeClerkCode, String passiveClerkCode,
                                                   String shopCode, String topicCode, int pageIndex,
                                                   String code) {
        // Builds the share list map plus code and, like the share list, never adds a clerkCode.
        HashMap<String, Object> params = new HashMap<>();
        params.put("activeClerkCode", activeClerkCode);//动态源clerkCode
        params.put("passiveClerkCode", passiveClerkCode);//目标clerkCode
        params.put("shopCode", shopCode);
        params.put("topicCode", topicCode);//动态类型
        params.put("status", "NORMAL");//动态状态 NORMAL 正常
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("pageIndex", pageIndex);//分页参数
        params.put("pageSize", 10);
        params.put("code", code);
        String json = doPost("/newapi/feed/share/get.jhtml", params);
        return FeedNew.getNewListFromJson(json);
    }


}
