/*
 * Reads and writes visit template categories. get, insert, update and delete use REST-style paths
 * under /visit_template_categories, while findListWithNum posts a fixed filter to an article-type
 * listing endpoint and parses the reply into a BaseListModel. Write methods return the reply
 * string as is, and readers parse it through VisitTemplateCategory's static JSON helpers. get
 * keeps its raw reply in the result field, replaced on each call.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.VisitTemplateCategory;
import com.raltavan.raltavan.util.Local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * API呼叫
 *
 */
public class VisitTemplateCategoryService extends
        BaseDao<VisitTemplateCategory> {
    private static VisitTemplateCategoryService _instance = new VisitTemplateCategoryService();

    private String result;

    public static VisitTemplateCategoryService getInstance() {
        return _instance;
    }

    @Override
    public VisitTemplateCategory get(Integer id) {
        // Locale.US keeps the %d id in ASCII digits regardless of the device locale.
        String url = String.format(Locale.US, "/visit_template_categories/%d.json", id);
        result = doGet(url);
        return VisitTemplateCategory.getFromJson(result);
    }

    /**
     * Lists categories for the given owner type and code in one request. Page 1 with pageSize 9999
     * asks for up to 9999 entries at once, sent with fixed category, pickUp and status filters and
     * the current clerk code from Local.getUid().
     */
    public BaseListModel<VisitTemplateCategory> findListWithNum(String belongToPartyType ,String belongToPartyCode){
        String url = "/article/articleType/listWithNum";
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("belongToPartyType",belongToPartyType);
        params.put("belongToPartyCode",belongToPartyCode);
        // category, pickUp and status are put in as lists, so each filter can hold several values,
        // as pickUp does with 1 and 2.
        List<Integer> list = new ArrayList<Integer>();
        list.add(1);
        params.put("category", list);
        params.put("page", "1");
        params.put("pageSize", "9999");
        List<Integer> list1 = new ArrayList<Integer>();
        list1.add(1);
        list1.add(2);
        params.put("pickUp", list1);
        List<String> list2 = new ArrayList<String>();
        list2.add("NORMAL");
        params.put("status", list2);
        params.put("clerkCode", Local.getUid());

        String json = doPost(url,params);
        return VisitTemplateCategory.getListFromJson(json);
    }

    @Override
    public String insert(VisitTemplateCategory entity) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        String url = "/visit_template_categories.json";

        params.put("visit_template_category[name]", entity.getName());
        // visit_templates_count is sent as the entity holds it; update sends the same three fields
        // plus the id.
        params.put("visit_template_category[visit_templates_count]",
                entity.getVisitTemplatesCount());
        params.put("visit_template_category[priority]", entity.getPriority());

        return doPost(url, params);
    }

    @Override
    public String update(VisitTemplateCategory entity) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        String url = String.format(Locale.US, "/visit_template_categories/%d.json",
                entity.getId());

        params.put("visit_template_category[name]", entity.getName());
        params.put("visit_template_category[visit_templates_count]",
                entity.getVisitTemplatesCount());
        params.put("visit_template_category[priority]", entity.getPriority());
        params.put("visit_template_category[id]", entity.getId());

        return doPut(url, params);
    }

    @Override
    public String delete(VisitTemplateCategory entity) {
        String url = String
                .format(Locale.US, "/visit_template_categories/%d.json", entity.getId());
        return doDelete(url);
    }
}
