/*
 * Wraps the attendance endpoints. Each method puts its arguments, plus the logged-in user's clerk
 * or company code from Local where needed, into a map and POSTs it through the inherited doPost.
 * The JSON reply is decoded with a static parser of Attendance, AttendanceClerk, ShopTodo,
 * ClerkTodo or BaseModel. No state is kept between calls, so the methods can run in any order.
 * Dates come either as a Date, formatted with Strings.formatDate, or as caller-made strings passed
 * through.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Attendance;
import com.raltavan.raltavan.model.AttendanceClerk;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.ClerkTodo;
import com.raltavan.raltavan.model.ShopTodo;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;
import java.util.HashMap;

public class AttendanceService extends BaseDao<BaseModel> {

    private final static AttendanceService INSTANCE = new AttendanceService();

    public final static AttendanceService getInstance() {
        return INSTANCE;
    }


    /**
     * The only method here that formats a Date itself, with Strings.formatDate; the rest expect
     * the caller to supply the date text.
     */
    public Attendance getSingAttendance(String clerkCode, Date date) {
        String subUrl = "/newapi/attend/getSignet.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("clerkCode", clerkCode);
        params.put("date", Strings.formatDate(date));
        String json = doPost(subUrl, params);
        Attendance mAttendance = Attendance.getFromJson(json);
        return mAttendance;
    }

    /**
     * The clerk always comes from the logged-in user, while shop and company codes are the
     * caller's. tag is sent as isResign and, being a boxed Boolean, may go out as null.
     */
    public Attendance sign(String attendDate, Boolean tag, String shopCode, String companyCode) {
        String subUrl = "/newapi/attend/sign.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("attendDate", attendDate);
        params.put("isResign", tag);
        params.put("shopCode", shopCode);
        params.put("companyCode", companyCode);
        String json = doPost(subUrl, params);
        Attendance mAttendance = Attendance.getFromJson(json);
        return mAttendance;
    }

    /**
     * Company-wide counts with no date parameter, read through ShopTodo's attendance list parser.
     */
    public BaseListModel<ShopTodo> getAttendanceByCompany() {
        String subUrl = "/newapi/attend/countByCompanyInDay.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();


        params.put("companyCode", Local.getUser().getCompanyCode());
        String json = doPost(subUrl, params);

        return ShopTodo.getAttendanceListFromJson(json);
    }

    /**
     * Per-shop counts decoded per clerk; getShopByMonthStatics reuses the same parser for the
     * monthly version, which adds a date.
     */
    public BaseListModel<ClerkTodo> getShopByDay(String shopCode) {
        String subUrl = "/newapi/attend/countByShopInDay.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();


        params.put("shopCode", shopCode);
        String json = doPost(subUrl, params);

        return ClerkTodo.getAttendanceListFromJson(json);
    }

    public Attendance getBusinessTime(String shopCode) {

        String subUrl = "/newapi/attend/getBusinessStatement.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();


        params.put("shopCode", shopCode);
        String json = doPost(subUrl, params);
        Attendance mAttendance = Attendance.getFromJson(json);
        return mAttendance;
    }

    /**
     * Opening and closing times are sent as the given strings, and only the BaseModel result of
     * the reply is returned.
     */
    public BaseModel settingAttendanceTime(String shopCode, String openingTime, String closingTime) {
        String subUrl = "/newapi/attend/setRunningTimes.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("shopCode", shopCode);
        params.put("openingTime", openingTime);
        params.put("closingTime", closingTime);
        String json = doPost(subUrl, params);


        return BaseModel.getFormBaseModel(json);
    }

    public BaseListModel<ClerkTodo> getShopByMonthStatics(String shopCode, String date) {
        String subUrl = "/newapi/attend/countByShopInMonth.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("shopCode", shopCode);
        params.put("date", date);
        String json = doPost(subUrl, params);
        return ClerkTodo.getAttendanceListFromJson(json);
    }

    /**
     * Monthly counts for one clerk; clerkCode and date are sent as given, with no fallback to the
     * logged-in user.
     */
    public AttendanceClerk getClerkStatics(String clerkCode, String date) {
        String subUrl = "/newapi/attend/countThroughClerkInMonth.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();


        params.put("clerkCode", clerkCode);
        params.put("date", date);
        String json = doPost(subUrl, params);
        AttendanceClerk mAttendanceClerk = AttendanceClerk.getFromJson(json);
        return mAttendanceClerk;
    }

    /**
     * Unlike getShopByDay, this adds the user's company code and a date and decodes one ShopTodo
     * rather than a list.
     */
    public ShopTodo getShopStat(String shopCode, String date) {
        String subUrl = "/newapi/attend/countStatByShopInDay.jhtml";
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("shopCode", shopCode);
        params.put("date", date);

        String json = doPost(subUrl, params);
        ShopTodo shopTodo = ShopTodo.getAttendanceFromJson(json);

        return shopTodo;
    }
}
