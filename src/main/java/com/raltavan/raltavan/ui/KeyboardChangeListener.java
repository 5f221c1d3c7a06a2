package com.raltavan.raltavan.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its KeyBoardListener when the soft keyboard of an activity is shown or hidden, judged from
 * how much of the window the keyboard covers.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface KeyBoardListener {
		void onKeyboardChange(boolean isShow, int keyboardHeight);
	}

	private final View contentView;
	private KeyBoardListener keyBoardListener;
	private boolean showing;

	public KeyboardChangeListener(Activity activity) {
		contentView = activity.findViewById(android.R.id.content);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
		this.keyBoardListener = keyBoardListener;
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		int keyboardHeight = contentView.getRootView().getHeight() - r.bottom;
		boolean show = keyboardHeight > contentView.getRootView().getHeight() / 4;
		if (show != showing) {
			showing = show;
			if (keyBoardListener != null) {
				keyBoardListener.onKeyboardChange(show, show ? keyboardHeight : 0);
			}
		}
	}
}
