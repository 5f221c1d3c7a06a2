/*
 * Wraps the customer-profile HTTP endpoints behind one shared instance. Most methods build a
 * parameter map, send it with the inherited doGet, doPost, doPut or doDelete, and pass the raw
 * response string to a model's static JSON parser. The class keeps no state between calls beyond
 * that instance; the signed-in user's uid and user record are read from Local when a request needs
 * them. The list queries share one tag rule: level "0" sends every tag "0" to "4", and any other
 * level sends only itself. The two-argument find methods delegate to their paged forms with page 1
 * and page size 10000.
 */
package com.raltavan.raltavan.service;

import android.annotation.SuppressLint;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.BeauticianAndCustomerNum;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.CustomerTag;
import com.raltavan.raltavan.model.FilterCustomer;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.model.customerMould.CustomerMould;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CardMetaType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 服务类: 运营-顾客管理
 * 
 */
@SuppressLint("DefaultLocale")
public class CustomerService extends BaseDao<Customer> {

    /**
     * Created once when the class loads and handed out by getInstance.
     */
    private static final CustomerService INSTANCE = new CustomerService();

	public static final CustomerService getInstance(){
		return INSTANCE;
	}

    /**
     * Fetches one profile by its code, always asking for status NORMAL, and builds the Customer
     * with Customer.getFromJson.
     */
    public Customer get(String code) {
        String url = "/newapi/customer/customerProfile/get.jhtml";
        Map<String,Object> params = new HashMap<>();
        params.put("code",code);
        params.put("status","NORMAL");
        String result = doGet(url,params);
        Customer customer = Customer.getFromJson(result);
        return customer;
    }

    /**
     * Looks up the member card for an existing customer, so customer must be non-null. The card
     * code is the customer code with "MC_" in front, e.g. "123" becomes "MC_123". The customer and
     * the response both go to Customer.getCardFromJson, and its return value is returned.
     */
    public Customer getCustomerDetail(Customer customer) {
        String url = "/card/objMemberCard/getInfo";
        Map<String,Object> params = new HashMap<>();
        params.put("code", "MC_"+customer.getCode());
        params.put("cardMetaType",CardMetaType.CARD_TYPE_MEMBER);
        String result = doGet(url,params);
        return Customer.getCardFromJson(customer,result);
    }

    /**
     * Returns one page of a shop's profiles. level must be non-null because equals is called on
     * it. fetchDate is put under lastFetchDate even when it is null.
     */
    public BaseListModel<Customer> findByShopCode(String shopCode, String level, Date fetchDate, int pageNumber, int pageSize) {
        String url = "/clerk/customerProfile/list";
        Map<String,Object> params = new HashMap<>();
        params.put("shopCode",shopCode);
        params.put("lastFetchDate",fetchDate);
        // Example: level "0" sends customerTag ["0","1","2","3","4"], while level "2" sends ["2"].
        if(level.equals("0")){
            String[] strings = {"0","1","2","3","4"};
            params.put("customerTag",strings);
        }else{
            String[] strings = {level};
            params.put("customerTag",strings);
        }
        params.put("status","NORMAL");
        params.put("page",pageNumber);
        params.put("pageSize",pageSize);
        String json = doGet(url,params);
        BaseListModel<Customer> BaseListModel = Customer.getListFromJson(json);
        return BaseListModel;
    }

    /** The shop's whole list in one page. */
    public BaseListModel<Customer> findByShopCode(String shopCode, String level) {
        // With a page size of 10000, a single call returns at most 10000 profiles.
        return findByShopCode(shopCode, level, null, 1, 10000);
    }

    /** The company's whole list in one page. */
    public BaseListModel<Customer> findByCompanyCode(String companyCode, String level) {
        return findByCompanyCode(companyCode, level, null, 1, 10000);
    }

    /**
     * Same endpoint, tag rule and paging as the shop version, but the query is scoped by
     * companyCode instead of shopCode.
     */
    public BaseListModel<Customer> findByCompanyCode(String companyCode, String level, Date fetchDate, int pageNumber, int pageSize) {
        String url = "/clerk/customerProfile/list";
        Map<String,Object> params = new HashMap<>();
        params.put("companyCode", companyCode);
        params.put("lastFetchDate",fetchDate);
        if(level.equals("0")){
            String[] strings = {"0","1","2","3","4"};
            params.put("customerTag",strings);
        }else{
            String[] strings = {level};
            params.put("customerTag",strings);
        }
        params.put("status","NORMAL");
        params.put("page",pageNumber);
        params.put("pageSize",pageSize);
        String json = doGet(url,params);
        BaseListModel<Customer> BaseListModel = Customer.getListFromJson(json);
        return BaseListModel;
    }

    /**
     * Lists the profiles tied to one clerk. The clerk, company and shop codes are taken from
     * userDetail, and type is passed through unchanged. Paging is fixed at page 1, size 10000.
     */
    public BaseListModel<Customer> findByEmployeeId(String type,UserDetail userDetail) {
        String url = "/clerk/customerProfile/listByBeautician";
        Map<String,Object> params = new HashMap<>();
        params.put("type", type);
        params.put("clerkCode", userDetail.getClerkCode());
        params.put("companyCode", userDetail.getCompanyCode());
        params.put("shopCode", userDetail.getShopCode());
        params.put("page",1);
        params.put("pageSize",10000);
        String json = doGet(url,params);
        BaseListModel<Customer> BaseListModel = Customer.getListFromJson(json);
        return BaseListModel;
    }

    /**
     * Creates profiles with a single POST. The body comes from toListParams on a new, empty
     * Customer, and Customer.getCodeFromJson reads the reply into the Customer that is returned.
     */
    public Customer addCustomer(List<Customer> customerList){
        String url = "/newapi/customer/profile/add.jhtml";
        String json = doPost(url, new Customer().toListParams(customerList));
        Customer customer = Customer.getCodeFromJson(json);
        return customer;
    }

    /**
     * Batch create for one shop. The body comes from toMoreListParams, and the reply is parsed as
     * a list of strings.
     */
    public BaseListModel<String> addList(List<Customer> customerList,String shopCode) {
        String url = "/newapi/customer/profilebatch/add.jhtml";
        String json = doPost(url, new Customer().toMoreListParams(customerList,shopCode));
        BaseListModel<String> BaseListModel = Customer.getStringListFromJson(json);
        return BaseListModel;
    }

    /**
     * Sends the profile's fields from toParams(false) with PUT and returns the generic BaseModel
     * parsed from the reply.
     */
    public BaseModel updateCustomer(Customer customer) {
        String url = "/newapi/customer/profile/update.jhtml";
        String json = doPut(url, customer.toParams(false));
        return BaseModel.getFormBaseModel(json);
    }
    /**
     * This overload takes only a code. It POSTs it to the profile check endpoint and returns the
     * Customer parsed by getFromJson1.
     */
    public Customer updateCustomer(String customerCode) {
        String url = "/newapi/customer/profile/check.jhtml";
        Map<String,Object> params = new HashMap<>();
        params.put("customerCode",customerCode);
        String json = doPost(url,params);
        return Customer.getFromJson1(json);
    }

    /**
     * POSTs the full profile field set plus the given code. gender defaults to 0 and birthdayType
     * to 1 when they are null. remark is sent as description, level as customerTag and ownerCode
     * as clerkCode.
     */
    public BaseModel insertCustomer(Customer customer, String code) {
        String url = "/card/objCoupon/update";
        HashMap<String,Object> params = new HashMap<>();
        params.put("customerName",customer.getCustomerName());
        params.put("companyCode",customer.getCompanyCode());
        params.put("operateClerkCode", Local.getUid());
        params.put("shopCode",customer.getShopCode());
        params.put("gender",customer.getGender()==null?0:customer.getGender());
        params.put("birthday",customer.getBirthday());
        params.put("pinYin",customer.getPinYin());
        params.put("mobile",customer.getMobile());
        params.put("phone",customer.getPhone());
        params.put("birthdayType",customer.getBirthdayType()==null?1:customer.getBirthdayType());
        params.put("bloodType",customer.getBloodType());
        params.put("avatar",customer.getAvatar());
        params.put("customerTag",customer.getLevel());
        params.put("height",customer.getHeight());
        params.put("weight",customer.getWeight());
        params.put("description",customer.getRemark());
        params.put("channelCode",customer.getChannelCode());
        params.put("clerkCode",customer.getOwnerCode());
        params.put("tags",customer.getTagBeanList());
        params.put("menstruation",customer.getMenstruation());
        params.put("arriveDay",customer.getArriveDay());
        params.put("weChat",customer.getWeChat());
        params.put("code",code);
        params.put("status","NORMAL");
        params.put("relatedCustomerStatus","NORMAL");
        // clerkCode was already put from getOwnerCode. When that is null, this step replaces it
        // with the signed-in user's uid, so a profile with no owner is sent under the current
        // user.
        if(customer.getOwnerCode()==null){
            params.put("clerkCode",Local.getUid());
        }
        params.put("addressObj",customer.getAddressObj());
        params.put("profession",customer.getProfession());
        params.put("sponsor",customer.getSponsor());
        params.put("fileNumber",customer.getFileNumber());
        params.put("email",customer.getEmail());
        String json = doPost(url, params);
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * Sends DELETE to the path built from the numeric id and returns the raw response string
     * unparsed.
     */
    @Override
    public String delete(Customer c) {
		// The id is inserted with %d, in ASCII digits (Locale.US).
		String url = String.format(Locale.US, "/customers/%d.json", c.getId());
		return doDelete(url);
	}

	/**
	 * Assigns the given ids to one owner. The ids go as an array under the key "customer_ids[]".
	 * The response is not read.
	 */
	public void allocate(Integer ownerId, List<Integer> customerIds){
		String url ="/customers/allocate.json";
		Map<String,Object> params = new HashMap<>();
		params.put("owner_id",ownerId);
		params.put("customer_ids[]",customerIds.toArray());
		doPost(url,params);
	}
    /**
     * Assigns customers to the user's clerk code within the user's company and shop. Each customer
     * is reduced to a small map of code, mobile and name before the list is posted.
     */
    public BaseModel allocate(User user, List<Customer> customers){
        String url ="/clerk/customerProfile/assignCustomerProfile";
        Map<String,Object> params = new HashMap<>();
        params.put("clerkCode",user.getCode());
        params.put("companyCode",user.getCompanyCode());
        params.put("shopCode",user.getShopCode());
        List<Map<String,Object>> customersList = new ArrayList<>();
        for (int i=0;i<customers.size();i++){
            Map<String,Object> params2 = new HashMap<>();
            params2.put("code",customers.get(i).getCode());
            // The customer's phone value is sent under the key mobile.
            params2.put("mobile",customers.get(i).getPhone());
            params2.put("customerName",customers.get(i).getCustomerName());
            customersList.add(params2);
        }
        params.put("customerProfileInfos",customersList);
        String json = doPost(url, params);
        return BaseModel.getFormBaseModel(json);
    }

	/**
	 * Reclaims customers by id, using the same "customer_ids[]" array key as allocate(Integer,
	 * List). Nothing is returned to the caller.
	 */
	public void recycle(List<Integer> customerIds){
		String url ="/customers/reclaim.json";
		Map<String,Object> params = new HashMap<>();
		params.put("customer_ids[]",customerIds.toArray());
		doPost(url, params);
	}
    //修改默认档案接口
    public BaseModel changeProfile(String logonId,String customerCode,String operatorType){
        // logonId is sent under "LoginAccountCode", which starts with a capital L. customerCode
        // becomes the default profile code, and operatorType is passed through unchanged.
        String url = "/customer/loginAccount/changeDefaultProfile";
        Map<String,Object> params = new HashMap<>();
        params.put("LoginAccountCode",logonId);
        params.put("defaultCustomerProfileCode",customerCode);
        params.put("operatorType",operatorType);
        String result = doPost(url, params);
        return BaseModel.getFormBaseModel(result);
    }

    /**
     * Pages the listNew endpoint. companyCode, shopCode and clerkCode are put even when null,
     * while type and searchKey are added only when they are non-null. Tags follow the same level
     * rule as findByShopCode.
     */
    public BaseListModel<Customer> findCustomerNew(String companyCode, String level, int pageNumber, int pageSize, String clerkCode, String shopCode, String type, String searchKey) {
        String url = "/clerk/customerProfile/listNew";
        Map<String,Object> params = new HashMap<>();
        params.put("companyCode", companyCode);
        if(level.equals("0")){
            String[] strings = {"0","1","2","3","4"};
            params.put("customerTag",strings);
        }else{
            String[] strings = {level};
            params.put("customerTag",strings);
        }
        params.put("shopCode", shopCode);
        params.put("status","NORMAL");
        params.put("page",pageNumber);
        params.put("pageSize",pageSize);
        params.put("clerkCode",clerkCode);
        if(type!=null){
            params.put("type",type);
        }
        if(searchKey!=null){
            params.put("searchKey",searchKey);
        }
        String json = doGet(url,params);
        BaseListModel<Customer> BaseListModel = Customer.getListFromJson(json);
        return BaseListModel;
    }

    /**
     * Same request as the overload above, but the reply is parsed into a FilterCustomer instead of
     * a BaseListModel.
     */
    public FilterCustomer findCustomerNew(String companyCode, String level, int pageNumber, int pageSize, String clerkCode, String shopCode, String type, String searchKey,int filterType) {
        String url = "/clerk/customerProfile/listNew";
        Map<String,Object> params = new HashMap<>();
        params.put("companyCode", companyCode);
        if(level.equals("0")){
            String[] strings = {"0","1","2","3","4"};
            params.put("customerTag",strings);
        }else{
            String[] strings = {level};
            params.put("customerTag",strings);
        }
        params.put("shopCode", shopCode);
        params.put("status","NORMAL");
        params.put("page",pageNumber);
        params.put("pageSize",pageSize);
        params.put("clerkCode",clerkCode);
        if(type!=null){
            params.put("type",type);
        }
        if(searchKey!=null){
            params.put("searchKey",searchKey);
        }
        // -1 means "no filter": for example, filterType 0 is sent, but -1 leaves the key out.
        if(filterType!=-1){
            params.put("filterType",filterType);
        }
        String json = doGet(url,params);
        FilterCustomer BaseListModel = FilterCustomer.getListFromJson(json);
        return BaseListModel;
    }

    /**
     * Gets the per-beautician customer counts for one shop, parsed by
     * BeauticianAndCustomerNum.getListFromJson.
     */
    public BaseListModel<BeauticianAndCustomerNum> getBeauticianAndCustomerNum(String shopCode) {
        String url = "/clerk/customerProfile/listForCustomerNum";
        Map<String,Object> params = new HashMap<>();
        params.put("shopCode", shopCode);
        String json = doGet(url,params);
        BaseListModel<BeauticianAndCustomerNum> BaseListModel = BeauticianAndCustomerNum.getListFromJson(json);
        return BaseListModel;
    }

    //获取是否开启客户美业相关模块
    public CustomerMould getRelationCustomer(String customerCode, Integer categorySex) {
        // Adds the current uid as createdBy and the company code from Local.getUser(), so a
        // current user must be set before calling.
        String url = "/newapi/customer/custcategoryrelation/get.jhtml";
        Map<String,Object> params = new HashMap<>();
        params.put("customerCode", customerCode);
        params.put("categorySex", categorySex);
        params.put("createdBy", Local.getUid());
        params.put("companyCode", Local.getUser().getCompanyCode());
        String json = doPost(url,params);
        CustomerMould mould = CustomerMould.getFromJson(json);
        return mould;
    }

    //开启、关闭客户美业相关模块
    public BaseModel updateRelationCustomer(String customerCode,String categoryCode, Integer isOpen) {
        // POSTs the open or close flag for one category, stamped with the current uid. The reply
        // is parsed as a CustomerMould and returned through the BaseModel type.
        String url = "/newapi/customer/cuscategorystatus/update.jhtml";
        Map<String,Object> params = new HashMap<>();
        params.put("customerCode",customerCode);
        params.put("categoryCode",categoryCode);
        params.put("createdBy",Local.getUid());
        params.put("isOpen",isOpen);
        String json = doPost(url,params);
        CustomerMould mould = CustomerMould.getFromJson(json);
        return mould;
    }

    /**
     * Lists customers for one tag, 50 per page. isSel must be non-null because the if unboxes it.
     * When isSel is true, filterType 1 is sent; otherwise the key is left out.
     */
    public FilterCustomer getTagCustomerList(String clerkCode, String tagCode, String isExist, String companyCode, String searchKey, String seq,Boolean isSel, int page) {
        String url = "/clerk/customerProfileByTagCode/list";
        Map<String,Object> params = new HashMap<>();
        params.put("status","NORMAL");
        params.put("clerkCode", clerkCode);
        params.put("tagCode", tagCode);
        params.put("isExist", isExist);
        params.put("companyCode", companyCode);
        params.put("searchKey", searchKey);
        // seq, and the user's shopCode below, are added only when Strings.isNull returns false for
        // them.
        if(!Strings.isNull(seq)){
            params.put("seq", seq);
        }
        if(!Strings.isNull(Local.getUser().getShopCode())){
            params.put("shopCode", Local.getUser().getShopCode());
        }
        if(isSel){
            params.put("filterType", 1);
        }
        params.put("page", page);
        params.put("pageSize", 50);
        String json = doPost(url,params);
        FilterCustomer mould = FilterCustomer.getTagCustomerListFromJson(json);
        return mould;
    }

    /**
     * Adds tags to one customer. customerProfileCode is sent as customerCode and tagNames as
     * tagName, and the reply is read as a generic BaseModel.
     */
    public BaseModel addCustomerTag(CustomerTag customerTag) {
        String url = "/clerk/customerTags/add";
        Map<String,Object> params = new HashMap<>();
        params.put("clerkCode", customerTag.getClerkCode());
        params.put("companyCode", customerTag.getCompanyCode());
        params.put("customerCode", customerTag.getCustomerProfileCode());
        params.put("tagName", customerTag.getTagNames());
        String json = doPost(url,params);
        return BaseModel.getFormBaseModel(json);
    }
}
