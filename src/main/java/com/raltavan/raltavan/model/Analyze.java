/*
 * Carries one row of clerk business-analysis figures and parses server responses into single rows
 * or lists. Both entry points split the response with the inherited getHead and getBody, then pass
 * each JSON object to getFromJSONObject, which copies keys one by one through the Strings helpers
 * into a new instance. The list path keeps whatever rows parsed before an error, while the
 * single-row path returns null on any exception. Key names in the JSON differ from field names in
 * several places, so the mapping lives only in getFromJSONObject.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件描述：员工经营分析实体
 */

public class Analyze extends BaseModel implements Serializable {

    /**
     * @serial
     */
    private static final long serialVersionUID = 1L;

    private BigDecimal kahao;
    private BigDecimal haoka;
    private Date date;
    private Integer count;// 服务次数
    private Integer stayCount;// 留店人数
    /**
     * Filled with Strings.getMoney, so a percentage sample such as 20.19 is held as a BigDecimal,
     * not a String.
     */
    private BigDecimal customerStayRate;//："20.19",留店率
    private String customerServed;//："24 ： 6",
    private Integer sold;//："272",
    private String consumptionRate;//:： ："31.01",
    private Integer serviceCount; // 服务人数

    /************** 列表参数 **********************/
    // 姓名或服务项目
    private String objName, productName, productCode;

    // 金额
    private BigDecimal money, achievement, accountMoney, oweMoney;
    private Integer personNum, guestNum ,personTimes,serviceNum;
    private String code, smallAvatar, clerkCode;
    // 新顾客数
    private Integer newCount, productId;

    public Integer getGuestNum() {
        return guestNum;
    }

    public void setGuestNum(Integer guestNum) {
        this.guestNum = guestNum;
    }

    public BigDecimal getHaoka() {
        return haoka;
    }

    public void setHaoka(BigDecimal haoka) {
        this.haoka = haoka;
    }

    public BigDecimal getKahao() {
        return kahao;
    }

    public void setKahao(BigDecimal kahao) {
        this.kahao = kahao;
    }

    private String consumptionPercent;//："16.65",消费人均
    private String achievementRank;//："12",业绩排名
    private String consumptionRank;//："6"消费排名

    public BigDecimal getAchievement() {
        return achievement;
    }

    public void setAchievement(BigDecimal achievement) {
        this.achievement = achievement;
    }

    public Integer getPersonNum() {
        return personNum;
    }

    public void setPersonNum(Integer personNum) {
        this.personNum = personNum;
    }

    public Integer getPersonTimes() {
        return personTimes;
    }

    public void setPersonTimes(Integer personTimes) {
        this.personTimes = personTimes;
    }

    public Integer getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(Integer serviceNum) {
        this.serviceNum = serviceNum;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Integer getSold() {
        return sold;
    }

    public void setSold(Integer sold) {
        this.sold = sold;
    }

    public BigDecimal getCustomerStayRate() {
        return customerStayRate;
    }

    public void setCustomerStayRate(BigDecimal customerStayRate) {
        this.customerStayRate = customerStayRate;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(Integer serviceCount) {
        this.serviceCount = serviceCount;
    }

    public Integer getStayCount() {
        return stayCount;
    }

    public void setStayCount(Integer stayCount) {
        this.stayCount = stayCount;
    }

    public BigDecimal getOweMoney() {
        return oweMoney;
    }

    public void setOweMoney(BigDecimal oweMoney) {
        this.oweMoney = oweMoney;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    /**
     * Returns clerkCode; there is no id field, so the value reported as the id is the clerk code
     * stored by setClerkCode.
     */
    public String getId() {
        return clerkCode;
    }

    public void setClerkCode(String clerkCode) {
        this.clerkCode = clerkCode;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getNewCount() {
        return newCount;
    }

    public void setNewCount(Integer newCount) {
        this.newCount = newCount;
    }

    public BigDecimal getAccountMoney() {
        return accountMoney;
    }

    public void setAccountMoney(BigDecimal accountMoney) {
        this.accountMoney = accountMoney;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    /**
     * 获取Model列表
     *
     * @param json
     * @return 列表model，json为空时返回null
     */
    public static BaseListModel<Analyze> getListFromJson(String json) {
        // Returns null only when Strings.isNull rejects the input; otherwise it always returns a
        // model carrying the head, even when the body fails to parse.
        if (!Strings.isNull(json)) {
            BaseListModel<Analyze> listModel = null;
            Head head = getHead(json);
            String body = getBody(json);
            List<Analyze> lists = new ArrayList<Analyze>();
            // Any exception, including a body that is not a JSON array or an element that is not
            // an object, is printed and swallowed, and rows added before the failure are kept. For
            // example, if the third of five elements is not an object, the list holds the first
            // two.
            try {
                JSONArray jsonArray = new JSONArray(body);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Analyze userInfo = getFromJSONObject(jsonArray.getJSONObject(i));
                    if (userInfo != null) {
                        lists.add(userInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listModel = new BaseListModel<Analyze>();
            listModel.setHead(head);
            listModel.setLists(lists);
            return listModel;
        }
        return null;
    }

    /**
     * 获取Model
     *
     * @param json
     * @return 解析失败时返回null
     */
    public static Analyze getFromJson(String json) {
        // There is no null check on json here: any exception from splitting, parsing or mapping is
        // printed and turns into a null return.
        try {
            Head head = getHead(json);
            String body = getBody(json);
            JSONObject jsonObject = new JSONObject(body);
            Analyze userInfo = getFromJSONObject(jsonObject);
            // Attaches the parsed head to the row itself, which the list path does not do per row;
            // there the head sits on the list model instead.
            userInfo.setHead(head);
            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * json to entity
     *
     * @param obj
     * @return
     */
    private static Analyze getFromJSONObject(JSONObject obj) {
        Analyze analyze = new Analyze();
        // Each value goes through a Strings helper keyed by its JSON name; getMoney feeds the
        // BigDecimal fields and getInt feeds the Integer fields.
        analyze.setClerkCode(Strings.getString(obj, "clerkCode"));
        analyze.setObjName(Strings.getString(obj, "objName"));
        // The achievement key fills accountMoney here and achievement again below, so both fields
        // carry the same amount, while the consumption key fills money.
        analyze.setAccountMoney(Strings.getMoney(obj, "achievement"));
        analyze.setMoney(Strings.getMoney(obj, "consumption"));
        analyze.setOweMoney(Strings.getMoney(obj, "oweMoney"));
        analyze.setSmallAvatar(Strings.getString(obj, "avatar"));
        analyze.setStayCount(Strings.getInt(obj, "customerStay"));
        // The customerServed key fills the Integer serviceCount and customerTimeServed fills
        // count; the String field named customerServed is not touched.
        analyze.setServiceCount(Strings.getInt(obj, "customerServed"));
        analyze.setCustomerStayRate(Strings.getMoney(obj, "customerStayRate"));
        analyze.setCount(Strings.getInt(obj, "customerTimeServed"));
        analyze.setSold(Strings.getInt(obj, "sold"));
        analyze.setProductCode(Strings.getString(obj, "productCode"));
        // These three keys are snake_case, unlike the others, and each must match the server's
        // spelling exactly.
        analyze.setNewCount(Strings.getInt(obj, "new_count"));
        analyze.setProductName(Strings.getString(obj, "product_name"));
        analyze.setProductId(Strings.getInt(obj, "product_id"));
        analyze.setAchievement(Strings.getMoney(obj, "achievement"));

        analyze.setHaoka(Strings.getMoney(obj,"haoka"));
        analyze.setKahao(Strings.getMoney(obj,"kahao"));
        analyze.setGuestNum(Strings.getInt(obj,"guestNum"));
        analyze.setPersonNum(Strings.getInt(obj,"personNum"));
        analyze.setPersonTimes(Strings.getInt(obj,"personTimes"));
        analyze.setServiceNum(Strings.getInt(obj,"serviceNum"));
        return analyze;
    }

}
