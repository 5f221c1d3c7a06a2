/*
 * Wraps the live-streaming endpoints under /liveClient as blocking calls. Each method builds a
 * fresh HashMap of form fields, sends it with the inherited doPost, and hands the returned string
 * to a static parser on a model class. The signed-in clerk's identity is read from Local on each
 * call, so methods that go through Local.getUser() need a logged-in user first. One instance is
 * created eagerly and shared through getInstance, and no method keeps state between calls.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.LiveComment;
import com.raltavan.raltavan.model.LiveItemEntity;
import com.raltavan.raltavan.model.LiveLogItem;
import com.raltavan.raltavan.model.LiveOrder;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

public class LiveService extends BaseDao {

    private static final LiveService INSTANCE = new LiveService();

    public static final LiveService getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches one page of recommended lives. pageIndex and pageSize are forwarded unchanged, so
     * the paging base is whatever the server uses. Local.getUser() must be non-null or the
     * clerkCode lookup throws NullPointerException.
     */
    public BaseListModel<LiveItemEntity> getList(int pageIndex, int pageSize) {
        String url = "/liveClient/recommendList.jhtml";
        HashMap<String, Object> data = new HashMap<>();
        data.put("pageSize", pageSize);
        data.put("pageIndex", pageIndex);
        data.put("clerkCode",Local.getUser().getClerkCode());
        String result = doPost(url, data);
        return LiveItemEntity.getListFromJson(result);
    }
    /**
     * Same request fields and parser as getList, but against the performed-list endpoint, so both
     * lists come back as BaseListModel<LiveItemEntity>.
     */
    public BaseListModel<LiveItemEntity> getHistory(int pageIndex, int pageSize) {
        String url = "/liveClient/performedList.jhtml";
        HashMap<String, Object> data = new HashMap<>();
        data.put("pageSize", pageSize);
        data.put("pageIndex", pageIndex);
        data.put("clerkCode",Local.getUser().getClerkCode());

        String result = doPost(url, data);
        return LiveItemEntity.getListFromJson(result);
    }

    public LiveItemEntity getLiveDetail(String code) {
        String url = "/liveClient/loadDetail.jhtml";
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("code", code);
        // Unlike getList, clerkCode here comes from Local.getUid() rather than
        // Local.getUser().getClerkCode().
        data.put("clerkCode", Local.getUid());
        String result = doPost(url, data);
        return LiveItemEntity.getFromJson(result);
    }

    /**
     * Posts the comment text under content for the live identified by code, and returns the reply
     * parsed as a plain BaseModel.
     */
    public BaseModel sendComment(String code, String comment) {
        String url = "/liveClient/comment.jhtml";
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("clerkCode", Local.getUser().getClerkCode());
        data.put("code", code);
        data.put("content",comment);
        String result = doPost(url, data);
        return BaseModel.getFormBaseModel(result);
    }

    /**
     * Sends a like (favour) for the live identified by code on behalf of the current clerk.
     */
    public BaseModel dianzan(String code) {
        String url = "/liveClient/favour.jhtml";
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("clerkCode", Local.getUser().getClerkCode());
        data.put("code", code);

        String result = doPost(url, data);
        return BaseModel.getFormBaseModel(result);
    }

    public BaseListModel<LiveComment> getCommentList(String id, String code) {
        String url = "/liveClient/queryComments.jhtml";
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The live's code is sent as liveInfoCode, while id is passed through as given. The page
        // size is fixed at 50 and no page index is sent, so id is the only request field besides
        // the live that can change the result set.
        data.put("liveInfoCode", code);
        data.put("id", id);
        data.put("pageSize", 50);
        String result = doPost(url, data);
        return LiveComment.getCommentListFromJson(result);
    }

    /**
     * Places a subscription order for a live. paymentType is a fixed value and type goes out as
     * subscribeType. The reply is parsed with LiveOrder.getFromPayInfo, a different parser from
     * the one getPayInfo uses.
     */
    public LiveOrder checkLiveOrder(String code , String type) {
        String url = "/liveClient/order.jhtml";
        HashMap<String, Object> data = new HashMap<>();
        data.put("paymentType", "WECHAT_APP");
        data.put("clerkCode", Local.getUid());
        data.put("code", code);
        data.put("subscribeType", type);
        String result = doPost(url, data);
        return LiveOrder.getFromPayInfo(result);
    }

    /**
     * Takes an order code, not a live code, and parses the payment details with
     * LiveOrder.getFromJson.
     */
    public LiveOrder getPayInfo(String code) {
        String url = "/liveClient/fetchPayInfo.jhtml";
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderCode", code);
        String result = doPost(url, data);
        return LiveOrder.getFromJson(result);
    }

    public LiveComment getEnterLive(String code) {
        String url = "/liveClient/enter.jhtml";
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The viewer is identified by login name under the key mobile, and the reply is parsed as
        // a LiveComment rather than a live item.
        data.put("mobile", Local.getLoginName());
        data.put("code", code);
        String result = doPost(url, data);
        return LiveComment.getFromJson(result);
    }

    public LiveItemEntity getShareInfo(String code) {
        String url = "/liveClient/share.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("createBy", Local.getUid());
        params.put("liveInfoCode", code);
        // The share is recorded with the current uid as creator and the party type tagged as
        // CLERK.
        params.put("createPartyType", "CLERK");
        String result = doPost(url, params);
        return LiveItemEntity.getFromJson(result);
    }

    /**
     * Subscription log for the clerk with a fixed page size of 20. Type is forwarded unchanged as
     * subscribeType.
     */
    public BaseListModel<LiveLogItem> getLiveLog(int page, String Type) {
        String url = "/liveClient/querySubscriptions.jhtml";
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("clerkCode", Local.getUid());
        data.put("pageSize", 20);
        data.put("pageIndex", page);
        data.put("subscribeType", Type);
        String result = doPost(url, data);
        return LiveLogItem.getListFromJson(result);
    }

    /**
     * Uses the same LiveLogItem list parser and the same page size of 20 as getLiveLog, but sends
     * no type filter.
     */
    public BaseListModel<LiveLogItem> getBillList(int page) {
        String url = "/liveClient/listBills.jhtml";
        HashMap<String, Object> data = new HashMap<>();
        data.put("clerkCode", Local.getUid());
        data.put("pageSize", 20);
        data.put("pageIndex", page);
        String result = doPost(url, data);
        return LiveLogItem.getListFromJson(result);
    }

    /**
     * Loads one bill by its order code and parses it into a single LiveLogItem.
     */
    public LiveLogItem getBillDetail(String code) {
        String url = "/liveClient/orderDetail.jhtml";
        HashMap<String, Object> data = new HashMap<>();
        data.put("orderCode", code);
        String result = doPost(url, data);
        return LiveLogItem.getFromJson(result);
    }

    /**
     * Lists the lives of one teacher. No clerkCode field is added here, so this call does not read
     * Local.
     */
    public BaseListModel<LiveItemEntity> getListByTeacher(int pageIndex, int pageSize, String teacherCode) {
        String url = "/liveClient/queryLiveItemsByTeacher.jhtml";
        HashMap<String, Object> data = new HashMap<>();
        data.put("pageSize", pageSize);
        data.put("pageIndex", pageIndex);
        data.put("teacherCode", teacherCode);
        String result = doPost(url, data);
        return LiveItemEntity.getListFromJson(result);
    }

    public LiveItemEntity getLiveInfo() {
        String url = "/liveClient/bannerTrigger.jhtml";
        HashMap<String, Object> data = new HashMap<>();
        data.put("clerkCode", Local.getUid());
        String result = doPost(url, data);
        // Uses the dedicated parser getLiveInfoFromJson, not the getFromJson used by getLiveDetail
        // and getShareInfo.
        return LiveItemEntity.getLiveInfoFromJson(result);
    }

}
