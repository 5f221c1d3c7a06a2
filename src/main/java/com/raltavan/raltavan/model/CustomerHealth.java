/*
 * Holds a customer's body measurements and a list of named health readings, each a Health with a
 * name, a value and a code. The measurements are gender, height, weight and age. getFromJson
 * splits the raw response into Head and body, binds the body through JsonUtil in
 * getFromJSONObject, and then attaches the Head. The seven code constants have the same form as
 * the healthyCode values in the sample above. A reading can therefore be picked out by comparing
 * its getHealthyCode() with one of them.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.Date;
import java.util.List;

public class CustomerHealth extends BaseModel {
    /**
     * gender : 1
     * height : 11.0
     * weight : 11.0
     * age : 32
     * healthyTypeList [ {'healthyName': 'BMI（身体质量）',
     * 'healthyVal': 10.8,
     * 'healthyCode': 'b821bbe1-17d6-489b-80e7-275bd1d29798'},
     * {'healthyName': '紧致（皮肤弹性）分数',
     * 'healthyVal': 10.8,
     * 'healthyCode': '30b54f2a-8b15-4e9e-a5f4-c7c8a0d753fd'},
     * {'healthyName': '内脏脂肪', 'healthyVal': 10.8, 'healthyCode': 'bf03ed66-10fe-45ec-bf81-92c75e941c37'},
     * {'healthyName': '肌肉量', 'healthyVal': 10.8, 'healthyCode': '1560b1b5-8770-4cb7-8575-4a1bf41a0276'},
     * {'healthyName': '脂肪', 'healthyVal': 10.8, 'healthyCode': '5e08ec56-80b0-421e-8535-5ab05e2d0c1e'},
     * {'healthyName': '基础代谢', 'healthyVal': 10.8, 'healthyCode': '2a541cb5-7302-42d2-a74c-6f0384147609'},
     * {'healthyName': '水分', 'healthyVal': 10.8, 'healthyCode': '16dbe9a0-07b4-45d4-80f1-b96f82c51869'}]
     * objName : null
     */

    public final static String HEALTH_BMI_CODE = "b821bbe1-17d6-489b-80e7-275bd1d29798";
    /**
     * Any lookup with these constants, including the one above, relies on exact string equality
     * with healthyCode, so each must match the server's code character for character.
     */
    public final static String HEALTH_GUGE_CODE = "30b54f2a-8b15-4e9e-a5f4-c7c8a0d753fd";
    public final static String HEALTH_NEIZHANG_CODE = "bf03ed66-10fe-45ec-bf81-92c75e941c37";
    public final static String HEALTH_KALULI_CODE = "1560b1b5-8770-4cb7-8575-4a1bf41a0276";
    public final static String HEALTH_ZHIFANG_CODE = "5e08ec56-80b0-421e-8535-5ab05e2d0c1e";
    public final static String HEALTH_JIROU_CODE = "2a541cb5-7302-42d2-a74c-6f0384147609";
    public final static String HEALTH_WATER_CODE = "16dbe9a0-07b4-45d4-80f1-b96f82c51869";

    /**
     * These are boxed types, so gender, height, weight and age start as null and can stay null
     * when unset. This differs from Health.healthyVal, a primitive that defaults to 0.0.
     */
    private Integer gender;
    private Double height;
    private Double weight;
    private Integer age;
    private String loginAccountCode;
    private String objName;
    /**
     * Readings arrive in the order the body lists them, and nothing here sorts or deduplicates
     * them by code.
     */
    private List<Health> healthyTypeList;
    private Date updateTime;

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public Integer getAge() {
        return age;
    }

    /**
     * There are two setAge overloads. This one takes a primitive and autoboxes it, while the
     * Integer overload further down also accepts null.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public String getLoginAccountCode() {
        return loginAccountCode;
    }

    public void setLoginAccountCode(String loginAccountCode) {
        this.loginAccountCode = loginAccountCode;
    }

    public List<Health> getHealthyTypeList() {
        return healthyTypeList;
    }

    public void setHealthyTypeList(List<Health> healthyTypeList) {
        this.healthyTypeList = healthyTypeList;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public Double getWeight() {
        return weight;
    }

    public void setWeight(Double weight) {
        this.weight = weight;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    /**
     * Returns null when Strings.isNull rejects the input. Otherwise setHead runs on the bound
     * object every time, even if getHead returned null.
     */
    public static CustomerHealth getFromJson(String json) {
        CustomerHealth obj = null;

        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);

            obj = getFromJSONObject(body);
            obj.setHead(head);
        }
        return obj;
    }

    /**
     * Binds the whole body, including healthyTypeList, in one JsonUtil call, without reading
     * fields one by one.
     */
    public static CustomerHealth getFromJSONObject(String body) {
        CustomerHealth obj = JsonUtil.fromJson(body, CustomerHealth.class);
        return obj;
    }

    /**
     * One entry of healthyTypeList, for example healthyVal 10.8 with its healthyCode. healthyVal
     * is a primitive double, so an unset value reads as 0.0 rather than null.
     */
    public static class Health {
        private String healthyName;
        private double healthyVal;
        private String healthyCode;

        public String getHealthyCode() {
            return healthyCode;
        }

        public void setHealthyCode(String healthyCode) {
            this.healthyCode = healthyCode;
        }

        public String getHealthyName() {
            return healthyName;
        }

        public void setHealthyName(String healthyName) {
            this.healthyName = healthyName;
        }

        public double getHealthyVal() {
            return healthyVal;
        }

        public void setHealthyVal(double healthyVal) {
            this.healthyVal = healthyVal;
        }
    }
}
