/*
 * Input dialog on the dialog_check_input layout whose edit field is configured by one of four
 * INPUT_ constants. On OK, empty or whitespace-only text shows a toast and keeps the dialog open.
 * Otherwise a new EventAction goes to the optional OnEventListener, and the dialog closes unless
 * the listener set isCancel on it. Every dismissal first hides the soft keyboard.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.ui.UIUtils;
import com.merchant.raltavan.R;

public class PWCheckInput extends BaseAD
        implements View.OnClickListener {

    private Context context;

    private OnEventListener onEventListener;

    public PWCheckInput setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
        return this;
    }

    /**
     * Values for the inputType argument; any other value leaves the edit field as the layout
     * defines it.
     */
    public static final int INPUT_NUMBER = 0;
    public static final int INPUT_MONEY = 1;
    public static final int INPUT_TEXT = 2;
    public static final int INPUT_PASSWORD = 3;


    public PWCheckInput(Context context, int inputType) {
        super(context, R.layout.dialog_check_input);
        setBaseSize(0.7f, 0);
        this.context = context;
        EditText editText = aq.id(R.id.tvShowContent).getEditText();
        switch (inputType) {
            case INPUT_NUMBER:
                editText.setInputType(
                        InputType.TYPE_CLASS_NUMBER);
                break;
            case INPUT_MONEY:
                editText.setInputType(
                        InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);//小数
                break;
            case INPUT_TEXT:
                editText.setInputType(
                        InputType.TYPE_CLASS_TEXT);
                break;
            case INPUT_PASSWORD:
                // Password mode only masks the shown characters; the layout's input type is kept.
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        aq.id(R.id.btn_ok).clicked(this);
    }

    /**
     * Also sets the title and the OK label and colours OK with stock_green; the "" + prefix turns
     * a null argument into the text "null".
     */
    public PWCheckInput(Context context, int inputType, String title, String sure_text) {
        super(context, R.layout.dialog_check_input);
        setBaseSize(0.7f,0);
        this.context = context;
        EditText editText = aq.id(R.id.tvShowContent).getEditText();
        switch (inputType) {
            case INPUT_NUMBER:
                editText.setInputType(
                        InputType.TYPE_CLASS_NUMBER);
                break;
            case INPUT_MONEY:
                editText.setInputType(
                        InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);//小数
                break;
            case INPUT_TEXT:
                editText.setInputType(
                        InputType.TYPE_CLASS_TEXT);
                break;
            case INPUT_PASSWORD:
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        aq.id(R.id.btn_ok).clicked(this);
        aq.id(R.id.title).getTextView().setText("" + title);
        aq.id(R.id.btn_ok).getTextView().setText("" + sure_text);
        aq.id(R.id.btn_ok).getTextView().setTextColor(context.getResources().getColor(R.color.stock_green));
    }

    @Override
    public void dismiss() {
        // The keyboard must be hidden before super.dismiss, while the dialog's view still has its
        // window token.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces count as empty.
        String content = aq.id(R.id.tvShowContent).getText().toString().trim();
        if (content.isEmpty()) {
            UIUtils.showToast(context, "请填写内容");
            return;
        }
        // A new EventAction per click lets the listener veto closing by setting isCancel; with no
        // listener the dialog always closes.
        EventAction action = new EventAction();
        if (onEventListener != null) {
            onEventListener.onEvent(aq.getView(), action);
        }
        if (!action.isCancel) {
            dismiss();
        }
    }
}
