/*
 * Holds one row of per-person analysis figures and parses a response into a list of such rows.
 * getListFromJson splits the response with the inherited getHead and getBody, treats an empty or
 * bare success-message body as having no rows, and otherwise binds the body as a JSON array
 * through JsonUtil.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.List;

/**
 * 文件描述：接待顾问和主管工位经营分析数据model
 */
public class AnalyzeClerkAndCustomer extends BaseModel {
    private String code;
    private String name;
    private BigDecimal yeji;
    private BigDecimal kahao;
    private BigDecimal haoka;
    private Integer renci;
    private Integer fuwu;
    private Integer daodian;
    private String shougongfei;
    private String jifen;
    private String chanpinhao;


    public String getShougongfei() {
        return shougongfei;
    }

    public void setShougongfei(String shougongfei) {
        this.shougongfei = shougongfei;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getChanpinhao() {
        return chanpinhao;
    }

    public void setChanpinhao(String chanpinhao) {
        this.chanpinhao = chanpinhao;
    }

    public BigDecimal getKahao() {
        return kahao;
    }

    public void setKahao(BigDecimal kahao) {
        this.kahao = kahao;
    }

    public BigDecimal getYeji() {
        return yeji;
    }

    public void setYeji(BigDecimal yeji) {
        this.yeji = yeji;
    }

    public BigDecimal getHaoka() {
        return haoka;
    }

    public void setHaoka(BigDecimal haoka) {
        this.haoka = haoka;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRenci() {
        return renci;
    }

    public void setRenci(Integer renci) {
        this.renci = renci;
    }

    public Integer getFuwu() {
        return fuwu;
    }

    public void setFuwu(Integer fuwu) {
        this.fuwu = fuwu;
    }

    public Integer getDaodian() {
        return daodian;
    }

    public void setDaodian(Integer daodian) {
        this.daodian = daodian;
    }

    /**
     * 获取接待顾问和主管工位数据列表
     *
     * @param json
     * @return
     */
    public static BaseListModel<AnalyzeClerkAndCustomer> getListFromJson(String json) {
        // Returns null only for input that Strings.isNull rejects; otherwise the model always
        // carries the head.
        if (!Strings.isNull(json)) {
            BaseListModel<AnalyzeClerkAndCustomer> listModel = null;
            Head head = getHead(json);
            String body = getBody(json);
            listModel = new BaseListModel<AnalyzeClerkAndCustomer>();
            // An empty body, as judged by isEmptyBody, or one equal character for character to the
            // success-message object leaves lists null rather than empty, so callers must
            // null-check it. A body with extra spaces or keys falls through to array binding.
            if(isEmptyBody(body) || "{\"msg\":\"成功\"}".equals(body)){
                listModel.setLists(null);
            }else{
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
    private static List<AnalyzeClerkAndCustomer> getListFromJSONObject(String body) {
        // Binds to an array type and lets JsonUtil.getListFromJSON turn it into a List; what a
        // malformed body yields is decided inside that helper.
        return JsonUtil.getListFromJSON(body, AnalyzeClerkAndCustomer[].class);
    }
}
