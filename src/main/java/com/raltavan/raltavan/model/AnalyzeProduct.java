/*
 * Holds one product's sales figures and parses a response into a list of them, empty for a
 * success-message body and otherwise bound from a JSON array through JsonUtil.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件描述：产品分析model
 */
public class AnalyzeProduct extends BaseModel {

    /**
     * The samples in the trailing comments show counts and amounts sent as quoted strings, which
     * are held here as Integer and BigDecimal.
     */
    private String name;
    private Integer saleNum;//："217",
    private BigDecimal yeji;//":: "89422.01",
    private Integer giftNum;//":：: "0",

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(Integer saleNum) {
        this.saleNum = saleNum;
    }

    public BigDecimal getYeji() {
        return yeji;
    }

    public void setYeji(BigDecimal yeji) {
        this.yeji = yeji;
    }

    public Integer getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(Integer giftNum) {
        this.giftNum = giftNum;
    }

    /**
     * 获取产品数据列表
     *
     * @param json
     * @return
     */
    public static BaseListModel<AnalyzeProduct> getListFromJson(String json) {
        if (!Strings.isNull(json)) {
            BaseListModel<AnalyzeProduct> listModel = null;

            Head head = getHead(json);
            String body = getBody(json);
            listModel = new BaseListModel<AnalyzeProduct>();

            // Matches the success-message pair anywhere in the body, not only as the whole body,
            // and yields an empty list rather than null; a body that is just that message object
            // gives zero rows.
            if (body.indexOf("\"msg\":\"成功\"") != -1) {
                listModel.setLists(new ArrayList<AnalyzeProduct>());
            } else {
                listModel.setLists(getListFromJSONObject(body));
            }
            listModel.setHead(head);
            return listModel;
        }
        return null;
    }



    /**
     * 将json转化为model对象
     *
     * @param body
     * @return
     */
    private static List<AnalyzeProduct> getListFromJSONObject(String body) {
        return JsonUtil.getListFromJSON(body, AnalyzeProduct[].class);
    }
}
