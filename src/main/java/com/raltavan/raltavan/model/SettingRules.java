/*
 * Holds reminder-rule settings as a string of rule codes, two Long values, a custom name and
 * string flags, with accessors only and no parsing. isNodisturb and isCustom are kept as strings
 * rather than booleans. value1 and value2 are boxed Longs that stay null until set, so an unset
 * value can be told apart from zero.
 */
package com.raltavan.raltavan.model;

public class SettingRules extends BaseModel{

    private String isNodisturb;
    private String ruleCodes;// 提醒规则Code集合
    private Long value2;
    private Long value1;// 值，对应值Code的离开天数,复诊间隔,生日自动提醒
    private String customRuleName;// 自定义名字
    private String isCustom;

    public String getRuleCodes() {
        return ruleCodes;
    }
    public void setRuleCodes(String ruleCodes) {
        this.ruleCodes = ruleCodes;
    }
    public Long getValue2() {
        return value2;
    }
    public void setValue2(Long value2) {
        this.value2 = value2;
    }
    public Long getValue1() {
        return value1;
    }
    public void setValue1(Long value1) {
        this.value1 = value1;
    }
    public String getCustomRuleName() {
        return customRuleName;
    }
    public void setCustomRuleName(String customRuleName) {
        this.customRuleName = customRuleName;
    }

    public String getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(String isCustom) {
        this.isCustom = isCustom;
    }

    public String getIsNodisturb() {
        return isNodisturb;
    }

    public void setIsNodisturb(String isNodisturb) {
        this.isNodisturb = isNodisturb;
    }
}
