/*
 * Makes a BaseAD subclass appear full-width at the bottom by routing show to showBottom.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;

public abstract class BaseBottomAD extends BaseAD {

    protected BaseBottomAD(Context context, int layoutId) {
        super(context, layoutId);
    }


    @Override
    public void show() {
        showBottom();
    }

}
