/*
 * Wraps the booking-related server calls behind one shared instance, so screens never build
 * requests themselves. Each method builds a relative URL and a parameter map, sends it with the
 * inherited doGet, doPost, doPut or doDelete call, and hands the returned text to a model's static
 * JSON parser or returns it as is. The BaseDao overrides use "/orders/..." paths with bracketed
 * "order[...]" keys. The other methods call "/clerk", "/newapi" and "/card" endpoints for clerk
 * bookings, shop counts, duty info and course-card use. Several methods fall back to the logged-in
 * user from Local when no clerk or company code is passed.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.ClerkTodo;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.model.OrderBeauticianRestInfo;
import com.raltavan.raltavan.model.OrderBeauticianScanModel;
import com.raltavan.raltavan.model.OrderDetailModel;
import com.raltavan.raltavan.model.ShopTodo;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OrderService extends BaseDao<Order> {
    /**
     * Created once at class load; getInstance hands every caller this same object.
     */
    private static OrderService instance = new OrderService();

    public static OrderService getInstance() {
        return instance;
    }

    @Override
    public Order get(Integer id) {

        // Locale.US keeps the digits of the id in ASCII whatever the device locale is.
        String url = String.format(Locale.US, "/orders/%d.json",id);

        String result = doGet(url);
        return Order.getFromJson(result);

    }

    /**
     * Sends the status as given, with no check here, under bookingCode/actType to the /newapi
     * path. The three-argument overload instead sends code/act plus shopCode to
     * /clerk/booking/update.
     */
    public BaseModel updateOrderStatus(String code,String status){
        String url = "/newapi/clerk/booking/update.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("bookingCode",code);
        params.put("actType", status);

        String json = doPut(url, params);

        return BaseModel.getFormBaseModel(json);
    }
    public BaseModel updateOrderStatus(String code,String status,String shopCode){
        String url = "/clerk/booking/update";
        HashMap<String, Object> params = new HashMap<>();
        params.put("code",code);
        params.put("act", status);
        params.put("shopCode", shopCode);

        String json = doPut(url, params);

        return BaseModel.getFormBaseModel(json);
    }
    /**
     * Sends the whole card list as the single value useCourseCardViewList; how that list is
     * serialized is left to doPut.
     */
    public BaseModel updateCardOrderStatus(String shopCode,String operatorPartyCode,String code,String operatorPartyType,ArrayList<UseCourseCardView> cardViews){
        String url = "/card/useObjCourseCard";
        HashMap<String, Object> params = new HashMap<>();
        params.put("shopCode",shopCode);
        params.put("operatorPartyCode",operatorPartyCode);
        params.put("operatorPartyType",operatorPartyType);
        params.put("bookingCode", code);
        params.put("useCourseCardViewList",cardViews);

        String json = doPut(url, params);

        return BaseModel.getFormBaseModel(json);
    }

    /**
     * Unlike getShopOrderList, the company code comes from the caller, and the endpoint returns
     * per-shop booking details rather than counts, though both use the same ShopTodo parser.
     */
    public BaseListModel<ShopTodo> getOrderList(Date date,String companyCode){
        String  url  = "/newapi/company/shopBookingDetails/list.jhtml";

        HashMap<String, Object> params = new HashMap<>();

        params.put("date", Strings.formatDate(date));
        params.put("companyCode", companyCode);

        String result = doPost(url, params);

        return ShopTodo.getOrderListFromJson(result);
    }

    public BaseListModel<ShopTodo> getShopOrderList(Date date){
        String  url  = "/newapi/company/shopBookingCount/list.jhtml";

        HashMap<String, Object> params = new HashMap<>();

        params.put("date", Strings.formatDate(date));
        // Needs Local.getUser() to return a logged-in user when this runs.
        params.put("companyCode", Local.getUser().getCompanyCode());

        String result = doPost(url, params);

        return ShopTodo.getOrderListFromJson(result);
    }

    public BaseListModel<ClerkTodo> getBeauticianOrderList(Date date,String shopCode){
        String  url  = "/newapi/clerk/bookingCount/list.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("date", Strings.formatDate(date));
        params.put("shopCode", shopCode);

        String result = doPost(url, params);

        return ClerkTodo.getOrderListFromJson(result);
    }
    /**
     * Fetches one day of bookings for one clerk, with the status filter chosen by the two flags.
     */
    public BaseListModel<OrderBeauticianScanModel> getOrderList(int page,Date date,boolean isShowCancel,boolean isShowAll,String clerkCode){
        String url = "/clerk/booking/list";

        HashMap<String, Object> params = new HashMap<>();
        // With isShowAll, results come 10 per page; otherwise the page size is 999, so the
        // filtered day comes back as one large page.
        if (isShowAll) {
            params.put("pageSize", 10);
        } else {
            params.put("pageSize", 999);
        }
        params.put("page",page);
        // days is fixed at 1, so only the day of date is queried.
        params.put("days",1);
        params.put("startDate", Strings.formatDate(date));
        List<String> status = new ArrayList<>();
        // isShowAll is checked first and wins over isShowCancel. For example, isShowAll=false and
        // isShowCancel=true sends only CANCELED, while both false sends the six other statuses.
        if (isShowAll) {
            status.add(Order.BOOKING_TYPE_CANCELED);
            status.add(Order.BOOKING_TYPE_INIT);
            status.add(Order.BOOKING_TYPE_CONFIRMED);
            status.add(Order.BOOKING_TYPE_WAIT_SERVICE);
            status.add(Order.BOOKING_TYPE_IN_SERVICE);
            status.add(Order.BOOKING_TYPE_END_SERVICE);
            status.add(Order.BOOKING_TYPE_LOG_COMPLETED);
        }else if(isShowCancel){
            status.add(Order.BOOKING_TYPE_CANCELED);
        }else{
            status.add(Order.BOOKING_TYPE_INIT);
            status.add(Order.BOOKING_TYPE_CONFIRMED);
            status.add(Order.BOOKING_TYPE_WAIT_SERVICE);
            status.add(Order.BOOKING_TYPE_IN_SERVICE);
            status.add(Order.BOOKING_TYPE_END_SERVICE);
            status.add(Order.BOOKING_TYPE_LOG_COMPLETED);
        }
        params.put("status", status);
        // Only null falls back to the logged-in clerk; an empty string is sent as is, unlike
        // getList, which tests with Strings.isNull.
        if (clerkCode != null) {
            params.put("clerkCode", clerkCode);
        }else{
            params.put("clerkCode", Local.getUser().getClerkCode());
        }
        String result = doPost(url, params);

        return OrderBeauticianScanModel.getListFromJson(result);
    }

    public OrderDetailModel getOrderDetail(String bookingCode){
        String url = "/clerk/booking/get";
        HashMap<String, Object> params = new HashMap<>();
        // The booking code goes under the key "code", and the request is a POST even though it
        // only reads.
        params.put("code", bookingCode);
        String result = doPost(url, params);

        return OrderDetailModel.getModelFromJson(result);
    }
    public OrderBeauticianRestInfo getBeauticianArrangeInfo(String clerkCode,Date date){

        String url = "/newapi/clerk/dayDuty/get.jhtml";

        HashMap<String, Object> params = new HashMap<>();
        // Same fallback as getOrderList: a null clerk code means the logged-in user's clerk.
        if (clerkCode != null) {
            params.put("clerkCode", clerkCode);
        } else {
            params.put("clerkCode", Local.getUser().getClerkCode());
        }
        params.put("date", Strings.formatDate(date));

        String result = doPost(url, params);
        return OrderBeauticianRestInfo.getModelFromJson(result);
    }

    /** One day's bookings, every status, in one page. */
    public BaseListModel<Order> getList(String clerkCode, String shopCode, Date date) {
        // Passes days=1, a null status list, page 1 and pageSize 999 to the full overload.
        return getList(clerkCode, shopCode, date, 1, null, 1, 999);
    }

    /**
     * clerkCode and shopCode are left out of the request when Strings.isNull reports them null;
     * every other parameter is always sent.
     */
    public BaseListModel<Order> getList(String clerkCode, String shopCode,Date startDate,Integer days,List<String> statusType,int page,int pageSize) {
        String url = "/clerk/booking/list";
        HashMap<String, Object> params = new HashMap<>();
        if (!Strings.isNull(clerkCode)) {
            params.put("clerkCode", clerkCode);
        }
        if (!Strings.isNull(shopCode)) {
            params.put("shopCode", shopCode);
        }
        // statusType is put in as given, including null, as the short overload passes.
        params.put("status", statusType);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("startDate", Strings.formatDate(startDate));
        params.put("days",days);

        String json = doPost(url, params);

        return Order.getListFromJson(json);
    }

    /**
     * Flattens the order into bracketed keys and returns the raw response text without parsing it.
     * time uses an explicit date-time pattern, while start_time uses Strings.textDateTime.
     */
    @Override
    public String insert(Order order) {
        HashMap<String, Object> params = new HashMap<>();
        String url = "/orders.json";

        params.put("order[customer_id]", order.getCustomerCode());
        params.put("order[category_id]", order.getCategoryId());
        params.put("order[remark]", order.getRemark());
        params.put("order[time]", Strings.textDate(order.getTime(),"yyyy-MM-dd HH:mm:ss"));
        params.put("order[duration]",order.getDuration());
        params.put("order[start_time]", Strings.textDateTime(order.getStartTime()));

        return doPost(url, params);
    }

    @Override
    public String update(Order order) {
        HashMap<String, Object> params = new HashMap<>();
        String url = String.format(Locale.US, "/orders/%d.json",order.getId());

        params.put("order[category_id]", order.getCategoryId());
        params.put("order[remark]", order.getRemark());
        params.put("order[time]", Strings.textDate(order.getTime(),"yyyy-MM-dd HH:mm:ss"));
        params.put("order[id]", order.getId());
        params.put("order[duration]",order.getDuration());
        params.put("order[start_time]", Strings.textDateTime(order.getStartTime()));

        return doPut(url, params);
    }

    @Override
    public String delete(Order order) {
        // Only the id of the order is used; the rest of the entity is ignored.
        String url = String.format(Locale.US, "/orders/%d.json",order.getId());
        return doDelete(url);
    }


    /**
     * Each instance describes one course-card use inside updateCardOrderStatus. All four fields
     * are strings, including useCount and visitDay, so the caller chooses their text format.
     */
    public static class UseCourseCardView{
        private String objCourseCardCode ;
        private String relatedClerks ;
        private String useCount;
        private String visitDay;

        public String getRelatedClerks() {
            return relatedClerks;
        }

        public void setRelatedClerks(String relatedClerks) {
            this.relatedClerks = relatedClerks;
        }

        public String getObjCourseCardCode() {
            return objCourseCardCode;
        }

        public void setObjCourseCardCode(String objCourseCardCode) {
            this.objCourseCardCode = objCourseCardCode;
        }

        public String getVisitDay() {
            return visitDay;
        }

        public void setVisitDay(String visitDay) {
            this.visitDay = visitDay;
        }

        public String getUseCount() {
            return useCount;
        }

        public void setUseCount(String useCount) {
            this.useCount = useCount;
        }
    }

}
