/*
 * Holds one catalogue entry and converts it between server JSON and request parameters. The static
 * parsers split a response with the inherited getHead and getBody, then walk the body's array
 * shape. Each item is built through getFromJSONObject, which maps server keys onto fields. Results
 * come back as a BaseListModel carrying the head and either a flat list or a map keyed by a name.
 * toParams and goodsParams go the other way and turn an item into a HashMap of server keys for
 * create or edit requests, with code added only when editing. The listTo helpers regroup an
 * already parsed list by id, category id or category name.
 */
package com.raltavan.raltavan.model;

import android.annotation.SuppressLint;

import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Logger;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CardMetaType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 产品实体
 */
public class Product extends BaseModel implements Serializable,ISelObject{
    
    private static final long serialVersionUID = 1L;
    
    public static final String BY_COURSE_CARD_TYPE = "COURSE_TYPE";
    public static final String BY_THR_LEV_TYPE = "THR_LEV";
    public static final String BY_TWO_LEV_TYPE = "TWO_LEV";
    public static final int DURATION_STEP = 30;
    /**
     * goodsParams sends this value as metaType on every goods map it builds.
     */
    public static final String METATYPE_PRODUCT = "PRODUCT";
    public static final String METATYPE_SCORE_GOODS = "SCORE";
    public static final String METATYPE_SERVICE_COURSE_CARD = "METATYPE_SERVICE_COURSE_CARD";
    public static final String METATYPE_SERVICE_SINGLE = "SERVICE_SINGLE";
    public static final int PRODUCT_TYPE_SERVICE = 0;
    public static final int PRODUCT_TYPE_ITEM = 1;
    public static final int PRODUCT_TYPE_SELECT = 2;
    public static final int PRODUCT_TYPE_OVER_CARD = 3;
    public static final int PRODUCT_TYPE_RECHARGE = 4;
    public static final String THR_LEV_TYPE_HALFYEAR = "HALFYEAR";
    public static final String THR_LEV_TYPE_MONTH = "MONTH";
    public static final String THR_LEV_TYPE_QUARTER = "QUARTER";
    public static final String THR_LEV_TYPE_YEAR = "YEAR";
    public static final String TYPE_KEZHUANG = "KEZHUANG";
    public static final String TYPE_YIHAO = "YIHAOPIN";
    public static final String TYPE_YUANZHUANG = "YUANZHUANG";

    /**
     * Backs getGoodsTypeName and setGoodsTypeName, and toParams sends it under the capitalised key
     * GoodsTypeName. It is a separate field from the lower-case goodsTypeName declared further
     * down.
     */
    private String GoodsTypeName;
    /**
     * getFromJSONObject fills this field and categoryXLCode from the same server key,
     * categoryPropertyCode, so after parsing the two hold equal values. goodsParams sends this
     * copy and toParams sends the category copy.
     */
    private String GoodsTypeXLCode;
    private String GoodsTypeXLName;
    /**
     * Raw list of sub-items. getBrandCard fills it with Product objects parsed from taoSubList,
     * and toParams sends it back under that same key unchanged.
     */
    private List TaoSubList;
    private BigDecimal amount;
    /** 商品条形码 */
    private String barcode;
    private String belongToPartyCode;
    private String belongToPartyType;
    private String brandCode;
    private String brandType;
    /**
     * Read from and written to the server key times. toParams swaps in parentTimes instead when
     * the type is XIANSHIYOUHUI.
     */
    private Integer cardCount;
    private Short cardMetaType;
    private BigDecimal cardPrice;
    private BigDecimal cardUnitPrice;
    private ArrayList<Instrument> cardsInstruments;
    private String categoryCode;
    private Integer categoryId;
    private String categoryName;
    private String categoryStatus;
    private String categoryXLCode;
    private Integer categoryXLId;
    private String categoryXLName;
    private String code;
    private Integer collectNumber;
    private Integer commission;
    private BigDecimal commissionRate;
    private Integer companyId;
    private Integer count;
    private String courseCardType;
    /**
     * In getProductCardListFromJson this field, the other two discounts and the three rule-value
     * strings come from the wrapper element, not from the nested memberCard object.
     */
    private Integer coursecardDiscount;
    private ArrayList<RechargeRule> coursecardRule;
    private String coursecardRuleValue;
    private String cover;
    private Date createdAt;
    private String description;
    private Integer discount;
    /**
     * Read from and sent back under the server key courseDuration.
     */
    private Integer duration;
    private Boolean enabled;
    private Date endDate;
    private Short gender;
    private BigDecimal giftValue;
    /** 商品分类 */
    private String goodsCategory;
    private String goodsTypeCode;
    private String goodsTypeName;
    private String goodsTypeStatus;
    /** 商品编号 */
    private String goods_num;
    private BigDecimal handWorkMoney;
    private Integer id;
    private boolean isAddData;
    private Boolean isAllShops;
    private boolean isAvailable;
    /** 商品是否积分 */
    private boolean isIntegral;
    private Boolean isLimitedDisplay;
    /**
     * Mirrors the server key synClient. toParams sends false when it is null, while goodsParams
     * passes the raw value through, null included.
     */
    private Boolean isPublic;
    private BigDecimal jfGiftValue;
    private BigDecimal jfValue;
    private String memberCardType;
    private Integer monthNum;
    /**
     * getFromJSONObject checks four image-list keys, and the last one present decides this field.
     * toParams sends it as courseCardImgs and goodsParams as goodsImgs.
     */
    private List<MorePic> morePicList;
    /**
     * Read from the server key objName, sent back under objName, and returned by getLabel.
     */
    private String name;
    private BigDecimal onceCost;
    private BigDecimal originPrice;
    private String parentCode;
    private String parentName;
    /**
     * Together with parentTimes, it replaces price and cardCount in toParams when the type
     * argument is XIANSHIYOUHUI.
     */
    private BigDecimal parentPrice;
    private Integer parentTimes;
    /** 商品适配部位 */
    private String part_name;
    private int position;
    private BigDecimal price;
    private String productBrandCode;
    private String productBrandName;
    private Integer productDiscount;
    private String productGoodsCode;
    private ArrayList<RechargeRule> productRule;
    private String productRuleValue;
    private Integer productType;
    private Integer quotaPolicy;
    private BigDecimal rechargeCount;
    private Integer remainCount;
    private Integer remainTimes;
    private int safetyDate;
    /**
     * Parsed from the server key score. Both params builders send scoreC under that key instead,
     * so a parsed score is not echoed back unless it is copied into scoreC.
     */
    private BigDecimal score;
    private BigDecimal scoreC;
    private Integer serviceType;
    /**
     * Only toParams sends this field; getFromJSONObject does not read it.
     */
    private BigDecimal settingAmount;
    private BigDecimal sgfGiftValue;
    private BigDecimal sgfValue;
    private Integer shelfLife;
    private Integer singleDiscount;
    private ArrayList<RechargeRule> singleRule;
    private String singleRuleValue;
    /** 商品规格 */
    private double spec_name;
    /** 商品规格单位 */
    private String spec_name_unit;
    private Date startDate;
    private String status;
    /**
     * Built from goodsTagRelList, keeping only each entry's tag code and tag name. It stays null
     * when that array is absent.
     */
    private List<TagBeanP> tagBeanList;
    private String thrLevType;
    private Integer totalCount;
    private Integer tradeId;
    private Integer tradeItemId;
    private String twoLevType;
    private String type;
    /** 商品单位 */
    private String unit_name;
    private Boolean unlimited;
    private Date updatedAt;
    private String usageRule;
    private Integer validRemainingNum;
    /**
     * toParams sends this and giftValue under their own names, but getFromJSONObject reads neither
     * of them.
     */
    private BigDecimal value;
    private String visitDay;
    private Integer warningNum;
    private int warningSafeDate;
    
    public Boolean getUnlimited() {
        return unlimited;
    }
    
    public void setUnlimited(Boolean unlimited) {
        this.unlimited = unlimited;
    }
    
    public List getTaoSubList() {
        return TaoSubList;
    }

    public void setTaoSubList(List taoSubList) {
        TaoSubList = taoSubList;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getCollectNumber() {
        return collectNumber;
    }

    public void setCollectNumber(Integer collectNumber) {
        this.collectNumber = collectNumber;
    }
    public Integer getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(Integer remainCount) {
        this.remainCount = remainCount;
    }

    public Integer getQuotaPolicy() {
        return quotaPolicy;
    }

    public void setQuotaPolicy(Integer quotaPolicy) {
        this.quotaPolicy = quotaPolicy;
    }

    public BigDecimal getSettingAmount() {
        return settingAmount;
    }

    public void setSettingAmount(BigDecimal settingAmount) {
        this.settingAmount = settingAmount;
    }

    /**
     * Returns the Boolean wrapper, which is null until something sets it, so callers that unbox it
     * need a null check first.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Integer getRemainTimes() {
        return remainTimes;
    }

    public void setRemainTimes(Integer remainTimes) {
        this.remainTimes = remainTimes;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Short getGender() {
        return gender;
    }

    public void setGender(Short gender) {
        this.gender = gender;
    }

    public String getUsageRule() {
        return usageRule;
    }

    public void setUsageRule(String usageRule) {
        this.usageRule = usageRule;
    }

    /**
     * Only stores the flag. toParams sends allShops as true whatever this field holds.
     */
    public void setIsAllShops(Boolean isAllShops) {
        this.isAllShops = isAllShops;
    }

    public Integer getTradeItemId() {
        return tradeItemId;
    }


    public void setTradeItemId(Integer tradeItemId) {
        this.tradeItemId = tradeItemId;
    }


    public Integer getTradeId() {
        return tradeId;
    }


    public void setTradeId(Integer tradeId) {
        this.tradeId = tradeId;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
    
    /**
     * Parses a body that is an array of wrappers. Each wrapper holds the product in its memberCard
     * value, plus discount and rule-value fields that are copied onto the parsed product.
     */
    public static BaseListModel<Product> getProductCardListFromJson(String json) {

        BaseListModel<Product> result = null;

        // When Strings.isNull rejects the input, the method returns null rather than an empty
        // model.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);

            List<Product> productLists = new ArrayList<Product>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0, size = array.length(); i < size; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // The memberCard value is fetched with Strings.getString and parsed again as
                    // its own JSONObject. Product fields come from that object; the discount and
                    // rule fields come from the wrapper.
                    Product product = Product.getFromJSONObject(new JSONObject(Strings.getString(jsonObject, "memberCard")));
                    product.setSingleDiscount(Strings.getInt(jsonObject, "singleDiscount"));
                    product.setCoursecardDiscount(Strings.getInt(jsonObject, "coursecardDiscount"));
                    product.setProductDiscount(Strings.getInt(jsonObject, "productDiscount"));
                    product.setSingleRuleValue(Strings.getString(jsonObject, "singleRuleValue"));
                    product.setCoursecardRuleValue(Strings.getString(jsonObject, "coursecardRuleValue"));
                    product.setProductRuleValue(Strings.getString(jsonObject, "productRuleValue"));
                    productLists.add(product);
                }

            } catch (JSONException e) {
                // A malformed element ends the loop. Products parsed before it stay in the list,
                // and the model below is still built.
                e.printStackTrace();
            }
            // The model is built even when the try block failed, so an empty list can mean either
            // no items or a body that broke partway.
            result = new BaseListModel<Product>();
            result.setHead(head);
            result.setLists(productLists);
            
        }
        return result;
    }


    
    /**
     * Flattens a body of groups, each with a subjects array, into one list in group order and then
     * subject order. The group-level fields are dropped. A group without subjects throws and ends
     * parsing, keeping the products already added.
     */
    public static BaseListModel<Product> getProductListFromJson(String json) {

        BaseListModel<Product> result = null;

        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);

            List<Product> productLists = new ArrayList<Product>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0, size = array.length(); i < size; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    
                    JSONArray subjects = jsonObject.getJSONArray("subjects");
                    for (int j = 0, size2 = subjects.length(); j < size2; j++) {
                        JSONObject obj = subjects.getJSONObject(j);
                        Product product = Product.getFromJSONObject(obj);
                        productLists.add(product);
                    }
                    
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = new BaseListModel<Product>();
            result.setHead(head);
            result.setLists(productLists);
        }
        return result;
    }

    /**
     * Keeps the grouping that getProductListFromJson drops. Each group's subjects become one list,
     * stored in the result map under the group's categoryName. The map is a HashMap, so the order
     * of the groups is not kept.
     */
    public static BaseListModel<Product> getListFromJson(String json) {
        BaseListModel<Product> result = null;
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            Map<String, List<Product>> map = new HashMap<String, List<Product>>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0, size = array.length(); i < size; i++) {
                    List<Product> productLists = new ArrayList<Product>();
                    JSONObject jsonObject = array.getJSONObject(i);
                    JSONArray subjects = jsonObject.getJSONArray("subjects");
                    for (int j = 0, size2 = subjects.length(); j < size2; j++) {
                        JSONObject obj = subjects.getJSONObject(j);
                        Product product = Product.getFromJSONObject(obj);
                        System.out.println(product.toString());
                        productLists.add(product);
                    }
                    // Two groups with the same categoryName both survive. checkIsContainsKey
                    // stores the later group under that name with trailing spaces added.
                    checkIsContainsKey(map, jsonObject.getString("categoryName"), productLists);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = new BaseListModel<Product>();
            result.setHead(head);
            // setMap has its own guard, so a failure there still returns the model with its head
            // set.
            try {
                result.setMap(map);
            } catch (Exception  e) {
                e.printStackTrace();
            }
        }
        return result;
    
    }
    
    /**
     * The argument is the whole response. The product and its children come from the body, while
     * the head comes from the full response. If the body is not an object or has no taoSubList
     * array, the JSONException is swallowed and an empty Product is returned. A failure after
     * getFromJson returns the product as filled so far.
     */
    public static Product getBrandCard(String jsonObject) {
        Product product = new Product();
        String body = getBody(jsonObject);
        JSONArray obj;
        try {
            // Reading taoSubList first means that a body without it never reaches getFromJson.
            obj = new JSONObject(body).getJSONArray("taoSubList");
            product = Product.getFromJson(body);
            List<Product> productLists = new ArrayList<Product>();
            for (int j = 0, size2 = obj.length(); j < size2; j++) {
                JSONObject sub = obj.getJSONObject(j);
                Product productSub = Product.getFromJSONObject(sub);
                productLists.add(productSub);
            }
            product.setHead(getHead(jsonObject));
            product.setTaoSubList(productLists);
            product.setErrMsg(Strings.getString(new JSONObject(getBody(jsonObject)), "errMsg"));
            // The raw body is kept on the product through setErroBody, alongside the errMsg read
            // just above.
            product.setErroBody(body);
        } catch (JSONException e) {
        }
        return product;
    }
    /**
     * Parses a body that is a flat array of item objects, one Product per element in array order.
     * An element that cannot be parsed ends the loop but keeps the earlier items. An input
     * rejected by Strings.isNull gives null.
     */
    public static BaseListModel<Product> getDealListFromJson(String json){
        BaseListModel<Product> result = null;

        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);

            List<Product> productLists = new ArrayList<Product>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0, size = array.length(); i < size; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    Product product = Product.getFromJSONObject(jsonObject);
     
                    productLists.add(product);
                    
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            result = new BaseListModel<Product>();
            result.setHead(head);
            result.setLists(productLists);
        }
        return result;
    }
    
    // Keys that already exist get trailing spaces appended until they are unique
    private static void checkIsContainsKey(Map<String, List<Product>> map, String key, List<Product> productLists) {
        // Example: if the key Hair and Hair followed by one space are both present, a third Hair
        // group recurses with the one-space key. That key is taken too, so the group is stored
        // under Hair followed by two spaces. n groups sharing one name end up with zero to n-1
        // trailing spaces.
        if (!map.containsKey(key)) {
            map.put(key, productLists);
        }else {
            String TmpKey = key+" ";
            if(!map.containsKey(TmpKey)){
                map.put(TmpKey, productLists);
            }else{
                checkIsContainsKey(map, TmpKey, productLists);
            }
        }
    }
    
    
    /**
     * Groups items the same way as getListFromJson, but keys each group by goodsTypeName instead
     * of categoryName.
     */
    public static BaseListModel<Product> getGoodsListJson(String json) {

        BaseListModel<Product> result = null;

        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            Map<String, List<Product>> map = new HashMap<String, List<Product>>();
            try {
                JSONArray array = new JSONArray(body);
                for (int i = 0, size = array.length(); i < size; i++) {
                    List<Product> productLists = new ArrayList<Product>();
                    JSONObject jsonObject = array.getJSONObject(i);
                    JSONArray subjects = jsonObject.getJSONArray("subjects");
                    for (int j = 0, size2 = subjects.length(); j < size2; j++) {
                        JSONObject obj = subjects.getJSONObject(j);
                        Product product = Product.getFromJSONObject(obj);
                        productLists.add(product);
                    }
                    checkIsContainsKey(map, jsonObject.getString("goodsTypeName"), productLists);
                }

            } catch (JSONException e) {
                // Unlike getListFromJson, any JSONException here returns null and discards the
                // groups already parsed.
                return result;
            }
            result = new BaseListModel<Product>();
            result.setHead(head);
            try {
                result.setMap(map);
            } catch (Exception  e) {
                e.printStackTrace();
            }
            
            
        }
        return result;
    
    }
    
    /**
     * Returns null when json is not a valid object or when anything in getFromJSONObject throws,
     * so callers must check for null.
     */
    public static Product getFromJson(String json) {
        Product result = null;
        try {
            JSONObject obj = new JSONObject(json);
            result = getFromJSONObject(obj);
        } catch (Exception e) {
        }
        return result;
    }
    
    /**
     * Does what getFromJson does, but for an object that is already parsed. Any exception,
     * including one raised by a null argument, gives null.
     */
    public static Product getFromJson1(JSONObject obj) {
        Product result = null;
        try {
            result = getFromJSONObject(obj);
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Expects a paged body: its pageList value holds a content array of items, and both values are
     * fetched as strings and parsed again. Returns null on rejected input or on any JSONException,
     * never a partial list.
     */
    public static BaseListModel<Product> getListByBrand(String json) {

        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);

            try {
                JSONObject jsonBody = new JSONObject(body);
                String pageList = Strings.getString(jsonBody, "pageList");
                JSONObject pageListJson = new JSONObject(pageList);
                String content = Strings.getString(pageListJson, "content");
                List<Product> productLists = new ArrayList<Product>();
                // An absent content value, or one that is not an array, throws here, and the
                // method falls through to return null.
                JSONArray array = new JSONArray(content);
                for (int i = 0, size = array.length(); i < size; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    Product product = Product.getFromJSONObject(jsonObject);
     
                    productLists.add(product);
                    
                }

                BaseListModel<Product> result = new BaseListModel<Product>();
                result.setHead(head);
                result.setLists(productLists);
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }



    /**
     * Builds a new Product from one server object, reading every field through the Strings
     * helpers. Several server keys differ from the field names: objName goes to name, synClient to
     * isPublic, times to cardCount, courseDuration to duration and courCodeType to courseCardType.
     * Only the goodsStandards parse and the tag loop are inside try blocks, so an exception from
     * any other read reaches the caller.
     */
    public static Product getFromJSONObject(JSONObject jsonObject) {
        Product product = new Product();

        product.setId(Strings.getInt(jsonObject, "id"));
        product.setCode(Strings.getString(jsonObject, "code"));
        product.setName(Strings.getString(jsonObject, "objName"));
        product.setIsPublic(Strings.getBool(jsonObject, "synClient"));
        product.setProductType(Strings.getInt(jsonObject, "productType"));
        product.setCourseCardType(Strings.getString(jsonObject, "courCodeType"));
        

        product.setCategoryId(Strings.getInt(jsonObject, "categoryId"));
        product.setCategoryCode(Strings.getString(jsonObject, "categoryCode"));
        
        product.setGoodsTypeCode(Strings.getString(jsonObject, "goodsTypeCode"));
        product.setBelongToPartyCode(Strings.getString(jsonObject, "belongToPartyCode"));
        product.setBelongToPartyType(Strings.getString(jsonObject, "belongToPartyType"));
        product.setCategoryName(Strings.getString(jsonObject, "categoryName"));
        product.setGoodsTypeName(Strings.getString(jsonObject, "goodsTypeName"));
        product.setPrice(Strings.getMoney(jsonObject, "price"));
        product.setCommissionRate(Strings.getMoney(jsonObject, "commissionRate"));
        product.setCardCount(Strings.getInt(jsonObject, "times"));
        
        product.setRemainTimes(Strings.getInt(jsonObject, "remainTimes"));
        product.setEnabled(Strings.getBool(jsonObject, "enabled"));
        product.setHandWorkMoney(Strings.getMoney(jsonObject, "handWorkMoney"));
        product.setCover(Strings.getString(jsonObject, "cover"));

        product.setAmount(Strings.getMoney(jsonObject, "amount"));
        
        product.setOriginPrice(Strings.getMoney(jsonObject, "originPrice"));
        product.setDuration(Strings.getInt(jsonObject, "courseDuration"));
        product.setTotalCount(Strings.getInt(jsonObject, "totalCount"));

        product.setStatus(Strings.getString(jsonObject, "status"));
        product.setDescription(Strings.getString(jsonObject, "description"));
        product.setParentName(Strings.getString(jsonObject, "parentName"));
        product.setParentTimes(Strings.getInt(jsonObject, "parentTimes"));
        product.setParentPrice(Strings.getMoney(jsonObject, "parentPrice"));
        product.setParentCode(Strings.getString(jsonObject, "parentCode"));
        product.setQuotaPolicy(Strings.getInt(jsonObject, "quotaPolicy"));

       
        product.setStartDate(Strings.getDate(jsonObject, "startDate"));
        product.setEndDate(Strings.getDate(jsonObject, "endDate"));
        product.setUsageRule(Strings.getString(jsonObject, "usageRule"));
        // gender is read as an int and narrowed with shortValue, which keeps only the low 16 bits
        // for values outside the short range.
        product.setGender(Strings.getInt(jsonObject, "gender").shortValue());
        product.setRemainCount(Strings.getInt(jsonObject, "remainCount"));
        product.setCollectNumber(Strings.getInt(jsonObject, "collectNumber"));
        product.setServiceType(Strings.getInt(jsonObject, "serviceType"));
        
        product.setUnlimited(Strings.getBool(jsonObject, "unlimited"));  //不限
        product.setTwoLevType(Strings.getString(jsonObject, "twoLevType"));  //二级类目
        product.setVisitDay(Strings.getString(jsonObject, "visitDay"));
        product.setThrLevType(Strings.getString(jsonObject, "thrLevType"));  //三级类目
        product.setMonthNum(Strings.getInt(jsonObject, "monthNum"));
        product.setOnceCost(Strings.getMoney(jsonObject, "onceCost"));
        product.setBarcode(Strings.getString(jsonObject, "barcode"));
        product.setGoodsCategory(Strings.getString(jsonObject, "goodsCategory"));
        product.setWarningNum(Strings.getInt(jsonObject, "warningNum"));
        
        // categoryPropertyCode and categoryPropertyName each fill two fields. The category copy is
        // used by toParams and the goods-type copy by goodsParams.
        product.setCategoryXLCode(Strings.getString(jsonObject, "categoryPropertyCode"));  //属性code
        
        product.setCategoryXLName(Strings.getString(jsonObject, "categoryPropertyName"));  //属性名字
        
        product.setGoodsTypeXLCode(Strings.getString(jsonObject, "categoryPropertyCode"));  //属性code
        
        product.setGoodsTypeXLName(Strings.getString(jsonObject, "categoryPropertyName"));  //属性名字

        
       
        product.setGoods_num(Strings.getString(jsonObject, "goodsNumber")); //商品编号
        
        product.setSpec_name_unit(Strings.getString(jsonObject, "goodsStandardsUnit")); //商品规格单位
        
        product.setUnit_name(Strings.getString(jsonObject, "goodsUnit")); //商品单位
        
        product.setPart_name(Strings.getString(jsonObject, "fitPart")); //商品适配部位

        product.setErrMsg(Strings.getString(jsonObject, "errMsg"));
        
        product.setRechargeCount(Strings.getMoney(jsonObject, "rechargeCount"));
        
        product.setMemberCardType(Strings.getString(jsonObject, "memberCardType"));
        
        product.setCreatedAt(Strings.getDate(jsonObject, "createdAt"));
        
        product.setShelfLife(Strings.getInt(jsonObject, "shelfLife"));
        
        product.setValidRemainingNum(Strings.getInt(jsonObject, "validRemainingNum"));
        
        product.setSgfValue(Strings.getMoney(jsonObject, "sgfValue"));
        
        product.setJfValue(Strings.getMoney(jsonObject, "jfValue"));
        
        product.setSgfGiftValue(Strings.getMoney(jsonObject, "sgfGiftValue"));
        
        product.setJfGiftValue(Strings.getMoney(jsonObject, "jfGiftValue"));
        
        product.setScore(Strings.getMoney(jsonObject, "score"));
        
        product.setIntegral(Strings.getBool(jsonObject, "isScore"));
        
        // Each image-list key that is found replaces the list set before it. When several are
        // present, the last one checked, goodsImgList, wins. A key that is present but rejected by
        // Strings.isNull leaves the list as it was.
        if (jsonObject.has("courseCardImgList") && !Strings.isNull(Strings.getString(jsonObject, "courseCardImgList"))) {
            product.setMorePicList(MorePic.getListFromJson(Strings.getString(jsonObject, "courseCardImgList")));
        }
        
        if (jsonObject.has("memberCardImgList") && !Strings.isNull(Strings.getString(jsonObject, "memberCardImgList"))) {
            product.setMorePicList(MorePic.getListFromJson(Strings.getString(jsonObject, "memberCardImgList")));
        }
        
        if (jsonObject.has("goodsGoodsImgList") && !Strings.isNull(Strings.getString(jsonObject, "goodsGoodsImgList"))) {
            product.setMorePicList(MorePic.getListFromJson(Strings.getString(jsonObject, "goodsGoodsImgList")));
        }
        
        if (jsonObject.has("goodsImgList") && !Strings.isNull(Strings.getString(jsonObject, "goodsImgList"))) {
            product.setMorePicList(MorePic.getListFromJson(Strings.getString(jsonObject, "goodsImgList")));
        }
        
        try {
            // Any failure in the parse falls back to 0.0 in the catch block. That covers a missing
            // key as well as non-numeric text.
            product.setSpec_name(Double.parseDouble(Strings.getString(jsonObject, "goodsStandards")));  //商品规格
        } catch (Exception e) {
            product.setSpec_name(0.00);
        }
        
        try {
            // A missing goodsTagRelList throws here, and the empty catch leaves tagBeanList null.
            // A bad entry partway through keeps the tags added before it.
            JSONArray obj = jsonObject.getJSONArray("goodsTagRelList");
            Logger.e(obj.toString());
            // The product was created at the top of this method, so the list is still null here
            // and a new one is made. The clear branch only runs if a list was already set.
            if(product.getTagBeanList()==null){
                List<TagBeanP> tagList = new ArrayList<TagBeanP>();
                product.setTagBeanList(tagList);
            }else{
                product.getTagBeanList().clear();
            }
            
            for(int i=0;i<obj.length();i++){
                JSONObject json = obj.getJSONObject(i);
                TagBeanP tagBeanP = new TagBeanP();
                tagBeanP.setCode(Strings.getString(json, "goodsCommonTagCode"));
                tagBeanP.setObjName(Strings.getString(json, "goodsCommonTagName"));
                product.getTagBeanList().add(tagBeanP);
            }
        } catch (Exception e) {
            
        }
        
        return product;
    }
    /**
     * Indexes by id. Items that share an id keep only the last one in list order, and a null id is
     * a valid HashMap key. An empty list gives an empty map. A HashMap is used in place of
     * SparseArray, which only takes int keys.
     */
    @SuppressLint("UseSparseArrays") public static Map<Integer, Product> listToMap(List<Product> list) {
        Map<Integer, Product> map = new HashMap<Integer, Product>();
        for (Product category : list) {
            map.put(category.getId(), category);
        }
        return map;
    }
    
    
    /**
     * Groups items by categoryId and creates each bucket the first time its key is seen, so items
     * keep their list order inside a bucket. A null categoryId forms its own bucket.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<Integer, List<Product>> listToCategoryIdMap(List<Product> list) {
        Map<Integer, List<Product>> map = new HashMap<Integer, List<Product>>();
        for (Product category : list) {
            Integer key = category.getCategoryId();
            if(!map.containsKey(key)){
                map.put(key, new ArrayList<Product>());
            }
            map.get(key).add(category);
        }
        return map;
    }
    
    /**
     * Groups by categoryName the same way. Unlike checkIsContainsKey, equal names share one list
     * here rather than getting padded keys.
     */
    @SuppressLint("UseSparseArrays")
    public static Map<String, List<Product>> listToCategoryNameMap(List<Product> list) {
        Map<String, List<Product>> map = new HashMap<String, List<Product>>();
        for (Product category : list) {
            String key = category.getCategoryName();
            if(!map.containsKey(key)){
                map.put(key, new ArrayList<Product>());
            }
            map.get(key).add(category);
        }
        return map;
    }

    public boolean isAddData() {
        return isAddData;
    }



    public void setAddData(boolean isAddData) {
        this.isAddData = isAddData;
    }

    /**
     * Writes the same flag as setAddData, so the two setters are interchangeable.
     */
    public void setIsAddData(boolean isAddData) {
        this.isAddData = isAddData;
    }



    public int getPosition() {
        return position;
    }



    public void setPosition(int position) {
        this.position = position;
    }



    public boolean isAvailable() {
        return isAvailable;
    }



    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getCategoryName() {
        return categoryName;
    }



    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
    
    /**
     * Overrides the inherited id accessor. The value comes from the server key id.
     */
    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }

  
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Integer getCommission() {
        return commission;
    }

    public void setCommission(Integer commission) {
        this.commission = commission;
    }

    public String getBelongToPartyCode() {
        return belongToPartyCode;
    }

    public void setBelongToPartyCode(String belongToPartyCode) {
        this.belongToPartyCode = belongToPartyCode;
    }

    public String getBelongToPartyType() {
        return belongToPartyType;
    }

    public void setBelongToPartyType(String belongToPartyType) {
        this.belongToPartyType = belongToPartyType;
    }



    public Date getCreatedAt() {
        return createdAt;
    }



    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }



    public Date getUpdatedAt() {
        return updatedAt;
    }



    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Builds the create or edit parameter map for a card item. The type argument is matched
     * against literal card kinds and also sent as courseCardType, so it must not be null. Passing
     * isAdd as true leaves code out.
     */
    public HashMap<String, Object> toParams(String type, boolean isAdd) {

        HashMap<String, Object> params = new HashMap<String, Object>();

        if (!isAdd) {
            params.put("code", this.code);
        }
        // LIAOCHENGKA also sends the course-card meta type from CardMetaType and both level-type
        // fields.
        if (type.equals("LIAOCHENGKA")) {
            params.put("cardMetaType", CardMetaType.CARD_TYPE_COURSE);
            params.put("twoLevType", twoLevType);
            params.put("thrLevType", thrLevType);
        }
        // XIANSHIYOUHUI sends parentPrice and parentTimes in place of the item's own values. Every
        // other type, LIAOCHENGKA included, sends price and cardCount.
        if (type.equals("XIANSHIYOUHUI")) {
            params.put("price", this.parentPrice);
            params.put("times", this.parentTimes);
        } else {
            params.put("price", this.price);
            params.put("times", this.cardCount);
        }

        params.put("objName", this.name);
        params.put("cover", this.cover);
        params.put("belongToPartyType", belongToPartyType);
        params.put("belongToPartyCode", belongToPartyCode);
        
        params.put("courseDuration", this.duration);
        // createBy is the current user id from Local, not a field of this item, and
        // createPartyType is a fixed string.
        params.put("createBy", Local.getUid());
        params.put("createPartyType", "CLERK");
        // A null totalCount is sent as Integer.MAX_VALUE. For example, an item with no total set
        // goes out with totalCount 2147483647.
        params.put("totalCount", this.totalCount == null ? Integer.MAX_VALUE : this.totalCount.intValue());
        
        params.put("categoryCode", this.categoryCode);
      
        params.put("amount", this.amount);
        params.put("settingAmount", this.settingAmount);
        params.put("value", this.value);
        params.put("giftValue", this.giftValue);
        params.put("usageRule", this.usageRule);
        // Uses the type argument here, not the courseCardType field that getFromJSONObject reads
        // from courCodeType.
        params.put("courseCardType", type);
        
        params.put("categoryName", this.categoryName);
        params.put("GoodsTypeName", this.GoodsTypeName);
        params.put("description", this.description);

        // A missing start date becomes the current time at the moment toParams runs.
        params.put("startDate", this.startDate == null ? new Date() : this.startDate);
        // The deprecated Date constructor counts years from 1900 and months from zero, hence the
        // subtractions. A missing end date becomes a fixed far-future day, and objExpiredDate
        // below is always another fixed far-future day.
        params.put("endDate", this.endDate == null ? new Date(2099 - 1900, 12 - 1, 30) : this.endDate);
        params.put("objExpiredDate", new Date(2088 - 1900, 12 - 1, 30));
        // allShops is always true, whatever isAllShops holds.
        params.put("allShops", true);
        params.put("parentCode", parentCode);
        params.put("quotaPolicy", this.quotaPolicy);
        
        // A null isPublic is sent as false.
        params.put("synClient", this.isPublic == null ? false : this.isPublic.booleanValue());
        
        params.put("serviceType", this.serviceType);
        
        params.put("status", this.status);
        
        params.put("gender", gender);
        
        // Sends the sub-item list exactly as stored. When getBrandCard filled it, that means
        // Product objects.
        params.put("taoSubList", this.TaoSubList);
        
        params.put("unlimited", this.unlimited);

        params.put("visitDay", this.visitDay);
        
        params.put("monthNum", this.monthNum);
        
        params.put("onceCost", this.onceCost);
        
        //属性
        params.put("categoryPropertyCode", this.categoryXLCode);
        
        // Images go under courseCardImgs. The isScore and score entries below read isIntegral and
        // scoreC, not the parsed score field.
        params.put("courseCardImgs", this.morePicList);
        
        /** 是否积分 */
        params.put("isScore", isIntegral());
        /** 积分总数 */
        params.put("score", scoreC);
        
        params.put("cardsInstruments", cardsInstruments);
 
        return params;
    }
    
    /**
     * Builds the parameter map for a goods item. Most values come from the product argument, but
     * code, barcode, goodsCategory, warningNum, shelfLife and validRemainingNum come from this
     * instance. The two sets agree only when the receiver and the argument are the same object.
     */
    public HashMap<String, Object> goodsParams(Product product, boolean isAdd) {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        
        if (!isAdd) {
            paramMap.put("code", code);
        }
        
        paramMap.put("objName", product.getName());
        
        paramMap.put("metaType", Product.METATYPE_PRODUCT);
        
        // goodsTypeCode is filled from the product's categoryCode, not from its goodsTypeCode
        // field.
        paramMap.put("goodsTypeCode", product.getCategoryCode());
        
        
        paramMap.put("cover", product.getCover());
        
        paramMap.put("belongToPartyType", product.getBelongToPartyType());
        
        paramMap.put("belongToPartyCode", product.getBelongToPartyCode());
        
        // synClient is passed through without conversion, so a null isPublic stays null here.
        paramMap.put("synClient", product.isPublic());
        
        paramMap.put("description", product.getDescription());
        
        paramMap.put("status", product.getStatus());
        
        paramMap.put("originPrice", product.getOriginPrice());
        
        paramMap.put("price", product.getPrice());
        
        paramMap.put("barcode",this.barcode);
        
        paramMap.put("goodsCategory",this.goodsCategory);
        
        paramMap.put("warningNum",this.warningNum);
        
        paramMap.put("shelfLife", this.shelfLife);
        
        paramMap.put("validRemainingNum", this.validRemainingNum);
        
        paramMap.put("categoryPropertyCode", product.getGoodsTypeXLCode());  //属性

        paramMap.put("goodsNumber", product.getGoods_num());  //商品编号

        // Sends the double spec value, which is 0.0 when parsing failed in getFromJSONObject.
        paramMap.put("goodsStandards", product.getSpec_name());  //规格
        
        paramMap.put("goodsStandardsUnit", product.getSpec_name_unit());  //规格单位
        
        paramMap.put("goodsUnit", product.getUnit_name()); //单位
        
        paramMap.put("fitPart", product.getPart_name());  //适配部位
        
        // Sends the stored TagBeanP list as it is, or null when no tags were parsed or set.
        paramMap.put("goodsTagRelList", product.getTagBeanList()); //标签
        
        // Reads the field directly; toParams sends the same list as courseCardImgs.
        paramMap.put("goodsImgs", product.morePicList);
        
        /** 是否积分 */
        paramMap.put("isScore", product.isIntegral());
        /** 积分总数 */
        paramMap.put("score", product.getScoreC());
        
        
        return paramMap;
    }



    public String getCategoryCode() {
        return categoryCode;
    }



    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }



    public BigDecimal getOriginPrice() {
        return originPrice;
    }



    public void setOriginPrice(BigDecimal originPrice) {
        this.originPrice = originPrice;
    }



    public Integer getTotalCount() {
        return totalCount;
    }



    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getProductType() {
        return productType;
    }

    public void setProductType(Integer productType) {
        this.productType = productType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Integer getParentTimes() {
        return parentTimes;
    }

    public void setParentTimes(Integer parentTimes) {
        this.parentTimes = parentTimes;
    }
    
    public BigDecimal getParentPrice() {
        return parentPrice;
    }

    public void setParentPrice(BigDecimal parentPrice) {
        this.parentPrice = parentPrice;
    }

    /**
     * Returns name as the label, the value that getFromJSONObject reads from objName.
     */
    @Override
    public String getLabel() {
        return this.name;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryStatus() {
        return categoryStatus;
    }

    public void setCategoryStatus(String categoryStatus) {
        this.categoryStatus = categoryStatus;
    }
    
    /**
     * These accessors use the capitalised GoodsTypeName field. getFromJSONObject fills it from
     * goodsTypeName, and toParams sends it as GoodsTypeName. The lower-case goodsTypeName field is
     * never touched by them.
     */
    public String getGoodsTypeName() {
        return GoodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        GoodsTypeName = goodsTypeName;
    }
    
    public BigDecimal getRechargeCount() {
        return rechargeCount;
    }

    public void setRechargeCount(BigDecimal rechargeCount) {
        this.rechargeCount = rechargeCount;
    }

    public String getMemberCardType() {
        return memberCardType;
    }

    public void setMemberCardType(String memberCardType) {
        this.memberCardType = memberCardType;
    }

    public String getGoodsTypeStatus() {
        return goodsTypeStatus;
    }

    public void setGoodsTypeStatus(String goodsTypeStatus) {
        this.goodsTypeStatus = goodsTypeStatus;
    }

    public String getGoodsTypeCode() {
        return goodsTypeCode;
    }

    public void setGoodsTypeCode(String goodsTypeCode) {
        this.goodsTypeCode = goodsTypeCode;
    }

    public String getProductBrandCode() {
        return productBrandCode;
    }

    public void setProductBrandCode(String productBrandCode) {
        this.productBrandCode = productBrandCode;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public String getProductGoodsCode() {
        return productGoodsCode;
    }

    public void setProductGoodsCode(String productGoodsCode) {
        this.productGoodsCode = productGoodsCode;
    }

    public String getCourseCardType() {
        return courseCardType;
    }

    public void setCourseCardType(String courseCardType) {
        this.courseCardType = courseCardType;
    }

    /**
     * Returns the Boolean wrapper, which is null until setIsPublic is called.
     */
    public Boolean isPublic() {
        return isPublic;
    }

    public void setIsPublic(Boolean isPublic) {
        this.isPublic = isPublic;
    }

    public Boolean isAllShops() {
        return isAllShops;
    }
    
    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getBrandType() {
        return brandType;
    }

    public void setBrandType(String brandType) {
        this.brandType = brandType;
    }
    
    public Short getCardMetaType() {
        return cardMetaType;
    }

    public void setCardMetaType(Short cardMetaType) {
        this.cardMetaType = cardMetaType;
    }

    /**
     * Overrides the inherited code accessor. Both params builders send code only when isAdd is
     * false.
     */
    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVisitDay() {
        return visitDay;
    }

    public void setVisitDay(String visitDay) {
        this.visitDay = visitDay;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public BigDecimal getHandWorkMoney() {
        return handWorkMoney;
    }

    public void setHandWorkMoney(BigDecimal handWorkMoney) {
        this.handWorkMoney = handWorkMoney;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public BigDecimal getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(BigDecimal commissionRate) {
        this.commissionRate = commissionRate;
    }

    public BigDecimal getCardPrice() {
        return cardPrice;
    }

    public void setCardPrice(BigDecimal cardPrice) {
        this.cardPrice = cardPrice;
    }

    public Integer getCardCount() {
        return cardCount;
    }

    public void setCardCount(Integer cardCount) {
        this.cardCount = cardCount;
    }

    public BigDecimal getCardUnitPrice() {
        return cardUnitPrice;
    }

    public void setCardUnitPrice(BigDecimal cardUnitPrice) {
        this.cardUnitPrice = cardUnitPrice;
    }

    public Boolean isLimitedDisplay() {
        return isLimitedDisplay;
    }

    public void setIsLimitedDisplay(Boolean isLimitedDisplay) {
        this.isLimitedDisplay = isLimitedDisplay;
    }

    public String getThrLevType() {
        return thrLevType;
    }

    public void setThrLevType(String thrLevType) {
        this.thrLevType = thrLevType;
    }

    public BigDecimal getOnceCost() {
        return onceCost;
    }

    public void setOnceCost(BigDecimal onceCost) {
        this.onceCost = onceCost;
    }

    public Integer getMonthNum() {
        return monthNum;
    }

    public void setMonthNum(Integer monthNum) {
        this.monthNum = monthNum;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(BigDecimal giftValue) {
        this.giftValue = giftValue;
    }
    
    public BigDecimal getSgfGiftValue() {
        return sgfGiftValue;
    }

    public void setSgfGiftValue(BigDecimal sgfGiftValue) {
        this.sgfGiftValue = sgfGiftValue;
    }

    public BigDecimal getJfGiftValue() {
        return jfGiftValue;
    }

    public void setJfGiftValue(BigDecimal jfGiftValue) {
        this.jfGiftValue = jfGiftValue;
    }
    
    public BigDecimal getSgfValue() {
        return sgfValue;
    }

    public void setSgfValue(BigDecimal sgfValue) {
        this.sgfValue = sgfValue;
    }

    public BigDecimal getJfValue() {
        return jfValue;
    }

    public void setJfValue(BigDecimal jfValue) {
        this.jfValue = jfValue;
    }
    
    public Integer getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(Integer shelfLife) {
        this.shelfLife = shelfLife;
    }

    public Integer getValidRemainingNum() {
        return validRemainingNum;
    }

    public void setValidRemainingNum(Integer validRemainingNum) {
        this.validRemainingNum = validRemainingNum;
    }
    
    public int getSafetyDate() {
        return safetyDate;
    }

    public void setSafetyDate(int safetyDate) {
        this.safetyDate = safetyDate;
    }

    public int getWarningSafeDate() {
        return warningSafeDate;
    }

    public void setWarningSafeDate(int warningSafeDate) {
        this.warningSafeDate = warningSafeDate;
    }
    
    
    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getGoodsCategory() {
        return goodsCategory;
    }

    public void setGoodsCategory(String goodsCategory) {
        this.goodsCategory = goodsCategory;
    }

    public Integer getWarningNum() {
        return warningNum;
    }

    public void setWarningNum(Integer warningNum) {
        this.warningNum = warningNum;
    }

    public String getTwoLevType() {
        return twoLevType;
    }

    public void setTwoLevType(String twoLevType) {
        this.twoLevType = twoLevType;
    }

    public String getProductRuleValue() {
        return productRuleValue;
    }

    public void setProductRuleValue(String productRuleValue) {
        this.productRuleValue = productRuleValue;
    }

    public ArrayList<RechargeRule> getSingleRule() {
        return singleRule;
    }

    public void setSingleRule(ArrayList<RechargeRule> singleRule) {
        this.singleRule = singleRule;
    }

    public String getCoursecardRuleValue() {
        return coursecardRuleValue;
    }

    public void setCoursecardRuleValue(String coursecardRuleValue) {
        this.coursecardRuleValue = coursecardRuleValue;
    }

    public String getSingleRuleValue() {
        return singleRuleValue;
    }

    public void setSingleRuleValue(String singleRuleValue) {
        this.singleRuleValue = singleRuleValue;
    }

    public Integer getSingleDiscount() {
        return singleDiscount;
    }

    public void setSingleDiscount(Integer singleDiscount) {
        this.singleDiscount = singleDiscount;
    }

    public Integer getCoursecardDiscount() {
        return coursecardDiscount;
    }

    public void setCoursecardDiscount(Integer coursecardDiscount) {
        this.coursecardDiscount = coursecardDiscount;
    }

    public Integer getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(Integer productDiscount) {
        this.productDiscount = productDiscount;
    }

    public ArrayList<RechargeRule> getProductRule() {
        return productRule;
    }

    public void setProductRule(ArrayList<RechargeRule> productRule) {
        this.productRule = productRule;
    }

    public ArrayList<RechargeRule> getCoursecardRule() {
        return coursecardRule;
    }

    public void setCoursecardRule(ArrayList<RechargeRule> coursecardRule) {
        this.coursecardRule = coursecardRule;
    }
    
    public List<MorePic> getMorePicList() {
        return morePicList;
    }

    public void setMorePicList(List<MorePic> morePicList) {
        this.morePicList = morePicList;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }
    
    public ArrayList<Instrument> getCardsInstruments() {
        return cardsInstruments;
    }

    public void setCardsInstruments(ArrayList<Instrument> cardsInstruments) {
        this.cardsInstruments = cardsInstruments;
    }

    public BigDecimal getScore() {
        return score;
    }

    public void setScore(BigDecimal score) {
        this.score = score;
    }

    /**
     * Holds the value that both params builders send as score. getFromJSONObject never sets it.
     */
    public BigDecimal getScoreC() {
        return scoreC;
    }

    public void setScoreC(BigDecimal scoreC) {
        this.scoreC = scoreC;
    }

    /**
     * Filled from the server key isScore and sent back under that key by both params builders.
     */
    public boolean isIntegral() {
        return isIntegral;
    }

    public void setIntegral(boolean isIntegral) {
        this.isIntegral = isIntegral;
    }


    public String getGoodsTypeXLName() {
        return GoodsTypeXLName;
    }

    public void setGoodsTypeXLName(String goodsTypeXLName) {
        GoodsTypeXLName = goodsTypeXLName;
    }

    public String getGoodsTypeXLCode() {
        return GoodsTypeXLCode;
    }

    public void setGoodsTypeXLCode(String goodsTypeXLCode) {
        GoodsTypeXLCode = goodsTypeXLCode;
    }

    /**
     * Maps to the server key goodsNumber in both directions.
     */
    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public List<TagBeanP> getTagBeanList() {
        return tagBeanList;
    }

    public void setTagBeanList(List<TagBeanP> tagBeanList) {
        this.tagBeanList = tagBeanList;
    }
    
    public Integer getCategoryXLId() {
        return categoryXLId;
    }

    public void setCategoryXLId(Integer categoryXLId) {
        this.categoryXLId = categoryXLId;
    }

    public String getCategoryXLName() {
        return categoryXLName;
    }

    public void setCategoryXLName(String categoryXLName) {
        this.categoryXLName = categoryXLName;
    }

    public String getCategoryXLCode() {
        return categoryXLCode;
    }

    public void setCategoryXLCode(String categoryXLCode) {
        this.categoryXLCode = categoryXLCode;
    }

    /**
     * Maps to the server key fitPart in both directions.
     */
    public String getPart_name() {
        return part_name;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public double getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(double spec_name) {
        this.spec_name = spec_name;
    }

    /**
     * Maps to the server key goodsUnit in both directions.
     */
    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    /**
     * Maps to the server key goodsStandardsUnit in both directions.
     */
    public String getSpec_name_unit() {
        return spec_name_unit;
    }

    public void setSpec_name_unit(String spec_name_unit) {
        this.spec_name_unit = spec_name_unit;
    }
}
