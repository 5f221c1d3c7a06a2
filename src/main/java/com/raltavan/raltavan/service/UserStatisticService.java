/*
 * Fetches per-user statistics for a day or a month from the server. Each request URL is built from
 * a user id and a date formatted by Strings.textDate, and single results are parsed with
 * Statistic.getFromJson. One eagerly created instance is exposed through getInstance.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * API呼叫
 *
 */
public class UserStatisticService extends BaseDao<Statistic> {
    private static UserStatisticService _instance = new UserStatisticService();
    public static UserStatisticService getInstance() {
        return _instance;
    }

    public Statistic getByDay(Integer userId, Date date) {
        // Locale.US keeps the %d user id in ASCII digits whatever the device locale, so user 7
        // always yields user_id=7 followed by &date= and the text date.
        String url = String.format(Locale.US, "/statistics/user_day_statistic.json?user_id=%d&date=%s",
                userId, Strings.textDate(date));
        String json = doGet(url);
        return Statistic.getFromJson(json);
    }

    public List<Statistic> findByDay(Date date) {
        String url = String.format("/statistics/user_day_statistics.json?date=%s",
                Strings.textDate(date));
        // the response is requested but not parsed
        doGet(url);
        return null;
    }
    public Statistic getByMonth(Integer userId, Date date) {
        String url = String.format(Locale.US, "/statistics/user_month_statistic.json?user_id=%d&date=%s",
                userId, Strings.textDate(date));
        String json = doGet(url);
        return Statistic.getFromJson(json);
    }

    public List<Statistic> findByMonth(Date date) {
        String url = String.format("/statistics/user_month_statistics.json?date=%s",
                Strings.textDate(date));
        // the response is requested but not parsed
        doGet(url);
        return null;
    }
}
