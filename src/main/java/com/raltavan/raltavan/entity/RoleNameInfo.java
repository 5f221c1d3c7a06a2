/*
 * Holds a login account code, an array of role names and a status string, each read and written
 * through plain accessors.
 */
package com.raltavan.raltavan.entity;

public class RoleNameInfo {
    /*role*/
    private String[] roleNames;
    /*"loginAccountCode":106，*/
    private String loginAccountCode;
    /*status：读取极光账户是否为登出状态，成功返回OK，失败返回IGNORE*/
    private String status;

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its elements changes
     * this object.
     */
    public String[] getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(String[] roleNames) {
        this.roleNames = roleNames;
    }

    public String getLoginAccountCode() {
        return loginAccountCode;
    }

    public void setLoginAccountCode(String loginAccountCode) {
        this.loginAccountCode = loginAccountCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
