/*
 * Single-button message dialog whose title, message and button text come from the six-argument
 * constructor and are bound to the views in onCreate. A missing title is replaced with a fixed
 * fallback text. An empty message hides the message view. Tapping the button calls
 * MyOnDialogButtonClickListener with the dialog itself and does not dismiss it, so the listener
 * decides what happens next.
 */
package com.raltavan.raltavan.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.merchant.raltavan.R;

public class HintDialog extends Dialog {

    Context context;
    private TextView dialog_title;
    private TextView text_message;
    private Button cancleButton;
    private String title,message,sure,cancle;

    public String getTitle() {
        return title;
    }

    /**
     * Only stores the value. It reaches the view only if set before onCreate runs.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSure() {
        return sure;
    }

    public void setSure(String sure) {
        this.sure = sure;
    }

    public TextView getDialog_title() {
        return dialog_title;
    }

    public void setDialog_title(TextView dialog_title) {
        this.dialog_title = dialog_title;
    }

    public Button getCancleButton() {
        return cancleButton;
    }

    public void setCancleButton(Button cancleButton) {
        this.cancleButton = cancleButton;
    }

    public String getCancle() {
        return cancle;
    }

    /**
     * Writes straight to the button, which exists only after onCreate has found it, so call this
     * after the dialog is shown.
     */
    public void setCancle(String cancle) {
        this.cancle = cancle;
        cancleButton.setText(cancle);
    }

    public HintDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must be set before the button is tapped, since the click handler calls it without a null
     * check.
     */
    public MyOnDialogButtonClickListener clickListener;
    public void setDialogButtonOnClickListener(MyOnDialogButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public HintDialog(Context context, int theme,String title,String message,String sure,String cancle) {
        super(context, theme);
        this.context = context;
        this.title = title;
        this.message = message;
        this.sure = sure;
        this.cancle = cancle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.dialog_hint);
        ((Activity) context).getWindowManager();

        dialog_title = (TextView) findViewById(R.id.text_title);
        cancleButton = (Button) findViewById(R.id.btn_cancel);
        text_message = (TextView) findViewById(R.id.text_message);
        // The button text is applied only when a title was given. With a null title, the button
        // keeps its layout text.
        if(title!=null){
            dialog_title.setText(title);
            cancleButton.setText(cancle);
        }
        else{
            dialog_title.setText("未知");
        }
        // TextUtils.isEmpty covers both null and a zero-length message.
        if(TextUtils.isEmpty(message)){
            text_message.setVisibility(View.GONE);
        }
        text_message.setText(message);


        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the dialog so the listener can dismiss it or read its fields.
                clickListener.onCancleClick(HintDialog.this);
            }
        });
    }
    public interface MyOnDialogButtonClickListener{
        /**
         *  左边按钮的点击事件。
         * @param dialog
         */
        public void onCancleClick(HintDialog dialog);
    }

}
