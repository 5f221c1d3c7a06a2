/*
 * Wraps the clerk tag endpoints behind a single instance: it lists tags in pages of 50, links
 * customers to a tag and unlinks them, and renames tags. Every call POSTs a parameter map and
 * hands the reply to a model parser. The signed-in user from Local supplies the clerk or company
 * code wherever the caller does not pass one.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.CustomerTag;
import com.raltavan.raltavan.model.TagBean;
import com.raltavan.raltavan.util.Local;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
*标签
* CustomerTagListService.
*
*/
public class CustomerTagListService extends BaseDao<CustomerTag> {
    /**
     * Created once at class load; because the constructor is private, getInstance is the only way
     * to reach it.
     */
    private static CustomerTagListService instance = new CustomerTagListService();
    private CustomerTagListService() {}

    public static CustomerTagListService getInstance() {
        return instance;
    }

    /*
    * 获取标签列表
    */
    public BaseListModel<CustomerTag> getCustomerTagList(String companyCode,String shopCode,String clerkCode,int page){
        // The page size is fixed at 50, and companyCode, shopCode and clerkCode are put even when
        // they are null.
        String url = "/clerk/customerProfileTag/list";
        Map<String,Object> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("clerkCode", clerkCode);
        params.put("shopCode", shopCode);
        params.put("page",page);
        params.put("pageSize",50);
        String s = doPost(url, params);
        BaseListModel<CustomerTag> customerTagListFromJson = CustomerTag.getCustomerTagList(s);
        return customerTagListFromJson;
    }

    /*
    * 删除单个标签
    */
    public BaseModel deleteCustomerTag(String tagCode,String customerCode){
        // Goes to the update endpoint with the tag and customer codes. The clerk code is taken
        // from the current user rather than from a parameter.
        String url = "/clerk/customersCustomerTag/update";
        Map<String,Object> params = new HashMap<>();
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("tagCode", tagCode);
        params.put("customerCode", customerCode);
        String s = doPost(url, params);
        return BaseModel.getFormBaseModel(s);
    }

    /*
    * 给标签关联顾客（添加）
    */
    public BaseModel addCustomerForTag(String tagName,String tagCode,List<String> customerCodes){
        // Links every code in customerCodes to the tag in one request, sending the whole list
        // under a single key.
        String url = "/clerk/customersCustomerTag/add";
        Map<String,Object> params = new HashMap<>();
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("clerkCode", Local.getUser().getClerkCode());
        params.put("tagName", tagName);
        params.put("tagCode", tagCode);
        params.put("customerCodes", customerCodes);
        String s = doPost(url, params);
        return BaseModel.getFormBaseModel(s);
    }

    /*
    * 编辑标签名称
    */
    public BaseModel editTagName(String name,String tagCode,String clerkCode,String isCheck){
        // Renames a tag for the given clerk within the current user's company. isCheck is passed
        // through unchanged, and the reply is read as a generic BaseModel.
        String url = "/clerk/customersCommonTagName/update";
        Map<String,Object> params = new HashMap<>();
        params.put("tagName", name);
        params.put("tagCode", tagCode);
        params.put("clerkCode", clerkCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("isCheck", isCheck);
        String s = doPost(url, params);
        return BaseModel.getFormBaseModel(s);
    }

    /*
    * 编辑标签名称，返回标签
    */
    public TagBean editTagNameNew(String name,String tagCode,String clerkCode,String isCheck){
        // Sends the same endpoint and parameters as editTagName, but parses the reply into a
        // TagBean.
        String url = "/clerk/customersCommonTagName/update";
        Map<String,Object> params = new HashMap<>();
        params.put("tagName", name);
        params.put("tagCode", tagCode);
        params.put("clerkCode", clerkCode);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("isCheck", isCheck);
        String s = doPost(url, params);
        return TagBean.getFromJson(s);
    }
}
