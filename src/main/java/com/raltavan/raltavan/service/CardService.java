/*
 * Wraps the card endpoints of a remote HTTP API behind the doGet, doPost, doPut and doDelete
 * helpers inherited from BaseDao. Most methods build a URL path, and for the "/card/..." endpoints
 * a parameter map, send the request, then either return the raw reply text or turn the JSON into
 * Card models with Card's static parsers. The "/cards/..." paths address one card by numeric id or
 * query by customer or shop day. The "/card/obj..." list endpoints take filter maps of party,
 * status lists, type lists and paging. Calls need no particular order, and some requests read the
 * current user from Local.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.type.CouponType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CardService extends BaseDao<Card> {

    /**
     * Created when the class loads; callers reach it through getInstance.
     */
    private static final CardService INSTANCE = new CardService();

    public static final CardService getInstance() {
        return INSTANCE;
    }

    @Override
    public Card get(Integer id) {
        // Locale.US keeps %d printing plain ASCII digits whatever the default locale is, so id 42
        // always gives "/cards/42.json".
        String url = String.format(Locale.US, "/cards/%d.json", id);
        String result = doGet(url);
        // The reply is parsed as a list model and only its first entry is returned; an empty list
        // makes get(0) throw IndexOutOfBoundsException instead of returning null.
        return Card.getFromJson(result).getLists().get(0);
    }

    @Override
    public List<Card> findAll() {
        return super.findAll();
    }

    public List<Card> findAllByCustomerId(Integer customerId, int page) {
        String url = String.format(Locale.US, "/cards/of_customer.json?customer_id=%d&page=%d", customerId, page);
        String json = doGet(url);
        return Card.getListFromJson(json).getLists();
    }

    public List<Card> findUsableByCustomerId(Integer customerId) {
        String url = String.format(Locale.US, "/cards/usable_of_customer.json?customer_id=%d", customerId);
        String json = doGet(url);
        return Card.getListFromJson(json).getLists();
    }

    public List<Card> findCardsOfShopByDay(Date date) {
        // No Locale is needed here because Strings.textDate has already turned the date into text,
        // which %s inserts as is.
        String url = String.format("/cards/of_shop.json?date=%s", Strings.textDate(date));
        String json = doGet(url);
        return Card.getListFromJson(json).getLists();
    }

    public List<Card> findReturnedCardsOfShopByDay(Date date) {
        String url = String.format("/cards/returned_of_shop.json?date=%s", Strings.textDate(date));
        String json = doGet(url);
        return Card.getListFromJson(json).getLists();
    }

    public String returnCard(Card entity, File file) {
        String url = String.format(Locale.US, "/cards/%d/return.json", entity.getId());
        // The optional file goes into the same parameter map built by Card.toParams, while the
        // other POSTs in this class pass null for it; the reply text is returned unparsed.
        return doPost(url, Card.toParams(entity, file));
    }

    public String initCard(Card entity) {
        String url = "/cards/init.json";
        return doPost(url, Card.toParams(entity, null));
    }

    @Override
    public String insert(Card card) {
        String url = "/cards.json";
        return doPost(url, Card.toParams(card, null));
    }

    @Override
    public String update(Card entity) {
        return null;
    }

    @Override
    public String delete(Card entity) {
        String url = String.format(Locale.US, "/cards/%d.json", entity.getId());
        return doDelete(url);
    }

    /**
     * Hits the same path as delete but takes the numeric id directly instead of reading it from a
     * Card.
     */
    public String deleteById(int id) {
        String url = String.format(Locale.US, "/cards/%d.json", id);
        return doDelete(url);
    }

    public String deleteReturnCard(Card entity) {
        // Undoing a return is a POST to cancel_return carrying the card's full parameters, not a
        // DELETE, so it reaches a different endpoint than delete and deleteById.
        String url = String.format(Locale.US, "/cards/%d/cancel_return.json", entity.getId());
        return doPost(url, Card.toParams(entity, null));
    }

    public Card getCardDetail(String code, int cardMetaType) {
        // Looks a card up by its code rather than its numeric id; the company code is read from
        // the user in Local at call time, and containLogs is always sent as true.
        String url = "/card/get";
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", code);
        param.put("cardMetaType", cardMetaType);
        param.put("companyCode", Local.getUser().getCompanyCode());
        param.put("containLogs", true);
        String json = doPost(url, param);
        return Card.getCardDetail(json);
    }

    /**
     * 过期卡券和转赠卡券
     */
    public BaseModel updateCardStatus(String code, String status) {
        // Sent as a PUT; the caller's status value travels as relatedCustomerStatus while the
        // status field is always NORMAL, and the clerk code comes from Local.getUid().
        String url = "/card/objCoupon/update";
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", code);
        param.put("relatedCustomerStatus", status);
        param.put("clerkCode", Local.getUid());
        param.put("status", "NORMAL");
        String json = doPut(url, param);
        return BaseModel.getFormBaseModel(json);
    }


    /**
     * 查询顾客的cards
     *
     * @param parentType   总类型
     */
    public BaseListModel<Card> findCustomerCouponAllList(int cardMetaType, List<Integer> parentType,
                                                         String customerCode, int page, int pageSize) {
        // The three coupon list methods hit the same endpoint with the same party, type and paging
        // fields and differ only in status: this one sends NORMAL, USED, EXPIRED, REFUND and
        // DELETED, the Use variant only NORMAL, and the History variant the same set without
        // NORMAL.
        String url = "/card/objCoupon/list";
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customerCode);
        List<String> status = new ArrayList<>();
        status.add(Card.STATUS_NORMAL);
        status.add(Card.STATUS_USED);
        status.add(Card.STATUS_EXPIRED);
        status.add(Card.STATUS_REFUND);
        status.add(Card.STATUS_DELETED);
        params.put("status", status);
        params.put("cardMetaType", cardMetaType);
        params.put("parentType", parentType);

        // The couponType filter is fixed to these three constants; callers can vary cardMetaType
        // and parentType but not this list.
        List<Integer> coupons = new ArrayList<>();
        coupons.add(CouponType.TYPE_QIANTAIZENGSONG_DAIJINQUAN);
        coupons.add(CouponType.TYPE_QIANTAIZENGSONG_XIANGMUQUAN);
        coupons.add(CouponType.TYPE_QIANTAIZENGSONG_ZHEKOUQUAN);
        params.put("couponType", coupons);

        params.put("page", page);
        params.put("pageSize", pageSize);
        String result = doGet(url, params);
        return Card.getListFromJson(result);
    }

    /**
     * 使用状态的卡券
     */
    public BaseListModel<Card> findCustomerCouponAllListUse(int cardMetaType, List<Integer> parentType,
                                                         String customerCode, int page, int pageSize) {
        String url = "/card/objCoupon/list";
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customerCode);
        List<String> status = new ArrayList<>();
        status.add(Card.STATUS_NORMAL);
        params.put("status", status);
        params.put("cardMetaType", cardMetaType);
        params.put("parentType", parentType);

        List<Integer> coupons = new ArrayList<>();
        coupons.add(CouponType.TYPE_QIANTAIZENGSONG_DAIJINQUAN);
        coupons.add(CouponType.TYPE_QIANTAIZENGSONG_XIANGMUQUAN);
        coupons.add(CouponType.TYPE_QIANTAIZENGSONG_ZHEKOUQUAN);
        params.put("couponType", coupons);

        params.put("page", page);
        params.put("pageSize", pageSize);
        String result = doGet(url, params);
        return Card.getListFromJson(result);
    }

    /**
     * 历史状态的卡券总类
     */
    public BaseListModel<Card> findCustomerCouponAllListHistory(int cardMetaType, List<Integer> parentType,
                                                            String customerCode, int page, int pageSize) {
        String url = "/card/objCoupon/list";
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customerCode);
        List<String> status = new ArrayList<>();
        status.add(Card.STATUS_USED);
        status.add(Card.STATUS_EXPIRED);
        status.add(Card.STATUS_REFUND);
        status.add(Card.STATUS_DELETED);
        params.put("status", status);
        params.put("cardMetaType", cardMetaType);
        params.put("parentType", parentType);

        List<Integer> coupons = new ArrayList<>();
        coupons.add(CouponType.TYPE_QIANTAIZENGSONG_DAIJINQUAN);
        coupons.add(CouponType.TYPE_QIANTAIZENGSONG_XIANGMUQUAN);
        coupons.add(CouponType.TYPE_QIANTAIZENGSONG_ZHEKOUQUAN);
        params.put("couponType", coupons);

        params.put("page", page);
        params.put("pageSize", pageSize);
        String result = doGet(url, params);
        return Card.getListFromJson(result);
    }

    /**
     * 我的卡券总类，按状态和类别筛选
     * @param statusFlag   状态，-1为全部
     * @param categoryFlag 类别，-1为全部
     */
    public BaseListModel<Card> findCustomerCardAllList(String customerCode, int page, int pageSize
            ,Boolean isGift,boolean isTaoka,int statusFlag,int categoryFlag) {
        // isTaoka switches the whole request between two families: when true, twoLevType is always
        // TAOPARENT and courseCardType TAOKA whatever categoryFlag says; when false,
        // courseCardType is LIAOCHENGKA and categoryFlag picks twoLevType.
        String url = "/card/objCourseCard/list";
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customerCode);
        List<String> status = new ArrayList<>();

        //按状态分类   若statusFlag -1则为全部
        if (statusFlag==-1){

            //套卡不含冻结、过期、已收款
            if (isTaoka){
                // Example: statusFlag -1 with isTaoka true sends status [NORMAL, USED, REFUND];
                // with isTaoka false it sends six values, adding LOCKED, EXPIRED and COLLECTED.
                status.add(Card.STATUS_NORMAL);
                status.add(Card.STATUS_USED);
                status.add(Card.STATUS_REFUND);
            }else {
                status.add(Card.STATUS_NORMAL);
                status.add(Card.STATUS_USED);
                status.add(Card.STATUS_REFUND);
                status.add(Card.STATUS_LOCKED);
                status.add(Card.STATUS_EXPIRED);
                status.add(Card.STATUS_COLLECTED);
            }
        }else {

            // A statusFlag outside -1 and 1 to 6, such as 0 or 7, matches no case and leaves the
            // status list empty, and that empty list is still sent.
            switch (statusFlag){

                case 1:status.add(Card.STATUS_NORMAL);break;//可使用
                case 2:status.add(Card.STATUS_USED);break;//已用完
                case 3:status.add(Card.STATUS_REFUND);break;//退卡
                case 4:status.add(Card.STATUS_LOCKED);break;//冻结
                case 5:status.add(Card.STATUS_EXPIRED);break;//已过期
                case 6:status.add(Card.STATUS_COLLECTED);break;//已收款
            }
        }
        params.put("status", status);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // BY_CUSTOMER_OF_TYPE here differs from the BY_CUSTOMER_OF_TAOPARENT apiType used by the
        // Use and History variants below.
        params.put("apiType","BY_CUSTOMER_OF_TYPE");

        //二级分类type
        List<String> twoLevTypes = new ArrayList<>();

        if (isTaoka){
            twoLevTypes.add("TAOPARENT");
        }else {
            //按类别分类   若categoryFlag -1则为全部
            if (categoryFlag == -1) {
                twoLevTypes.add("CIKA");
                twoLevTypes.add("SHIXIAOKA");
            } else {
                // A categoryFlag other than -1, 1 or 2 leaves twoLevType empty; categoryFlag 2
                // with isTaoka false gives twoLevType [SHIXIAOKA] and courseCardType
                // [LIAOCHENGKA].
                switch (categoryFlag) {
                    case 1:
                        twoLevTypes.add("CIKA");
                        break;//次卡
                    case 2:
                        twoLevTypes.add("SHIXIAOKA");
                        break;//体验卡
                }
            }
        }
        params.put("twoLevType",twoLevTypes);

        //一级分类Type
        List<String> courseCardTypes =  new ArrayList<>();
        if(isTaoka){
            courseCardTypes.add("TAOKA");
        }else {
            courseCardTypes.add("LIAOCHENGKA");
        }
        params.put("courseCardType",courseCardTypes);

        // A null isGift leaves the key out of the map, so no gift filter is sent; true or false is
        // sent as given.
        if (isGift != null){
            params.put("isGift",isGift);
        }

        String result = doGet(url, params);
        return Card.getListFromJson(result);
    }


    /**
     * 我的卡券总类  使用中卡券
     */
    public BaseListModel<Card> findCustomerCardAllListUse(String customerCode, int page, int pageSize) {
        // Unlike findCustomerCardAllList, this asks for both course-card families at once, with
        // status NORMAL, LOCKED and COLLECTED and no gift filter.
        String url = "/card/objCourseCard/list";
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customerCode);
        List<String> status = new ArrayList<>();
        status.add(Card.STATUS_NORMAL);
        status.add(Card.STATUS_LOCKED);
        status.add(Card.STATUS_COLLECTED);
        params.put("status", status);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("apiType","BY_CUSTOMER_OF_TAOPARENT");
        List<String> twoLevTypes = new ArrayList<>();
        twoLevTypes.add("CIKA");
        twoLevTypes.add("SHIXIAOKA");
        twoLevTypes.add("TAOPARENT");
        params.put("twoLevType",twoLevTypes);
        List<String> courseCardTypes =  new ArrayList<>();
        courseCardTypes.add("LIAOCHENGKA");
        courseCardTypes.add("TAOKA");
        params.put("courseCardType",courseCardTypes);
        String result = doGet(url, params);
        return Card.getListFromJson(result);
    }

    /**
     * 历史状态的卡券总类
     */
    public BaseListModel<Card> findCustomerCardAllListHistory(String customerCode, int page, int pageSize) {
        // Same request shape as the Use variant; only the status set changes, to USED, EXPIRED and
        // REFUND.
        String url = "/card/objCourseCard/list";
        HashMap<String, Object> params = new HashMap<>();
        params.put("belongToPartyType", "CUSTOMER_PROFILE");
        params.put("belongToPartyCode", customerCode);
        List<String> status = new ArrayList<>();
        status.add(Card.STATUS_USED);
        status.add(Card.STATUS_EXPIRED);
        status.add(Card.STATUS_REFUND);
        params.put("status", status);
        params.put("page", page);
        params.put("pageSize", pageSize);

        params.put("apiType","BY_CUSTOMER_OF_TAOPARENT");
        List<String> twoLevTypes = new ArrayList<>();
        twoLevTypes.add("CIKA");
        twoLevTypes.add("SHIXIAOKA");
        twoLevTypes.add("TAOPARENT");
        params.put("twoLevType",twoLevTypes);

        List<String> courseCardTypes =  new ArrayList<>();
        courseCardTypes.add("LIAOCHENGKA");
        courseCardTypes.add("TAOKA");
        params.put("courseCardType",courseCardTypes);
        String result = doGet(url, params);
        return Card.getListFromJson(result);
    }


    /**
     * 获取配送中的卡券列表
     * @param page 页码
     * @param cardBrandCode 为空时不筛选
     * tag 0coupon 1tao
     * parentType TYPE_TAOKA TYPE_QIANTAIZENGSONG
     */
    public BaseListModel<Card> findCardAllList(int page,
                                           String cardBrandCode, Short cardMetaType,
                                           String partyType, String code, int tag,int parentType) {
        // tag picks the endpoint: 0 queries coupons with parentType wrapped in a one-element
        // array, and 1 queries course cards without sending parentType. Filters here go out as
        // arrays rather than lists.
        String url = "";
        Integer[] parentarr = new Integer[1];
        Integer[] couponarr = new Integer[3];
        HashMap<String, Object> params = new HashMap<>();
        switch (tag) {
            case 0:
                url = "/card/objCoupon/list";
                parentarr[0]=parentType;
                params.put("parentType",parentarr);
                // couponType is added only for this parent type; tag 0 with TYPE_QIANTAIZENGSONG
                // sends the three coupon types, and any other parentType sends no couponType.
                if (parentType== CouponType.TYPE_QIANTAIZENGSONG){
                    couponarr[0]=CouponType.TYPE_QIANTAIZENGSONG_DAIJINQUAN;
                    couponarr[1]=CouponType.TYPE_QIANTAIZENGSONG_XIANGMUQUAN;
                    couponarr[2]=CouponType.TYPE_QIANTAIZENGSONG_ZHEKOUQUAN;
                    params.put("couponType",couponarr);
                }
                break;
            case 1:
                url = "/card/objCourseCard/list";
                break;
        }
        // A null or empty cardBrandCode is skipped, so the list is not narrowed by brand.
        if (cardBrandCode != null && !cardBrandCode.equals("")) {
            params.put("cardBrandCode", cardBrandCode);
        }

        params.put("belongToPartyType", partyType);
        params.put("belongToPartyCode", code);
        // Status is always the single IN_DELIVERING value, and only page is sent, with no
        // pageSize.
        String[] statusarr={Card.STATUS_IN_DELIVERING};
        params.put("status", statusarr);
        params.put("page",page);
        String result = doGet(url, params);
        return Card.getListFromJson(result);
    }

    public BaseListModel<Card> getReceiveList(Integer parentType, String cardBrandCode, Integer pageNo, Integer pageSize) {
        String url = "/card/objCoupon/list";
        HashMap<String, Object> params = new HashMap<>();
        // Scoped to the current user's company from Local rather than to a party; unlike
        // findCardAllList, cardBrandCode is put in even when null or empty.
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("cardBrandCode", cardBrandCode);
        // These ten states are all requested at once, so the list is not narrowed by status.
        String[] status = new String[] {"INIT","NOT_COLLECT","COLLECTED","NORMAL","USED","EXPIRED","REFUND","AUDITED","DELETED","LOCKED"};
        params.put("status", status);
        params.put("parentType", parentType);
        params.put("page",pageNo);
        params.put("pageSize",pageSize);
        String result = doGet(url, params);
        return Card.getFromJson(result);
    }


}
