/*
 * Describes one reminder rule (its id, code, names, type, rank, do-not-disturb flag and two
 * extension values) and builds lists of them from server responses. Both public parsers split the
 * response into head and body, read the body as a JSON array, convert each element with a private
 * mapper, and wrap the list and head in a BaseListModel. getRemindFromJson pairs with the private
 * getRemindFromJson(JSONObject), which reads the fuller field set. getSettingListFromJson uses
 * getSettingFromJson, which reads fewer fields under different JSON keys. Through ISelObject the
 * rule exposes its id, its code and its ruleName as a label.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends BaseModel implements Serializable, ISelObject {
    private static final long serialVersionUID = 1L;
    public static final String REMIND_TYPE_YUYUE = "YUYUE";// 预约
    public static final String REMIND_TYPE_HUIFANG = "HUIFANG";// 回访
    public static final String REMIND_TYPE_SHENGRI = "SHENGRI";// 生日
    public static final String REMIND_TYPE_STOCK = "KUCUN";
    public static final String REMIND_TYPE_MENSTRUATION="JINGQI";//经期提醒
    public static final String REMIND_TYPE_SHUYUAN = "SHUYUAN";
    public static final String REMIND_TYPE_SHIXIAOKA = "SHIXIAOKA";
    /**
     * The notification fields are primitive int with default 0, and neither JSON mapper in this
     * class fills them, so they change only through their setters.
     */
    private int alienateNotification;// 离开我预约提醒时间天数
    private int birthdayNotification;//生日提醒时间
    private int orderNotification;// 预约提醒时间分钟
    private int visitNotification;// 复诊提醒时间天数
    private boolean isNodisturb;// 是否免打扰
    private boolean isDefault;// 是否允许修改
    /**
     * Boxed, so it is null before being set. Because setId takes an int, it can never be set back
     * to null once assigned.
     */
    private Integer id;// 提醒id
    private Integer rank;
    private String remindType;// 提醒类型
    private String ruleName;//提醒的中文名
    private String ruleNameR;//提醒的英文名
    private String code;
    private int value2;//拓展属性值，模块用于原长和库长的店长数量
    private int value1;//拓展属性值，模块用于修改员工数量的提示文字
    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public boolean isNodisturb() {
        return isNodisturb;
    }

    public void setIsNodisturb(boolean isNodisturb) {
        this.isNodisturb = isNodisturb;
    }

    public String getRuleNameR() {
        return ruleNameR;
    }

    public void setRuleNameR(String ruleNameR) {
        this.ruleNameR = ruleNameR;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }


    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    /**
     * Together with getId and getLabel, this satisfies the ISelObject contract.
     */
    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
    @Override
    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderNotification() {
        return orderNotification;
    }

    public void setOrderNotification(int orderNotification) {
        this.orderNotification = orderNotification;
    }

    public int getVisitNotification() {
        return visitNotification;
    }

    public void setVisitNotification(int visitNotification) {
        this.visitNotification = visitNotification;
    }

    public int getAlienateNotification() {
        return alienateNotification;
    }

    public void setAlienateNotification(int alienateNotification) {
        this.alienateNotification = alienateNotification;
    }

    public int getBirthdayNotification() {
        return birthdayNotification;
    }

    public void setBirthdayNotification(int birthdayNotification) {
        this.birthdayNotification = birthdayNotification;
    }

    /**
     * 获取提醒配置信息
     */
    public static BaseListModel<Setting> getRemindFromJson(String result) {
        // Stays null if the input is rejected or any JSON error occurs, because the model is
        // created only after the whole array has parsed.
        BaseListModel<Setting> settingListModel = null;
        if (!Strings.isNull(result)) {
            Head head = BaseModel.getHead(result);
            String body = BaseModel.getBody(result);
            List<Setting> settingList = new ArrayList<Setting>();
            try {
                // An array that parses but is empty still yields a non-null model holding an empty
                // list.
                JSONArray array = new JSONArray(body);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // This calls the private JSONObject overload, not the public String version;
                    // Java picks the overload by argument type.
                    Setting setting = getRemindFromJson(obj);
                    settingList.add(setting);
                }
                settingListModel = new BaseListModel<>();
                settingListModel.setLists(settingList);
                settingListModel.setHead(head);
            } catch (JSONException e) {

            }
        }
        return settingListModel;
    }

    /**
     * Follows the same flow as getRemindFromJson but maps each element with getSettingFromJson.
     * Id, code, names, type and do-not-disturb are filled, while rank, isDefault and the value
     * fields keep their defaults: a null rank, false for isDefault and 0 for both values.
     */
    public static BaseListModel<Setting> getSettingListFromJson(String result){
        BaseListModel<Setting> listModel = null;
        if(!Strings.isNull(result)){
            Head head = BaseModel.getHead(result);
            String body = BaseModel.getBody(result);
            List<Setting> settings = new ArrayList<>();
            try {

                JSONArray array = new JSONArray(body);
                for(int i=0;i<array.length();i++){
                    JSONObject object = array.getJSONObject(i);
                    Setting setting = getSettingFromJson(object);
                    settings.add(setting);
                }
                listModel = new BaseListModel<Setting>();
                listModel.setLists(settings);
                listModel.setHead(head);
            }catch (JSONException ignore){

            }
        }
        return listModel;
    }

    /**
     * Reads the code from "ruleCode" and the type from "remindTypeR", which differ from the keys
     * getRemindFromJson(JSONObject) reads.
     */
    private static Setting getSettingFromJson(JSONObject object){
        Setting setting = new Setting();
        setting.setId(Strings.getInt(object, "id"));
        setting.setCode(Strings.getString(object,"ruleCode"));
        setting.setRuleName(Strings.getString(object,"ruleNameR"));
        setting.setRemindType(Strings.getString(object,"remindTypeR"));
        setting.setRuleNameR(Strings.getString(object,"ruleNameR"));
        setting.setIsNodisturb(Strings.getBool(object, "isNodisturb"));
        return setting;
    }
    /**
     * Maps every field except the notification ints. What a missing key becomes depends on the
     * Strings getters, not on this method.
     */
    private static Setting getRemindFromJson(JSONObject json) {
        Setting rs = new Setting();
        rs.setId(Strings.getInt(json, "id"));
        rs.setCode(Strings.getString(json, "code"));
        rs.setRuleName(Strings.getString(json, "ruleName"));
        rs.setRuleNameR(Strings.getString(json, "ruleNameR"));
        rs.setIsDefault(Strings.getBool(json, "isDefault"));
        rs.setRank(Strings.getInt(json, "rank"));
        rs.setRemindType(Strings.getString(json, "remindType"));
        rs.setIsNodisturb(Strings.getBool(json, "isNodisturb"));
        rs.setValue2(Strings.getInt(json, "value2"));
        rs.setValue1(Strings.getInt(json, "value1"));
        return rs;
    }

    /**
     * The label is ruleName, not ruleNameR.
     */
    @Override
    public String getLabel() {
        return ruleName;
    }
}
