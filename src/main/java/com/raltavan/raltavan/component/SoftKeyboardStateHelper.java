/*
 * Registers itself on the root view's tree observer as soon as it is built. After each layout it
 * compares the root height with the window's visible frame to decide whether the keyboard is
 * showing. A flag remembers the last state, so listeners hear of each opening and each closing
 * once, not on every layout pass.
 */
package com.raltavan.raltavan.component;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a root view's visible area and tells listeners when the soft keyboard opens (the
 * visible area shrinks by more than 100dp) or closes again.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final List<SoftKeyboardStateListener> listeners = new ArrayList<SoftKeyboardStateListener>();
	private final View activityRootView;
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView) {
		this.activityRootView = activityRootView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		// The part of the root view hidden below the visible frame: with a 1920px root and a
		// visible frame 1100px tall this is 820.
		int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
		// 100dp in pixels, 300 at density 3. A difference exactly equal to this leaves the state
		// as it is.
		int threshold = (int) (100 * activityRootView.getResources().getDisplayMetrics().density);
		if (!isSoftKeyboardOpened && heightDiff > threshold) {
			isSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener l : listeners) {
				l.onSoftKeyboardOpened(heightDiff);
			}
		} else if (isSoftKeyboardOpened && heightDiff < threshold) {
			isSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener l : listeners) {
				l.onSoftKeyboardClosed();
			}
		}
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		listeners.add(listener);
	}
}
