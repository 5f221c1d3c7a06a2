/*
 * Full-screen PopupWindow built from select_dialog_title. It holds a title, a content container
 * that subclasses fill, and cancel and OK buttons routed to onClick. OK calls the
 * DataSelectListener and then dismisses; cancel only dismisses. showAtBottom displays the popup
 * against the bottom of the parent's window.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.merchant.raltavan.R;

public class BaseBottomPopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView title ;
    protected RelativeLayout content;
    private DataSelectListener dataSelectListener;

    public BaseBottomPopupWindow(Context context){
        this(context,0);
    }
    public BaseBottomPopupWindow(Context context,int resId) {
        super(context);
        View contentView = View.inflate(context, R.layout.select_dialog_title, null);
        setContentView(contentView);
        View cancel = contentView.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(this);
        View ok = contentView.findViewById(R.id.btn_ok);
        ok.setOnClickListener(this);
        title = (TextView) contentView.findViewById(R.id.tv_show_title);
        content = (RelativeLayout) contentView.findViewById(R.id.content);
        // The popup fills the screen with a translucent backdrop and ignores outside touches, so
        // taps around the panel don't close it. Being focusable lets it take key events such as
        // back.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x55000000);
        setBackgroundDrawable(dw);
        setFocusable(true);
        setOutsideTouchable(false);
        setContentView(contentView);
    }


    private void setTitle(String title) {
        this.title.setText(title);
    }

    public void setDataSelectListener(DataSelectListener dataSelectListener) {
        this.dataSelectListener = dataSelectListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // The listener is called without a null check, so it must be set before OK can be
                // tapped; it runs before dismiss.
                dataSelectListener.onSelected();
                dismiss();
                break;
        }
    }

    public interface DataSelectListener {
        public void onSelected();
    }

    public void showAtBottom(View parent) {
        super.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

}
