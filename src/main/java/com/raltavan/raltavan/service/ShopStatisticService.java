/*
 * Fetches shop and company statistics for a day or a month. Strings.textDate turns each date into
 * text, which is either embedded in a .json query path or sent as a date parameter with doGet.
 * Company-wide lookups read the company code from Local.getUser(), while shop lookups take the
 * shop code as an argument. Two shop methods parse a single Statistic and wrap it in a one-item
 * BaseListModel that copies its head, so those methods return list-shaped results like the company
 * methods.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 门店统计
 */
public class ShopStatisticService extends BaseDao<Statistic> {

    private static ShopStatisticService instance = new ShopStatisticService();

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static ShopStatisticService getInstance() {

        return instance;
    }

    /**
     * 根据门店code获取当天的门店统计数据
     *
     * @param shopCode 门店code
     * @param date 时间
     * @return 门店统计
     */
    public Statistic getByDay(String shopCode, Date date) {

        // The shop code fills the shop_id query field, and the date text comes from
        // Strings.textDate.
        String url = String.format("/statistics/shop_day_statistic.json?shop_id=%s&date=%s",shopCode,Strings.textDate(date));
        String json = doGet(url);
        return Statistic.getFromJson(json);
    }

    /**
     * List company day statistic.
     */
    public BaseListModel<Statistic> findByDay(Date date) {

        String url = "/statistic/companyDay";
        HashMap<String, Object> params = new HashMap<String, Object>();
        String day = Strings.textDate(date);
        params.put("date", day);
        params.put("companyCode", Local.getUser().getCompanyCode());
        String json = doGet(url, params);
        return Statistic.getListFromJson(json);

    }

    public BaseListModel<Statistic> getShopStatisticByMonth(String shopCode, Date date) {
        // The variable is named month but holds Strings.textDate(date), the same text the day
        // methods produce, so only the endpoint path selects monthly rather than daily figures.
        String month = Strings.textDate(date);
        String url = "/statistic/shopMonth";
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("date",month);
        params.put("shopCode",shopCode);

        String json = doGet(url,params);

        // The reply describes one statistic. It is wrapped into the same BaseListModel shape that
        // findByDay returns: the head is copied from the parsed Statistic and the list holds
        // exactly that one item.
        Statistic statistic = Statistic.getFromJson(json);
        BaseListModel<Statistic> statisticBaseListModel = new BaseListModel<Statistic>();
        statisticBaseListModel.setHead(statistic.getHead());
        ArrayList<Statistic> statistics = new ArrayList<Statistic>();
        statistics.add(statistic);
        statisticBaseListModel.setLists(statistics);
        return statisticBaseListModel;
    }

    public BaseListModel<Statistic> getShopStatisticByDay(String shopCode, Date date) {
        // Same steps as getShopStatisticByMonth but against /statistic/shopDay; the date text is
        // identical, so only the path chooses the daily figures.
        String month = Strings.textDate(date);
        String url = "/statistic/shopDay";
        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("date",month);
        params.put("shopCode",shopCode);

        String json = doGet(url,params);

        Statistic statistic = Statistic.getFromJson(json);
        BaseListModel<Statistic> statisticBaseListModel = new BaseListModel<Statistic>();
        statisticBaseListModel.setHead(statistic.getHead());
        ArrayList<Statistic> statistics = new ArrayList<Statistic>();
        statistics.add(statistic);
        statisticBaseListModel.setLists(statistics);
        return statisticBaseListModel;
    }

    /**
     * List company month statistic.
     */
    public BaseListModel<Statistic> findByMonth(Date date) {

        String url = "/statistic/companyMonth";
        HashMap<String, Object> params = new HashMap<String, Object>();
        String month = Strings.textDate(date);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("date", month);
        String json = doGet(url, params);
        return Statistic.getListFromJson(json);
    }

    /**
     * 门店月客情统计
     * @param shopCode 门店code
     * @param date 时间
     */
    public BaseListModel<Statistic> findCustomerByMonth(String shopCode, Date date) {
        String url = "/statistic/customerOfShopMonth";
        HashMap<String, Object> params = new HashMap<String, Object>();
        String month = Strings.textDate(date);
        params.put("shopCode", shopCode);
        params.put("date", month);
        String json = doGet(url, params);
        return Statistic.getListFromJson(json);
    }

    /**
     * 根据门店id请求门店每月统计数据（结果不解析，始终返回null）
     *
     * @param shopId 门店id
     * @param date 时间
     */
    public List<Statistic> getByMonths(Integer shopId, Date date) {

        // Locale.US keeps the shop_id digits in ASCII; shop 5 gives
        // /statistics/shop_months_statistics.json?shop_id=5&date= followed by the textDate text.
        String url = String.format(Locale.US, "/statistics/shop_months_statistics.json?shop_id=%d&date=%s",shopId,Strings.textDate(date));
        doGet(url);
        return null;
    }

    /**
     * 根据门店id请求门店一月的统计数据（结果不解析，始终返回null）
     *
     * @param shopId 门店id
     * @param date 时间
     */
    public List<Statistic> getByDays(Integer shopId,Date date) {

        // Builds the path the same way as getByMonths, but against shop_days_statistics.json.
        String url = String.format(Locale.US, "/statistics/shop_days_statistics.json?shop_id=%d&date=%s",shopId,Strings.textDate(date));
        doGet(url);
        return null;
    }


}
