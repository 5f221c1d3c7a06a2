/*
 * Holds one project category record: code, name, status, type, server bookkeeping fields and a
 * selection flag for the UI. Lists are read from a server response by splitting it into head and
 * body and binding the body with JsonUtil as an array, and single records are bound the same way.
 * The record can also pass between Android components as a Parcelable. Only code, objName, status
 * and type are written and read back, so every other field, including the selection flag, has its
 * default value on the receiving side.
 */
package com.raltavan.raltavan.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

public class CategoryProperty extends BaseModel implements Parcelable {

    private String code;

    private String objName;// 项目分类名

    private String status;// 状态

    private String type;// 项目分类，NORMAL：普通分类
    private int id;
    /**
     * Selection flag for the UI; it is not parcelled, so it is false again after a parcel round
     * trip.
     */
    private boolean isCheck;
    private String createdAt;
    private String updatedAt;
	private	String	belongToPartyType;
    private String	belongToPartyCode;
    /**
     * Fields typed Object take whatever JsonUtil produces for the matching JSON value, so callers
     * must check or cast the type themselves.
     */
    private Object  createBy;
    private Object  createPartyType;
    private Object  updateBy;
    private Object  updatePartyType;
    private Object  comments;
    private String  parentCode;
    private Object  rank;
    private String	companyCode;
     private Object  shopCode;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public CategoryProperty(String code, String objName, String status, String type) {
        this.code = code;
        this.objName = objName;
        this.status = status;
        this.type = type;
    }

    /**
     * A new blank category starts with both status and type set to NORMAL, the plain-category
     * value named on the type field; code and objName stay null until they are set.
     */
    public CategoryProperty() {
        status = "NORMAL";
        type = "NORMAL";
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(String objName) {
        this.objName = objName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.objName);
        dest.writeString(this.status);
        dest.writeString(this.type);
    }

    /**
     * Android uses this creator to rebuild instances from a parcel and to allocate arrays of them.
     */
    public static final Parcelable.Creator<CategoryProperty> CREATOR = new Parcelable.Creator<CategoryProperty>() {
        public CategoryProperty createFromParcel(Parcel source) {
            return new CategoryProperty(source);
        }

        public CategoryProperty[] newArray(int size) {
            return new CategoryProperty[size];
        }
    };

    /**
     * Reads code, objName, status and type in the order writeToParcel wrote them. The no-argument
     * constructor is not run here, so status and type are not defaulted to NORMAL; they hold
     * whatever was written, which may be null.
     */
    protected CategoryProperty(Parcel in) {
        this.code = in.readString();
        this.objName = in.readString();
        this.status = in.readString();
        this.type = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getBelongToPartyType() {
        return belongToPartyType;
    }

    public void setBelongToPartyType(String belongToPartyType) {
        this.belongToPartyType = belongToPartyType;
    }

    public String getBelongToPartyCode() {
        return belongToPartyCode;
    }

    public void setBelongToPartyCode(String belongToPartyCode) {
        this.belongToPartyCode = belongToPartyCode;
    }

    public Object getCreateBy() {
        return createBy;
    }

    public void setCreateBy(Object createBy) {
        this.createBy = createBy;
    }

    public Object getCreatePartyType() {
        return createPartyType;
    }

    public void setCreatePartyType(Object createPartyType) {
        this.createPartyType = createPartyType;
    }

    public Object getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(Object updateBy) {
        this.updateBy = updateBy;
    }

    public Object getUpdatePartyType() {
        return updatePartyType;
    }

    public void setUpdatePartyType(Object updatePartyType) {
        this.updatePartyType = updatePartyType;
    }

    public Object getComments() {
        return comments;
    }

    public void setComments(Object comments) {
        this.comments = comments;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public Object getRank() {
        return rank;
    }

    public void setRank(Object rank) {
        this.rank = rank;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public Object getShopCode() {
        return shopCode;
    }

    public void setShopCode(Object shopCode) {
        this.shopCode = shopCode;
    }

    /**
     * Returns null when Strings.isNull reports the input empty. Otherwise it takes the head and
     * body separately, binds the body as an array of categories, and puts both into a new
     * BaseListModel.
     */
    public static BaseListModel<CategoryProperty> getListFromJson(String jsonStr) {

        BaseListModel<CategoryProperty> baseListModel   = null;
        if (!Strings.isNull(jsonStr)) {
            Head head = getHead(jsonStr);
            String body = getBody(jsonStr);
            baseListModel = new BaseListModel<CategoryProperty>();
            List<CategoryProperty> list = getListFromJSONObject(body);
            baseListModel.setLists(list);
            baseListModel.setHead(head);
        }
        return baseListModel;
    }

    /**
     * Expects the text of a JSON array, not a whole response; getListFromJson passes in the body
     * it has already split off.
     */
    public static List<CategoryProperty> getListFromJSONObject(String jsonStr) {
        return JsonUtil.getListFromJSON(jsonStr, CategoryProperty[].class);
    }

    /**
     * Binds the text of one JSON object directly to a CategoryProperty, with no head or body
     * split.
     */
    public static CategoryProperty getFromJSONObject(String jsonStr) {
        return JsonUtil.fromJson(jsonStr, CategoryProperty.class);
    }

}
