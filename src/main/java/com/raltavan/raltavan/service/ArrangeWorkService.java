/*
 * Reads and saves a shop's daily duty setup, weekly and monthly clerk rosters and monthly holidays
 * by POST through the inherited doPost. Each reply is decoded with the matching model's static
 * parser. Six of the nine methods take a year and a zero-based month, build the first day of that
 * month with Calendar, and send it as yyyy-MM-dd text under month. Where a shopCode is taken, null
 * falls back to the logged-in user's shop. Save methods hand their lists to doPost as they are and
 * return a BaseModel for the reply.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.ArrangeDutySetModel;
import com.raltavan.raltavan.model.ArrangeWorkSettingModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.HolidaySettingModel;
import com.raltavan.raltavan.model.MonthArrangeWholeModel;
import com.raltavan.raltavan.model.UpdateSBWeekArrangeModel;
import com.raltavan.raltavan.model.WeekArrangeWorkWholeModel;
import com.raltavan.raltavan.util.Local;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ArrangeWorkService extends BaseDao {

    private final static ArrangeWorkService INSTANCE = new ArrangeWorkService();
    /**
     * Template formatter kept by the singleton; each call formats with its own copy.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static ArrangeWorkService getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the daily duty setup for the given shop, or for the logged-in user's shop when
     * shopCode is null.
     */
    public ArrangeDutySetModel getArrangeSettingList(String shopCode) {
        String subUrl = "/shop/dayduty/list";
        HashMap<String, Object> params = new HashMap<>();
        if (shopCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        }
        else {
            params.put("shopCode", shopCode);
        }
        String json = doPost(subUrl, params);
        return ArrangeDutySetModel.getArrangeDutySetModel(json);
    }

    /**
     * The dutyList objects are put in the map as they are, so their wire form depends on doPost.
     * shopStatus is sent under the key shopDutyStatus.
     */
    public BaseModel saveArrangeSettingList(String shopCode, String shopStatus, ArrayList<ArrangeWorkSettingModel> dutyList) {
        String subUrl = "/shop/dayduty/save";
        HashMap<String, Object> params = new HashMap<>();
        if (shopCode == null) {
            params.put("shopCode",  Local.getUser().getShopCode());
        }
        else {
            params.put("shopCode", shopCode);
        }
        params.put("shopDutyStatus", shopStatus);
        params.put("dutyList", dutyList);
        String json = doPost(subUrl, params);
        return BaseModel.getFormBaseModel(json);
    }

    public WeekArrangeWorkWholeModel getWeekArrangeDetail(String shopCode, int year, int month) {
        String subUrl = "/clerk/weekduty/list";
        HashMap<String, Object> params = new HashMap<>();

        // Calendar.MONTH is zero-based, so month 2 gives a date ending in -03-01. Setting
        // DAY_OF_MONTH to 1 matters because all fields resolve together on getTime. If today is
        // the 31st and month is 3, keeping the day would ask for the 31st of the fourth month,
        // which the lenient Calendar rolls to the first day of the fifth.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // Only the date part is formatted, so the current time of day left in calendar never
        // reaches the request.
        String strDate = ((SimpleDateFormat) dateFormat.clone()).format(calendar.getTime());
        params.put("month", strDate);
        if (shopCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        }
        else {
            params.put("shopCode", shopCode);
        }
        String json = doPost(subUrl, params);
        return WeekArrangeWorkWholeModel.getFromJson(json);
    }

    /**
     * Same month and shop handling as getWeekArrangeDetail, plus the clerk list sent unchanged
     * under clerkList.
     */
    public BaseModel saveWeekArrangeDetail(String shopCode, ArrayList<UpdateSBWeekArrangeModel> clerkList, int year, int month) {
        String subUrl = "/clerk/weekduty/save";
        HashMap<String, Object> params = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        String strDate = ((SimpleDateFormat) dateFormat.clone()).format(calendar.getTime());
        params.put("month", strDate);
        if (shopCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        }
        else {
            params.put("shopCode", shopCode);
        }
        params.put("clerkList", clerkList);
        String json = doPost(subUrl, params);
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * Request built exactly like getWeekArrangeDetail apart from the endpoint, decoded as a
     * HolidaySettingModel.
     */
    public HolidaySettingModel getMonthHolidaySetting(String shopCode, int year, int month) {
        String subUrl = "/shop/holiday/list";
        HashMap<String, Object> params = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        String strDate = ((SimpleDateFormat) dateFormat.clone()).format(calendar.getTime());
        params.put("month", strDate);
        if (shopCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        }
        else {
            params.put("shopCode", shopCode);
        }

        String json = doPost(subUrl, params);
        return HolidaySettingModel.getFromJson(json);
    }

    /**
     * holidayDate is a list of maps forwarded unchanged, so its keys are whatever the caller
     * built.
     */
    public BaseModel saveMonthHolidaySetting(String shopCode, ArrayList<HashMap<String, Object>> holidayDate, int year, int month) {
        String subUrl = "/shop/holiday/save";
        HashMap<String, Object> params = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        String strDate = ((SimpleDateFormat) dateFormat.clone()).format(calendar.getTime());
        params.put("month", strDate);
        if (shopCode == null) {
            params.put("shopCode", Local.getUser().getShopCode());
        }
        else {
            params.put("shopCode", shopCode);
        }

        params.put("holidayDate", holidayDate);

        String json = doPost(subUrl, params);
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * The null check is written the other way round from the methods above, but the result is the
     * same: the given shop, else the user's.
     */
    public MonthArrangeWholeModel getMonthDutyList(int year, int month, String shopCode) {
        String subUrl = "/clerk/duty/list";
        HashMap<String, Object> params = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        String strDate = ((SimpleDateFormat) dateFormat.clone()).format(calendar.getTime());
        params.put("month", strDate);
        if (shopCode != null) {
            params.put("shopCode", shopCode);
        } else {
            params.put("shopCode", Local.getUser().getShopCode());
        }
        String json = doPost(subUrl, params);
        return MonthArrangeWholeModel.getFromJson(json);
    }

    /**
     * Same endpoint and month handling as getMonthDutyList, with an added clerkCode that is sent
     * even when null.
     */
    public MonthArrangeWholeModel getBeautyMonthDuty(int year, int month, String shopCode, String clerkCode) {
        String subUrl = "/clerk/duty/list";
        HashMap<String, Object> params = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        String strDate = ((SimpleDateFormat) dateFormat.clone()).format(calendar.getTime());
        params.put("month", strDate);
        if (shopCode != null) {
            params.put("shopCode", shopCode);
        } else {
            params.put("shopCode", Local.getUser().getShopCode());
        }

        params.put("clerkCode", clerkCode);
        String json = doPost(subUrl, params);
        return MonthArrangeWholeModel.getFromJson(json);
    }

    /**
     * Unlike the other month methods, only MONTH and DAY_OF_MONTH are set, so the year and time of
     * day stay those of now. The Date object itself goes under month instead of yyyy-MM-dd text,
     * and no shop code is sent.
     */
    public BaseModel saveBeautyMonthDuty(int month, String clerkCode, ArrayList<HashMap<String, Object>> dutyList) {
        String subUrl = "/clerk/duty/save";
        HashMap<String, Object> params = new HashMap<>();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        params.put("month", calendar.getTime());

        params.put("clerkCode", clerkCode);

        params.put("dutyList", dutyList);
        String json = doPost(subUrl, params);
        return BaseModel.getFormBaseModel(json);
    }
}
