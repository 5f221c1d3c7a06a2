/*
 * Holds one on/off permission option, an optionType plus a boolean value, and decides from the
 * signed-in user's options whether the show/hide phone number control may appear. getListFromJson
 * splits the response and turns a non-empty body into a list through JsonUtil. It returns that
 * list with the Head in a BaseListModel. getRoleMobile reads the current user from Local on every
 * call, so it always reflects the latest user state.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class CustomerRole extends BaseModel {
    /**
     * optionType : PROFILE_IS_PUBLIC_DIANZHANG
     * value : true
     */

    public static final String ROLE_QIANTAI = "PROFILE_IS_PUBLIC_QIANTAI"; //生活顾问
    public static final String ROLE_MEIRONGSHI = "PROFILE_IS_PUBLIC_MEIRONGSHI"; //美容师
    public static final String ROLE_DIANZHANG = "PROFILE_IS_PUBLIC_DIANZHANG"; //店长

    private String optionType;
    private boolean value;

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public static BaseListModel<CustomerRole> getListFromJson(String json) {
        BaseListModel<CustomerRole> obj = null;

        // Input rejected by Strings.isNull gives null. Any other input gives a model whose list
        // may be empty, but the model is never null.
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<CustomerRole> customerRoles = new ArrayList<CustomerRole>();
            if (!BaseModel.isEmptyBody(body)) { // 有数据，在赋值
                customerRoles = getListFromJSONObject(body);
            }

            obj = new BaseListModel<CustomerRole>();
            obj.setHead(head);
            obj.setLists(customerRoles);
        }
        return obj;
    }

    public static List<CustomerRole> getListFromJSONObject(String body) {
        // The body must be a JSON array of option objects, since it is bound as CustomerRole[] and
        // returned as a list.
        List<CustomerRole> obj = JsonUtil.getListFromJSON(body, CustomerRole[].class);
        return obj;
    }

    /**
     * 是否需要显示隐藏手机号按钮
     */
    public static Boolean getRoleMobile() {
        // The result is never null despite the Boolean type. A user of type 4 gets true at once.
        // Otherwise an option of type ROLE_DIANZHANG with value true counts only if getRoleNames()
        // also matches "DIANZHANG", so a true flag without that role still yields false.
        boolean isRoleMobile = false;

        //如果是品牌账号就不需要判断权限了，直接可以显示和隐藏手机号
        if (Local.getUser().getUserType().intValue() == 4) {
            isRoleMobile = true;
            return isRoleMobile;
        }

        // A null option list leaves the answer false. The loop never breaks and never resets the
        // flag, so one matching option is enough, whatever follows it.
        if (null != Local.getUser().getCustomerRoles()) {
            for (int i = 0; i < Local.getUser().getCustomerRoles().size(); i++) {
                if (ROLE_DIANZHANG.equals(Local.getUser().getCustomerRoles().get(i).getOptionType())) {
                    if (Local.getUser().getRoleNames().indexOf("DIANZHANG") != -1) {
                        if (Local.getUser().getCustomerRoles().get(i).isValue()) {
                            isRoleMobile = true;
                        }
                    }
                }
                if (ROLE_MEIRONGSHI.equals(Local.getUser().getCustomerRoles().get(i).getOptionType())) {
                    if (Local.getUser().getRoleNames().indexOf("MEIRONGSHI") != -1) {
                        if (Local.getUser().getCustomerRoles().get(i).isValue()) {
                            isRoleMobile = true;
                        }
                    }
                }
            }
        }
        return isRoleMobile;
    }
}
