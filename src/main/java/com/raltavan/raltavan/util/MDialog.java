/*
 * A Dialog built with the MDialog style. Its Builder collects an optional content view, and
 * create() makes the dialog and sets that view without showing it.
 */
package com.raltavan.raltavan.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.merchant.raltavan.R;

/**
 * 自定义对话框 in the app's MDialog style (no title, see-through frame), holding the view given to
 * its Builder.
 */
public class MDialog extends Dialog {

    public MDialog(Context context) {
        super(context, R.style.MDialog);
    }

    public static class Builder {

        private final Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public MDialog create() {
            MDialog dialog = new MDialog(context);
            // Without a view, the dialog is returned with no content set.
            if (contentView != null) {
                dialog.setContentView(contentView);
            }
            return dialog;
        }
    }
}
