/*
 * Confirmation dialog that reuses the dialog_check_input layout with its edit field hidden,
 * showing a tip as the title and, in one constructor, a message line. Only the OK button is wired
 * to onClick. It passes a new EventAction to the optional listener and then always dismisses,
 * whatever the listener did to that action.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;

import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.merchant.raltavan.R;

public class PWConfirmOrCancel extends BaseAD implements View.OnClickListener {

    /**
     * Uses a built-in tip as the title when no tip is given.
     */
    public PWConfirmOrCancel(Context context) {
        super(context, R.layout.dialog_check_input);
        setBaseSize(0.7f, 0);
        this.context = context;
        aq.id(R.id.title).getTextView().setText("请确认是否终止当前的活动?");
        aq.id(R.id.tvShowContent).gone();
        aq.id(R.id.btn_ok).clicked(this);
    }

    public PWConfirmOrCancel(Context context, String tip) {
        super(context, R.layout.dialog_check_input);
        setBaseSize(0.7f, 0);
        this.context = context;
        aq.id(R.id.title).getTextView().setText(tip);
        aq.id(R.id.tvShowContent).gone();
        aq.id(R.id.btn_ok).clicked(this);
    }

    public PWConfirmOrCancel(Context context, String tip, String content) {
        super(context, R.layout.dialog_check_input);
        setBaseSize(0.7f, 0);
        this.context = context;
        aq.id(R.id.title).getTextView().setText(tip);
        aq.id(R.id.tvShowContent).gone();
        // The message view is made visible only by this constructor.
        aq.id(R.id.message_text_view).visible().text(content);
        aq.id(R.id.btn_ok).clicked(this);
    }

    public PWConfirmOrCancel(Context context, String tip, boolean type) {
        super(context, R.layout.dialog_check_input);
        setBaseSize(0.7f, 0);
        this.context = context;
        aq.id(R.id.title).getTextView().setText(tip);
        aq.id(R.id.tvShowContent).gone();
        aq.id(R.id.btn_ok).clicked(this);
        // True hides the cancel button and leaves OK as the only choice.
        if (type) {
            aq.id(R.id.btn_cancel).gone();
        }
    }


    @Override
    public void onClick(View v) {
        // Only btn_ok is handled; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.btn_ok:
                EventAction action = new EventAction();

                if (onEventListener != null) {
                    onEventListener.onEvent(aq.getView(), action);
                }
                dismiss();
                break;
        }
    }

    private OnEventListener onEventListener;

    public PWConfirmOrCancel setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
        return this;
    }
}
