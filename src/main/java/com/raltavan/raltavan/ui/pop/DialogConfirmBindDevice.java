/*
 * Confirmation dialog showing a title and a message, 0.7 of Local's width wide with a wrapped
 * height. It reports OK and cancel taps to an OnEventListener as EventAction objects with isCancel
 * set.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;

import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.merchant.raltavan.R;

/**
 * 提供 AD 视图逻辑示范
 */
public class  DialogConfirmBindDevice extends BaseAD implements View.OnClickListener {

    private OnEventListener onEventListener;

    public DialogConfirmBindDevice(Context context, String title, String content) {
        super(context, R.layout.dialog_confirm_bind);
        setBaseSize(0.7f,0);
        this.context = context;


        aq.id(R.id.title).getTextView().setText(title);
        aq.id(R.id.message_text_view).visible().text(content);

        aq.id(R.id.btn_ok).clicked(this);
        aq.id(R.id.btn_cancel).clicked(this);

    }

    @Override
    public void onClick(View v) {
        EventAction action;
        switch (v.getId()) {
            case R.id.btn_cancel:
                action = new EventAction();
                action.isCancel = true;
                if (onEventListener != null){
                    onEventListener.onEvent(aq.getView(), action);
                }

                // Cancel only reports the event; unlike OK, this branch does not call dismiss.
                break;
            case R.id.btn_ok:
                action = new EventAction();
                action.isCancel = false;
                if (onEventListener != null){
                    onEventListener.onEvent(aq.getView(), action);
                }
                // OK notifies the listener before dismissing, so the listener runs while the
                // dialog is still showing.
                dismiss();
                break;
        }
    }

    /**
     * Returns this, so the call can be chained after the constructor, for example new
     * DialogConfirmBindDevice(...).setOnEventListener(l).show().
     */
    public DialogConfirmBindDevice setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
        return this;
    }
}
