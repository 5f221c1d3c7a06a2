/*
 * Asks for an SMS code in a non-cancelable dialog with no title, whose hint names the logged-in
 * phone from Local.getLoginName. A TextWatcher passes the text to the registered
 * OnInputFinishListener as soon as it reaches exactly six characters. The close button only
 * dismisses the dialog. The listener should be set before typing starts, because six-character
 * input that arrives while it is null is not delivered.
 */
package com.raltavan.raltavan.activity.mall;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.raltavan.raltavan.util.Local;
import com.merchant.raltavan.R;

/**
 * 提现短信验证码：输满6位即交给监听者，由其提交提现；关闭按钮取消本次提现。
 */
public class IdentifyingCodeFragment extends DialogFragment {

    private static final int CODE_LENGTH = 6;
    private OnInputFinishListener onInputFinishListener;

    public void setOnInputFinishListenr(OnInputFinishListener listener) {
        this.onInputFinishListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_identifying_code, container, false);
        ((TextView) view.findViewById(R.id.code_hint)).setText("验证码已发送至" + Local.getLoginName());
        final EditText code = (EditText) view.findViewById(R.id.code_edit);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves exactly six characters, so deleting one digit
                // and retyping it calls the listener again; text of any other length never fires.
                if (s.length() == CODE_LENGTH && onInputFinishListener != null) {
                    onInputFinishListener.onInputFinish(s.toString());
                }
            }
        });
        view.findViewById(R.id.code_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Back presses and outside taps do not close the dialog, so the close button is its own
        // way out.
        setCancelable(false);
        return view;
    }

    public interface OnInputFinishListener {
        /**
         * Receives the six-character code exactly as typed.
         */
        void onInputFinish(String psw);
    }
}
