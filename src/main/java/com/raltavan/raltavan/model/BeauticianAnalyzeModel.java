/*
 * Per-beautician performance rows (role, name, visit count, sales, card consumption, code and
 * avatar), parsed as a list from a server response. getListFromJson splits head and body. An empty
 * body, or a body that is only the success message, gives a null list. Any other body is mapped by
 * JsonUtil as an array of these objects. The head is attached in both cases. The metric fields are
 * all strings, so numeric use needs parsing by the caller.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

/**
 * 美容师的数据
 */
public class BeauticianAnalyzeModel extends BaseModel {

    private String roleName;        //角色名
    private String name;            //名字
    /**
     * Despite the field name, the value is the visit count, stored as a string.
     */
    private String kahao;           //客次（卡号）
    private String yeji;            //业绩
    private String haoka;           //耗卡金额
    private String code;            //美容师的code
    private String avatar;          //头像

    public static BaseListModel<BeauticianAnalyzeModel> getListFromJson(String json) {
        BaseListModel<BeauticianAnalyzeModel> base;
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            base = new BaseListModel<BeauticianAnalyzeModel>();
            // Both no-data cases set lists to null rather than an empty list: isEmptyBody(body),
            // or a body exactly equal to the JSON {"msg":"成功"} with no spaces. Callers must
            // null-check getLists.
            if (isEmptyBody(body) || "{\"msg\":\"成功\"}".equals(body)) {
                base.setLists(null);
            } else {
                base.setLists(getListFromJSONObject(body));
            }
            // The head is attached whether or not a list was parsed.
            base.setHead(head);

        } else {
            base = null;
        }
        return base;
    }


    private static List<BeauticianAnalyzeModel> getListFromJSONObject(String body) {
        // The body is expected to be a JSON array of objects whose keys match these field names.
        return JsonUtil.getListFromJSON(body, BeauticianAnalyzeModel[].class);
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKahao() {
        return kahao;
    }

    public void setKahao(String kahao) {
        this.kahao = kahao;
    }

    public String getYeji() {
        return yeji;
    }

    public void setYeji(String yeji) {
        this.yeji = yeji;
    }

    public String getHaoka() {
        return haoka;
    }

    public void setHaoka(String haoka) {
        this.haoka = haoka;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
