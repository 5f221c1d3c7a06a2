package com.raltavan.raltavan.ui.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Drop-down panel shown next to an attached view: below it for gravity 1, above it for gravity
 * 0. The rest of the screen is covered with the outside colour and, when allowed, a tap there
 * closes the panel. Setters return the dialog so they can be chained.
 */
public class EasyDialog {

	private static final int GRAVITY_BOTTOM = 1;

	private final Dialog dialog;
	private final FrameLayout root;
	private View content;
	private View attachedView;
	private int gravity = GRAVITY_BOTTOM;
	private boolean touchOutsideDismiss = true;
	private boolean matchParent = true;
	private final int[] location = new int[2];

	public EasyDialog(Context context) {
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		root = new FrameLayout(context) {
			@Override
			protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
				super.onLayout(changed, left, top, right, bottom);
				placeContent();
			}
		};
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (touchOutsideDismiss) {
					dismiss();
				}
			}
		});
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawable(new ColorDrawable(0));
	}

	public EasyDialog setLayout(View layout) {
		content = layout;
		content.setClickable(true);
		root.removeAllViews();
		root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public EasyDialog setLocationByAttachedView(View attachedView) {
		this.attachedView = attachedView;
		return this;
	}

	public EasyDialog setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	public EasyDialog setBackgroundColor(int color) {
		if (content != null) {
			content.setBackgroundColor(color);
		}
		return this;
	}

	public EasyDialog setOutsideColor(int color) {
		root.setBackgroundColor(color);
		return this;
	}

	public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
		this.touchOutsideDismiss = touchOutsideDismiss;
		return this;
	}

	/**
	 * Whether the panel takes all the height on its side of the attached view, rather than only
	 * what its content needs.
	 */
	public EasyDialog setMatchParent(boolean matchParent) {
		this.matchParent = matchParent;
		return this;
	}

	/**
	 * Puts the content against the attached view's bottom (or top) edge, in the root's coordinates.
	 */
	private void placeContent() {
		if (content == null) {
			return;
		}
		int edge = 0;
		if (attachedView != null) {
			attachedView.getLocationOnScreen(location);
			int anchorTop = location[1];
			root.getLocationOnScreen(location);
			edge = anchorTop - location[1] + (gravity == GRAVITY_BOTTOM ? attachedView.getHeight() : 0);
		}
		int height = root.getHeight();
		int h = gravity == GRAVITY_BOTTOM ? Math.min(content.getMeasuredHeight(), height - edge)
				: Math.min(content.getMeasuredHeight(), edge);
		if (matchParent) {
			h = gravity == GRAVITY_BOTTOM ? height - edge : edge;
		}
		h = Math.max(0, h);
		int top = gravity == GRAVITY_BOTTOM ? edge : edge - h;
		int width = root.getWidth();
		content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		content.layout(0, top, width, top + h);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
