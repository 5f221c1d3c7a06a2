/*
 * A ProgressDialog with a static helper that applies the message, the indeterminate and cancelable
 * flags and the cancel listener, then shows the dialog and returns it so the caller can dismiss it
 * later.
 */
package com.raltavan.raltavan.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 进度框: a spinner with a message.
 */
public class ColaProgress extends ProgressDialog {

    public ColaProgress(Context context) {
        super(context);
    }

    public static ColaProgress show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        ColaProgress dialog = new ColaProgress(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
