/*
 * Wraps a customer search result: a total count plus a BaseListModel of Customer that carries the
 * response head. The two public parsers are the same except for the array key, "list" for the
 * filtered search and "data" for tag customer lists. Both use getFromJSONObject to map one
 * customer object onto Customer, renaming several keys. Any input that passes Strings.isNull
 * yields a non-null FilterCustomer with a non-null list, even when the body is empty or fails to
 * parse.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.entity.ImageInfo;
import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级选择顾客包装类
 *
 */

public class FilterCustomer extends BaseModel{
    /**
     * Taken from the "totalNum" key, not counted from the list. It stays 0 when the body is empty.
     */
    private int totalNum;
    private BaseListModel<Customer> listModel;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public BaseListModel<Customer> getListModel() {
        return listModel;
    }

    public void setListModel(BaseListModel<Customer> listModel) {
        this.listModel = listModel;
    }


    /**
     * An empty body, per BaseModel.isEmptyBody, leaves totalNum 0 and the list empty. A
     * JSONException part-way through keeps the customers parsed so far. Example: a "list" of three
     * entries whose third is not an object gives two customers.
     */
    public static FilterCustomer getListFromJson(String jsonStr) {
        FilterCustomer filterCustomer = null;
        if (!Strings.isNull(jsonStr)) {
            Head head = getHead(jsonStr);
            jsonStr = getBody(jsonStr);

            List<Customer> cusList = new ArrayList<Customer>();
            filterCustomer = new FilterCustomer();

            if (!BaseModel.isEmptyBody(jsonStr)) {//有查询结果
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    filterCustomer.setTotalNum(Strings.getInt(jsonObject,"totalNum"));
                    JSONArray jsonArray = Strings.getArray(jsonObject,"list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Customer customer = getFromJSONObject(jsonArray.getJSONObject(i));
                        cusList.add(customer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The list model is built outside the isEmptyBody branch, so the head is attached even
            // when there are no results.
            BaseListModel<Customer> listModel =  new BaseListModel<Customer>();
            listModel.setHead(head);
            listModel.setLists(cusList);
            filterCustomer.setListModel(listModel);
        }
        return filterCustomer;
    }
    /**
     * 获取标签顾客列表
     */
    public static FilterCustomer getTagCustomerListFromJson(String jsonStr) {
        FilterCustomer filterCustomer = null;
        if (!Strings.isNull(jsonStr)) {
            Head head = getHead(jsonStr);
            jsonStr = getBody(jsonStr);

            List<Customer> cusList = new ArrayList<Customer>();
            filterCustomer = new FilterCustomer();

            if (!BaseModel.isEmptyBody(jsonStr)) {//有查询结果
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    filterCustomer.setTotalNum(Strings.getInt(jsonObject,"totalNum"));
                    // The only difference from getListFromJson is that the customers come from the
                    // "data" key instead of "list".
                    JSONArray jsonArray = Strings.getArray(jsonObject,"data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Customer customer = getFromJSONObject(jsonArray.getJSONObject(i));
                        cusList.add(customer);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            BaseListModel<Customer> listModel =  new BaseListModel<Customer>();
            listModel.setHead(head);
            listModel.setLists(cusList);
            filterCustomer.setListModel(listModel);
        }
        return filterCustomer;
    }

    /**
     * Several JSON keys differ from the setter names: "user_id" becomes userId, "clerkCode"
     * becomes ownerCode, "ordersCount" and "tradesCount" become orderCount and traderCount,
     * "description" becomes remark, and "customerTag" becomes level.
     */
    private static Customer getFromJSONObject(JSONObject jsonObject) {
        Customer customer = new Customer();

        customer.setId(Strings.getInt(jsonObject, "id"));
        customer.setCode(Strings.getString(jsonObject, "code"));
        customer.setCompanyCode(Strings.getString(jsonObject, "companyCode"));
        customer.setShopCode(Strings.getString(jsonObject, "shopCode"));
        customer.setShopName(Strings.getString(jsonObject, "shopName"));//所属门店
        customer.setCreateBy(Strings.getString(jsonObject, "createBy"));
        customer.setStatus(Strings.getString(jsonObject, "status"));

        customer.setUserId(Strings.getInt(jsonObject, "user_id"));
        customer.setOwnerCode(Strings.getString(jsonObject, "clerkCode"));
        customer.setOwnerName(Strings.getString(jsonObject, "ownerName"));
        customer.setGender(Strings.getInt(jsonObject, "gender"));
        customer.setBloodType(Strings.getInt(jsonObject, "bloodType"));

        // customerType falls back to "NORMAL" when Strings.getString returns null for the key.
        customer.setCustomerType(Strings.getString(jsonObject, "customerType") == null?"NORMAL":Strings.getString(jsonObject, "customerType"));
        customer.setOrderCount(Strings.getInt(jsonObject, "ordersCount"));
        customer.setTraderCount(Strings.getInt(jsonObject, "tradesCount"));
        customer.setVisitsCount(Strings.getInt(jsonObject, "visitsCount"));
        customer.setAvatar(Strings.getString(jsonObject, "avatar"));

        // Weight is read as a string and then passed through Strings.parseMoney, unlike the other
        // numeric fields, which use getInt.
        customer.setWeight(Strings.parseMoney(Strings.getString(jsonObject, "weight")));
        customer.setHeight(Strings.getInt(jsonObject, "height", null));
        customer.setMobile(Strings.getString(jsonObject, "mobile"));
        customer.setPhone(Strings.getString(jsonObject, "phone"));
        customer.setBirthday(Strings.getDate(jsonObject, "birthday"));

        customer.setPinYin(Strings.getString(jsonObject, "pinYin"));
        customer.setChannelCode(Strings.getString(jsonObject, "channelCode"));
        customer.setChannelName(Strings.getString(jsonObject, "channelName"));
        customer.setLastTradeDate(Strings.getDateTime(jsonObject, "lastTradeDate"));
        customer.setLastVisitDate(Strings.getDateTime(jsonObject, "lastVisitDate"));

        customer.setLastOrderDate(Strings.getDateTime(jsonObject, "lastOrderDate"));
        customer.setRemark(Strings.getString(jsonObject, "description"));
        customer.setCustomerName(Strings.getString(jsonObject,"customerName"));
        customer.setLevel(Strings.getInt(jsonObject,"customerTag"));
        customer.setWeChat(Strings.getString(jsonObject,"weChat"));

        customer.setArriveDay(Strings.getDate(jsonObject,"arriveDay"));
        customer.setBirthdayType(Strings.getInt(jsonObject,"birthdayType"));
        customer.setEventBookingCode(Strings.getString(jsonObject,"eventBookingCode"));
        customer.setBelongToPartyCode(Strings.getString(jsonObject,"belongToPartyCode"));
        customer.setErrMsg(Strings.getString(jsonObject,"errMsg"));

        // Tags are parsed only when the key exists and its value is non-null. Otherwise
        // tagBeanList keeps whatever Customer starts with.
        if (jsonObject.has("tags") && Strings.getString(jsonObject,"tags")!=null) {
            customer.setTagBeanList(TagBean.getListFromJSONObject(Strings.getString(jsonObject, "tags")));
        }
        // Menstruation is also skipped when its value is the literal empty object "{}", so an
        // empty object never reaches Menstruation.getFromJsonObject.
        if (jsonObject.has("menstruation") && Strings.getString(jsonObject,"menstruation")!=null && !Strings.getString(jsonObject,"menstruation").equals("{}")) {
            customer.setMenstruation(Menstruation.getFromJsonObject(Strings.getString(jsonObject,"menstruation")));
        }

        // The attachments array is passed on without a presence check, so
        // ImageInfo.getListFromJsonArray receives whatever Strings.getArray returns for a missing
        // key.
        customer.setLstImgInfo(ImageInfo.getListFromJsonArray(Strings.getArray(jsonObject, "attachments")));

        return customer;
    }
}
