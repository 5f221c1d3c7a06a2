/*
 * Paged product list response: a count string, a brand cost held as BigDecimal, and a PageListBean
 * with paging numbers and two item lists. getFromJson uses BaseModel to split the response, maps
 * the body through JsonUtil, and keeps the head only when it is present.
 */
package com.raltavan.raltavan.entity.stock;

import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Head;
import com.raltavan.raltavan.model.IntegralMallModify;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.math.BigDecimal;
import java.util.List;

public class ProductListEntity extends BaseModel {

    private String countMap1;
    private PageListBean pageList;

    /**
     * BigDecimal keeps decimal amounts exact, which double would not.
     */
    private BigDecimal productBrandCost;

    public BigDecimal getProductBrandCost() {
        return productBrandCost;
    }

    public void setProductBrandCost(BigDecimal productBrandCost) {
        this.productBrandCost = productBrandCost;
    }

    public PageListBean getPageList() {
        return pageList;
    }

    public void setPageList(PageListBean pageList) {
        this.pageList = pageList;
    }

    public String getCountMap1() {
        return countMap1;
    }

    /**
     * The parameter is named countMap, but the value is stored in countMap1.
     */
    public void setCountMap1(String countMap) {
        this.countMap1 = countMap;
    }

    public static ProductListEntity getFromJson(String json) {
        ProductListEntity model = null;
        if (!Strings.isNull(json)) {
            Head head = BaseModel.getHead(json);
            String body = BaseModel.getBody(json);
            model = ProductListEntity.getFromJSONObject(body);
            // Null input returns null. A non-null head is assigned straight to the inherited
            // field, and the mapped model must be non-null to receive it.
            if (head != null)
                model.head = head;
        }
        return model;
    }

    public static ProductListEntity getFromJSONObject(String json) {
        return JsonUtil.fromJson(json, ProductListEntity.class);
    }


    /**
     * Paging block. pageIndex, pageSize, recordCount and totalPage are stored as returned, and
     * none of them is computed from the others.
     */
    public static class PageListBean {

        private int pageIndex;
        private int pageSize;
        private int recordCount;
        private int totalPage;
        /**
         * contents holds IntegralMallModify items and content holds ProductSku items. The two
         * names differ only by the trailing s, so check which key a response fills.
         */
        private List<IntegralMallModify> contents;
        private List<ProductSku> content;

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }


        public List<IntegralMallModify> getContents() {
            return contents;
        }

        public void setContents(List<IntegralMallModify> contents) {
            this.contents = contents;
        }

        public List<ProductSku> getContent() {
            return content;
        }

        public void setContent(List<ProductSku> content) {
            this.content = content;
        }

    }
}
