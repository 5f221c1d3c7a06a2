/*
 * Integer codes telling a form whether it creates or edits a record.
 */
package com.raltavan.raltavan.util;

public class FormKeys {

    /**
     * 新增
     */
    public final static int TYPE_NEW = 101;

    /**
     * 修改
     */
    public final static int TYPE_EDIT = 102;
}
