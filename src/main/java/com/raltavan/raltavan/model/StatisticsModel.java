/*
 * Holds one set of statistics figures, with three amounts as BigDecimal and the counts as strings,
 * and builds it from a server reply. getFromJson splits the reply into head and body, lets
 * JsonUtil map the body onto a new StatisticsModel, and then sets the head directly on the field.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;

public class StatisticsModel extends BaseModel{

    /**
     * achievement, kahao and haoka are BigDecimal, while the counts are String. Callers get
     * numeric values for the first three but must parse the others themselves.
     */
    private BigDecimal achievement;
    private String guestNum;
    private String personTimes;
    private String nurseTodoNum;
    private BigDecimal kahao;
    private BigDecimal haoka;
    private String nurseDoneNum;
    private String serviceNum;
    private String personNum;
    private String revisittingNum;

    public String getRevisittingNum() {
        return revisittingNum;
    }

    public void setRevisittingNum(String revisittingNum) {
        this.revisittingNum = revisittingNum;
    }

    public BigDecimal getAchievement() {
        return achievement;
    }

    public void setAchievement(BigDecimal achievement) {
        this.achievement = achievement;
    }

    public String getGuestNum() {
        return guestNum;
    }

    public void setGuestNum(String guestNum) {
        this.guestNum = guestNum;
    }

    public String getPersonTimes() {
        return personTimes;
    }

    public void setPersonTimes(String personTimes) {
        this.personTimes = personTimes;
    }

    public String getNurseTodoNum() {
        return nurseTodoNum;
    }

    public void setNurseTodoNum(String nurseTodoNum) {
        this.nurseTodoNum = nurseTodoNum;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    /**
     * getKaHao and setKaHao work on the field kahao, and getHaoKa and setHaoKa on haoka, despite
     * the differing case.
     */
    public BigDecimal getKaHao() {
        return kahao;
    }

    public void setKaHao(BigDecimal kaHao) {
        this.kahao = kaHao;
    }

    public BigDecimal getHaoKa() {
        return haoka;
    }

    public void setHaoKa(BigDecimal haoKa) {
        this.haoka = haoKa;
    }

    public String getNurseDoneNum() {
        return nurseDoneNum;
    }

    public void setNurseDoneNum(String nurseDoneNum) {
        this.nurseDoneNum = nurseDoneNum;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }

    @Override
    public String toString() {
        // Lists all ten fields, quoting the BigDecimal values too. A null field prints as null
        // inside the quotes.
        return "StatisticsModel{" +
                "revisittingNum='" + revisittingNum + '\'' +
                ", achievement='" + achievement + '\'' +
                ", guestNum='" + guestNum + '\'' +
                ", personTimes='" + personTimes + '\'' +
                ", nurseTodoNum='" + nurseTodoNum + '\'' +
                ", kaHao='" + kahao + '\'' +
                ", haoKa='" + haoka + '\'' +
                ", nurseDoneNum='" + nurseDoneNum + '\'' +
                ", serviceNum='" + serviceNum + '\'' +
                ", personNum='" + personNum + '\'' +
                '}';
    }

    public static StatisticsModel getFromJson(String result){
        StatisticsModel listModel;
        if(!Strings.isNull(result)){
            Head head = getHead(result);
            String body = getBody(result);
            listModel = JsonUtil.fromJson(body, StatisticsModel.class);
            // A null head leaves whatever head JsonUtil produced untouched instead of clearing it.
            if(head!=null){
                listModel.head = head;
            }
            return listModel;
        }
        return null;
    }
}
