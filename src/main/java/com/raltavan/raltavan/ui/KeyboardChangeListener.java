package com.raltavan.raltavan.ui;

import android.app.Activity;

import com.raltavan.raltavan.component.SoftKeyboardStateHelper;

/**
 * Tells its KeyBoardListener when the soft keyboard of an activity is shown or hidden. The check
 * is SoftKeyboardStateHelper's, run on the activity's content view.
 */
public class KeyboardChangeListener extends SoftKeyboardStateHelper {

	public interface KeyBoardListener {
		void onKeyboardChange(boolean isShow, int keyboardHeight);
	}

	private KeyBoardListener keyBoardListener;

	public KeyboardChangeListener(Activity activity) {
		super(activity.findViewById(android.R.id.content));
		addSoftKeyboardStateListener(new SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {
				if (keyBoardListener != null) {
					keyBoardListener.onKeyboardChange(true, keyboardHeightInPx);
				}
			}

			@Override
			public void onSoftKeyboardClosed() {
				if (keyBoardListener != null) {
					keyBoardListener.onKeyboardChange(false, 0);
				}
			}
		});
	}

	public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
		this.keyBoardListener = keyBoardListener;
	}
}
