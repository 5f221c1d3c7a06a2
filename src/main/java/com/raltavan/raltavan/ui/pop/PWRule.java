/*
 * Dialog showing the pw_rule layout, sized with setBaseSize(0.85f, 0). Tapping its close image
 * dismisses it, and dismiss defers to the base class.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;

import com.merchant.raltavan.R;

public class PWRule extends BaseAD implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public PWRule(Context context) {
        super(context, R.layout.pw_rule);

        setBaseSize(0.85f, 0);

        aq.id(R.id.pw_rule_dismiss_image_view).clicked(this);
    }

}
