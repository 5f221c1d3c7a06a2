/*
 * A bottom popup for picking one of the 90 days starting today and an hour on two wheels, with the
 * chosen moment shown in the header. The constructor places the wheels at the given date, or now.
 * A scroll listener shared by both wheels rebuilds date from today, the day-wheel offset and the
 * hour whenever scrolling stops. The OK button only notifies the listener and closes, so callers
 * read getDate().
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.view.View;

import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.ui.view.wheel.OnWheelScrollListener;
import com.raltavan.raltavan.ui.view.wheel.adapter.AbstractWheelTextAdapter;
import com.raltavan.raltavan.ui.view.wheel.adapter.NumericWheelAdapter;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PWSelDateTime extends BaseBottomTitleAD {

	private int textColor;
	private int textSize;

	/**
	 * The scroll listener resets only the day fields and the hour, so minutes and seconds carry
	 * over from the initial date.
	 */
	private Calendar cal;

	private Date date;

	public Date getDate() {
		return date;
	}

	public PWSelDateTime(Context context, Date date) {
		super(context, R.layout.n_dialog_timepicker);

		setTitle("选择时间");

		// 配色 
		textColor = context.getResources().getColor(R.color.text_color);
		textSize = 18;

		cal = Calendar.getInstance();
		final int start_year = cal.get(Calendar.YEAR);
		final int start_month = cal.get(Calendar.MONTH);
		final int start_day = cal.get(Calendar.DAY_OF_MONTH);

		int day = 0;

		if (date == null) {
			date = cal.getTime();
		} else {
			// Calendar days from today to date's day, counted between local midnights.
			Calendar today = Calendar.getInstance();
			today.clear();
			today.set(start_year, start_month, start_day);
			Calendar target = Calendar.getInstance();
			target.setTime(date);
			int ty = target.get(Calendar.YEAR), tm = target.get(Calendar.MONTH), td = target.get(Calendar.DAY_OF_MONTH);
			target.clear();
			target.set(ty, tm, td);
			// Rounding absorbs 23- or 25-hour days around a daylight-saving change: 23 hours gives
			// 0.958, which rounds to 1.
			day = (int) Math.round((target.getTimeInMillis() - today.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
		}

		this.date = date;
		cal.setTime(date);

		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(false);
		wv_day.setVisibleItems(7);

		setHead(Strings.formatDateTimeWeek(date));

		// The hour wheel starts at date's hour.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);

		// Item i is i days after the moment the adapter was created. Labels are built on first
		// request and cached in texts.
		AbstractWheelTextAdapter adapter = new AbstractWheelTextAdapter(context) {
			private Calendar calendar = Calendar.getInstance();
			private Date now = calendar.getTime();
			private SimpleDateFormat df = new SimpleDateFormat("MM-dd 星期");
			private String[] texts = new String[getItemsCount()];

			@Override
			public int getItemsCount() {
				return 90;
			}

			@Override
			protected CharSequence getItemText(int index) {
				CharSequence text = texts[index];
				if (text == null) {
					calendar.setTime(now);
					calendar.add(Calendar.DAY_OF_MONTH, index);
					text = df.format(calendar.getTime()) + Strings.textWeek(calendar.get(Calendar.DAY_OF_WEEK));
					texts[index] = (String) text;
				}
				return texts[index];
			}
		};
		adapter.setTextColor(textColor);
		adapter.setTextSize(textSize);
		wv_day.setViewAdapter(adapter);
		// The offset computed above picks the item, so 0 means today.
		wv_day.setCurrentItem(day);

		final WheelView wv_hours = (WheelView) view.findViewById(R.id.hour);
		final WheelView wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_mins.setVisibility(View.GONE);

		// 小时
		NumericWheelAdapter adapter_hours = new NumericWheelAdapter(context, 0, 23);
		adapter_hours.setTextColor(textColor);
		adapter_hours.setTextSize(textSize);
		wv_hours.setCyclic(true);
		wv_hours.setViewAdapter(adapter_hours);
		wv_hours.setCurrentItem(hour);

		// 分钟
		NumericWheelAdapter adapter_mins = new NumericWheelAdapter(context, 0, 59);
		adapter_mins.setTextColor(textColor);
		adapter_mins.setTextSize(textSize);

		OnWheelScrollListener wheelScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {

				// Rebuilds from today rather than the previous date, so repeated scrolls do not
				// accumulate offsets. Calendar.add handles month and year rollover.
				PWSelDateTime.this.cal.set(start_year, start_month, start_day);
				PWSelDateTime.this.cal.add(Calendar.DAY_OF_MONTH, wv_day.getCurrentItem());
				PWSelDateTime.this.cal.set(Calendar.HOUR_OF_DAY, wv_hours.getCurrentItem());
				Date date = PWSelDateTime.this.date = PWSelDateTime.this.cal.getTime();
				PWSelDateTime.this.setHead(Strings.textDateTimeWeek(date));
			}
		};
		wv_day.addScrollingListener(wheelScrollListener);
		wv_hours.addScrollingListener(wheelScrollListener);

		// button
		aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				// The event carries neither view nor payload. The scroll listener keeps date
				// current for getDate().
				if (onEventListener != null) {
					onEventListener.onEvent(null, null);
				}
				dismiss();
			}
		});

	}

	private void setHead(String head) {
		aq.id(R.id.title).text(head);
	}

	private OnEventListener onEventListener;

	public PWSelDateTime setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
		return this;
	}

}
