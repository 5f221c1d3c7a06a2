/*
 * PopupWindow base that fills the screen with a translucent backdrop over an inflated layout. Any
 * tap that reaches the layout root dismisses it. show anchors to the first parent passed in, hides
 * the keyboard and displays the popup at the bottom.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.ui.UIUtils;

/**
 * 提供 AD 视图逻辑示范
 *
 */
public class BasePW extends PopupWindow {

    protected Context context;
    protected LayoutInflater inflater;
    protected View view;
    protected AQ aq;
    protected boolean initLoad;

    protected OnDismissListener dialogDismissListener;
    private View anchor;

    public BasePW(Context context) {
        this(context,0);
    }

    protected BasePW(Context context, int layoutId) {
        this(context,layoutId,true);
    }
    protected BasePW(Context context, int layoutId,boolean hasAnim) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A layoutId of 0 gives an empty View, which is what the one-argument constructor uses.
        this.view = layoutId != 0 ? inflater.inflate(layoutId, null) : new View(context);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(0x55000000);
        setBackgroundDrawable(dw);
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        this.aq = new AQ(view);
        // Clicks on the root dismiss the popup. A child with its own click listener takes its taps
        // instead, as BaseBottomTitleAD does for its panel.
        aq.clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(View parent) {
        // Only the first parent is kept, so later calls with another view still show against the
        // first one.
        if (anchor == null) {
            anchor = parent;
        }
        // When a subclass sets initLoad, the next call only clears it and shows nothing; the call
        // after that shows the popup.
        if (initLoad) {
            // 初始化数据加载
            initLoad = false;
        } else {
            // 显示
            UIUtils.hideKeyboard(anchor);
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            update();
        }
    }

    public BasePW setDismissListener(OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

}
