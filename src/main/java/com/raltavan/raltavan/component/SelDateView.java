/*
 * A compound view that moves a date back or forward by one day, month or year, or sets it from a
 * PWSelDate popup, and reports each accepted change to a listener. selType picks the unit, and the
 * two arrow listeners and the popup callback share the date field: each updates it, rewrites
 * currentDateText and calls doAction. Forward moves and popup picks are capped at curDate, the end
 * of today, which is computed once when the view is built. setSelType only stores the type, so it
 * must be called before init for the labels to match. Only date is kept across state saving, as
 * epoch milliseconds.
 */
package com.raltavan.raltavan.component;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.Calendar;
import java.util.Date;

public class SelDateView extends LinearLayout {

	/**
	 * Values for selType; the popup handler maps them to the same numbers 0, 1 and 2 for
	 * PWSelDate.
	 */
	public final static int SEL_TYPE_DATE = 0;
	public final static int SEL_TYPE_MONTH = 1;
	public final static int SEL_TYPE_YEAR = 2;

	protected int selType;

	protected TextView currentDateText;

	protected Date date;

	/**
	 * Upper bound for every forward move and popup pick: today at 23:59:59.
	 */
	protected Date curDate;

	protected TextView lastDateText;
	protected LinearLayout lastDateArrowImage; // 左侧动作

	protected TextView nextDateText;
	protected LinearLayout nextDateArrowImage;

	public void setOnEventListener(OnEventListener<Date> onEventListener) {
		this.onEventListener = onEventListener;
	}

	private OnEventListener<Date> onEventListener;

	/**
	 * Stepping back has no lower bound and always notifies the listener. With an unknown selType
	 * the date is left alone, but doAction still fires.
	 */
	protected OnClickListener lastDateListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (selType == SEL_TYPE_MONTH) {
				date = Tools.addMonth(date, -1);
				currentDateText.setText(Strings.textDate(date, "yyyy-MM"));
			} else if (selType == SEL_TYPE_DATE) {
				date = Tools.addDay(date, -1);
				currentDateText.setText(Strings.textDate(date));
			} else if (selType == SEL_TYPE_YEAR) {
				date = Tools.addYear(date, -1);
				currentDateText.setText(Strings.textDate(date, "yyyy"));
			}
			doAction();
		}
	};

	protected OnClickListener nextDateListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (selType == SEL_TYPE_MONTH) {
				date = Tools.addMonth(date, 1);
				// The check compares whole months, so any day of the current month passes it and is
				// held at curDate. Stepping into next month fails it; the step is undone and no
				// event fires.
				if (monthIndex(date) > monthIndex(curDate)) {
					date = Tools.addMonth(date, -1);
					UIUtils.showToast(getContext(), "\u5ba2\u5b98\u83ab\u6025\uff0c\u53ea\u80fd\u7edf\u8ba1\u5230\u672c\u6708\u4e86\uff01");
					return;
				}
				if (date.getTime() > curDate.getTime())
					date = new Date(curDate.getTime());

				currentDateText.setText(Strings.textDate(date, "yyyy-MM"));
			} else if (selType == SEL_TYPE_DATE) {
				date = Tools.addDay(date, 1);

				// curDate is today at 23:59:59, so any time tomorrow exceeds it. Example: today
				// 10:00 plus one day is tomorrow 10:00, which is past the bound, so the step is
				// undone and no event fires.
				if (date.getTime() > curDate.getTime()) {
					date = Tools.addDay(date, -1);
					UIUtils.showToast(getContext(), "\u5ba2\u5b98\u83ab\u6025\uff0c\u53ea\u80fd\u7edf\u8ba1\u5230\u4eca\u5929\u4e86\uff01");
					return;
				}

				currentDateText.setText(Strings.textDate(date));
			} else if (selType == SEL_TYPE_YEAR) {

				date = Tools.addYear(date, 1);

				// monthIndex / 12 yields the year, because the month part is 0–11. For example,
				// (Y*12 + 11) / 12 is Y. Moving into a later year is undone, and a date later in
				// the current year is clamped to curDate below.
				if (monthIndex(date) / 12 > monthIndex(curDate) / 12) {
					date = Tools.addYear(date, -1);
					UIUtils.showToast(getContext(), "\u5ba2\u5b98\u83ab\u6025\uff0c\u53ea\u80fd\u7edf\u8ba1\u5230\u4eca\u5e74\u4e86\uff01");
					return;
				}
				if (date.getTime() > curDate.getTime())
					date = new Date(curDate.getTime());

				currentDateText.setText(Strings.textDate(date, "yyyy"));
			}
			doAction();
		}
	};

	public SelDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControls();
	}

	public SelDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initControls();
	}

	private void initControls() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.n_unit_sel_date, this, true);

		lastDateText = (TextView) findViewById(R.id.tv_last_date);
		lastDateArrowImage = (LinearLayout) findViewById(R.id.iv_last_date_arrow);
		lastDateArrowImage.setOnClickListener(lastDateListener);

		currentDateText = (TextView) findViewById(R.id.tv_current_date);

		nextDateText = (TextView) findViewById(R.id.tv_next_date);
		nextDateArrowImage = (LinearLayout) findViewById(R.id.iv_next_date_arrow);
		nextDateArrowImage.setOnClickListener(nextDateListener);

		findViewById(R.id.lin_sel_date).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Unknown selType values fall through to popup mode 2, the same as year.
				int pwSelDate = 0;
				if (selType == SEL_TYPE_DATE)
					pwSelDate = 0;
				else if (selType == SEL_TYPE_MONTH)
					pwSelDate = 1;
				else
					pwSelDate = 2;

				final PWSelDate pw = new PWSelDate(getContext(), date, pwSelDate, false);
				pw.setOnEventListener(new OnEventListener<Object>() {
					@Override
					public void onEvent(View v, EventAction<Object> action) {
						Date selDate = pw.getDate();
						// A pick later than curDate is rejected with a type-specific toast; date
						// stays unchanged and the listener is not called. Earlier picks are not
						// bounded.
						if (selDate.getTime() > curDate.getTime()) {

							if (selType == SEL_TYPE_MONTH) {
								UIUtils.showToast(getContext(), "\u5ba2\u5b98\u83ab\u6025\uff0c\u53ea\u80fd\u7edf\u8ba1\u5230\u672c\u6708\u4e86");
							} else if (selType == SEL_TYPE_DATE) {
								UIUtils.showToast(getContext(), "\u5ba2\u5b98\u83ab\u6025\uff0c\u53ea\u80fd\u7edf\u8ba1\u5230\u4eca\u5929\u4e86");
							} else if (selType == SEL_TYPE_YEAR) {
								UIUtils.showToast(getContext(), "\u5ba2\u5b98\u83ab\u6025\uff0c\u53ea\u80fd\u7edf\u8ba1\u5230\u4eca\u5e74\u4e86");
							}

						} else {
							date = selDate;
							if (selType == SEL_TYPE_MONTH) {
								currentDateText.setText(Strings.textDate(date, "yyyy-MM"));
							} else if (selType == SEL_TYPE_DATE) {
								currentDateText.setText(Strings.textDate(date));
							} else if (selType == SEL_TYPE_YEAR) {
								currentDateText.setText(Strings.textDate(date, "yyyy"));
							}
							doAction();
						}
					}
				}).show(v);
			}
		});

		// latest selectable moment: today at 23:59:59
		Calendar cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		// Fixed at construction and never refreshed, so a view kept past midnight still caps at
		// the day it was built.
		curDate = cal.getTime();

		// date is still null here, so init uses the current time. selType is still 0 at this
		// point, so the labels start in day mode.
		init(date);
	}

	/**
	 * Writes the centre text in the format for selType and sets both arrow labels. An unknown
	 * selType leaves all three texts as they were.
	 */
	protected void resetText() {
		if (selType == SEL_TYPE_DATE) {
			currentDateText.setText(Strings.textDate(date));

			lastDateText.setText("\u524d\u4e00\u5929");
			nextDateText.setText("\u540e\u4e00\u5929");
		} else if (selType == SEL_TYPE_MONTH) {
			currentDateText.setText(Strings.textDate(date, "yyyy-MM"));

			lastDateText.setText("\u524d\u4e00\u6708");
			nextDateText.setText("\u540e\u4e00\u6708");
		} else if (selType == SEL_TYPE_YEAR) {
			currentDateText.setText(Strings.textDate(date, "yyyy"));

			lastDateText.setText("\u524d\u4e00\u5e74");
			nextDateText.setText("\u540e\u4e00\u5e74");
		}
	}

	public void init() {
		init(null);
	}

	/**
	 * A null argument means now. This redraws the text but does not notify the listener.
	 */
	public void init(Date date) {
		this.date = date == null ? new Date() : date;
		resetText();
	}

	/**
	 * Stores the value only: neither the text nor the listener is updated. Use init(date) when the
	 * display must follow.
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Takes effect on the next init, resetText or state restore. The arrows and popup use the new
	 * type right away, though, so the labels can differ until then.
	 */
	public void setSelType(int type) {
		selType = type;
	}

	public int getSelType() {
		return selType;
	}

	/**
	 * Counts months as year*12 + month, with months 0-based, so neighbouring months always differ
	 * by 1, even across a year boundary: December of year Y is Y*12+11 and January of Y+1 is
	 * Y*12+12.
	 */
	private static int monthIndex(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
	}

	/**
	 * 触发操作
	 * 
	 * @return true=未被取消 false=已取消
	 */
	private boolean doAction() {
		// true when no listener is set. Otherwise the listener gets a null view and an action
		// whose obj is the current date, and setting isCancel makes the result false.
		boolean ret = true;

		if (onEventListener != null) {
			EventAction<Date> action = new EventAction<Date>();
			action.obj = date;
			onEventListener.onEvent(null, action);
			if (action.isCancel)
				ret = false;
			else
				ret = true;
		}
		return ret;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Only date is saved; selType and curDate come from the new instance.
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);
		ss.date = this.date;
		return ss;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// State that is not a SavedState goes straight to the superclass, and date keeps its
		// current value.
		if (state instanceof SavedState) {
			SavedState ss = (SavedState) state;
			super.onRestoreInstanceState(ss.getSuperState());

			// The field is restored here and the labels are redrawn for the current selType.
			this.date = ss.date;
			resetText();
		} else
			super.onRestoreInstanceState(state);
	}

	public static class SavedState extends BaseSavedState {
		Date date;

		public SavedState(Parcelable arg0) {
			super(arg0);
		}

		public SavedState(Parcel in) {
			super(in);

			readFromParcel(in);
		}

		private void readFromParcel(Parcel in) {
			// Rebuilds the date from the millisecond value that writeToParcel appended after the
			// superclass state, so both must keep this order.
			this.date = new Date(in.readLong());
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeLong(this.date.getTime());
		}

		/**
		 * Parcelable needs this static CREATOR to rebuild SavedState instances when state is
		 * restored.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
