/*
 * Client for clerk leave requests: submitting, listing, approving, cancelling, viewing one
 * request, and listing clerks. Each method posts its map through the inherited doPost and parses
 * the JSON reply with the Leave, User or BaseModel parsers. addLeave and getList take the clerk
 * code from the caller, while leaveCheck, cancelRest and getClerksList use Local.getUid() as the
 * clerk code.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Leave;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.List;

public class LeaveService extends BaseDao {

    private static final LeaveService INSTANCE = new LeaveService();

    public final static LeaveService getInstance() {
        return INSTANCE;
    }

    public BaseModel addLeave(String clerkCode, List<String> list, String startTime, String endTime, String reason, String houseCount, String dayCount, String leaveType) {
        String url = "/newapi/clerk/rest/add.jhtml";
        HashMap<String,Object> params = new HashMap<>();
        params.put("clerkCode",clerkCode);
        // Times are expected without seconds and get ":00" appended, so "09:30" is sent as
        // "09:30:00"; a null start is sent as "null:00".
        params.put("startTime",startTime+":00");
        params.put("endTime",endTime+":00");
        params.put("reason",reason);
        params.put("houseCount",houseCount);
        params.put("dayCount",dayCount);
        // The list of approver codes is sent as one value under clerksRestApproversList.
        params.put("clerksRestApproversList",list);
        params.put("leaveType",leaveType);
        String result = doPost(url,params);
        return BaseModel.getFormBaseModel(result);
    }

    public BaseListModel<Leave> getList(String clerkCode, int page, int pageSize,String type,List<String> status) {
        String url = "/newapi/clerk/rest/list.jhtml";
        HashMap<String,Object> params = new HashMap<>();
        params.put("clerkCode",clerkCode);
        params.put("page",page);
        params.put("pageSize",pageSize);
        params.put("type",type);
        // status is a list, so several states can be requested in one call.
        params.put("status",status);
        String result = doPost(url,params);
        return Leave.getLeaveList(result);
    }

    public BaseModel leaveCheck(String restCode, String isCheck) {
        String url="/newapi/clerk/rest/approval.jhtml";
        HashMap<String,Object> params = new HashMap<>();
        params.put("restCode",restCode);
        // The caller's isCheck string is sent under the key type.
        params.put("type",isCheck);
        // The acting clerk is the one whose uid Local holds, not a code passed in by the caller.
        params.put("clerkCode", Local.getUid());
        String result = doPost(url,params);
        return BaseModel.getFormBaseModel(result);
    }

    public BaseModel cancelRest(String restCode) {
        String url="/newapi/clerk/rest/cancel.jhtml";
        HashMap<String,Object> params = new HashMap<>();
        params.put("restCode",restCode);
        params.put("clerkCode", Local.getUid());
        String result = doPost(url,params);
        return BaseModel.getFormBaseModel(result);
    }

    public BaseListModel<User> getClerksList(String shopCode) {
        String url="/newapi/clerk/rest/clerks.jhtml";
        HashMap<String,Object> params = new HashMap<>();
        params.put("clerkCode",Local.getUid());
        params.put("shopCode",shopCode);
        String result = doPost(url,params);
        return User.getListFromJson(result);
    }

    public Leave getBeauticianRestDetail(String restCode) {
        String url = "/newapi/clerk/rest/info.jhtml";
        HashMap<String,Object> params = new HashMap<>();
        // Looks up one request by its restCode alone and parses it with getLeaveFromJson.
        params.put("restCode",restCode);
        String result = doPost(url,params);
        return Leave.getLeaveFromJson(result);
    }
}
