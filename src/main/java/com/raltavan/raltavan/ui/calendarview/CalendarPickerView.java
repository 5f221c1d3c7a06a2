/*
 * init takes both dates through Strings.formatDateStart and lists the first day of each month
 * holding a day from the first date up to, but not including, the last. It then installs an
 * adapter showing one MonthView per month. Selected days live in one list shared by selectDate,
 * getSelectedDates and every MonthView, which draws them and toggles them on tap. Until init sets
 * the range, selectDate refuses every date, because Calendar.before on a null bound is false.
 */
package com.raltavan.raltavan.ui.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.raltavan.raltavan.util.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Scrolling list of month calendars from the month of the first date to the month of the last.
 * Days from the first date (inclusive) to the last (exclusive) can be tapped to select or
 * deselect them; in SINGLE mode a new choice replaces the old one.
 */
public class CalendarPickerView extends ListView {

	public enum SelectionMode {
		SINGLE, MULTIPLE
	}

	/**
	 * Returned by init so the mode can be chained, as in init(a, b).inMode(MULTIPLE); it writes
	 * the outer view's mode.
	 */
	public class FluentInitializer {
		public FluentInitializer inMode(SelectionMode mode) {
			selectionMode = mode;
			return this;
		}
	}


	/**
	 * Defaults to SINGLE and is not reset by init, so a later init keeps the mode last set.
	 */
	private SelectionMode selectionMode = SelectionMode.SINGLE;
	private Calendar minDay;
	private Calendar maxDay;
	private final List<Calendar> months = new ArrayList<Calendar>();
	/**
	 * Entries are Dates from dayOf, so contains and remove match by Date.equals on the same
	 * millisecond. The list stays in selection order until getSelectedDates sorts a copy.
	 */
	private final List<Date> selected = new ArrayList<Date>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled month views are reused; setting month and invalidating redraws them for the
			// new position.
			MonthView view = convertView instanceof MonthView ? (MonthView) convertView : new MonthView(getContext());
			view.month = months.get(position);
			view.invalidate();
			return view;
		}
	};

	public CalendarPickerView(Context context) {
		super(context);
	}

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static Calendar dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		// Every date passes through Strings.formatDateStart, giving minDay, maxDay and selected
		// days a common form that contains and before rely on.
		c.setTime(Strings.formatDateStart(date));
		return c;
	}

	public FluentInitializer init(Date minDate, Date maxDate) {
		minDay = dayOf(minDate);
		maxDay = dayOf(maxDate);
		// Re-initializing drops earlier selections, even those still inside the new range.
		selected.clear();
		months.clear();
		Calendar month = (Calendar) minDay.clone();
		// Starting from day 1 keeps a minDate late in a month from skipping that month.
		month.set(Calendar.DAY_OF_MONTH, 1);
		// With min Jan 15 and max Mar 1 the list is Jan and Feb: Mar 1 is not before maxDay, and
		// days on or after it cannot be picked anyway.
		while (month.before(maxDay)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		setAdapter(adapter);
		return new FluentInitializer();
	}

	/**
	 * Selects the day of date when it is in range; returns whether it was.
	 */
	public boolean selectDate(Date date) {
		Calendar day = dayOf(date);
		// minDay is inclusive and maxDay exclusive: with max Mar 1, Feb 28 is accepted and Mar 1
		// is refused.
		if (day.before(minDay) || !day.before(maxDay)) {
			return false;
		}
		// Re-selecting a day already in the list leaves it unchanged, but still redraws and
		// returns true.
		if (!selected.contains(day.getTime())) {
			if (selectionMode == SelectionMode.SINGLE) {
				// SINGLE mode empties the list first, so at most one day is kept.
				selected.clear();
			}
			selected.add(day.getTime());
		}
		// Redraws every visible month, since a day dropped in SINGLE mode may belong to another
		// month.
		adapter.notifyDataSetChanged();
		return true;
	}

	public List<Date> getSelectedDates() {
		// Returns a sorted copy, so callers get calendar order and cannot change the selection
		// through it.
		List<Date> dates = new ArrayList<Date>(selected);
		Collections.sort(dates);
		return dates;
	}

	/**
	 * One month: title, weekday names and a grid of six weeks.
	 */
	private class MonthView extends View {

		Calendar month;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MonthView(Context context) {
			super(context);
			paint.setTextAlign(Paint.Align.CENTER);
		}

		private float cell() {
			// Seven equal columns, Sunday first.
			return getWidth() / 7f;
		}

		private float rowHeight() {
			return 40 * getResources().getDisplayMetrics().density;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Eight rows whatever the month needs: title, weekday names and six weeks.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (rowHeight() * 8));
		}

		/** The day shown in grid cell index (0 to 41). */
		private Calendar dayAt(int index) {
			Calendar day = (Calendar) month.clone();
			// Backs up from the 1st to the Sunday before it. For a month starting on Wednesday,
			// DAY_OF_WEEK is 4, so index 0 is three days earlier and index 3 is the 1st.
			day.add(Calendar.DAY_OF_MONTH, index - (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
			return day;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float rh = rowHeight();
			paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
			paint.setColor(0xFF333333);
			canvas.drawText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", getWidth() / 2f,
					rh * 0.65f, paint);
			paint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
			for (int i = 0; i < 7; i++) {
				paint.setColor(0xFF999999);
				// Passes the day constants Sunday through Saturday, matching the column order
				// dayAt uses.
				canvas.drawText(Strings.textWeek(Calendar.SUNDAY + i), cell() * (i + 0.5f), rh * 1.65f, paint);
			}
			for (int i = 0; i < 42; i++) {
				Calendar day = dayAt(i);
				// Cells belonging to the neighbouring months are left empty.
				if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
					continue;
				}
				float cx = cell() * (i % 7 + 0.5f);
				// Weeks start at row 2, below the title and weekday rows. Index 9 lands in column
				// 2 with its centre at row 3.5.
				float cy = rh * (2.5f + i / 7);
				boolean inRange = !day.before(minDay) && day.before(maxDay);
				if (selected.contains(day.getTime())) {
					paint.setColor(0xFFE53770);
					// A filled circle behind the number marks a selected day, and the number is
					// then drawn white.
					canvas.drawCircle(cx, cy, rh * 0.42f, paint);
					paint.setColor(0xFFFFFFFF);
				} else {
					paint.setColor(inRange ? 0xFF333333 : 0xFFCCCCCC);
				}
				canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx,
						cy - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Claiming the down is what lets the matching up arrive here.
				return true;
			}
			if (event.getAction() != MotionEvent.ACTION_UP) {
				return super.onTouchEvent(event);
			}
			// Rows 0 and 1 hold the title and weekday names, so 2 is subtracted to get the week: a
			// y of 3.2 row heights gives week 1.
			int row = (int) (event.getY() / rowHeight()) - 2;
			int column = (int) (event.getX() / cell());
			// Taps on the title, the weekday row or outside the grid are consumed and ignored.
			if (row < 0 || row > 5 || column < 0 || column > 6) {
				return true;
			}
			Calendar day = dayAt(row * 7 + column);
			// Blank cells of other months ignore taps.
			if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
				return true;
			}
			// A tap on a selected day deselects it even in SINGLE mode. Otherwise selectDate
			// applies the range check and the mode, silently ignoring out-of-range days.
			if (selected.contains(day.getTime())) {
				selected.remove(day.getTime());
				adapter.notifyDataSetChanged();
			} else {
				selectDate(day.getTime());
			}
			return true;
		}
	}
}
