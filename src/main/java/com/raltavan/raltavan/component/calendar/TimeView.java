/*
 * Lays the slots out as a grid of cells from openMinute to closeMinute, each slot 30 minutes long,
 * and draws each cell as selected, busy or free. A slot is busy when it overlaps a schedule's
 * time; selection comes from setCurrentSelect, which turns the order's start into minutes after
 * day. A tap turns a cell back into a Calendar on day. Call setData before setCurrentSelect
 * without moveToDay, because the highlight is measured from the day already set.
 */
package com.raltavan.raltavan.component.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.model.UserSchedule;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One day's half-hour slots within the shop's hours, four to a row. Slots taken by the employee's
 * schedules are greyed out, the order's own time is highlighted, and tapping a free slot whose
 * order duration fits reports that start time.
 */
public class TimeView extends TextView {

	public interface OnTimeClickListener {
		void onTimeClick(Calendar time);
	}

	private static final int COLUMNS = 4;
	private static final int SLOT = 30;

	private OnTimeClickListener onTimeClickListener;
	/**
	 * Kept at the start that Strings.formatDateStart gives, which every minute offset in this view
	 * counts from.
	 */
	private Calendar day = startOfDay(Calendar.getInstance());
	private List<UserSchedule> schedules = new ArrayList<UserSchedule>();
	/** Shop hours in minutes after midnight. */
	private int openMinute = 8 * 60;
	private int closeMinute = 22 * 60;
	/** The highlighted time, in minutes after midnight of day; -1 when nothing is chosen. */
	private int selectStart = -1;
	/**
	 * Order length in minutes; it widens both the highlight and the free-time check on a tap.
	 */
	private int selectDuration;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimeView(Context context) {
		super(context);
	}

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static Calendar startOfDay(Calendar c) {
		Calendar d = (Calendar) c.clone();
		d.setTime(Strings.formatDateStart(c.getTime()));
		return d;
	}

	public void setOnTimeClickListener(OnTimeClickListener onTimeClickListener) {
		this.onTimeClickListener = onTimeClickListener;
	}

	/**
	 * Opening and closing times in minutes after midnight.
	 */
	public void setShopTime(int openMinute, int closeMinute) {
		this.openMinute = openMinute;
		this.closeMinute = closeMinute;
		requestLayout();
		invalidate();
	}

	public void setData(Calendar day, List<UserSchedule> schedules) {
		this.day = startOfDay(day);
		this.schedules = schedules == null ? new ArrayList<UserSchedule>() : schedules;
		invalidate();
	}

	public void setCurrentSelect(Order order) {
		setCurrentSelect(order, false);
	}

	/**
	 * Highlights the order's time on this day. With moveToDay the view first switches to the day
	 * of the order's start.
	 */
	public void setCurrentSelect(Order order, boolean moveToDay) {
		// Cleared first, so a null order, a missing start or a start on another day leaves nothing
		// highlighted.
		selectStart = -1;
		selectDuration = order == null ? 0 : order.getDuration();
		if (order != null && order.getStartTime() != null) {
			Calendar start = Calendar.getInstance();
			start.setTime(order.getStartTime());
			if (moveToDay) {
				day = startOfDay(start);
			}
			// Whole minutes from the start of day: an order at 10:30 on that day gives 630, and
			// one on the next day falls outside 0 to 1439 and is not shown.
			long minutes = (start.getTimeInMillis() - day.getTimeInMillis()) / 60000;
			if (minutes >= 0 && minutes < 24 * 60) {
				selectStart = (int) minutes;
			}
		}
		invalidate();
	}

	/**
	 * True when the order has no start yet, or its start plus its duration is free on this day.
	 * Otherwise a toast says so, the highlight is cleared and false is returned.
	 */
	public boolean checkDuration(Order order) {
		// order must not be null; only its start may be missing.
		if (order.getStartTime() == null) {
			return true;
		}
		long start = order.getStartTime().getTime();
		// The whole order length has to be free: 90 minutes from 10:00 checks 10:00 to 11:30.
		if (isBusy(start, start + order.getDuration() * 60000L)) {
			UIUtils.showToast(getContext(), "该时长与已有日程冲突，请重新选择时间");
			selectStart = -1;
			invalidate();
			return false;
		}
		// Called without moveToDay, so the highlight goes on the day already shown.
		setCurrentSelect(order);
		return true;
	}

	private boolean isBusy(long from, long to) {
		for (UserSchedule s : schedules) {
			// A half-open overlap test: a schedule ending at 11:00 does not block a slot starting
			// at 11:00.
			if (s.getStartTime().getTimeInMillis() < to && s.getEndTime().getTimeInMillis() > from) {
				return true;
			}
		}
		return false;
	}

	private long millisAt(int minute) {
		return day.getTimeInMillis() + minute * 60000L;
	}

	private int slotCount() {
		// Counts whole slots only: 08:00 to 22:00 gives 840 / 30 = 28 slots, and a close before
		// the open gives 0.
		return Math.max(0, (closeMinute - openMinute) / SLOT);
	}

	private float cellHeight() {
		return 40 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rows are rounded up: 28 slots make 7 rows and 29 make 8.
		int rows = (slotCount() + COLUMNS - 1) / COLUMNS;
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize((int) (rows * cellHeight()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = getResources().getDisplayMetrics().density;
		float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
		float cellH = cellHeight();
		paint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < slotCount(); i++) {
			int minute = openMinute + i * SLOT;
			float left = getPaddingLeft() + (i % COLUMNS) * cellW;
			float top = getPaddingTop() + (i / COLUMNS) * cellH;
			boolean busy = isBusy(millisAt(minute), millisAt(minute + SLOT));
			// A slot is highlighted when it overlaps the order's time, taken as at least one slot
			// long: a start at 10:00 for 90 minutes lights 10:00, 10:30 and 11:00 but not 09:30 or
			// 11:30.
			boolean selected = selectStart >= 0 && minute + SLOT > selectStart
					&& minute < selectStart + Math.max(selectDuration, SLOT);
			paint.setStyle(Paint.Style.FILL);
			// Selection outranks busy, so an order's own time stays highlighted even where a
			// schedule overlaps it.
			paint.setColor(selected ? 0xFFE53770 : busy ? 0xFFE5E5E5 : 0xFFFFFFFF);
			canvas.drawRect(left + 2 * d, top + 2 * d, left + cellW - 2 * d, top + cellH - 2 * d, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFDDDDDD);
			canvas.drawRect(left + 2 * d, top + 2 * d, left + cellW - 2 * d, top + cellH - 2 * d, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(selected ? 0xFFFFFFFF : busy ? 0xFFAAAAAA : 0xFF333333);
			String text = String.format("%02d:%02d", minute / 60, minute % 60);
			// Shifting the baseline by half of ascent plus descent centres the text vertically in
			// the cell.
			canvas.drawText(text, left + cellW / 2, top + cellH / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The view has to take the down event for the up event to reach it.
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		}
		float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
		// Finds the cell under the touch point; a column of 4 or more, a negative row or an index
		// past the last slot is ignored.
		int column = (int) ((event.getX() - getPaddingLeft()) / cellW);
		int row = (int) ((event.getY() - getPaddingTop()) / cellHeight());
		int index = row * COLUMNS + column;
		if (column < 0 || column >= COLUMNS || row < 0 || index >= slotCount()) {
			return true;
		}
		int minute = openMinute + index * SLOT;
		// The order's full duration from the tapped slot has to be free, not just the slot; a busy
		// span shows a toast and reports nothing.
		if (isBusy(millisAt(minute), millisAt(minute + Math.max(selectDuration, SLOT)))) {
			UIUtils.showToast(getContext(), "该时间段已有日程，请选择其他时间");
			return true;
		}
		if (onTimeClickListener != null) {
			// Cloned from day so its time zone and other settings carry over; only the time is
			// set.
			Calendar time = (Calendar) day.clone();
			time.setTime(new Date(millisAt(minute)));
			onTimeClickListener.onTimeClick(time);
		}
		return true;
	}
}
