/*
 * Wraps the inventory HTTP endpoints behind the stock screens: warehouse lookup, stock in and out,
 * apply and transfer requests, approvals, stock checks and product search. Nearly every method
 * follows one path. It builds a HashMap of form fields, sends it with the inherited doPost to a
 * relative endpoint path, and hands the returned string to a static parser on the matching entity
 * or model class. The logged-in user from Local.getUser() supplies company, clerk and name fields.
 * Several methods also read the current warehouse from Local.getStockInfo(), so both must be
 * populated before those calls.
 */
package com.raltavan.raltavan.service;

import com.raltavan.raltavan.base.BaseDao;
import com.raltavan.raltavan.entity.stock.ApplyDetailEntity;
import com.raltavan.raltavan.entity.stock.ApplyItem;
import com.raltavan.raltavan.entity.stock.ApplyRequestEntity;
import com.raltavan.raltavan.entity.stock.BrandListEntity;
import com.raltavan.raltavan.entity.stock.DispachStockDetail;
import com.raltavan.raltavan.entity.stock.InAndOutResultEntity;
import com.raltavan.raltavan.entity.stock.ProductListEntity;
import com.raltavan.raltavan.entity.stock.ProductSku;
import com.raltavan.raltavan.entity.stock.Properties;
import com.raltavan.raltavan.entity.stock.StockApply;
import com.raltavan.raltavan.entity.stock.StockCheck;
import com.raltavan.raltavan.entity.stock.StockCheckInfo;
import com.raltavan.raltavan.entity.stock.StockCheckProfitShortages;
import com.raltavan.raltavan.entity.stock.StockCheckStockDetail;
import com.raltavan.raltavan.entity.stock.StockDetail;
import com.raltavan.raltavan.entity.stock.StockFinal;
import com.raltavan.raltavan.entity.stock.StockInAndOutDetailEntity;
import com.raltavan.raltavan.entity.stock.StockInAndOutLogDetail;
import com.raltavan.raltavan.entity.stock.StockInListEntity;
import com.raltavan.raltavan.entity.stock.StockInfo;
import com.raltavan.raltavan.entity.stock.StockMessage;
import com.raltavan.raltavan.entity.stock.StockMessageDetail;
import com.raltavan.raltavan.entity.stock.StockOutRequest;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.stock.DispatchHouse;
import com.raltavan.raltavan.model.stock.InventoryKeeps;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseDao to gain doPost; callers reach the one shared object through getInstance.
 */
public class StockService extends BaseDao {
    /**
     * Created eagerly when the class is loaded, so getInstance needs no locking and does not
     * return null.
     */
    private final static StockService INSTANCE = new StockService();

    public final static StockService getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the stock overview for the logged-in user's company. The reply is parsed as a
     * list-shaped StockDetail through getListFromJSONObject.
     */
    public StockDetail getStockInfo() {
        String url = "/newapi/inventory/findInventory.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        // Local.getUser() is called again for each field, so a null user fails here with a
        // NullPointerException before any request is sent.
        params.put("parentCode", Local.getUser().getCompanyCode());
        params.put("clerkCode", Local.getUser().getClerkCode());
        // The type check runs first, so a user whose getUserType() equals 4 is sent as YUANZHANG
        // even if also an inventory keeper. Otherwise a keeper is sent as KUGUAN, and a user
        // matching neither is sent with no clerkType key at all.
        if (Local.getUser().getUserType().equals(4)) {
            params.put("clerkType", "YUANZHANG");
        } else if (Local.getUser().isInventoryKeeper()) {
            params.put("clerkType", "KUGUAN");
        }
        String result = doPost(url, params);
        return StockDetail.getListFromJSONObject(result);
    }

    /**
     * Pages through the warehouses under parentCode for clerkCode; page and pageSize are passed
     * straight through, with no range check here.
     */
    public BaseListModel<StockInfo> getStockList(String parentCode, String clerkCode, int page, int pageSize) {
        String url = "/newapi/inventory/getInventoryList.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentCode", parentCode);
        params.put("clerkCode", clerkCode);
        params.put("page", page);
        params.put("pageSize", pageSize);
        String result = doPost(url, params);
        return StockInfo.getStockDetailListFromJSONObject(result);
    }

    /**
     * Hits the same findInventory endpoint as getStockInfo but asks for one child warehouse. The
     * company code is the parent, shopCode goes under childCode, and inventoryType is fixed to
     * INVENTORY_CHILD. The reply is parsed as a single StockInfo, not a StockDetail list.
     */
    public StockInfo getChildStockInfo(String shopCode) {
        String url = "/newapi/inventory/findInventory.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentCode", Local.getUser().getCompanyCode());
        params.put("childCode", shopCode);
        params.put("inventoryType", "INVENTORY_CHILD");
        String result = doPost(url, params);
        return StockInfo.getFromJson(result);
    }

    /**
     * Warning messages for the warehouse held in Local.getStockInfo(). That value must be set
     * before the call, because its inventory code is read directly with no null check.
     */
    public BaseListModel<StockMessage> getMessageList(int page, int pageSize) {
        String url = "/newapi/inventory/findWarnningList.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryCode", Local.getStockInfo().getInventoryCode());
        params.put("page", page);
        params.put("pageSize", pageSize);
        String result = doPost(url, params);
        return StockMessage.getStockMessageListFromJson(result);
    }

    /**
     * Sends the same request as getAllBrandByInventoryCode, except that the warehouse code comes
     * from Local.getStockInfo() instead of a parameter.
     */
    @Deprecated
    public BrandListEntity getAllBrand(String productType) {
        String url = "/newapi/inventory/findProductBrandListByInventoryCode.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryCode", Local.getStockInfo().getInventoryCode());
        params.put("productType", productType);
        String result = doPost(url, params);
        return BrandListEntity.getFromJson(result);
    }

    public BrandListEntity getAllBrandByInventoryCode(String productType, String inventoryCode) {
        String url = "/newapi/inventory/findProductBrandListByInventoryCode.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryCode", inventoryCode);
        params.put("productType", productType);
        String result = doPost(url, params);
        return BrandListEntity.getFromJson(result);
    }

    /**
     * Lists product properties under one brand of a warehouse. Beside the three caller values, the
     * current user's company code is always added as companyCode.
     */
    public BaseListModel<Properties> getAllProperties(String productType, String productBrandCode,
            String inventoryCode) {
        String url = "/newapi/inventory/findProductPropertiesListByBrandCode.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryCode", inventoryCode);
        params.put("productType", productType);
        params.put("companyCode", Local.getUser().getCompanyCode());
        params.put("productBrandCode", productBrandCode);
        String result = doPost(url, params);
        return Properties.getPropertiesListFromJson(result);
    }

    /**
     * Filters apply records by destination and source codes, statuses, types and a creation
     * window. startTime and endTime are sent as startCreateTime and endCreateTime. Every argument
     * is put into the map even when null, and how a null is sent is left to doPost.
     */
    public BaseListModel<StockApply> getApplyList(String toCode, String fromCode, String statuses, String types,
            String startTime, String endTime, int page, int pageSize) {
        String url = "/newapi/inventory/findApplyList.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("toCode", toCode);
        params.put("fromCode", fromCode);
        params.put("statuses", statuses);
        params.put("types", types);
        params.put("endCreateTime", endTime);
        params.put("startCreateTime", startTime);
        params.put("page", page);
        params.put("pageSize", pageSize);
        String result = doPost(url, params);
        return StockApply.getListFromJson(result);
    }

    /**
     * The in list and the out list share this parser and these paging keys; only the endpoint
     * changes with type.
     */
    public BaseListModel<StockInListEntity.ContentBean> getStockList(int type, String inventoryType,
            String productType, String startTime, String endTime, String inventoryCode, int page, int perPage) {
        String url = "";
        Map<String, Object> params = new HashMap<String, Object>();
        // Only STOCK_IN (in list) and STOCK_OUT (out list) choose an endpoint. Each call passes the same code
        // on to the parser's type so the two stay in step.
        if (type == StockFinal.STOCK_IN) {
            url = "/newapi/inventory/findInventoryInList.jhtml";
        } else if (type == StockFinal.STOCK_OUT) {
            url = "/newapi/inventory/findInventoryOutList.jhtml";
        }
        params.put("inventoryCode", inventoryCode);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("page", page);
        // perPage is sent under the pageSize key, the same key every other paged call here uses.
        params.put("pageSize", perPage);
        String result = doPost(url, params);
        return StockInListEntity.getFromJson(result);
    }

    public StockInAndOutDetailEntity getStockDetail(int type, String orderNo) {
        String url = "";
        Map<String, Object> params = new HashMap<String, Object>();
        // The order number goes under a different key per direction: inCode for STOCK_IN, outCode for
        // STOCK_OUT. The same type value is passed to the parser so it reads the matching shape.
        if (type == StockFinal.STOCK_IN) {
            url = "/newapi/inventory/findInventoryIn.jhtml";
            params.put("inCode", orderNo);
        } else if (type == StockFinal.STOCK_OUT) {
            url = "/newapi/inventory/findInventoryOut.jhtml";
            params.put("outCode", orderNo);
        }
        String result = doPost(url, params);
        return StockInAndOutDetailEntity.getFromJson(result, type);
    }

    /**
     * 获取门店详情的产品列表
     */
    public ProductListEntity getStoreDetailProductList(String productType, String productBrandCode, int page,
            int pageSize) {
        // Shares the findProductListByBrandCode endpoint with the wider getProductList overload
        // but fills location from the session. The inventory code comes from Local.getStockInfo()
        // and the shop code from the current user, so both must be set first.
        String url = "/newapi/inventory/findProductListByBrandCode.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryCode", Local.getStockInfo().getInventoryCode());
        params.put("productType", productType);
        params.put("productBrandCode", productBrandCode);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("shopCode", Local.getUser().getShopCode());
        String result = doPost(url, params);
        return ProductListEntity.getFromJson(result);
    }

    public ProductListEntity getProductList(String productType, String productBrandCode, String protCode, int page,
            int pageSize) {
        return null;
    }

    /**
     * Full product list query by warehouse, type, brand and protCode with paging and a name
     * filter. It uses the same endpoint and parser as getStoreDetailProductList, but the caller
     * chooses the warehouse.
     */
    public ProductListEntity getProductList(String shopCode, String productType, String productBrandCode,
            String protCode, String inventoryCode, int page, int pageSize, String searchName) {
        String url = "/newapi/inventory/findProductListByBrandCode.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryCode", inventoryCode);
        params.put("productType", productType);
        params.put("productBrandCode", productBrandCode);
        params.put("protCode", protCode);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // shopCode is added only when Strings.isNull(shopCode) is false, so a missing shop leaves
        // the key out. searchName and protCode are always put, even when null.
        if (!Strings.isNull(shopCode)) {
            params.put("shopCode", shopCode);
        }
        params.put("searchName", searchName);
        String result = doPost(url, params);
        return ProductListEntity.getFromJson(result);
    }

    /**
     * 全局搜索
     */
    public ProductListEntity getProductSerchList(String inventoryCode, int page, int pageSize, String searchName) {
        // Searches one warehouse by name through the globalSearch endpoint, with no type or brand
        // filter. The reply goes through the same ProductListEntity parser as the brand-based
        // lists.
        String url = "/newapi/inventory/globalSearch.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryCode", inventoryCode);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("searchName", searchName);
        String result = doPost(url, params);
        return ProductListEntity.getFromJson(result);
    }

    /**
     * Fetches one warning record by its code and parses it as a StockMessageDetail.
     */
    public StockMessageDetail getStockMessageDetail(String code) {
        String url = "/newapi/inventory/getInventoryWarrningInfo.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("code", code);
        String result = doPost(url, params);
        return StockMessageDetail.getFromJson(result);
    }

    /**
     * 申请出库或者入库
     * 
     * @param applyRequest 申请的公有信息
     * @param list 出库或者入库的列表
     */
    public ApplyItem addApply(ApplyRequestEntity applyRequest, List<ApplyItem> list) {
        // The shared fields are copied from applyRequest one by one, so a field added to
        // ApplyRequestEntity is not sent until a put for it is added here.
        String url = "/newapi/inventory/addApply.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        // ==================================== 公有部分 ==================================================
        params.put("applyProductType", applyRequest.getApplyProductType());
        params.put("comments", applyRequest.getComments());
        params.put("originalDocument", applyRequest.getOriginalDocument());
        params.put("toName", applyRequest.getToName());
        params.put("inventoryCode", applyRequest.getInventoryCode());
        params.put("toCode", applyRequest.getToCode());
        params.put("inventoryName", applyRequest.getInventoryName());
        params.put("createUserCode", applyRequest.getCreateUserCode());
        params.put("createUserName", applyRequest.getCreateUserName());
        params.put("type", applyRequest.getType());
        params.put("status", applyRequest.getStatus());

        // The item list is put as a List object, not a string, under inventoryApplyItemModels; its
        // encoding is left to doPost. The reply is read by ApplyItem.getApplyCode.
        params.put("inventoryApplyItemModels", list);
        String result = doPost(url, params);
        return ApplyItem.getApplyCode(result);
    }

    /**
     * 产品在仓库中的详情
     * 
     * @param productCode 产品编号
     * @param inventoryCode 仓库编号
     */
    public StockDetail getStockInfoDetail(String productCode, String inventoryCode) {
        // Applies the same clerkType rule as getStockInfo: type 4 gives YUANZHANG and wins over
        // the keeper check, a keeper gives KUGUAN, and anyone else sends no clerkType. The product
        // and warehouse codes narrow the lookup, and the reply is parsed as a single StockDetail.
        String url = "/newapi/inventory/findByProductCode.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productCode", productCode);
        params.put("inventoryCode", inventoryCode);
        params.put("parentCode", Local.getUser().getCompanyCode());
        params.put("clerkCode", Local.getUser().getClerkCode());
        if (Local.getUser().getUserType().equals(4)) {
            params.put("clerkType", "YUANZHANG");
        } else if (Local.getUser().isInventoryKeeper()) {
            params.put("clerkType", "KUGUAN");
        }
        String result = doPost(url, params);
        return StockDetail.getFromJson(result);
    }

    /**
     * Records a stock-in. The argument oderNum is sent as receiptCode, and inventoryType is fixed
     * to INVENTORY_CHILD. The creator name and code always come from the current user, not the
     * caller. The SKU list goes under inventoryInProductModels, while applyCode and applyType are
     * passed through unchanged.
     */
    public InAndOutResultEntity stockIn(List<ProductSku> productSkuList, String oderNum, String originalDocument,
            String inType, String applyCode, String applyType, String inventoryCode, String inventoryName,
            String fromCode, String comments) {
        String url = "/newapi/inventory/inventoryIn.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryInProductModels", productSkuList);
        params.put("inventoryType", "INVENTORY_CHILD");
        params.put("receiptCode", oderNum);
        params.put("originalDocument", originalDocument);
        params.put("inventoryCode", inventoryCode);
        params.put("inventoryName", inventoryName);
        params.put("createUserName", Local.getUser().getName());
        params.put("createUserCode", Local.getUser().getClerkCode());
        params.put("inType", inType);
        params.put("fromCode", fromCode);
        params.put("applyCode", applyCode);
        params.put("applyType", applyType);
        params.put("comments", comments);
        String result = doPost(url, params);
        return InAndOutResultEntity.getFromJson(result);
    }

    /**
     * Most fields come from the StockOutRequest. createUserName, createUserCode and approverName
     * are always taken from the current user, so the request cannot set them. The target-warehouse
     * fields are put for every out type and carry whatever the request holds, possibly null.
     */
    public InAndOutResultEntity stockOut(StockOutRequest request) {
        String url = "/newapi/inventory/inventoryOut.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("receiptCode", request.getReceiptCode());
        params.put("jingshourenName", request.getJingshourenName());
        params.put("originalDocument", request.getOriginalDocument());
        params.put("inventoryCode", request.getInventoryCode());
        params.put("toCode", request.getToCode());
        params.put("createUserName", Local.getUser().getName());
        params.put("createUserCode", Local.getUser().getClerkCode());
        params.put("inventoryOutItems", request.getInventoryOutItems());
        params.put("inventoryName", request.getInventoryName());
        params.put("outType", request.getOutType());
        params.put("toName", request.getToName());
        params.put("jingshourenCode", request.getJingshourenCode());
        params.put("productType", request.getProductType());
        params.put("outPattern", request.getOutPattern());
        params.put("applyCode", request.getApplyCode());
        params.put("applyType", request.getApplyType());
        params.put("comments", request.getComments());
        params.put("approverName", Local.getUser().getName());
        // 下列参数，用于调拨出库
        params.put("toInventoryCode", request.getToInventoryCode());
        params.put("toInventoryName", request.getToInventoryName());
        String result = doPost(url, params);
        return InAndOutResultEntity.getFromJson(result);
    }

    /**
     * Posts the apply code to searchApplyInfoByApplyCode and parses the reply as
     * ApplyDetailEntity. findApplyDatail uses the same endpoint with status added and a different
     * parser.
     */
    public ApplyDetailEntity findApplyItem(String applyCode, String applyType) {
        String url = "/newapi/inventory/searchApplyInfoByApplyCode.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("applyCode", applyCode);
        String result = doPost(url, params);
        return ApplyDetailEntity.getFromJson(result);
    }

    /**
     * Shares the endpoint with findApplyItem and also sends status. The reply is read by
     * DispachStockDetail.getModelFromJson instead of ApplyDetailEntity.
     */
    public DispachStockDetail findApplyDatail(String applyCode, String status) {

        String url = "/newapi/inventory/searchApplyInfoByApplyCode.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("applyCode", applyCode);
        params.put("status", status);
        String result = doPost(url, params);
        return DispachStockDetail.getModelFromJson(result);
    }

    /**
     * Paged stock-check history for one warehouse, parsed by StockCheck.getStockCheckLogList.
     */
    public BaseListModel<StockCheck> getStockCheckLogList(int page, int pageSize, String inventoryCode) {
        String url = "/newapi/inventory/findStockCheckList.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryCode", inventoryCode);
        params.put("page", page);
        params.put("pageSize", pageSize);
        String result = doPost(url, params);
        return StockCheck.getStockCheckLogList(result);
    }

    /**
     * Loads the items of the stock check named by stockCheckCode and parses them into a StockCheck
     * through getStockCheckItems.
     */
    public StockCheck getStockItems(String stockCheckCode) {
        String url = "/newapi/inventory/findStockCheckItems.jhtml";
        Map<String, Object> params = new HashMap<>();
        params.put("stockCheckCode", stockCheckCode);
        String result = doPost(url, params);
        return StockCheck.getStockCheckItems(result);
    }

    /**
     * Fetches a single check item by stockCheckItemCode as a StockCheckInfo. DoCheckStock reads
     * differenceQuantity and version from an object of this type.
     */
    public StockCheckInfo getStockItemNoActionInfo(String stockCheckItemCode) {
        String url = "/newapi/inventory/findStockCheckItem.jhtml";
        Map<String, Object> params = new HashMap<>();
        params.put("stockCheckItemCode", stockCheckItemCode);
        String result = doPost(url, params);
        return StockCheckInfo.getStockCheckInfo(result);
    }

    /**
     * Loads the record for profitShortagesCode from findProfitShortage and parses it as a
     * StockCheckStockDetail.
     */
    public StockCheckStockDetail getStockCheckDetail(String profitShortagesCode) {
        String url = "/newapi/inventory/findProfitShortage.jhtml";
        Map<String, Object> params = new HashMap<>();
        params.put("profitShortagesCode", profitShortagesCode);
        String result = doPost(url, params);
        return StockCheckStockDetail.getFromJson(result);
    }

    /**
     * Paged in/out history for one SKU in a warehouse. The key InventoryType keeps its capital I,
     * unlike the inventoryType key used elsewhere in this class.
     */
    public StockInAndOutLogDetail getInAndOutLog(String inventorySkuCode, int page, int pageSize, String startTime,
            String endTime, String inventoryCode, String InventoryType) {
        String url = "/newapi/inventory/findInAndOutList.jhtml";
        Map<String, Object> params = new HashMap<>();
        params.put("inventorySkuCode", inventorySkuCode);
        params.put("inventoryCode", inventoryCode);
        params.put("InventoryType", InventoryType);
        // Time filters are sent only when endTime is set, so a missing endTime drops startTime
        // too. With endTime set and startTime missing, startTime is sent as an empty string rather
        // than a converted value. Both dates pass through Strings.dateToLong(..., true).
        if (!Strings.isNull(endTime)) {
            params.put("startTime", Strings.isNull(startTime) ? "" : Strings.dateToLong(startTime, true));
            params.put("endTime", Strings.dateToLong(endTime, true));
        }
        params.put("page", page);
        params.put("pageSize", pageSize);
        String result = doPost(url, params);
        return StockInAndOutLogDetail.getFromJson(result);
    }

    /**
     * Submits how a stock-check difference is handled. The StockCheckProfitShortages object is
     * nested whole under stockCheckProfitShortages, and differenceQuantity and version are copied
     * from stockCheckInfo. The reply is parsed by StockCheckProfitShortages.getStringCode. The
     * name differs from doCheckStock only by its capital D.
     */
    public StockCheckProfitShortages DoCheckStock(StockCheckProfitShortages stockCheckRequestEntity,
            StockCheckInfo stockCheckInfo) {
        String url = "/newapi/inventory/coverStockCheck.jhtml";
        Map<String, Object> params = new HashMap<>();
        params.put("differenceQuantity", stockCheckInfo.getDifferenceQuantity());
        params.put("stockCheckProfitShortages", stockCheckRequestEntity);
        params.put("version", stockCheckInfo.getVersion());
        String result = doPost(url, params);
        return StockCheckProfitShortages.getStringCode(result);
    }

    /**
     * 审批接口
     */
    public BaseModel stotckApprove(String applyCode, String status, String comments) {
        // Approves or rejects an apply. comments is sent as refuseReason only when
        // Strings.isNull(comments) is false, so a call without comments omits the key. The current
        // user's name and clerk code are sent twice, as updater and as approver.
        String url = "/newapi/inventory/approve.jhtml";
        Map<String, Object> params = new HashMap<>();
        params.put("applyCode", applyCode);
        params.put("status", status);
        if (!Strings.isNull(comments)) {
            params.put("refuseReason", comments);
        }
        params.put("updateUserCode", Local.getUser().getClerkCode());
        params.put("updateUserName", Local.getUser().getName());
        params.put("approverName", Local.getUser().getName());
        params.put("approverCode", Local.getUser().getClerkCode());
        String result = doPost(url, params);
        return BaseModel.getFormBaseModel(result);
    }

    /**
     * 盘点接口
     */
    public StockCheck doCheckStock(List<ProductSku> productSkuList, String date, String inventoryCode) {
        // Starts a stock check over the given SKU list. startTime and endTime are both computed
        // from the one date string with Strings.dateHHMMSSToLong(date, true), so a single input
        // feeds both bounds.
        String url = "/newapi/inventory/stockCheck.jhtml";
        Map<String, Object> params = new HashMap<>();
        params.put("inventorySkuList", productSkuList);
        params.put("inventoryCode", inventoryCode);
        params.put("createUserCode", Local.getUser().getClerkCode());
        params.put("createUserName", Local.getUser().getName());
        params.put("startTime", Strings.dateHHMMSSToLong(date, true));
        params.put("endTime", Strings.dateHHMMSSToLong(date, true));
        String result = doPost(url, params);
        return StockCheck.getStockCheckCode(result);
    }

    /**
     * 条形码查询详情接口
     */
    public ProductSku getProductInfoByCode(String inventoryCode, String barCode, String productType, String shopCode) {
        // Looks up one SKU by bar code in a warehouse. shopCode and productType are put as given
        // even when null, unlike getProductList, which drops a missing shopCode.
        String url = "/newapi/inventory/findProductByBarCode.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryCode", inventoryCode);
        params.put("barCode", barCode);
        params.put("productType", productType);
        params.put("shopCode", shopCode);
        String result = doPost(url, params);
        return ProductSku.getFromJson(result);
    }

    /**
     * 仓库盘点-修改审批状态接口
     */
    public BaseModel updateCheckStatus(String applyCode, String status) {
        // Sets a new status on a stock-check apply, recording the current user's name and clerk
        // code as operator.
        String url = "/newapi/inventory/modifyApplyStatus.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("applyCode", applyCode);
        params.put("status", status);
        params.put("operatorUserName", Local.getUser().getName());
        params.put("operatorUserCode", Local.getUser().getClerkCode());
        String result = doPost(url, params);
        return BaseModel.getFormBaseModel(result);
    }

    public StockDetail getIsOpened() {
        // Reads whether the warehouse feature is opened for the user's company, using the
        // dedicated StockDetail.getIsOpenedFromJSONObject parser.
        String url = "/newapi/inventory/findDepositoryStatusByParentCode.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentCode", Local.getUser().getCompanyCode());
        String result = doPost(url, params);
        return StockDetail.getIsOpenedFromJSONObject(result);
    }

    /**
     * Sets that company-level switch. isOpened is sent as an int, and the reply goes through
     * StockDetail.getFromJSONObject, not the parser used by getIsOpened.
     */
    public StockDetail getSetIsOpened(int isOpened) {
        String url = "/newapi/inventory/setDepositoryStatus.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("parentCode", Local.getUser().getCompanyCode());
        params.put("isOpened", isOpened);
        String result = doPost(url, params);
        return StockDetail.getFromJSONObject(result);
    }

    /**
     * 验证仓库存在的重名的接口
     */
    public StockInfo checkInventoryNameIsExist(String inventoryName, String parentCode, String inventoryCode) {
        // Sends the proposed name with parentCode and inventoryCode. The reply is read with
        // StockInfo.getFromKeeperJson.
        String url = "/newapi/inventory/checkInventoryNameIsExist.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryName", inventoryName);
        params.put("parentCode", parentCode);
        params.put("inventoryCode", inventoryCode);
        String result = doPost(url, params);
        return StockInfo.getFromKeeperJson(result);
    }

    /**
     * 查询当前门店是否被仓库绑定过
     */
    public BaseModel checkIsCanWareHouse(String shopName, String shopCode) {
        // Sends the shop name and code. The reply is parsed into a plain BaseModel through
        // StockInfo.getFormBaseModel.
        String url = "/newapi/inventory/checkIsCanWarehouse.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopName", shopName);
        params.put("shopCode", shopCode);
        String result = doPost(url, params);
        return StockInfo.getFormBaseModel(result);
    }

    /**
     * 修改仓库
     */
    public BaseModel editWareHouse(Object stockInfo, List<StockInfo.StockKeep> stockKeeps) {
        // stockInfo is typed as Object, so any warehouse model can be put under inventory. The
        // keeper list goes under the all-lowercase key inventorykeeper, and the reply is read as a
        // plain BaseModel.
        String url = "/newapi/inventory/editWarehouse.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventory", stockInfo);/* 创建仓库公用参数 */
        params.put("inventorykeeper", stockKeeps);
        String json = doPost(url, params);
        return BaseModel.getFormBaseModel(json);
    }

    /**
     * 调拨列表接口
     */
    public BaseListModel<DispatchHouse> selectWareHouseList(String productCodes, String inventoryCode, String status,
            int page, int pageSize) {
        // productCodes is one string already formatted by the caller. It is passed as is, together
        // with the status filter and paging.
        String url = "/newapi/inventory/transfer_warehouse.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productCodes", productCodes);
        params.put("inventoryCode", inventoryCode);
        params.put("status", status);
        params.put("page", page);
        params.put("pageSize", pageSize);
        String result = doPost(url, params);
        BaseListModel<DispatchHouse> listFromJson = DispatchHouse.getListFromJson(result);
        return listFromJson;
    }

    /**
     * 查询仓库负责人
     */
    public InventoryKeeps getInventoryKeeper(String inventoryCode) {
        // Posts one inventory code and parses the reply into InventoryKeeps.
        String url = "/newapi/inventory/getArroverByInventoryCode.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryCode", inventoryCode); /* 仓库编号 */
        String s = doPost(url, params);
        InventoryKeeps fromJson = InventoryKeeps.getFromJson(s);
        return fromJson;
    }

    /**
     * Per-product in/out log for one warehouse. It reuses the StockInListEntity parser and the
     * paging keys of getStockList, so the rows come back in the same ContentBean shape.
     */
    public BaseListModel<StockInListEntity.ContentBean> findProductInOutLogList(String inventoryCode,
            String productCode, String startTime, String endTime, int page, int pageSize) {
        String url = "/newapi/inventory/findProductInOutLogList.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("inventoryCode", inventoryCode);
        params.put("productCode", productCode);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("page", page);
        params.put("pageSize", pageSize);
        String result = doPost(url, params);
        return StockInListEntity.getFromJson(result);
    }

    /**
     * 修改入库信息
     * @param inventoryCode 仓库编号
     * @param inItemCode 入库单条目编号
     */
    public BaseModel updateMoaify(String inventoryCode, String inItemCode, int correctQuantity,
            BigDecimal correctSinglePrice) {
        // Sends correctQuantity and correctSinglePrice for the receipt line inItemCode, with the
        // current user as updater. The BigDecimal is put into the map unchanged, and the reply is
        // parsed into a BaseModel by StockInAndOutDetailEntity.getFromJSONObject.
        String url = "/newapi/inventory/reInventoryIn.jhtml";
        HashMap<String, Object> params = new HashMap<>();
        params.put("inventoryCode", inventoryCode);
        params.put("inItemCode", inItemCode);
        params.put("updateUserCode", Local.getUser().getClerkCode());
        params.put("updateUserName", Local.getUser().getName());
        params.put("correctQuantity", correctQuantity);
        params.put("correctSinglePrice", correctSinglePrice);
        String json = doPost(url, params);
        return StockInAndOutDetailEntity.getFromJSONObject(json);
    }

    /**
     * Lists the warehouses of the current user's company by company code. It uses
     * StockDetail.getListFromJSONObjectList, a different parser from the getListFromJSONObject
     * used by getStockInfo.
     */
    public StockDetail getStockWareHouse() {
        String url = "/newapi/inventory/findInventoryList.jhtml";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("companyCode", Local.getUser().getCompanyCode());/* 公司编号 */
        String result = doPost(url, params);
        return StockDetail.getListFromJSONObjectList(result);
    }

}
