/*
 * Maps a response made of several sections. getDiscoverMessageFromJson splits the raw text into
 * head and body through BaseModel, hands the body to JsonUtil.fromJson and attaches the head to
 * the result, and getModel does the same for a UrlMessage. The body's sections land in four
 * fields: three lists of item classes and one paged DiscoverArticle, whose nested Article holds
 * that page's entries. The item classes share no base class, so nothing is inherited between them
 * and each declares its own copy of the common fields. Every nested class is non-static, so each
 * instance belongs to an enclosing instance.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.util.List;

/**
 * Extends BaseModel so the parsed result carries the response head next to its four body sections.
 */
public class DiscoverMessage extends BaseModel {

    // Field names match the JSON keys of the response body
    private List<DiscoverBanner> _5;
    /**
     * Guide items differ from banner items in their field set, so the two lists cannot share one
     * element type.
     */
    private List<DiscoverGuide> _6;
    /**
     * The only section that is a single object rather than a list: one page of articles together
     * with its paging counters.
     */
    private DiscoverArticle _9;
    /**
     * List of CommonMessage items, whose fourteen fields are the same set as DiscoverBanner's.
     */
    private List<CommonMessage> _7;

    public List<CommonMessage> get_7() {
        return _7;
    }

    public void set_7(List<CommonMessage> _7) {
        this._7 = _7;
    }

    public DiscoverArticle get_9() {
        return _9;
    }

    public void set_9(DiscoverArticle _9) {
        this._9 = _9;
    }

    public List<DiscoverBanner> get_5() {
        return _5;
    }

    public void set_5(List<DiscoverBanner> _5) {
        this._5 = _5;
    }

    public List<DiscoverGuide> get_6() {
        return _6;
    }

    public void set_6(List<DiscoverGuide> _6) {
        this._6 = _6;
    }

    /**
     * Returns null when the input fails Strings.isNull or when any exception occurs. A null result
     * from fromJson also ends in null, because the NullPointerException from setHead is caught by
     * the same block. Head and body are extracted only for input that passes the check.
     */
    public static DiscoverMessage getDiscoverMessageFromJson(String json){

        if (!Strings.isNull(json)){
            Head head = BaseModel.getHead(json);
            String body = BaseModel.getBody(json);
            try {
                DiscoverMessage message = JsonUtil.fromJson(body, DiscoverMessage.class);
                message.setHead(head);
                return message;
            } catch (Exception e) {
                // The trace is printed and the method falls through to return null; the exception
                // itself is not passed on to the caller.
                e.printStackTrace();
            }

        }
        return null;
    }




    /**
     * Parses the same head-plus-body layout into a UrlMessage instead of a DiscoverMessage, with
     * the same null-on-failure handling. The returned object stands alone and is not stored in any
     * field of a DiscoverMessage.
     */
    public static UrlMessage getModel(String json){

        if (!Strings.isNull(json)){
            Head head = BaseModel.getHead(json);
            String body = BaseModel.getBody(json);
            try {
                UrlMessage message = JsonUtil.fromJson(body, UrlMessage.class);
                message.setHead(head);
                return message;
            } catch (Exception e) {
                // Handled as in getDiscoverMessageFromJson: the trace is printed and null is
                // returned.
                e.printStackTrace();
            }

        }
        return null;
    }




    /**
     * The only nested class that extends BaseModel, which lets getModel set a head on it. Because
     * it is not static, code that builds one directly needs an enclosing instance, as in
     * message.new UrlMessage().
     */
    public class UrlMessage extends BaseModel{

        private String resourceTypeName;
        private String url;

        public String getResourceTypeName() {
            return resourceTypeName;
        }

        public void setResourceTypeName(String resourceTypeName) {
            this.resourceTypeName = resourceTypeName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }






    /**
     * Element type of _7. Its fields match DiscoverBanner's exactly, yet the two are separate
     * types, so a value of one cannot be assigned to the other.
     */
    public class CommonMessage{
        private String code;
        private String authorName;
        private String belongToPartyCode;
        private String belongToPartyType;
        private String locationCode;
        private String title;
        private String cover;
        private String outerUrl;
        private String labelName;
        private String contentSummary;
        private String resourceTypeName;
        private String displayTypeShortName;
        /**
         * A primitive long, like sort an int, so both hold 0 unless something sets them, while the
         * String fields stay null.
         */
        private long publishDate;
        /**
         * Stored per item only; nothing in these classes orders any list by it, so list order is
         * whatever the body delivered.
         */
        private int sort;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getBelongToPartyType() {
            return belongToPartyType;
        }

        public void setBelongToPartyType(String belongToPartyType) {
            this.belongToPartyType = belongToPartyType;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getBelongToPartyCode() {
            return belongToPartyCode;
        }

        public void setBelongToPartyCode(String belongToPartyCode) {
            this.belongToPartyCode = belongToPartyCode;
        }

        public String getLocationCode() {
            return locationCode;
        }

        public void setLocationCode(String locationCode) {
            this.locationCode = locationCode;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getOuterUrl() {
            return outerUrl;
        }

        public void setOuterUrl(String outerUrl) {
            this.outerUrl = outerUrl;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getContentSummary() {
            return contentSummary;
        }

        public void setContentSummary(String contentSummary) {
            this.contentSummary = contentSummary;
        }

        public String getResourceTypeName() {
            return resourceTypeName;
        }

        public void setResourceTypeName(String resourceTypeName) {
            this.resourceTypeName = resourceTypeName;
        }

        public long getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(long publishDate) {
            this.publishDate = publishDate;
        }

        public String getDisplayTypeShortName() {
            return displayTypeShortName;
        }

        public void setDisplayTypeShortName(String displayTypeShortName) {
            this.displayTypeShortName = displayTypeShortName;
        }
    }

    /**
     * Element type of _5, with the same fourteen fields as CommonMessage declared in a different
     * order.
     */
    public class DiscoverBanner{

        private int sort;
        private String code;
        private String authorName;
        private String belongToPartyCode;
        private String belongToPartyType;
        private String locationCode;
        private String title;
        private String cover;
        private String outerUrl;
        private String labelName;
        private String contentSummary;
        private String resourceTypeName;
        private String displayTypeShortName;
        private long publishDate;


        public String getOuterUrl() {
            return outerUrl;
        }

        public void setOuterUrl(String outerUrl) {
            this.outerUrl = outerUrl;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getContentSummary() {
            return contentSummary;
        }

        public void setContentSummary(String contentSummary) {
            this.contentSummary = contentSummary;
        }

        public String getResourceTypeName() {
            return resourceTypeName;
        }

        public void setResourceTypeName(String resourceTypeName) {
            this.resourceTypeName = resourceTypeName;
        }

        public String getDisplayTypeShortName() {
            return displayTypeShortName;
        }

        public void setDisplayTypeShortName(String displayTypeShortName) {
            this.displayTypeShortName = displayTypeShortName;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public long getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(long publishDate) {
            this.publishDate = publishDate;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getBelongToPartyType() {
            return belongToPartyType;
        }

        public void setBelongToPartyType(String belongToPartyType) {
            this.belongToPartyType = belongToPartyType;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public String getBelongToPartyCode() {
            return belongToPartyCode;
        }

        public void setBelongToPartyCode(String belongToPartyCode) {
            this.belongToPartyCode = belongToPartyCode;
        }

        public String getLocationCode() {
            return locationCode;
        }

        public void setLocationCode(String locationCode) {
            this.locationCode = locationCode;
        }
    }



    /**
     * Element type of _6. Compared with DiscoverBanner it has no authorName and adds
     * articleTypeCode, so a guide entry exposes no author.
     */
    public class DiscoverGuide{

        private String code;
        private String belongToPartyCode;
        private String belongToPartyType;
        private String locationCode;
        private String title;
        private String cover;
        private String outerUrl;
        private String labelName;
        private String contentSummary;
        private String resourceTypeName;
        private String displayTypeShortName;
        /**
         * A guide carries only this code, whereas Article carries both articleTypeCode and
         * articleTypeName.
         */
        private String articleTypeCode;
        private long publishDate;
        private int sort;



        public String getOuterUrl() {
            return outerUrl;
        }

        public void setOuterUrl(String outerUrl) {
            this.outerUrl = outerUrl;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public String getContentSummary() {
            return contentSummary;
        }

        public void setContentSummary(String contentSummary) {
            this.contentSummary = contentSummary;
        }

        public String getResourceTypeName() {
            return resourceTypeName;
        }

        public void setResourceTypeName(String resourceTypeName) {
            this.resourceTypeName = resourceTypeName;
        }

        public String getDisplayTypeShortName() {
            return displayTypeShortName;
        }

        public void setDisplayTypeShortName(String displayTypeShortName) {
            this.displayTypeShortName = displayTypeShortName;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public long getPublishDate() {
            return publishDate;
        }

        public void setPublishDate(long publishDate) {
            this.publishDate = publishDate;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getArticleTypeCode() {
            return articleTypeCode;
        }

        public void setArticleTypeCode(String articleTypeCode) {
            this.articleTypeCode = articleTypeCode;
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

        public String getLocationCode() {
            return locationCode;
        }

        public void setLocationCode(String locationCode) {
            this.locationCode = locationCode;
        }
    }



    /**
     * Type of _9. The four int counters are stored as given and never checked against content, so
     * nothing here guarantees that content.size() equals pageSize or that pageIndex is below
     * totalPage.
     */
    public class DiscoverArticle {

        private int totalPage;
        private int recordCount;
        private int pageIndex;
        private int pageSize;
        /**
         * The only field holding entries; its element type is Article, nested inside this class.
         */
        private List<Article> content;

        public List<Article> getContent() {
            return content;
        }

        /**
         * Stores the given list reference itself, so later changes to that list show through
         * getContent.
         */
        public void setContent(List<Article> content) {
            this.content = content;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getRecordCount() {
            return recordCount;
        }

        public void setRecordCount(int recordCount) {
            this.recordCount = recordCount;
        }

        /**
         * Entry type for content, nested one level deeper, so each Article instance belongs to an
         * enclosing DiscoverArticle. It has DiscoverBanner's fourteen fields plus articleTypeCode,
         * articleTypeName and source.
         */
        public class Article{
            private String authorName;
            private String belongToPartyCode;
            private String belongToPartyType;
            private String locationCode;
            private String code;
            private String title;
            private String cover;
            private String outerUrl;
            private String labelName;
            private String contentSummary;
            private String resourceTypeName;
            private String displayTypeShortName;
            private String articleTypeCode;
            /**
             * articleTypeName appears only here, next to the articleTypeCode that DiscoverGuide
             * also has.
             */
            private String articleTypeName;
            private long publishDate;
            /**
             * Of all the item types, only Article has this field.
             */
            private String source;
            private int sort;

            public String getOuterUrl() {
                return outerUrl;
            }

            public void setOuterUrl(String outerUrl) {
                this.outerUrl = outerUrl;
            }

            public String getLabelName() {
                return labelName;
            }

            public void setLabelName(String labelName) {
                this.labelName = labelName;
            }

            public String getContentSummary() {
                return contentSummary;
            }

            public void setContentSummary(String contentSummary) {
                this.contentSummary = contentSummary;
            }

            public String getResourceTypeName() {
                return resourceTypeName;
            }

            public void setResourceTypeName(String resourceTypeName) {
                this.resourceTypeName = resourceTypeName;
            }

            public String getDisplayTypeShortName() {
                return displayTypeShortName;
            }

            public void setDisplayTypeShortName(String displayTypeShortName) {
                this.displayTypeShortName = displayTypeShortName;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public long getPublishDate() {
                return publishDate;
            }

            public void setPublishDate(long publishDate) {
                this.publishDate = publishDate;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public String getArticleTypeName() {
                return articleTypeName;
            }

            public void setArticleTypeName(String articleTypeName) {
                this.articleTypeName = articleTypeName;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getArticleTypeCode() {
                return articleTypeCode;
            }

            public void setArticleTypeCode(String articleTypeCode) {
                this.articleTypeCode = articleTypeCode;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getBelongToPartyType() {
                return belongToPartyType;
            }

            public void setBelongToPartyType(String belongToPartyType) {
                this.belongToPartyType = belongToPartyType;
            }

            public String getAuthorName() {
                return authorName;
            }

            public void setAuthorName(String authorName) {
                this.authorName = authorName;
            }

            public String getBelongToPartyCode() {
                return belongToPartyCode;
            }

            public void setBelongToPartyCode(String belongToPartyCode) {
                this.belongToPartyCode = belongToPartyCode;
            }

            public String getLocationCode() {
                return locationCode;
            }

            public void setLocationCode(String locationCode) {
                this.locationCode = locationCode;
            }
        }


    }

}
