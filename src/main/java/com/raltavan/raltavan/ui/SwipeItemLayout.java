/*
 * Tracks in offset how far the top child is pushed left, and applies it in onLayout: the content
 * is laid out shifted by that amount over the action view, which is pinned at the right. Touch
 * handling intercepts a mostly horizontal move beyond the touch slop, then drags offset with the
 * finger, clamped between zero and the action view's width. On release or cancel, slideTo animates
 * to fully open or fully closed, and setOpened reports each real change of the open state to the
 * delegate.
 */
package com.raltavan.raltavan.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * List row that swipes open to the left. Its first child is the action view, kept at the right
 * edge underneath; its second child is the row content on top. Dragging the content left past
 * half the action view's width opens the row on release, otherwise it closes again.
 */
public class SwipeItemLayout extends FrameLayout {

	public interface SwipeItemLayoutDelegate {
		void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout);

		void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout);

		void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout);
	}

	private SwipeItemLayoutDelegate delegate;
	private boolean swipeAble = true;
	private boolean opened;
	private boolean dragging;
	/** How far the content is moved left, 0 when closed. */
	private int offset;
	private float downX, downY, lastX;
	private final int touchSlop;

	public SwipeItemLayout(Context context) {
		this(context, null);
	}

	public SwipeItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDelegate(SwipeItemLayoutDelegate delegate) {
		this.delegate = delegate;
	}

	public void setSwipeAble(boolean swipeAble) {
		this.swipeAble = swipeAble;
	}

	private View actionView() {
		// With fewer than two children there is no action view, which disables swiping and makes
		// maxOffset zero.
		return getChildCount() > 1 ? getChildAt(0) : null;
	}

	private View contentView() {
		// The last child is the content; with no children this asks for index -1, which ViewGroup
		// answers with null.
		return getChildAt(getChildCount() - 1);
	}

	private int maxOffset() {
		View action = actionView();
		return action == null ? 0 : action.getMeasuredWidth();
	}

	private void setOffset(int value) {
		// Clamps to 0..maxOffset: with an action view 180 px wide, 220 becomes 180 and -30 becomes
		// 0. requestLayout makes onLayout move the content.
		offset = Math.max(0, Math.min(maxOffset(), value));
		requestLayout();
	}

	/**
	 * Closes at once.
	 */
	public void close() {
		setOffset(0);
		// The offset is reset before setOpened, so a delegate told of the close already sees
		// offset at 0.
		setOpened(false);
	}

	public void closeWithAnim() {
		slideTo(0);
	}

	private void slideTo(final int target) {
		// Starts from the current offset, so a release mid-drag continues from where the finger
		// left the content.
		ValueAnimator animator = ValueAnimator.ofInt(offset, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
		// The open state and its delegate call change when the animation starts, not when it ends.
		// Target 0 reports closed, and any positive target reports open.
		setOpened(target > 0);
	}

	private void setOpened(boolean open) {
		// Repeated calls with the same state are ignored, so each delegate callback fires once per
		// real change.
		if (open == opened) {
			return;
		}
		opened = open;
		if (delegate != null) {
			if (open) {
				delegate.onSwipeItemLayoutOpened(this);
			} else {
				delegate.onSwipeItemLayoutClosed(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipeAble || actionView() == null) {
			return false;
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The down is recorded here as well, because when a child consumes it,
				// onTouchEvent never sees it.
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				// Only a move wider than the slop and more horizontal than vertical is taken. With
				// a slop of 16, dx 30 and dy 10 start a drag, while dx 30 and dy 40 leave the
				// gesture to the children and the list's vertical scroll.
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					startDrag(ev);
					return true;
				}
				break;
		}
		return false;
	}

	private void startDrag(MotionEvent ev) {
		dragging = true;
		lastX = ev.getX();
		if (getParent() != null) {
			// Once the row drags, this keeps the enclosing list from taking the rest of the
			// gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Reported only when the drag starts from closed; dragging an already open row gives no
		// such call.
		if (!opened && delegate != null) {
			delegate.onSwipeItemLayoutStartOpen(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swipeAble || actionView() == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				// Claiming the down lets later moves reach this view when no child took it.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
					startDrag(ev);
				}
				if (dragging) {
					// A finger moving left raises offset: lastX 200 to x 190 adds 10.
					setOffset(offset - (int) (ev.getX() - lastX));
					lastX = ev.getX();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					// Snaps at the halfway point: with maxOffset 180, an offset of 91 opens fully
					// and 90 closes.
					slideTo(offset > maxOffset() / 2 ? maxOffset() : 0);
					return true;
				}
				// Without a drag, the up falls through to FrameLayout, so a plain tap keeps its
				// normal handling.
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		View action = actionView();
		if (action != null) {
			// The action view sits at the right edge at its measured width and is never moved by
			// offset.
			action.layout(width - action.getMeasuredWidth(), 0, width, height);
		}
		View content = contentView();
		if (content != null) {
			// The content keeps its full width and is shifted left by offset, uncovering that many
			// pixels of the action view.
			content.layout(-offset, 0, width - offset, height);
		}
	}
}
