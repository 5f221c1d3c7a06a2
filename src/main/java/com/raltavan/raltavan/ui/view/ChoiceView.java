/*
 * A checkable list row showing a text label with a radio button on the left or, when built with
 * isRight true, on the right, both inflated from item_select_shop. Checked state is written to
 * both radio buttons together, so the hidden one mirrors the visible one, and isChecked, which
 * requires both, reports the state set last.
 */
package com.raltavan.raltavan.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.merchant.raltavan.R;

public class ChoiceView extends FrameLayout implements Checkable {
    private TextView mTextView;
    private RadioButton mRadioButton;
    private RadioButton mRadioButtonRight;
    private boolean mIsRight;


    public ChoiceView(Context context) {
        super(context);
        inflate(context, R.layout.item_select_shop, this);
        mTextView = (TextView) findViewById(R.id.shop_name);
        mRadioButton = (RadioButton) findViewById(R.id.checkedView);
        mRadioButtonRight= (RadioButton) findViewById(R.id.rightCheckedView);
    }

    /**
     * Builds the same layout as the one-argument constructor; isRight true hides the left button
     * and shows the right one, otherwise the layout's own visibility stands.
     */
    public ChoiceView(Context context,boolean isRight) {
        super(context);
        inflate(context, R.layout.item_select_shop, this);
        mTextView = (TextView) findViewById(R.id.shop_name);
        mRadioButton = (RadioButton) findViewById(R.id.checkedView);
        mRadioButtonRight= (RadioButton) findViewById(R.id.rightCheckedView);
        mIsRight=isRight;
        if(isRight){
            mRadioButton.setVisibility(GONE);
            mRadioButtonRight.setVisibility(VISIBLE);
        }
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    @Override
    public void setChecked(boolean checked) {
        mRadioButton.setChecked(checked);
        mRadioButtonRight.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mRadioButton.isChecked()&&mRadioButtonRight.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
