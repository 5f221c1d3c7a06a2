/*
 * Handles visit templates against two server styles. REST-style /visit_templates paths serve get,
 * findAll, update and delete, and /article/articleMag endpoints serve paged listing, adding and
 * updating. The article endpoints build their body either here (templateList) or through
 * VisitTemplate.toParams, and parse replies into BaseListModel or BaseModel, while the REST writes
 * return the reply string unparsed. get and both findAll overloads keep the raw reply in the
 * result field.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.VisitTemplate;
import com.raltavan.raltavan.util.Local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * API呼叫
 *
 */
public class VisitTemplateService extends BaseDao<VisitTemplate> {
    private static VisitTemplateService _instance = new VisitTemplateService();

    private String result;

    public static VisitTemplateService getInstance() {
        return _instance;
    }

    @Override
    public VisitTemplate get(Integer id) {
        String url = String.format(Locale.US, "/visit_templates/%d.json", id);
        result = doGet(url);
        return VisitTemplate.getFromJson(result);
    }

    @Override
    public List<VisitTemplate> findAll() {
        String url = String.format("/visit_templates.json");
        result = doGet(url);
        return VisitTemplate.getListFromJson(result);
    }

    public List<VisitTemplate> findAll(Integer id, Integer page) {
        // Category 3, page 1 gives /visit_templates.json?category_id=3&page=1; Locale.US keeps
        // both numbers in ASCII digits.
        String url = String.format(Locale.US, "/visit_templates.json?category_id=%d&page=%d",
                id, page);
        result = doGet(url);
        return VisitTemplate.getListFromJson(result);
    }

    /**
     * Requests one page of 20 NORMAL-status articles of the given type. The articles are those
     * owned by the current user's company (belongToPartyType COMPANY plus
     * Local.getUser().getCompanyCode()) and tied to the clerk code from Local.getUid(). The page
     * number goes in as an Integer while pageSize is a string.
     */
    public BaseListModel<VisitTemplate> templateList(Integer page,String articleTypeCode) {
        String url = "/article/articleMag/list";
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("clerkCode",Local.getUid());
        params.put("articleTypeCode",articleTypeCode);
        params.put("belongToPartyType", "COMPANY");
        params.put("belongToPartyCode", Local.getUser().getCompanyCode());
        params.put("page",page);
        params.put("pageSize", "20");
        List<String> list = new ArrayList<String>();
        list.add("NORMAL");
        params.put("status", list);
        String json = doPost(url,params);
        return VisitTemplate.getTemplateListFromJson(json);
    }
    public BaseModel insertTemplate(VisitTemplate visitTemplate){
        String url = "/article/articleMag/add";
        // toParams with true builds the body for adding; updateTemplate calls it with false for
        // the same template.
        String json = doPost(url,visitTemplate.toParams(visitTemplate,true));
        return BaseModel.getFormBaseModel(json);
    }

    @Override
    public String update(VisitTemplate entity) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        String url = String.format(Locale.US, "/visit_templates/%d.json", entity.getId());

        params.put("visit_template[content]", entity.getContent());
        params.put("visit_template[id]", entity.getId());
        params.put("visit_template[visit_template_category_id]",
                entity.getCategoryId());

        return doPut(url, params);
    }

    @Override
    public String delete(VisitTemplate entity) {
        String url = String.format(Locale.US, "/visit_templates/%d.json", entity.getId());
        return doDelete(url);
    }

    public BaseModel updateTemplate(VisitTemplate visitTemplate) {
        String url = "/article/articleMag/update";
        String json = doPost(url,visitTemplate.toParams(visitTemplate,false));
        return BaseModel.getFormBaseModel(json);
    }
}
