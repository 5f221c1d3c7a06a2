/*
 * Pairs the display name of a leave type with its pinyin key. It also defines the string constants
 * for the leave type codes and the request states that the API returns.
 */
package com.raltavan.raltavan.entity;

public class LeaveType {
    private String typeName;
    private String typePinyin;
    //api返回请假类型请假类型
    public static final String BINGJIA = "BINGJIA";
    public static final String SHIJIA = "SHIJIA";
    public static final String NIANJIA = "NIANJIA";
    public static final String CHANJIA = "CHANJIA";
    public static final String HUNJIA = "HUNJIA";
    public static final String PEICHANJIA = "PEICHANJIA";
    public static final String TIAOXIU = "TIAOXIU";
    public static final String QITA = "QITA";

    //请式状态
    public static final String INIT = "INIT";
    /**
     * INIT, SUCC and FAIL describe the state of a leave request and are separate from the type
     * codes above.
     */
    public static final String SUCC = "SUCC";
    public static final String FAIL = "FAIL";

    public LeaveType(String typeName, String typePinyin) {
        this.typeName = typeName;
        this.typePinyin = typePinyin;
    }

    /**
     * The no-argument constructor leaves both fields null until the setters are called.
     */
    public LeaveType() {

    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypePinyin() {
        return typePinyin;
    }

    public void setTypePinyin(String typePinyin) {
        this.typePinyin = typePinyin;
    }
}
