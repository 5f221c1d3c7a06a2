/*
 * Maps single comment records from org.json objects into CustomerCommentDetail beans, and builds
 * the lists of them that CustomerComment uses for ownComments. getModelFromJsonObject copies each
 * key through the Strings helpers. It also parses the content value, which arrives as JSON text,
 * into a nested Content holding text, comment, an anonymity flag, a tag list and a tag-to-count
 * map. getCommentListFromJsonArray applies it element by element.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its nested Content is Serializable too, so a detail can be serialized as an element of
 * CustomerComment's ownComments.
 */
public class CustomerCommentDetail extends BaseModel implements Serializable {
    private String commentatorAvatar;
    private String commentatorName;
    private Date createdAt;
    private Date updateAt;
    private String code;
    private String commentatorPartyType;
    private String commentatorPartyCode;
    private String commentedPartyType;
    private String commentedPartyCode;
    /**
     * Holds the content text exactly as received, alongside its parsed form in content, so either
     * can be read.
     */
    private String contentString;
    private Content content;
    private String commentType;
    private int commentRank;
    private String bookingCode;
    private String courseCardName;
    private String courseCardCode;
    private String status;
    /**
     * Read from the record's own anonymous key. It is separate from Content.isAnonymous, which
     * comes from inside the content text, and nothing here reconciles the two.
     */
    private boolean anonymous;
    private String shopName;
    private String clerkName;

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public boolean getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getBookingCode() {
        return bookingCode;
    }

    public void setBookingCode(String bookingCode) {
        this.bookingCode = bookingCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCommentRank() {
        return commentRank;
    }

    public void setCommentRank(int commentRank) {
        this.commentRank = commentRank;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public String getCommentatorAvatar() {
        return commentatorAvatar;
    }

    public void setCommentatorAvatar(String commentatorAvatar) {
        this.commentatorAvatar = commentatorAvatar;
    }

    public String getCommentatorName() {
        return commentatorName;
    }

    public void setCommentatorName(String commentatorName) {
        this.commentatorName = commentatorName;
    }

    public String getCommentatorPartyCode() {
        return commentatorPartyCode;
    }

    public void setCommentatorPartyCode(String commentatorPartyCode) {
        this.commentatorPartyCode = commentatorPartyCode;
    }

    public String getCommentatorPartyType() {
        return commentatorPartyType;
    }

    public void setCommentatorPartyType(String commentatorPartyType) {
        this.commentatorPartyType = commentatorPartyType;
    }

    public String getCommentedPartyCode() {
        return commentedPartyCode;
    }

    public void setCommentedPartyCode(String commentedPartyCode) {
        this.commentedPartyCode = commentedPartyCode;
    }

    public String getCommentedPartyType() {
        return commentedPartyType;
    }

    public void setCommentedPartyType(String commentedPartyType) {
        this.commentedPartyType = commentedPartyType;
    }

    public String getContentString() {
        return contentString;
    }

    public void setContentString(String contentString) {
        this.contentString = contentString;
    }

    public String getCourseCardCode() {
        return courseCardCode;
    }

    public void setCourseCardCode(String courseCardCode) {
        this.courseCardCode = courseCardCode;
    }

    public String getCourseCardName() {
        return courseCardName;
    }

    public void setCourseCardName(String courseCardName) {
        this.courseCardName = courseCardName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(Date updateAt) {
        this.updateAt = updateAt;
    }

    private int id;

    public static CustomerCommentDetail getModelFromJsonObject(JSONObject cc) {
        CustomerCommentDetail comment = new CustomerCommentDetail();

        comment.setCommentatorAvatar(Strings.getString(cc, "commentatorAvatar"));
        comment.setCommentatorName(Strings.getString(cc, "commentatorName"));
        comment.setCreatedAt(Strings.getDate(cc, "createdAt"));
        // The JSON key is updatedAt while the field is updateAt, so renaming either side breaks
        // this mapping.
        comment.setUpdateAt(Strings.getDate(cc, "updatedAt"));
        comment.setCode(Strings.getString(cc, "code"));
        comment.setCommentatorPartyType(Strings.getString(cc, "commentatorPartyType"));
        comment.setCommentatorPartyCode(Strings.getString(cc, "commentatorPartyCode"));
        comment.setCommentedPartyType(Strings.getString(cc, "commentedPartyType"));
        comment.setCommentedPartyCode(Strings.getString(cc, "commentedPartyCode"));

        // The same content text is stored raw and then parsed. If it is not JSON object text, the
        // parse fails inside Content, but a Content with default fields is still set, never null.
        comment.setContentString(Strings.getString(cc, "content"));
        Content model = Content.getModelFromString(Strings.getString(cc, "content"));
        comment.setContent(model);
        comment.setCommentType(Strings.getString(cc, "commentType"));

        comment.setCommentRank(Strings.getInt(cc, "commentRank"));

        comment.setBookingCode(Strings.getString(cc, "bookingCode"));
        comment.setCourseCardName(Strings.getString(cc, "courseCardName"));
        comment.setCourseCardCode(Strings.getString(cc, "courseCardCode"));
        comment.setStatus(Strings.getString(cc, "status"));
        comment.setAnonymous(Strings.getBool(cc, "anonymous"));
        comment.setShopName(Strings.getString(cc, "shopName"));
        comment.setClerkName(Strings.getString(cc, "clerkName"));

        return comment;
    }

    /**
     * Each element has its own try, so an element that is not an object is skipped and the rest
     * are still returned; an empty array yields an empty list.
     */
    public static List<CustomerCommentDetail> getCommentListFromJsonArray(JSONArray array) {
        List<CustomerCommentDetail> customerCommentDetails = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject cc = array.getJSONObject(i);
                CustomerCommentDetail comment = getModelFromJsonObject(cc);
                customerCommentDetails.add(comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return customerCommentDetails;
    }

    /**
     * Parsed form of the content text. text and tags are public fields with no accessors, while
     * comment, tagList and the anonymity flag go through getters and setters.
     */
    public static class Content implements Serializable {
        public String text;
        private String comment;
        private List<String> tagList;
        private boolean isAnonymous;
        /**
         * Maps each key of the content's tag object to that key's value as returned by
         * Strings.getString.
         */
        public Map<String, String> tags;

        public List<String> getTagList() {
            return tagList;
        }

        public void setTagList(List<String> tagList) {
            this.tagList = tagList;
        }

        public boolean isAnonymous() {
            return isAnonymous;
        }

        public void setAnonymous(boolean anonymous) {
            isAnonymous = anonymous;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        /**
         * Fills the model step by step inside one try, so a JSONException keeps every field set
         * before the failure. For example, tags text that is not a JSON array leaves tagList and
         * the tags map null, while text, comment and isAnonymous are already filled.
         */
        public static Content getModelFromString(String data) {
            Content model = new Content();
            try {
                JSONObject jsonObject = new JSONObject(data);
                model.text = Strings.getString(jsonObject, "text");
                model.comment = Strings.getString(jsonObject,"comment");
                model.isAnonymous  = Strings.getBool(jsonObject,"isAnonymous");
                // Both tag and tags arrive as text that holds nested JSON, and each is parsed
                // again below.
                String tag = Strings.getString(jsonObject,"tag");
                String tags = Strings.getString(jsonObject,"tags");
                JSONArray array = new JSONArray(tags);
                List<String> strings = new ArrayList<>();
                for (int i=0;i<array.length();i++){
                    // The cast requires every tags element to be a JSON string. A number or object
                    // element throws ClassCastException, which neither this catch nor the list
                    // builders stop, because they catch only JSONException.
                    String onestring = (String) array.get(i);
                    strings.add(onestring);
                }
                model.setTagList(strings);

                // When tag is empty, the map stays empty rather than null, provided parsing
                // reached this point.
                Map<String, String> tags2 = new HashMap<>();
                if (!Strings.isNull(tag)) {
                    // If tag is present but is not JSON object text, the JSONException leaves
                    // tagList set but the tags map null.
                    JSONObject jsonTags = new JSONObject(tag);
                    Iterator<String> keys = jsonTags.keys();
                    while (keys.hasNext()) {
                        String name = keys.next();
                        String count = Strings.getString(jsonTags, name);
                        tags2.put(name, count);
                    }
                }

                model.tags = tags2;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return model;
        }
    }

}
