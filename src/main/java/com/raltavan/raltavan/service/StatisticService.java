/*
 * Singleton service that fetches statistics from a remote server through the request helpers
 * inherited from BaseDao and turns JSON replies into Statistic objects with Statistic.getFromJson.
 * Requests are built in two ways: some methods put the arguments into a parameter map handed to
 * doGet or doPost, while others format them straight into the URL's query string. Dates reach the
 * server either as the Date object itself or as text from Strings.textDate, depending on the
 * method.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StatisticService extends BaseDao<Statistic> {

    /**
     * Created once when the class loads, so every caller of getInstance shares this object without
     * any lazy-initialisation check.
     */
    private static final StatisticService INSTANCE = new StatisticService();

    /**
     * @return the instance
     */
    public final static StatisticService getInstance() {
        return INSTANCE;
    }

    @Override
    public Statistic get(Integer id) {
        // Locale.US keeps %d writing plain ASCII digits whatever the device locale is; an id of 42
        // gives "/statistics/42.json".
        String url = String.format(Locale.US, "/statistics/%d.json", id);
        String result = doGet(url);
        return Statistic.getFromJson(result);
    }

    @Override
    public List<Statistic> findAll() {
        String url = "/statistics.json";
        doGet(url);
        return null;
    }

    public Statistic findRankOfShop(String shopCode, Date date) {
        String url = "/statistic/shopMonth";
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("shopCode", shopCode);// 门店代码
        params.put("date", date);            // 日期

        String json = doGet(url, params);
        return Statistic.getFromJson(json);
    }

    public Statistic findRankOfEmployee(Date date) {
        String url = "/statistic/employeeMonth";
        Map<String, Object> params = new HashMap<String, Object>();

        // The clerk code is not an argument but comes from Local.getUid(), so the result follows
        // whichever user Local holds at call time.
        params.put("clerkCode", Local.getUid());// 员工代码
        params.put("date", date);                   // 日期
        String json = doGet(url, params);
        return Statistic.getFromJson(json);
    }

    public Statistic findShopAnalyzeByMonth(Date date, String shopCode) {

        // Same endpoint as findRankOfShop, but here the date is first turned into text by
        // Strings.textDate, so the server receives a string rather than the Date.
        String url = "/statistic/shopMonth";
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("shopCode",shopCode);

        params.put("date", Strings.textDate(date));
        String json = doGet(url, params);
        return Statistic.getFromJson(json);
    }

    public Statistic findEmployeeAnalyzeByMonth(Date date, Integer userId) {
        // Both values are embedded in the query string; with Locale.US a userId of 7 yields
        // user_id=7, and a null userId is written as user_id=null by String.format.
        String url = String.format(Locale.US, "/statistics/employee_month_statistic.json?user_id=%d&date=%s", userId, Strings.textDate(date));
        String json = doGet(url);
        return Statistic.getFromJson(json);
    }

    public Statistic findCustomerAnalyzeByMonth(Date date, Integer customerId) {
        String url = String.format(Locale.US, "/statistics/customer_month_statistic.json?customer_id=%d&date=%s", customerId, Strings.textDate(date));
        String json = doGet(url);
        return Statistic.getFromJson(json);
    }

    public List<Statistic> findEmployeeAnalyzeByMonths(Date date, Integer userId) {

        String url = "/statistic/employeeMonth";
        HashMap<String, Object> params = new HashMap<String, Object>();

        // The clerk code is read from the user object held by Local, in the same way as
        // findRankOfEmployee reads the uid.
        params.put("clerkCode", Local.getUser().getClerkCode());

        params.put("date", date);
        doGet(url, params);

        return null;
    }

    public List<Statistic> findCustomerAnalyzeByMonths(Date date, Integer customerId) {
        String url = String.format(Locale.US, "/statistics/customer_months_statistics.json?customer_id=%d&date=%s", customerId, Strings.textDate(date));
        doGet(url);
        return null;
    }

    public List<Statistic> findProductAnalyzeByMonths(Date date, Integer productId) {

        String url = String.format(Locale.US, "/statistics/shop_months_product_statistics.json?product_id=%d&date=%s", productId, Strings.textDate(date));
        doGet(url);
       return null;
    }

    /**
     * 生成门店统计 PDF 并发送到邮箱
     */
    public BaseModel exportFileIntoEmail(String email, String password, Integer shopId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // This endpoint uses snake_case keys such as shop_id, unlike the camelCase keys sent to
        // the /statistic paths above.
        String url = "/statistics/generate_shop_statistic_pdf_via_email.json";
        params.put("email", email);
        params.put("password", password);
        params.put("shop_id", shopId);
        // The reply tells the caller whether the server took the request.
        return BaseModel.getFormBaseModel(doPost(url, params));
    }

}
