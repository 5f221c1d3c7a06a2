/*
 * Maps visit records onto REST-style JSON endpoints under /visits. Reads go through doGet and are
 * parsed by Visit.getFromJson or getListFromJson, while insert, update and delete return the
 * server's reply string unparsed. Create and update send the same four visit[...] form fields, and
 * update also puts the id in both the path and the body. get and findAll store their raw reply in
 * the result field, which each later call overwrites.
 */
package com.raltavan.raltavan.service;

import android.annotation.SuppressLint;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.Visit;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * API呼叫
 *
 */
public class VisitService extends BaseDao<Visit> {
    private static final VisitService INSTANCE = new VisitService();

    private String result;

    public VisitService() {
    }

    public static final VisitService getInstance() {
        return INSTANCE;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public Visit get(Integer id) {
        // Locale.US keeps the id in ASCII digits regardless of device locale; id 42 gives
        // /visits/42.json.
        String url = String.format(Locale.US, "/visits/%d.json", id);
        result = doGet(url);
        return Visit.getFromJson(result);
    }

    @Override
    public List<Visit> findAll() {
        String url = "/visits.json";
        result = doGet(url);
        return Visit.getListFromJson(result);
    }

    /**
     * 根據customerId查看訪問，并分页显示
     */
    @SuppressLint("DefaultLocale")
    public List<Visit> findByCustomerId(Integer customerId, int page) {
        // Customer 5, page 2 yields /visits/of_customer.json?customer_id=5&page=2; the page number
        // is passed through unchanged, so paging limits are whatever the server applies.
        String url = String
                .format(Locale.US, "/visits/of_customer.json?customer_id=%d&page=%d",
                        customerId, page);
        String json = doGet(url);
        return Visit.getListFromJson(json);
    }

    @Override
    public String insert(Visit entity) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        String url = "/visits.json";

        // Keys are wrapped as visit[field], the same names update sends, so both requests share
        // one field layout.
        params.put("visit[customer_id]", entity.getCustomerId());
        params.put("visit[time]", entity.getTime());
        params.put("visit[visit_type]", entity.getVisitType());
        params.put("visit[content]", entity.getContent());

        return doPost(url, params);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String update(Visit entity) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        String url = String.format(Locale.US, "/visits/%d.json", entity.getId());

        params.put("visit[customer_id]", entity.getCustomerId());
        params.put("visit[time]", entity.getTime());
        params.put("visit[visit_type]", entity.getVisitType());
        params.put("visit[content]", entity.getContent());
        params.put("visit[id]", entity.getId());

        return doPut(url, params);
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String delete(Visit entity) {
        String url = String.format(Locale.US, "/visits/%d.json", entity.getId());
        return doDelete(url);
    }

}
