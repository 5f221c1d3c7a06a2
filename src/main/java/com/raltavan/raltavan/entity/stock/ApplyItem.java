/*
 * Line item of an application: ids, codes, requester, creation time, SKU code, requested and real
 * quantity, plus a nested InventoryItem and ProductSku. Parsing goes through JsonUtil. The static
 * getApplyCode uses BaseModel to split a response into head and body, maps the body to one
 * ApplyItem and attaches the head. getApplyItemFromJSONObject maps a JSON array body to a list.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

/**
 * 申请单实体
 */

public class ApplyItem extends BaseModel {

  private int id;
  private String applyCode; //申请单编号
  private String createUserName; //申请人
  private String applyItemCode; //信息编号
  private String createUserCode; //申请人User_Code
  private long createTime; //申请时间
  private String inventorySkuCode; //SKU编号
  private int quantity; //申请数量
  private int realQuantity;

  public int getRealQuantity() {
    return realQuantity;
  }

  public void setRealQuantity(int realQuantity) {
    this.realQuantity = realQuantity;
  }

  private InventoryItem inventoryItem;
  private ProductSku inventorySku;

  public InventoryItem getInventoryItem() {
    return inventoryItem;
  }

  public void setInventoryItem(InventoryItem inventoryItem) {
    this.inventoryItem = inventoryItem;
  }

  public ProductSku getInventorySku() {
    return inventorySku;
  }

  public void setInventorySku(ProductSku inventorySku) {
    this.inventorySku = inventorySku;
  }

  /**
   * Builds an item for a request from just a SKU code and a quantity; every other field keeps its
   * default.
   */
  public ApplyItem(String inventorySkuCode, int quantity) {
    this.inventorySkuCode = inventorySkuCode;
    this.quantity = quantity;
  }

  public ApplyItem() {

  }

  public String getApplyCode() {
    return applyCode;
  }

  public void setApplyCode(String applyCode) {
    this.applyCode = applyCode;
  }

  public String getApplyItemCode() {
    return applyItemCode;
  }

  public void setApplyItemCode(String applyItemCode) {
    this.applyItemCode = applyItemCode;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public String getCreateUserCode() {
    return createUserCode;
  }

  public void setCreateUserCode(String createUserCode) {
    this.createUserCode = createUserCode;
  }

  public String getCreateUserName() {
    return createUserName;
  }

  public void setCreateUserName(String createUserName) {
    this.createUserName = createUserName;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getInventorySkuCode() {
    return inventorySkuCode;
  }

  public void setInventorySkuCode(String inventorySkuCode) {
    this.inventorySkuCode = inventorySkuCode;
  }

  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  /**
   * This static parse method shares its name with the instance getter and differs from it only by
   * the String parameter. It returns null when Strings.isNull reports the input as null.
   */
  public static ApplyItem getApplyCode(String jsondata) {
    ApplyItem model = null;
    if (!Strings.isNull(jsondata)) {
      Head head = BaseModel.getHead(jsondata);
      String json = BaseModel. getBody(jsondata);
      model = getFromJSONObject(json);
      // The body must map to an object, because the head is set on the result without a null
      // check.
      model.setHead(head);
    }
    return model;
  }

  public static ApplyItem getFromJSONObject(String json) {
    // Delegates the whole mapping to JsonUtil.fromJson, with this class as the target type.
    return JsonUtil.fromJson(json,ApplyItem.class);
  }

  public static List<ApplyItem> getApplyItemFromJSONObject(String json) {
    // Maps a JSON array through an ApplyItem[] target type and returns it as a List.
    return JsonUtil.getListFromJSON(json,ApplyItem[].class);
  }
}
