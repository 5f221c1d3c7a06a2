/*
 * Wraps an Android ProgressDialog that the constructor builds once and that show and dismiss
 * reuse. show falls back to the net_loading string resource when given a null message. The back
 * key can cancel the dialog, but a touch outside it cannot.
 */
package com.raltavan.raltavan.ui.pop;

import android.app.ProgressDialog;
import android.content.Context;

import com.merchant.raltavan.R;

public class MyProgressDialog {

    private Context context;
    private ProgressDialog dialog;
    private String messageDef;

    public MyProgressDialog(Context context) {
        this.context = context;
        this.messageDef = context.getString(R.string.net_loading);
        initDialog();
    }

    private void initDialog() {
        dialog = new ProgressDialog(context);
        dialog.setIndeterminate(false);//是否为不确定进度
        dialog.setCancelable(true);//能否返回
        dialog.setCanceledOnTouchOutside(false);//点击外面是否可以dismiss
    }


    public void show(String message) {
        if (message != null)
            dialog.setMessage(message);
        else dialog.setMessage(messageDef);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
