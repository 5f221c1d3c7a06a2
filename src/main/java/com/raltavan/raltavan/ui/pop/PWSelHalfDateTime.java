/*
 * Shows a bottom dialog for picking a date and a time on the hour or half hour, starting from a
 * given Date or from now. The constructor rounds the start time to :00 or :30 and sets the
 * starting row of three wheels: a day wheel that counts days from today, an hour wheel and a
 * two-item minute wheel. It then registers one scroll listener on all three wheels. Each finished
 * scroll rebuilds the field date through the shared Calendar cal from today's date plus the three
 * wheel positions, and refreshes the header. The OK button only notifies the listener with nulls
 * and dismisses, so callers read the chosen time back with getDate().
 */
package com.raltavan.raltavan.ui.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.ui.view.wheel.OnWheelScrollListener;
import com.raltavan.raltavan.ui.view.wheel.adapter.AbstractWheelTextAdapter;
import com.raltavan.raltavan.ui.view.wheel.adapter.NumericHalfWheelAdapter;
import com.raltavan.raltavan.ui.view.wheel.adapter.NumericWheelAdapter;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间的选择，时间以30分钟为单位
 */
public class PWSelHalfDateTime extends BaseBottomTitleAD {
	
	/**
	 * The picked time; it starts as the rounded input (or now) and is replaced each time a wheel
	 * scroll ends.
	 */
	private Date date;
	private OnEventListener onEventListener;
	
	private int textColor, textSize;
	
	/**
	 * Shared by the constructor and the scroll listener; after the constructor it holds the input
	 * time, and each finished scroll overwrites its fields.
	 */
	private Calendar cal;
	
	@SuppressLint("SimpleDateFormat")
	public PWSelHalfDateTime(Context ctx, Date indate) {
		super(ctx, R.layout.n_dialog_timepicker);
		aq.id(R.id.day).gone();
		aq.id(R.id.title).gone();
		setTitle("选择时间");
		final Context context = ctx;
		textColor = ctx.getResources().getColor(R.color.text_color);
		textSize = 18;
		
		cal = Calendar.getInstance();
		final int start_year = cal.get(Calendar.YEAR);
		final int start_month = cal.get(Calendar.MONTH);
		final int start_day = cal.get(Calendar.DAY_OF_MONTH);
		
		int day = 0;
		if (indate == null) {
			indate = cal.getTime();
		} else {
			// Copying means the minute rounding below changes this dialog's Date, not the
			// caller's.
			indate = new Date(indate.getTime());
			// Midnight today is the base for the day offset; cal is reset to indate right after,
			// so hour and minute are read from the input.
			cal.set(start_year, start_month, start_day, 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// Whole days from midnight today, truncated; for example, 2 days and 10 hours ahead
			// gives 58h / 24h = 2.
			day = (int) ((indate.getTime() - cal.getTime().getTime()) / (24 * 3600 * 1000));
			cal.setTime(indate);
		}
		
		this.date = indate;
		
		final WheelView wv_day = (WheelView) this.view.findViewById(R.id.day);
		
		wv_day.setCyclic(false);
		wv_day.setVisibleItems(7);
		
		
		setHead(Strings.formatDateTimeWeek(indate));
		
		// Index i is labelled as today plus i days, with month-day and a weekday text, so index 0
		// is today and the wheel position equals the day offset.
		AbstractWheelTextAdapter adapter_date = new AbstractWheelTextAdapter(context) {
			
			private Calendar calendar = Calendar.getInstance();
			private Date now = calendar.getTime();
			private SimpleDateFormat df = new SimpleDateFormat("MM-dd 星期");
			
			// A lazily filled label cache with one slot per item; getItemsCount() returns the
			// fixed 90, so the array already has its length here.
			private String[] texts = new String[getItemsCount()];
			
			@Override
			protected CharSequence getItemText(int index) {
				String text;
			    
			    text = texts[index];
			    if (text == null) {
			    	// Reset to the fixed creation-time instant before adding, so offsets don't
			    	// build up across calls.
			    	calendar.setTime(now);
			    	calendar.add(Calendar.DATE, index);
			    	text = df.format(calendar.getTime()) + Strings.textWeek(calendar.get(Calendar.DAY_OF_WEEK));
			    	texts[index] = text;
				}
				return text;
			}
			
			@Override
			public int getItemsCount() {
				return 90;
			}
		};
		adapter_date.setTextColor(textColor);
		adapter_date.setTextSize(textSize);
		wv_day.setViewAdapter(adapter_date);
		
		wv_day.setCurrentItem(day);
		
		// When no date was given, cal still holds the current time, so the wheels start at the
		// current hour.
		final int hour = cal.get(Calendar.HOUR_OF_DAY);
		final int minute = cal.get(Calendar.MINUTE);
		
		// 分钟只保留整点或半点
		if (minute == 30) {
			// This changes the Date object itself, which is this.date (a copy of the caller's indate
			// when one was passed). Any minute other than 30 becomes :00, so 10:45 becomes 10:00.
			indate.setMinutes(30);
		} else {
			indate.setMinutes(0);
		}
		
		WheelView wv_hours = (WheelView) this.view.findViewById(R.id.hour);
		WheelView wv_mins = (WheelView) this.view.findViewById(R.id.min);

		NumericWheelAdapter adapter_hours = new NumericWheelAdapter(context, 0, 23);
		adapter_hours.setTextColor(textColor);
		adapter_hours.setTextSize(textSize);
		wv_hours.setCyclic(true);
		wv_hours.setViewAdapter(adapter_hours);

		wv_hours.setCurrentItem(hour);
		
		NumericHalfWheelAdapter adapter_mins = new NumericHalfWheelAdapter(context, 0, 30);
		adapter_mins.setTextColor(textColor);
		adapter_mins.setTextSize(textSize);
		wv_mins.setCyclic(true);
		wv_mins.setViewAdapter(adapter_mins);
		
		// Item 0 stands for :30 and item 1 for :00, the same mapping onScrollingFinished uses.
		if (minute == 30) {
			wv_mins.setCurrentItem(0);
		} else {
			wv_mins.setCurrentItem(1);
		}
		
		OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			public void onScrollingFinished(WheelView wheel) {
				// Starts again from the day the dialog was built, not from the previous pick, so
				// adding the day position gives an absolute date; for example, day 3, hour 14 and
				// minute item 1 give 14:00 three days after that day.
				cal.set(start_year, start_month, start_day);
				cal.add(Calendar.DATE, wv_day.getCurrentItem());
				cal.set(Calendar.HOUR_OF_DAY, wv_hours.getCurrentItem());
				cal.set(Calendar.MINUTE, wv_mins.getCurrentItem() == 0 ? 30 : 0);

				Date date = PWSelHalfDateTime.this.date = cal.getTime();
				setHead(Strings.textDateTimeWeek(date));
			}
		};
		
		wv_day.addScrollingListener(wheelScrollListener);
		wv_hours.addScrollingListener(wheelScrollListener);
		wv_mins.addScrollingListener(wheelScrollListener);
		
		// The listener gets no value, so the result must be read with getDate(); if no wheel was
		// scrolled, it is still the rounded start time.
		aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onEventListener != null) {
					onEventListener.onEvent(null, null);
				}
				dismiss();
			}
		});
		
	}

	private void setHead(String text) {
		aq.id(R.id.title).gone();
		aq.id(R.id.title).text(text);
	}
	
	public Date getDate() {
		return date;
	}
	
	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public PWSelHalfDateTime setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
		return this;
	}

}
