/*
 * Shows a message as a full-width popup bar under an anchor view and dismisses it after DURATION
 * milliseconds. Construct it with the text, then call showPopupWindow with a view that is attached
 * to a window.
 */
package com.raltavan.raltavan.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 提示条: a message shown as a full-width bar under the anchor view, gone after two seconds.
 */
public class ToastPopu extends PopupWindow {

    private static final long DURATION = 2000;

    public ToastPopu(Context context, String message) {
        super(context);
        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        // The same padding in dp on all four sides.
        int pad = Local.dip2px(10);
        tv.setPadding(pad, pad, pad, pad);
        setContentView(tv);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        // A tap outside can dismiss the bar before the timer runs out.
        setOutsideTouchable(true);
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
        // The handler is on the main looper, so the delayed dismiss runs on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The bar may already be gone after an outside tap, so it is dismissed only while
                // still showing.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, DURATION);
    }
}
