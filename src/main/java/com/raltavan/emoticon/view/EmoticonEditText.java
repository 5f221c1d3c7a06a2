/*
 * After each edit that adds text, the whole content is passed to EmoticonHelper again to place
 * images, and then the inserted slice is reported to the listener.
 */
package com.raltavan.emoticon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.raltavan.emoticon.util.EmoticonHelper;

/**
 * EditText that shows emoticon tokens and emoji as images, and reports each piece of text
 * inserted, e.g. "@", to its OnTextChangedListener ("" for a deletion).
 */
public class EmoticonEditText extends EditText {

	public interface OnTextChangedListener {
		void onTextChanged(CharSequence text);
	}

	private OnTextChangedListener onTextChangedListener;

	public EmoticonEditText(Context context) {
		super(context);
	}

	public EmoticonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
		this.onTextChangedListener = onTextChangedListener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Pure deletions (lengthAfter 0) skip the image pass, since they add no text that could
		// need an image.
		if (lengthAfter > 0 && getText() != null) {
			EmoticonHelper.addEmoticons(getContext(), getText(), getLineHeight(), (int) getTextSize());
		}
		if (onTextChangedListener != null) {
			// The slice runs from start to start + lengthAfter; e.g. typing "@" after "hi" reports
			// "@", and pasting "ab" reports "ab".
			onTextChangedListener.onTextChanged(text.subSequence(start, start + lengthAfter).toString());
		}
	}
}
