/*
 * Carries the filter for a feed list screen: a record type, a range kind and a free payload,
 * packed into a Bundle and handed to FeedListActivity by toFeedListPage.
 */
package com.raltavan.raltavan.model.feedlist;

import android.content.Context;
import android.os.Bundle;

import com.raltavan.raltavan.activity.feedlist.FeedListActivity;
import com.raltavan.raltavan.util.GoPageUtil;

import java.io.Serializable;

/**
 * 记录类型
 */

public class FeedListType implements Serializable {

    /**
     * type takes the values 1 to 4 below and typeRange the values 10 to 13; TYPE_NOTYPE is the
     * default for both and matches no other constant.
     */
    public static final int TYPE_NOTYPE = 0;
    public static final int TYPE_SHARE = 1;                    //Share
    public static final int TYPE_VISIT = 2;                    //Visit
    public static final int TYPE_SUMMARY = 3;                  //Summary
    public static final int TYPE_RECORD = 4;                    //Record

    public static final int TYPE_RANGE_ALL = 10;                   //所有的身份
    public static final int TYPE_RANGE_TOPIC = 11;                //通过Topic
    public static final int TYPE_RANGE_CUSTOMER = 12;               //通过Customer
    public static final int TYPE_RANGE_EMPLOPEE = 13;               //通过Employee



    /**
     * Bundle key under which toFeedListPage stores the instance, so reading it back needs this
     * same key.
     */
    public static final String FeedListType = "FeedListType";


    private String code;
    private int type = TYPE_NOTYPE;
    private int typeRange = TYPE_NOTYPE;        // 筛选条件,默认没有
    private Object object = null;         // 可传递类似,ID,一些其他信息.

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTypeRange() {
        return typeRange;
    }

    public void setTypeRange(int typeRange) {
        this.typeRange = typeRange;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }


    /**
     * code is left null here. The object travels inside this Serializable instance, so it must
     * itself be Serializable whenever the bundle is written out.
     */
    public static void toFeedListPage(Context context, int type, int typeRange, Object object) {
        Bundle bundle = new Bundle();
        FeedListType feedListType = new FeedListType();
        feedListType.setType(type);
        feedListType.setTypeRange(typeRange);
        feedListType.setObject(object);

        bundle.putSerializable(FeedListType, feedListType);
        GoPageUtil.goPage(context, FeedListActivity.class, bundle);
    }
}
