package com.raltavan.raltavan.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码倒计时: while counting, the button shows the seconds left and can't be clicked; at the end
 * it reads "重新获取" and is clickable again. Subclasses may pass their own texts.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView textView;
    private final String tickSuffix;
    private final CharSequence endText;

    public CountDownTimerUtils(Context context, TextView textView, long millisInFuture, long countDownInterval) {
        this(textView, millisInFuture, countDownInterval, "秒后重新获取", "重新获取");
    }

    /**
     * tickSuffix follows the seconds left while counting; endText is shown at the end.
     */
    protected CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval,
                                  String tickSuffix, CharSequence endText) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.tickSuffix = tickSuffix;
        this.endText = endText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        textView.setEnabled(false);
        textView.setText((millisUntilFinished + 999) / 1000 + tickSuffix);
    }

    @Override
    public void onFinish() {
        textView.setText(endText);
        textView.setClickable(true);
        textView.setEnabled(true);
    }
}
