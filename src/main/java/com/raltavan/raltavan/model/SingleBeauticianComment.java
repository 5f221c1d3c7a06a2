/*
 * Builds one object holding five per-rank comment counts and a list of individual comments from a
 * server reply. getSingleBeauticianComment attaches the reply's head first, then reads the five
 * commentRank keys from the body object. It then walks the ownComments array, copying each entry's
 * fields into a SingleBeauticianComments and decoding that entry's tags string as a nested JSON
 * array. Any JSONException stops the parse, but the partly filled object is still returned.
 */
package com.raltavan.raltavan.model;

import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个美容师的评价model
 */
public class SingleBeauticianComment extends BaseModel {

    /**
     * Counts for ranks one to five, read from the keys commentRankOne to commentRankFiv. They stay
     * 0 if the body cannot be parsed as an object.
     */
    private int commentRankOne;
    private int commentRankTwo;
    private int commentRankThr;

    private int commentRankFou;
    private int commentRankFiv;

    private List<SingleBeauticianComments> comments;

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

    public List<SingleBeauticianComments> getComments() {
        return comments;
    }

    public void setComments(List<SingleBeauticianComments> comments) {
        this.comments = comments;
    }

    public static SingleBeauticianComment getSingleBeauticianComment(String result) {
        if (!Strings.isNull(result)) {
            SingleBeauticianComment listModel = null;
            Head head = getHead(result);
            String body = getBody(result);
            listModel = new SingleBeauticianComment();
            // The head is set before the body is parsed, so it survives even when the body turns
            // out not to be a JSON object.
            listModel.setHead(head);

            JSONObject json = null;

            try {
                json = new JSONObject(body);

                int commentRankOne = Strings.getInt(json, "commentRankOne");
                int commentRankTwo = Strings.getInt(json, "commentRankTwo");
                int commentRankThr = Strings.getInt(json, "commentRankThr");
                int commentRankFou = Strings.getInt(json, "commentRankFou");
                int commentRankFiv = Strings.getInt(json, "commentRankFiv");
                listModel.setCommentRankOne(commentRankOne);
                listModel.setCommentRankTwo(commentRankTwo);
                listModel.setCommentRankThr(commentRankThr);
                listModel.setCommentRankFou(commentRankFou);
                listModel.setCommentRankFiv(commentRankFiv);


                // optJSONArray yields null for a missing or non-array ownComments. That leaves an
                // empty comment list instead of an error.
                JSONArray jsonArray = json.optJSONArray("ownComments");

                List<SingleBeauticianComments> comments = new ArrayList<>();

                if (jsonArray != null) {

                    for (int i = 0; i < jsonArray.length(); i++) {

                        SingleBeauticianComments comment = new SingleBeauticianComments();

                        JSONObject commentJson = jsonArray.getJSONObject(i);

                        comment.setCustomerName(Strings.getString(commentJson, "customerName"));
                        comment.setClerkName(Strings.getString(commentJson, "clerkName"));
                        comment.setShopName(Strings.getString(commentJson, "shopName"));
                        comment.setAvatar(Strings.getString(commentJson, "avatar"));
                        comment.setAvgRank(Strings.getInt(commentJson, "avgRank"));
                        comment.setCardName(Strings.getString(commentJson, "cardName"));
                        comment.setDate(Strings.getString(commentJson, "date"));
                        comment.setComments(Strings.getString(commentJson, "comments"));
                        // The comment is added before its tags are parsed. It is the same object,
                        // so setTagList below still reaches the listed entry.
                        comments.add(comment);

                        JSONArray array = null;
                        // The tags value arrives as a string holding a JSON array; for example,
                        // ["a","b"] becomes a two-element tag list. A string that Strings.isNull
                        // rejects leaves the tag list unset.
                        String ss = Strings.getString(commentJson, "tags");
                        if (!Strings.isNull(ss)) {
                            array = new JSONArray(ss);
                        }

                        if (array != null) {
                            List<String> tags = new ArrayList<>();

                            for (int j = 0; j < array.length(); j++) {
                                // Each element is cast straight to String.
                                tags.add((String) array.get(j));
                            }
                            comment.setTagList(tags);
                        }
                    }
                }

                // Skipped when any JSONException is thrown above, including one from a malformed
                // tags string. In that case comments stays null, while the rank counts already set
                // remain.
                listModel.setComments(comments);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return listModel;
        }
        return null;
    }

}
