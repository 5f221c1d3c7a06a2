/*
 * Turns a response string into an order-detail model. getFromJson splits the string with
 * BaseModel's getHead and getBody, and maps the body onto GeneOrderDetail through JsonUtil. It
 * then parses the order's itemsJson text a second time into a list of item beans, and attaches the
 * head last. OrderBean therefore keeps both the raw item text and the parsed list, and the list
 * exists only after getFromJson has run.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneOrderDetail extends BaseModel {

    private String commission;
    private int payTime;
    private OrderBean order;
    private List<RelationClerksBean> relationClerks;

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public int getPayTime() {
        return payTime;
    }

    public void setPayTime(int payTime) {
        this.payTime = payTime;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public List<RelationClerksBean> getRelationClerks() {
        return relationClerks;
    }

    public void setRelationClerks(List<RelationClerksBean> relationClerks) {
        this.relationClerks = relationClerks;
    }

    public static class RelationClerksBean {

        private String objName;

        public String getObjName() {
            return objName;
        }

        public void setObjName(String objName) {
            this.objName = objName;
        }
    }

    public static class OrderBean {

        /**
         * Holds a JSON array as text. getFromJson reads the name, image, price and num keys of
         * each element into mItemBeanList.
         */
        private String itemsJson;
        private String shipMobile;
        private String sn;
        private long createTime;
        private String needPayMoney;
        private int status;
        private String shipName;
        private int payStatus;
        private String shippingAmount;


        /**
         * Nothing maps this list from the body. Only getFromJson fills it, after mapping, and it
         * stays null when itemsJson is absent or does not parse.
         */
        private List<GeneOrder.ContentBean.ItemBean> mItemBeanList;

        public String getItemsJson() {
            return itemsJson;
        }

        public void setItemsJson(String itemsJson) {
            this.itemsJson = itemsJson;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getShipName() {
            return shipName;
        }

        public void setShipName(String shipName) {
            this.shipName = shipName;
        }

        public String getShippingAmount() {
            return shippingAmount;
        }

        public void setShippingAmount(String shippingAmount) {
            this.shippingAmount = shippingAmount;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getNeedPayMoney() {
            return needPayMoney;
        }

        public void setNeedPayMoney(String needPayMoney) {
            this.needPayMoney = needPayMoney;
        }


        public String getShipMobile() {
            return shipMobile;
        }

        public void setShipMobile(String shipMobile) {
            this.shipMobile = shipMobile;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(int payStatus) {
            this.payStatus = payStatus;
        }

        public List<GeneOrder.ContentBean.ItemBean> getItemBeanList() {
            return mItemBeanList;
        }

        public void setItemBeanList(List<GeneOrder.ContentBean.ItemBean> beanList) {
            this.mItemBeanList = beanList;
        }

    }

    /**
     * Returns null when Strings.isNull reports data empty. Otherwise it returns the mapped entity,
     * with items and head applied in that order.
     */
    public static GeneOrderDetail getFromJson(String data) {
        GeneOrderDetail entity = null;
        if (!Strings.isNull(data)) {
            Head head = getHead(data);
            entity = getFromJSONObject(getBody(data));
            OrderBean bean = entity.getOrder();
            GeneOrder.ContentBean.ItemBean itemBean;

            // Items are parsed only when both the order and its itemsJson text exist. Otherwise
            // the item list keeps whatever the mapping left.
            if (bean != null && bean.getItemsJson() != null) {
            // On a JSONException the stack trace is printed and the rest of the entity is still
            // returned without an item list.
            try {
                JSONArray jsonArray = new JSONArray(bean.getItemsJson());

                List<GeneOrder.ContentBean.ItemBean> itemBeanList = new ArrayList<GeneOrder.ContentBean.ItemBean>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    itemBean = new GeneOrder.ContentBean.ItemBean();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    itemBean.setName(Strings.getString(jsonObject, "name"));
                    itemBean.setImage(Strings.getString(jsonObject, "image"));
                    itemBean.setPrice(Strings.getString(jsonObject, "price"));
                    itemBean.setNum(Strings.getInt(jsonObject, "num"));

                    itemBeanList.add(itemBean);

                }

                // The list is assigned only after the loop finishes, so one bad element leaves it
                // unset rather than half filled. For example, an itemsJson holding two objects
                // gives two ItemBean entries in array order.
                bean.setItemBeanList(itemBeanList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }


            // The head replaces the field only when getHead returned one, so a null head does not
            // overwrite it.
            if (head != null) {
                entity.head = head;
            }
        }

        return entity;
    }



    /**
     * Delegates the whole body text to JsonUtil.fromJson for GeneOrderDetail. The nested order and
     * clerk list are filled by that mapping, not by hand.
     */
    public static GeneOrderDetail getFromJSONObject(String obj) {
        return JsonUtil.fromJson(obj, GeneOrderDetail.class);
    }

}
