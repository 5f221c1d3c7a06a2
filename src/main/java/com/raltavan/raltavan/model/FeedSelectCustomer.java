/*
 * Holds the customer picked for a feed entry: profile, booking, goods, nursing count, booking time
 * and grouped tags. getFeedSelectCustomerFromJson splits the response into head and body. It
 * passes the body to JsonUtil.fromJson with this class, so the JSON keys must match the field
 * names. FeedTag groups TagBean items under one tag type. Both toString methods print every field.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * tags (a String) and tagList (grouped FeedTag objects) are separate fields; neither is derived
 * from the other here.
 */
public class FeedSelectCustomer extends BaseModel implements Serializable {
    private String customerProfileCode;
    private String customerName;
    private String avatar;
    private String eventBookingCode;
    private String goodsName;
    private int nursedTimes;
    private String tags;
    private List<FeedTag> tagList;
    private Date bookingTime;

    public Date getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(Date bookingTime) {
        this.bookingTime = bookingTime;
    }


    public String getCustomerProfileCode() {
        return customerProfileCode;
    }

    public void setCustomerProfileCode(String customerProfileCode) {
        this.customerProfileCode = customerProfileCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEventBookingCode() {
        return eventBookingCode;
    }

    public void setEventBookingCode(String eventBookingCode) {
        this.eventBookingCode = eventBookingCode;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getNursedTimes() {
        return nursedTimes;
    }

    public void setNursedTimes(int nursedTimes) {
        this.nursedTimes = nursedTimes;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public List<FeedTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<FeedTag> tagList) {
        this.tagList = tagList;
    }


    /**
     * Prints every field. tagList is shown through each FeedTag's own toString, which in turn
     * prints its TagBean list.
     */
    @Override
    public String toString() {
        return "FeedSelectCustomer{" +
                "customerProfileCode='" + customerProfileCode + '\'' +
                ", customerName='" + customerName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", eventBookingCode='" + eventBookingCode + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", nursedTimes=" + nursedTimes +
                ", tags='" + tags + '\'' +
                ", tagList=" + tagList +
                ", bookingTime=" + bookingTime +
                '}';
    }

    /**
     * FeedTag is an inner class, not a static one. Each instance therefore keeps a reference to an
     * enclosing FeedSelectCustomer and can only be created through an outer instance. Serializing
     * a FeedTag also serializes that outer object.
     */
    public class FeedTag implements Serializable {
        String tagTypeName;
        String tagTypeCode;
        List<TagBean> tags;

        public String getTagTypeName() {
            return tagTypeName;
        }

        public void setTagTypeName(String tagTypeName) {
            this.tagTypeName = tagTypeName;
        }

        public String getTagTypeCode() {
            return tagTypeCode;
        }

        public void setTagTypeCode(String tagTypeCode) {
            this.tagTypeCode = tagTypeCode;
        }

        public List<TagBean> getTags() {
            return tags;
        }

        public void setTags(List<TagBean> tags) {
            this.tags = tags;
        }

        @Override
        public String toString() {
            return "FeedTag{" +
                    "tagTypeName='" + tagTypeName + '\'' +
                    ", tagTypeCode='" + tagTypeCode + '\'' +
                    ", tags=" + tags +
                    '}';
        }
    }


    /**
     * Returns null when json fails Strings.isNull. Any exception in the try is printed and also
     * leaves null; this includes JsonUtil.fromJson returning null, since setHead on null throws
     * and is caught here. A successful parse returns the object with the head attached.
     */
    public static FeedSelectCustomer getFeedSelectCustomerFromJson(String json) {
        FeedSelectCustomer object = null;
        if (!Strings.isNull(json)) {
            try {
                Head head = getHead(json);
                json = getBody(json);
                object = JsonUtil.fromJson(json, FeedSelectCustomer.class);
                object.setHead(head);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return object;
    }
}
