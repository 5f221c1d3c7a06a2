/*
 * Bottom popup that inserts a caller's layout into the content area of
 * n_unit_dialog_common_wrapper. It adds a title, a loading state, day and month buttons forwarded
 * to a MothOrDayClickListener, and a cancel button that dismisses. Size, backdrop and
 * tap-to-dismiss come from BasePW.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.merchant.raltavan.R;

/**
 * 提供 AD 视图逻辑示范
 * <p/>
 * 从底部弹出带输入选择的框
 */
public class BaseBottomTitleAD extends BasePW {
    private MothOrDayClickListener mMothOrDayClickListener;

    protected BaseBottomTitleAD(Context context, int layoutId) {
        super(context, R.layout.n_unit_dialog_common_wrapper);

        // 填充布局到视图
        ((ViewGroup) aq.id(R.id.content).getView()).addView(
                inflater.inflate(layoutId, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Giving the panel its own click listener makes it take its taps, so they don't reach
        // BasePW's root listener, which dismisses the popup.
        aq.id(R.id.ll_popup).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拦截点击事件
            }
        });

        aq.id(R.id.tv_date_day).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both date buttons ignore taps until a listener is set.
                if (mMothOrDayClickListener != null) {
                    mMothOrDayClickListener.day();
                }
            }
        });

        aq.id(R.id.tv_date_month).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMothOrDayClickListener != null) {
                    mMothOrDayClickListener.month();
                }
            }
        });

        aq.id(R.id.btn_cancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }

    public void setTitle(String title) {
        aq.id(R.id.tv_show_title).text(title);
    }

    protected void showLoading() {
        aq.id(R.id.loading_progress_bar).visible();
        // INVISIBLE rather than GONE keeps the content's space, so the panel doesn't collapse
        // while the progress bar shows; Loaded reverses both changes.
        aq.id(R.id.content).invisible();
    }

    protected void Loaded() {
        aq.id(R.id.loading_progress_bar).gone();
        aq.id(R.id.content).visible();
    }

    public void setMothOrDayClickListener(MothOrDayClickListener mMothOrDayClickListener) {
        this.mMothOrDayClickListener = mMothOrDayClickListener;
    }

    public interface MothOrDayClickListener {
        void day();

        void month();
    }
}
