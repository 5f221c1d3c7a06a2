/*
 * Alert dialog built on BaseAD from the unit_dialog_alert layout, with the message set as the hint
 * of the content text view. Pressing OK forwards the click to the optional listener and then
 * always dismisses the dialog. The two-argument constructor hides the title view instead of
 * setting a title.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;

import com.merchant.raltavan.R;

/**
 * 提示对话框
 */
public class PWAlert extends BaseAD
        implements View.OnClickListener {

    private View.OnClickListener onClickListener;

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public PWAlert setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        dialog.dismiss();
    }

    public PWAlert(Context context, String title, String content) {
        super(context, R.layout.unit_dialog_alert);
        setTitle(title);
        setBaseSize(0.7f, 0);
        aq.id(R.id.tvShowContent).getTextView().setHint(content);
        aq.id(R.id.btn_ok).clicked(this);
    }

    public PWAlert(Context context, String content) {
        super(context, R.layout.unit_dialog_alert);
        aq.id(R.id.tv_title).gone();
        setBaseSize(0.7f, 0);
        aq.id(R.id.tvShowContent).getTextView().setHint(content);
        aq.id(R.id.btn_ok).clicked(this);
    }

}
