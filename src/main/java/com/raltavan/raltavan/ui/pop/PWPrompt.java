/*
 * Prompt dialog with an optional title, a message and OK/cancel buttons, used directly and as the
 * base for fixed-message prompts. Each constructor inflates a layout with or without a title,
 * sizes the dialog and places the message as the hint of tvShowContent. Only the OK button is
 * wired here. Its click reaches the listener set through setOnClickListener and then closes the
 * dialog.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;

import com.merchant.raltavan.R;

public class PWPrompt extends BaseAD implements View.OnClickListener {
	private View.OnClickListener onClickListener;

	public PWPrompt setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, OK only closes the dialog.
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
		dialog.dismiss();
	}

	public PWPrompt(Context context, String title, String content) {
		super(context, R.layout.unit_dialog_prompt);

		setTitle(title);
		setBaseSize(0.7f, 0);

		// The message is set as a hint rather than as text, so Android shows it only while the
		// field's own text is empty.
		aq.id(R.id.tvShowContent).getTextView().setHint(content);
		aq.id(R.id.btn_ok)
				.clicked(this);
	}

	public PWPrompt(Context context, String title, String content, String bottomLeft, String bottomRight) {
		super(context, R.layout.unit_dialog_prompt);
		// This overload also relabels both buttons: the left label goes on cancel and the right
		// label on OK.
		aq.id(R.id.btn_cancel).text(bottomLeft);
		aq.id(R.id.btn_ok).text(bottomRight);
		setTitle(title);
		setBaseSize(0.7f, 0);
		aq.id(R.id.tvShowContent).getTextView().setHint(content);
		aq.id(R.id.btn_ok)
				.clicked(this);
	}

	/**
	 * This layout has no title, so there is no setTitle call.
	 */
	public PWPrompt(Context context, String content, String bottomLeft, String bottomRight) {
		super(context, R.layout.unit_dialog_prompt_no_title);

		setBaseSize(0.7f, 0);

		aq.id(R.id.tvShowContent).getTextView().setHint(content);
		aq.id(R.id.btn_cancel).text(bottomLeft);
		aq.id(R.id.btn_ok)
				.text(bottomRight)
				.clicked(this);
	}

	public PWPrompt(Context context, String content) {
		super(context, R.layout.unit_dialog_prompt_no_title);

		setBaseSize(0.7f, 0);

		aq.id(R.id.tvShowContent).getTextView().setHint(content);
		aq.id(R.id.btn_ok).clicked(this);
	}

}
