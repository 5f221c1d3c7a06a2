/*
 * Checkable list item that inflates a layout with a name label, an avatar image and a radio button
 * into itself. The checked state lives only in the RadioButton, so setChecked, isChecked and
 * toggle all go through it. setAvatar hands the avatar view and a drawable resource id to AQ.
 */
package com.raltavan.raltavan.ui;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.raltavan.raltavan.base.AQ;
import com.merchant.raltavan.R;

public class CheckedView extends FrameLayout implements Checkable {
	
	private RadioButton mRadioButton;
	private TextView mTextView;
	private final ImageView avatar;

	private final Context context;
	public CheckedView(Context context) {
		super(context);
		this.context=context;  
		// Inflating with this view as the root attaches the layout to this FrameLayout, so the
		// findViewById calls below search inside it.
		View.inflate(context, R.layout.item_stock_adjust_select, this);
		mTextView = (TextView) findViewById(R.id.item_default_avatar_name_text_view);
		mRadioButton = (RadioButton) findViewById(R.id.checkedView);
		avatar=(ImageView) findViewById(R.id.avatar_image_view);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}
	
	public void setAvatar(int avatarRid){
		new AQ(context).id(avatar).image(avatarRid);
	}
	
	@Override
	public void setChecked(boolean checked) {
		mRadioButton.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return mRadioButton.isChecked();
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}

}
