/*
 * Passes a fixed deletion title and message to PWPrompt.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;

/**
 * 确认删除对话框
 */
public class PWConfirmDel extends PWPrompt {

    public PWConfirmDel(Context context) {
        super(context, "删除提示", "确认删除吗？");
    }
}
