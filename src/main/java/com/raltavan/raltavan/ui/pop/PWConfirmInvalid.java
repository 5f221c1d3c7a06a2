/*
 * Passes a fixed invalidation title and message to PWPrompt.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;

public class PWConfirmInvalid extends PWPrompt {
    public PWConfirmInvalid(Context context) {
        super(context, "作废提示", "确认作废吗？");
    }
}
