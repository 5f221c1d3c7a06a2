/*
 * Builds comment summaries from JSON with org.json, filling each field through the Strings
 * helpers. The JSONObject overload of getCustomerComment reads one flat object, covering shop,
 * clerk, content and reward fields plus the tags and ownComments arrays. getListFromJson runs that
 * overload once per element of a body array and wraps the results in a BaseListModel with a single
 * head. The String overload instead reads name, code, avatar, the totals and tags from the top
 * level, takes ownComments and the five rank counters from a nested body string, and attaches the
 * head. Tag turns a JSON array into tag and sum pairs.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The nested Tag and the CustomerCommentDetail elements of ownComments also implement
 * Serializable, which the lists held here require.
 */
public class CustomerComment extends BaseModel implements Serializable{

    private String code;
    private String name;
    private String avatar;
    /**
     * Stays at 0.0f when the source has no avgRank text, because both parsers set it only after a
     * presence check.
     */
    private float avgRank;
    private int serviceSum;
    private int commentSum;
    private String shopName;
    private String clerkName;
    private  String content;
    private String commentatorName;
    private String commentTime;
    private String commentRank;

    private String reward;

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentatorName() {
        return commentatorName;
    }

    public void setCommentatorName(String commentatorName) {
        this.commentatorName = commentatorName;
    }

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPraiseRate() {
        return praiseRate;
    }

    public void setPraiseRate(String praiseRate) {
        this.praiseRate = praiseRate;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * The five rank counters are filled only by the String overload, which reads them from the
     * nested body object. The JSONObject overload and getListFromJson leave all five at 0.
     */
    private  int commentRankOne;
    private  int commentRankTwo;
    private  int commentRankThr;
    private  int commentRankFou;
    private  int commentRankFiv;
    /**
     * Read only by the JSONObject overload; the String overload leaves it null.
     */
    private String praiseRate;

    private List<CustomerCommentDetail> ownComments;

    private List<Tag> tags;

    public int getCommentRankOne() {
        return commentRankOne;
    }

    public void setCommentRankOne(int commentRankOne) {
        this.commentRankOne = commentRankOne;
    }

    public int getCommentRankTwo() {
        return commentRankTwo;
    }

    public void setCommentRankTwo(int commentRankTwo) {
        this.commentRankTwo = commentRankTwo;
    }

    public int getCommentRankThr() {
        return commentRankThr;
    }

    public void setCommentRankThr(int commentRankThr) {
        this.commentRankThr = commentRankThr;
    }

    public int getCommentRankFou() {
        return commentRankFou;
    }

    public void setCommentRankFou(int commentRankFou) {
        this.commentRankFou = commentRankFou;
    }

    public int getCommentRankFiv() {
        return commentRankFiv;
    }

    public void setCommentRankFiv(int commentRankFiv) {
        this.commentRankFiv = commentRankFiv;
    }


    public List<CustomerCommentDetail> getOwnComments() {
        return ownComments;
    }


    public void setOwnComments(List<CustomerCommentDetail> ownComments) {
        this.ownComments = ownComments;
    }

    public String getCommentRank() {
        return commentRank;
    }

    public void setCommentRank(String commentRank) {
        this.commentRank = commentRank;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public float getAvgRank() {
        return avgRank;
    }

    public void setAvgRank(float avgRank) {
        this.avgRank = avgRank;
    }

    public int getServiceSum() {
        return serviceSum;
    }

    public void setServiceSum(int serviceSum) {
        this.serviceSum = serviceSum;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }



    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }


    /**
     * Builds a comment from one already parsed object and reads no head. getListFromJson calls it
     * once per array element and sets a single head on the list instead.
     */
    public static CustomerComment getCustomerComment(JSONObject cc) {
        CustomerComment comment = new CustomerComment();

        comment.setName(Strings.getString(cc, "name"));
        comment.setCode(Strings.getString(cc, "code"));
        comment.setAvatar(Strings.getString(cc, "avatar"));

        // The value is read as text and converted with Float.valueOf. Text that is not a number
        // throws NumberFormatException, which nothing in this class catches.
        if (!Strings.isNull(Strings.getString(cc, "avgRank"))) {
            comment.setAvgRank(Float.valueOf(Strings.getString(cc, "avgRank")));
        }
        comment.setPraiseRate(Strings.getString(cc,"praiseRate"));
        comment.setServiceSum(Strings.getInt(cc, "serviceSum"));
        comment.setCommentSum(Strings.getInt(cc, "commentSum"));

        comment.setShopName(Strings.getString(cc,"name"));
        comment.setShopName(Strings.getString(cc,"shopName"));

        comment.setClerkName(Strings.getString(cc,"clerkName"));
        comment.setContent(Strings.getString(cc, "content"));

        comment.setCommentatorName(Strings.getString(cc,"commentatorName"));
        comment.setCommentTime(Strings.getString(cc, "commentTime"));

        comment.setCommentRank(Strings.getString(cc, "commentRank"));

        comment.setReward(Strings.getString(cc,"reward"));


        // Both arrays go straight to the list builders, which walk them with length() and keep
        // each element that parses as an object.
        JSONArray tagsArray = Strings.getArray(cc, "tags");
        JSONArray commentsArray = Strings.getArray(cc,"ownComments");
        List<Tag> tags = Tag.getTagListFromJsonArray(tagsArray);
        List<CustomerCommentDetail> customerCommentDetails = CustomerCommentDetail.getCommentListFromJsonArray(commentsArray);
        comment.setTags(tags);
        comment.setOwnComments(customerCommentDetails);

        return comment;
    }

    /**
     * data must be a whole JSON object. It is parsed here and also passed to getHead, so the head
     * and the top-level fields come from the same text.
     */
    public static CustomerComment getCustomerComment(String data) {
        try {
            JSONObject cc = new JSONObject(data);
            Head head = getHead(data);
            CustomerComment comment = new CustomerComment();

            comment.setName(Strings.getString(cc, "name"));
            comment.setCode(Strings.getString(cc, "code"));
            comment.setAvatar(Strings.getString(cc, "avatar"));

            if (!Strings.isNull(Strings.getString(cc, "avgRank"))) {
                comment.setAvgRank(Float.valueOf(Strings.getString(cc, "avgRank")));
            }
            comment.setServiceSum(Strings.getInt(cc, "serviceSum"));
            comment.setCommentSum(Strings.getInt(cc, "commentSum"));


            // tags are read from the top level, while ownComments below are read from body, so the
            // two lists come from different levels of the same response.
            JSONArray tagsArray = Strings.getArray(cc, "tags");

            // body is fetched as text and parsed a second time. If it is not JSON object text, the
            // JSONException is caught below and the whole method returns null.
            String bodyCC = Strings.getString(cc,"body");
            JSONObject bodyc = new JSONObject(bodyCC);
            JSONArray commentsArray = Strings.getArray(bodyc,"ownComments");
            List<Tag> tags = Tag.getTagListFromJsonArray(tagsArray);
            List<CustomerCommentDetail> customerCommentDetails = CustomerCommentDetail.getCommentListFromJsonArray(commentsArray);
            comment.setTags(tags);
            comment.setOwnComments(customerCommentDetails);

            // Only these five keys are read from body; a key missing from body gets whatever
            // Strings.getInt yields for an absent key.
            comment.setCommentRankFiv(Strings.getInt(bodyc, "commentRankFiv"));
            comment.setCommentRankFou(Strings.getInt(bodyc, "commentRankFou"));
            comment.setCommentRankThr(Strings.getInt(bodyc, "commentRankThr"));
            comment.setCommentRankTwo(Strings.getInt(bodyc, "commentRankTwo"));
            comment.setCommentRankOne(Strings.getInt(bodyc, "commentRankOne"));

            // Only this overload attaches a head. praiseRate, shopName, clerkName, content,
            // commentatorName, commentTime, commentRank and reward stay null here because this
            // path never reads them.
            comment.setHead(head);
            return comment;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null only when Strings.isNull flags the input; otherwise it always returns a list
     * model, which may be empty.
     */
    public static BaseListModel<CustomerComment> getListFromJson(String json) {
        if (!Strings.isNull(json)) {
            Head head = getHead(json);
            String body = getBody(json);
            List<CustomerComment> customerComments = new ArrayList<>();
            try {
                // body must be a JSON array. If it is not, or an element is not an object, the
                // single try ends the loop at that point and the comments parsed so far are still
                // returned with the head. For example, an array of three whose second element is a
                // number yields a list of one comment.
                JSONArray array = new JSONArray(body);
                for (int i=0; i < array.length(); i++) {
                    JSONObject cc = array.getJSONObject(i);
                    CustomerComment comment = getCustomerComment(cc);
                    customerComments.add(comment);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BaseListModel<CustomerComment> commentBaseListModel = new BaseListModel<>();
            commentBaseListModel.setLists(customerComments);
            commentBaseListModel.setHead(head);
            return commentBaseListModel;
        } else {
            return null;
        }
    }

    /**
     * Pairs a tag text with its sum. It must be Serializable for a CustomerComment that holds tags
     * to serialize.
     */
    public static class Tag implements Serializable{
        private int sum;
        private String tag;

        public int getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Each element is parsed in its own try, so unlike getListFromJson a bad element is
         * skipped and later ones are kept, and an empty array gives an empty list. For example,
         * [{"tag":"a","sum":2}, 5, {"tag":"b","sum":1}] yields two tags: a with 2 and b with 1.
         */
        public static List<Tag> getTagListFromJsonArray (JSONArray array) {
            List<Tag> tags = new ArrayList<>();
            for (int j = 0; j < array.length(); j++) {
                try {
                    JSONObject tcc = array.getJSONObject(j);
                    Tag tag = new Tag();
                    tag.setTag(Strings.getString(tcc, "tag"));
                    tag.setSum(Strings.getInt(tcc, "sum"));
                    tags.add(tag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return tags;
        }
    }

}
