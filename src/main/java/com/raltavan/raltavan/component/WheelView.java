/*
 * Keeps the selection as currentItem plus a pixel offset. Touch moves feed scrollBy directly, and
 * a fast release starts a Scroller fling whose positions computeScroll feeds into the same
 * scrollBy; settle then zeroes the offset. scrollBy steps currentItem through setCurrentItem, so
 * changing listeners fire on each step, while scroll listeners hear one start on touch-down and
 * one finish on settle. onDraw asks the adapter for every row on each draw, handing back the view
 * it returned before for the same position.
 */
package com.raltavan.raltavan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.raltavan.raltavan.ui.view.wheel.OnWheelChangedListener;
import com.raltavan.raltavan.ui.view.wheel.OnWheelScrollListener;
import com.raltavan.raltavan.ui.view.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. The adapter's row views are drawn in a column with the current item in
 * the middle; dragging or flinging moves the current item, and on release the wheel settles on
 * the nearest row.
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	/**
	 * Raw index as last set; getCurrentItem normalizes it against the adapter's current count.
	 */
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private int itemHeight;
	/** Pixels the rows are moved down from their rest position, within half a row. */
	private float offset;
	private float lastY;
	private boolean scrolling;
	private VelocityTracker velocityTracker;
	private final Scroller scroller;
	/**
	 * Scroller position already applied, so computeScroll moves the wheel only by the difference.
	 */
	private int lastScrollerY;
	/**
	 * Views the adapter returned for each drawn position, handed back to it for reuse.
	 */
	private View[] rowViews = new View[0];
	private final Paint linePaint = new Paint();
	private final Paint shadePaint = new Paint();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * The current index is kept; it is brought into the new range when read or drawn.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// Dropping the cached rows and height makes the next measure and draw take them from the
		// new adapter.
		this.viewAdapter = viewAdapter;
		rowViews = new View[0];
		itemHeight = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int visibleItems) {
		this.visibleItems = visibleItems;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int count() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * An empty adapter gives 0. A cyclic wheel wraps both ways: with 5 items, -1 becomes 4 and 7
	 * becomes 2. Otherwise the index is clamped: -1 becomes 0 and 7 becomes 4.
	 */
	private int normalize(int index) {
		int count = count();
		if (count == 0) {
			return 0;
		}
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	public int getCurrentItem() {
		return normalize(currentItem);
	}

	/**
	 * Moves to index (wrapped on a cyclic wheel, clamped otherwise) and tells the changing
	 * listeners when the item really changes.
	 */
	public void setCurrentItem(int index) {
		int old = getCurrentItem();
		int item = normalize(index);
		// The normalized value is stored and the offset dropped, so a drag in progress restarts
		// from the row's rest position unless the caller restores the offset.
		currentItem = item;
		offset = 0;
		invalidate();
		if (item != old) {
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, item);
			}
		}
	}

	private int getItemHeight() {
		// Measured once from item 0 at its natural size and cached; with no item or a zero height
		// it falls back to 40dp.
		if (itemHeight == 0) {
			View v = count() > 0 ? viewAdapter.getItem(0, null, null) : null;
			if (v != null) {
				v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = v.getMeasuredHeight();
			}
			if (itemHeight <= 0) {
				itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = (int) (80 * getResources().getDisplayMetrics().density);
		}
		// The height asks for visibleItems rows: 5 rows of 40px request 200px.
		setMeasuredDimension(width, resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getItemHeight();
		int center = getHeight() / 2;
		// One extra row on each side, so rows the offset shifts partly into view are drawn: 5
		// visible gives half 3 and seven rows, from -3 to 3.
		int half = visibleItems / 2 + 1;
		if (rowViews.length != half * 2 + 1) {
			rowViews = new View[half * 2 + 1];
		}
		int current = getCurrentItem();
		for (int i = -half; i <= half && count() > 0; i++) {
			int index = current + i;
			// A non-cyclic wheel leaves blanks above its first item and below its last.
			if (!cyclic && (index < 0 || index >= count())) {
				continue;
			}
			View row = viewAdapter.getItem(normalize(index), rowViews[i + half], null);
			rowViews[i + half] = row;
			if (row == null) {
				continue;
			}
			row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			row.layout(0, 0, getWidth(), h);
			canvas.save();
			// Row i's top sits i rows from the middle row, plus offset: with height 200 and h 40
			// it is 80 for i 0 and 120 for i 1 at offset 0.
			canvas.translate(0, center - h / 2f + i * h + offset);
			row.draw(canvas);
			canvas.restore();
		}
		// Rows fade towards the edges, and two lines frame the current row.
		shadePaint.setShader(new LinearGradient(0, 0, 0, center, 0xF0FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), center - h / 2f, shadePaint);
		shadePaint.setShader(new LinearGradient(0, getHeight(), 0, center, 0xF0FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP));
		canvas.drawRect(0, center + h / 2f, getWidth(), getHeight(), shadePaint);
		canvas.drawLine(0, center - h / 2f, getWidth(), center - h / 2f, linePaint);
		canvas.drawLine(0, center + h / 2f, getWidth(), center + h / 2f, linePaint);
	}

	/**
	 * Moves the rows by dy pixels, stepping the current item each time half a row is passed. A
	 * non-cyclic wheel stops at its first and last rows.
	 */
	private void scrollBy(float dy) {
		int h = getItemHeight();
		offset += dy;
		// With h 40: an offset of 15 plus dy 10 gives 25, which is past 20, so offset becomes -15
		// and the item above becomes current. The loops handle moves longer than a row.
		while (offset > h / 2f) {
			if (!cyclic && getCurrentItem() == 0) {
				// Stops at half a row past the first item.
				offset = Math.min(offset, h / 2f);
				break;
			}
			offset -= h;
			setCurrentItemKeepOffset(getCurrentItem() - 1);
		}
		while (offset < -h / 2f) {
			if (!cyclic && getCurrentItem() == count() - 1) {
				offset = Math.max(offset, -h / 2f);
				break;
			}
			offset += h;
			setCurrentItemKeepOffset(getCurrentItem() + 1);
		}
		invalidate();
	}

	private void setCurrentItemKeepOffset(int index) {
		// setCurrentItem zeroes the offset; the leftover fraction has to survive so the drag stays
		// under the finger.
		float keep = offset;
		setCurrentItem(index);
		offset = keep;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled or empty lets the touch pass to other views.
		if (!isEnabled() || count() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch stops any running fling.
				scroller.forceFinished(true);
				lastY = event.getY();
				if (getParent() != null) {
					// Keeps parents such as scrolling lists from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				startScrolling();
				break;
			case MotionEvent.ACTION_MOVE:
				scrollBy(event.getY() - lastY);
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Velocity is in pixels per second. On release above 500 a fling starts;
				// otherwise, and always on cancel, the wheel settles straight away.
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > 500) {
					lastScrollerY = 0;
					// The fling starts at 0 with very wide bounds; computeScroll handles the
					// wheel's own ends.
					scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
					invalidate();
				} else {
					settle();
				}
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.isFinished() || !scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		scrollBy(y - lastScrollerY);
		lastScrollerY = y;
		// On a non-cyclic wheel, a fling that has pushed past the first or last item is stopped
		// and settled rather than left pressing against the end.
		boolean atEnd = !cyclic && (getCurrentItem() == 0 && offset > 0
				|| getCurrentItem() == count() - 1 && offset < 0);
		if (scroller.isFinished() || atEnd) {
			scroller.forceFinished(true);
			settle();
		} else {
			invalidate();
		}
	}

	private void startScrolling() {
		// The flag allows one start notice per gesture, until settle clears it.
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	/**
	 * Snaps to the current row, which scrollBy keeps as the one nearest the middle, and tells the scroll listeners that scrolling has finished.
	 */
	private void settle() {
		offset = 0;
		invalidate();
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}
}
