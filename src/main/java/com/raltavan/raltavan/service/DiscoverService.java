/*
 * Singleton that posts the discover page's requests through the inherited doPost and turns each
 * JSON reply into a model. getDiscoverMessage sends the page number and size and parses the whole
 * page. getGuideUrl and getOuterUrl send the name, or the code, resource type and outer URL, and
 * read the reply into a UrlMessage through DiscoverMessage.getModel.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.DiscoverMessage;

import java.util.HashMap;

/**
 * 发现页：头部（轮播、导航、通用入口）与文章分页，以及导航、文章的跳转地址
 */
public class DiscoverService extends BaseDao<DiscoverMessage> {

    /**
     * Created once when the class loads; getInstance hands out this same instance every time.
     */
    private static final DiscoverService INSTANCE = new DiscoverService();

    public static DiscoverService getInstance() {
        return INSTANCE;
    }

    public DiscoverMessage getDiscoverMessage(int page, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        return DiscoverMessage.getDiscoverMessageFromJson(doPost("/newapi/discover/index.jhtml", params));
    }

    public DiscoverMessage.UrlMessage getGuideUrl(String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        return DiscoverMessage.getModel(doPost("/newapi/discover/guideUrl.jhtml", params));
    }

    public DiscoverMessage.UrlMessage getOuterUrl(String code, String resourceTypeName, String outerUrl) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("resourceTypeName", resourceTypeName);
        params.put("outerUrl", outerUrl);
        return DiscoverMessage.getModel(doPost("/newapi/discover/outerUrl.jhtml", params));
    }
}
