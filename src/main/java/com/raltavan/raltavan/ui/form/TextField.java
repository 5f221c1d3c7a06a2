/*
 * Wraps a label and an EditText from item_common_edit in a horizontal LinearLayout. Its setters
 * forward the label, text, hint, input type and length limit to those two views. Every constructor
 * runs onCreateTextField, so the views exist before any setter is called.
 */
package com.raltavan.raltavan.ui.form;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.merchant.raltavan.R;

/**
 * 提供一个 EditText
 *
 */
public class TextField extends LinearLayout {
    /**
     * Indexed by setInputType: 0 is a decimal number, 1 is plain text, 2 is a phone number and 3
     * is a date/time.
     */
    private static final int[] INTPUT_TYPE = {
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
            InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_CLASS_PHONE,
            InputType.TYPE_CLASS_DATETIME
    };

    private TextView tvLabel;
    private EditText edtInput;

    public TextField(Context context) {
        super(context);
        onCreateTextField();
    }

    public TextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateTextField();
    }

    public TextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreateTextField();
    }

    private void onCreateTextField() {
        setOrientation(HORIZONTAL);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_common_edit, null);
        tvLabel = (TextView) view.findViewById(R.id.item_name);
        edtInput = (EditText) view.findViewById(R.id.item_content);

        addView(view);
    }

    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setText(String text) {
        edtInput.setText(text);
    }

    public void setHint(String hint) {
        edtInput.setHint(hint);
    }

    /**
     * The index must be 0 to 3. Any other value throws ArrayIndexOutOfBoundsException, and a null
     * Integer throws NullPointerException when unboxed.
     */
    public void setInputType(Integer typeId) {
        edtInput.setInputType(INTPUT_TYPE[typeId]);
    }

    public void setMaxLength(Integer maxLength) {
        edtInput.setMaxLines(maxLength);
        // setFilters replaces any filters already on the field, so the length limit becomes the
        // only one left.
        edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

}
