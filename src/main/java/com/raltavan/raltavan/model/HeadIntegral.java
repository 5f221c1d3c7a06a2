/*
 * Holds points-conversion settings: a switch, a cost and a high amount, plus owner codes.
 * getFromJSONObject maps a body onto every field through JsonUtil. getCardStting instead reads
 * only onOff, cost and highAmount by hand and attaches the head.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadIntegral extends BaseModel {

    private String belongToPartyCode;
    private String belongToPartyType;
    private int onOff;
    private String code;
    /**
     * cost and highAmount are BigDecimal values. getCardStting fills them with Strings.getMoney.
     */
    private BigDecimal cost;
    private BigDecimal highAmount;

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public String getBelongToPartyCode() {
        return belongToPartyCode;
    }

    public void setBelongToPartyCode(String belongToPartyCode) {
        this.belongToPartyCode = belongToPartyCode;
    }

    public BigDecimal getHighAmount() {
        return highAmount;
    }

    public void setHighAmount(BigDecimal highAmount) {
        this.highAmount = highAmount;
    }

    public String getBelongToPartyType() {
        return belongToPartyType;
    }

    public void setBelongToPartyType(String belongToPartyType) {
        this.belongToPartyType = belongToPartyType;
    }

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /***
     *  获取积分转化实体类
     */
    public static HeadIntegral getFromJSONObject(String obj) {
        return JsonUtil.fromJson(obj, HeadIntegral.class);
    }

    /**
     * 获取积分转化
     */
    public static HeadIntegral getCardStting(String obj) {
        // Returns null when obj is empty or its body is not a JSON object. The head is then lost
        // along with the result.
        HeadIntegral headIntegral = null;
        if (!Strings.isNull(obj)) {
            Head head = getHead(obj);
            try {
                JSONObject jsonObject = new JSONObject(getBody(obj));
                headIntegral = new HeadIntegral();
                // Only these three keys and the head are set here. The code and owner fields stay
                // null.
                headIntegral.setOnOff(Strings.getInt(jsonObject,"onOff"));
                headIntegral.setCost(Strings.getMoney(jsonObject,"cost"));
                headIntegral.setHighAmount(Strings.getMoney(jsonObject,"highAmount"));
                headIntegral.setHead(head);
            } catch (JSONException e) {
                // Resets the result so that a half-filled object is never returned after a parse
                // failure.
                headIntegral = null;
            }
        }
        return headIntegral;
    }
}
