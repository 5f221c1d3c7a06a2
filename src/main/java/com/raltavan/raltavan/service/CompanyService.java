/*
 * Wraps company endpoints: lookup by code, create, update, listing by owning party, customer role
 * settings and a top list. Every request is a POST except update, which is a PUT, and replies are
 * parsed into Company, CustomerRole or plain BaseModel results. setCustomerRole and
 * loadCustomerRole take the company code from the user stored in Local, so they act only on the
 * current user's company.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Company;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;

public class CompanyService extends BaseDao<Company>
{
    private static final CompanyService INSTANCE = new CompanyService();

    public static final CompanyService getInstance()
    {
        return INSTANCE;
    }

    /**
     * 根据公司编码查询基本信息
     */
    public Company get(String companyCode)
    {
        // Overloads get with a company code in place of a numeric id; the code is sent under the
        // key code.
        String url = "/company/get";
        HashMap<String, Object> params = new HashMap<>();

        params.put("code", companyCode);

        String result = doPost(url, params);
        return Company.getFromJson(result);
    }

    /**
     * 注册(新建)公司
     */
    @Override
    public Company insert(Company company)
    {
        String url = "/company/add";

        // Create uses toParams(true) and update uses toParams(false); insert returns the parsed
        // Company, while update returns only a BaseModel.
        String json = doPost(url, company.toParams(true));
        return Company.getFromJson(json);
    }

    /**
     * 更新公司信息
     */
    @Override
    public BaseModel update(Company company)
    {
        String url = "/company/update";

        String json = doPut(url, company.toParams(false));

        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 查询归属方下的公司列表
     */
    public BaseListModel<Company> getCompanyList(String belongToPartyType, String belongToPartyCode, String status)
    {
        String url = "/company/list";

        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", belongToPartyType);
        params.put("belongToPartyCode", belongToPartyCode);
        params.put("status", status);

        String json = doPost(url, params);
        return Company.getListFromJson(json);
    }

    /**
     * 设置顾客角色名称
     */
    public BaseModel setCustomerRole(boolean isClerkOpen, boolean isShopOpen, boolean isQianTaiOpen)
    {
        // The three flags are sent unchanged as booleans, alongside the company code.
        String url = "/company/root/update";
        HashMap<String, Object> params = new HashMap<>();

        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("isClerkOpen", isClerkOpen);
        params.put("isShopOpen", isShopOpen);
        params.put("isQianTaiOpen", isQianTaiOpen);

        String json = doPost(url, params);
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 加载自定义角色名称
     */
    public BaseListModel<CustomerRole> loadCustomerRole()
    {
        String url = "/company/customerProfile/root/list";
        HashMap<String, Object> params = new HashMap<>();

        params.put("companyCode", Local.getUser().getCompanyCode());

        String json = doPost(url, params);
        return CustomerRole.getListFromJson(json);
    }

    /**
     * 神店榜
     *
     * @param code companyCode or cityCode
     */
    public BaseListModel<Company> getTopList(int code)
    {
        String url = "/company/getTop10";
        HashMap<String, Object> params = new HashMap<>();

        // The int goes out under the key code; per the doc comment it may be a company code or a
        // city code.
        params.put("code", code);

        String json = doPost(url, params);
        return Company.getListFromJson(json);
    }
}
