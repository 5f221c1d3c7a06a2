/*
 * Holds one image entry that points at a course card through coursecardcode. It is a plain mutable
 * bean with one getter and one setter per field, and it does no checking, conversion or parsing of
 * its own.
 */
package com.raltavan.raltavan.model;

import java.util.Date;

/**
 * No constructor is declared, so a new instance starts with 0 in id, sort and isprimary and null
 * in every String and Date field until a setter runs.
 */
public class Coursecardimglist{

    private int id;
    private String code;
    private String coursecardcode;
    /**
     * Stored exactly as given; nothing in this class bounds the value or orders entries by it.
     */
    private int sort;
    /**
     * Kept as an int rather than a boolean, so any int value is accepted and returned unchanged.
     */
    private int isprimary;
    private String shopcode;
    private String companycode;
    private String title;
    private String imgdesc;
    private String cover;
    private String status;
    /**
     * The Date getters return the stored instance itself, so a caller that mutates a returned Date
     * also changes the value held here.
     */
    private Date createdat;
    private String createdby;
    private Date updatedat;
    private String updatedby;

    /**
     * Accepts any int, including 0 and negatives; 0 is also what getId returns before this setter
     * has been called.
     */
    public void setId(int id){
        this.id = id;
    }
    public int getId(){
        return this.id;
    }
    public void setCode(String code){
        this.code = code;
    }
    public String getCode(){
        return this.code;
    }
    public void setCoursecardcode(String coursecardcode){
        this.coursecardcode = coursecardcode;
    }
    public String getCoursecardcode(){
        return this.coursecardcode;
    }
    public void setSort(int sort){
        this.sort = sort;
    }
    public int getSort(){
        return this.sort;
    }
    public void setIsprimary(int isprimary){
        this.isprimary = isprimary;
    }
    public int getIsprimary(){
        return this.isprimary;
    }
    public void setShopcode(String shopcode){
        this.shopcode = shopcode;
    }
    public String getShopcode(){
        return this.shopcode;
    }
    public void setCompanycode(String companycode){
        this.companycode = companycode;
    }
    public String getCompanycode(){
        return this.companycode;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }
    public void setImgdesc(String imgdesc){
        this.imgdesc = imgdesc;
    }
    public String getImgdesc(){
        return this.imgdesc;
    }
    public void setCover(String cover){
        this.cover = cover;
    }
    public String getCover(){
        return this.cover;
    }
    public void setStatus(String status){
        this.status = status;
    }
    public String getStatus(){
        return this.status;
    }
    public void setCreatedat(Date createdat){
        this.createdat = createdat;
    }
    public Date getCreatedat(){
        return this.createdat;
    }
    public void setCreatedby(String createdby){
        this.createdby = createdby;
    }
    public String getCreatedby(){
        return this.createdby;
    }
    public void setUpdatedat(Date updatedat){
        this.updatedat = updatedat;
    }
    public Date getUpdatedat(){
        return this.updatedat;
    }
    public void setUpdatedby(String updatedby){
        this.updatedby = updatedby;
    }
    public String getUpdatedby(){
        return this.updatedby;
    }
}
