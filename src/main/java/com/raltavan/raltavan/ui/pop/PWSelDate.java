/*
 * A bottom popup that lets the user pick a date, a month, a year, an hour in half-hour steps, or a
 * birthday in either the Gregorian or the lunar calendar, using wheel views. Two PickerHolder
 * entries keep the wheels for each calendar, index 0 for Gregorian and index 1 for lunar. Each
 * holder is built lazily by initYangliTimePicker or initNongliTimePicker. Both of those end in
 * setDate, which moves the wheels to the stored date. setWheel2Date works the other way: it reads
 * the wheels back into date through the shared MyCalendar. The OK button calls it before notifying
 * the listener, so callers read getDate() and isLunar() after the event.
 */
package com.raltavan.raltavan.ui.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.ui.view.wheel.OnWheelChangedListener;
import com.raltavan.raltavan.ui.view.wheel.adapter.ArrayWheelAdapter;
import com.raltavan.raltavan.ui.view.wheel.adapter.NumLabelWheelAdapter;
import com.raltavan.raltavan.ui.view.wheel.adapter.NumericHalfWheelAdapter;
import com.raltavan.raltavan.util.MyCalendar;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PWSelDate extends BaseBottomTitleAD {

	
	/**
	 * Shared converter between date and wheel positions. setDate loads it from date and
	 * setWheel2Date writes wheel values into it, so after either call it holds the last date
	 * handled.
	 */
	private MyCalendar cal = new MyCalendar();

	private int textColor;
	private int textSize;

	private PickerHolder[] pickerHolders;
	
	private Date date;
	private boolean isLunar;

	/**
	 * type picks which wheels are shown and how setWheel2Date builds the date. Only TYPE_SEL_HH
	 * reads the hour and minute wheels back, and only TYPE_SEL_BIRTH keeps the calendar toggle.
	 */
	private int type;
	public static final int TYPE_SEL_DATE = 0, TYPE_SEL_MONTH = 1,
							TYPE_SEL_YEAR = 2, TYPE_SEL_BIRTH = 3,
									TYPE_SEL_HH = 4 ,TYPE_SEL_DAY_MONTH =5;
	/**
	 * Minute of the start date for TYPE_SEL_HH, read once in the constructor. The minute wheel
	 * setup and setDate compare this value, not the minute of a later date, with 30. Exactly 30
	 * selects the :30 item and any other minute selects :00, so 10:45 shows :00.
	 */
	private int minute;

	public Date getDate() {
		return date;
	}

	public boolean isLunar() {
		return isLunar;
	}

	
	
	/**
	 * 默认选择阳历时间
	 * @param context
	 */
	public PWSelDate(Context context, Date date, int type) {
		this(context, date, type, false);
	}
	
	/**
	 * 选择day , month
	 * @param context
	 * @param date
	 * @param type
	 * @param dayAndMonthType = 5
	 */
	public PWSelDate(Context context, Date date, int type, int dayAndMonthType) {
		// Delegates to the Gregorian constructor, then shows the day/month toggle and checks the
		// button matching type, so any type other than TYPE_SEL_DATE starts on month.
		this(context, date, type, false);
		
		setDayAndMonthType(TYPE_SEL_DAY_MONTH);
		if(type == TYPE_SEL_DATE){
			((RadioButton)aq.id(R.id.tv_date_day).getView()).setChecked(true);
			((RadioButton)aq.id(R.id.tv_date_month).getView()).setChecked(false);
		}else{
			((RadioButton)aq.id(R.id.tv_date_month).getView()).setChecked(true);
			((RadioButton)aq.id(R.id.tv_date_day).getView()).setChecked(false);
		}
		

		// Both modes switch through setType, which shows or hides the day wheel and reruns
		// initPicker so the wheels reload from date.
		setMothOrDayClickListener(new MothOrDayClickListener() {
			
			@Override
			public void day() {
				setType(TYPE_SEL_DATE);
			}
			
			@Override
			public void month() {
				// Moves the picker's date (the Date passed to the constructor, when one was given) to
				// the first of its month, in place, so the caller's object changes too. This happens
				// before switching because the month view hides the day wheel.
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(PWSelDate.this.date);
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				PWSelDate.this.date.setTime(calendar.getTimeInMillis());
				setType(TYPE_SEL_MONTH);
			}
		});
	}
	
	public PWSelDate(Context context, Date date, int type, boolean isLunar, final View.OnClickListener onClickListener) {
		this(context, date, type, isLunar);
		
		aq.id(R.id.btn_cancel).clicked(onClickListener);	//取消事件监听器
	}
	
	/**
	 * 生日选择
	 */
	public PWSelDate(Context context, Date date, int type, boolean isLunar) {
		super(context, R.layout.n_dialog_birthdaypicker);

		// Color value 0 is fully transparent ARGB, so the popup window gets a see-through
		// background.
		setBackgroundDrawable(new ColorDrawable(0));

		// A null date falls back to cal's current time, so the rest of the class can rely on a
		// non-null date. For TYPE_SEL_HH, cal is loaded with date so the minute read below comes
		// from it.
		if(date == null){
			date = cal.getTime();
		}
		
		if(type == TYPE_SEL_HH){
			if(date == null){
				date = cal.getTime();
			}else{
				cal.setTime(date);
			}
		}

		
		this.date = date;
		this.isLunar = isLunar;
		this.type = type;

		if(type == TYPE_SEL_DATE){
			setTitle("选择日期");
		}else if(type == TYPE_SEL_MONTH){
			setTitle("选择月份");
		}else if(type == TYPE_SEL_HH){
			setTitle("选择时间");
		}else{
			setTitle("选择年份");
		}
		// 配色
		textColor = context.getResources().getColor(R.color.text_color);
		textSize = 18;

		// 拾取器对象
		pickerHolders = new PickerHolder[] { new PickerHolder(), new PickerHolder() };

		aq.id(R.id.radios);
		// On each switch, the listener first reads the wheels of the calendar being left
		// (setWheel2Date with the old flag) so the chosen day carries over. It then builds and
		// fills the other calendar's wheels.
		if(type == TYPE_SEL_BIRTH){
			((RadioGroup) aq.getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == R.id.radio1) {
						PWSelDate.this.isLunar = true;
						setWheel2Date(false);
						initPicker();
					} else {
						PWSelDate.this.isLunar = false;
						setWheel2Date(true);
						initPicker();
					}
				}
			});
			if (isLunar) {
				aq.id(R.id.radio1).checked(true);
			} else {
				aq.id(R.id.radio2).checked(true);
			}
		}else{
			aq.gone();
			/** 时间选择不需要农历 */
			if(type == TYPE_SEL_HH){
				aq.id(R.id.year_yangli).gone();
				aq.id(R.id.hour_yangli).visible();
				aq.id(R.id.nongliLin).gone();
				aq.id(R.id.min_yangli).visible();
				minute = cal.get(Calendar.MINUTE);
			}else if(type == TYPE_SEL_MONTH){
				aq.id(R.id.day_yangli).gone();
			}else if(type == TYPE_SEL_YEAR){
				aq.id(R.id.month_yangli).gone();
				aq.id(R.id.day_yangli).gone();
			}else if(type == TYPE_SEL_DATE){
				/**年月日选择*/
				aq.id(R.id.year_yangli).visible();
				aq.id(R.id.day_yangli).visible();
				aq.id(R.id.month_yangli).visible();
			}
			aq.id(R.id.nongliLin).gone();
		}
		

		// 初始化拾取器
		initPicker();

		// Reads the visible calendar's wheels into date before notifying, so a listener calling
		// getDate() sees the selection. The event passes the button and a null payload.
		aq.id(R.id.btn_ok).clicked(new View.OnClickListener() {
			public void onClick(View v) {
				setWheel2Date(PWSelDate.this.isLunar);
				if(onEventListener != null){
					onEventListener.onEvent(v, null);
				}
				dismiss();
			}
		});
	}
	
	/**
	 * 设置下方显示日期或月份
	 * @param type
	 */
	public void setDayAndMonthType(int type){
		// TYPE_SEL_DAY_MONTH swaps the bottom title text for the day/month toggle, and any other
		// value restores the title.
		if(type == TYPE_SEL_DAY_MONTH){
			aq.id(R.id.tv_show_title).gone();
			aq.id(R.id.ly_date).visible();
		}else{
			aq.id(R.id.tv_show_title).visible();
			aq.id(R.id.ly_date).gone();
		}
	}

	/**
	 * 初始化拾取器
	 */
	private void initPicker() {

		// Builds the current calendar's wheels if needed and, in either case, moves them to date.
		if (isLunar) {
			initNongliTimePicker();
		} else {
			initYangliTimePicker();
		}
	}
	
	
	/**
	 * Only the Gregorian holder is touched. Going to TYPE_SEL_DATE marks it unbuilt because a
	 * holder first built for TYPE_SEL_MONTH has no day adapter or change listeners; initPicker
	 * then rebuilds it and reloads date.
	 */
	private void setType(int type) {
		this.type = type;
		PickerHolder holder = pickerHolders[0];
		if(type == TYPE_SEL_MONTH){
			aq.id(R.id.day_yangli).gone();
		}else if(type == TYPE_SEL_DATE){
			aq.id(R.id.day_yangli).visible();
			holder.noInit = true;
		}
		
		// 初始化拾取器
		initPicker();
	}

	public int getType() {
		return type;
	}

	/**
	 * 初始化阳历拾取器
	 */
	public void initYangliTimePicker() {

		/** 阳历 */
		final PickerHolder holder = pickerHolders[0];
		// Wheels are set up once per holder, and later calls only reposition them through setDate.
		if (holder.noInit) {

			final WheelView wv_year = holder.wv_year = (WheelView) view.findViewById(R.id.year_yangli);
			final WheelView wv_month = holder.wv_month = (WheelView) view.findViewById(R.id.month_yangli);
			final WheelView wv_day = holder.wv_day = (WheelView) view.findViewById(R.id.day_yangli);
			final WheelView wv_hour = holder.wv_hour = (WheelView) view.findViewById(R.id.hour_yangli);
			final WheelView wv_min = holder.wv_min = (WheelView) view.findViewById(R.id.min_yangli);
			// Must equal the first year of the year adapter below, since wheel index = year -
			// START_YEAR, so 1990 sits at index 89.
			holder.START_YEAR = 1901;

			// 小时
			NumLabelWheelAdapter adapter_hour = new NumLabelWheelAdapter(context, 0, 23);
			adapter_hour.setLabel("时");
			adapter_hour.setTextColor(textColor);
			adapter_hour.setTextSize(textSize);
			wv_hour.setCyclic(false);
			wv_hour.setVisibleItems(7);
			wv_hour.setViewAdapter(adapter_hour);
			
			// Minute items map as index 0 to :30 and index 1 to :00, both here and in
			// setWheel2Date.
			if(type == TYPE_SEL_HH){
				/** 分钟 */
				NumericHalfWheelAdapter adapter_mins = new NumericHalfWheelAdapter(context, 0, 30);
				adapter_mins.setTextColor(textColor);
				adapter_mins.setTextSize(textSize);
				wv_min.setCyclic(true);
				wv_min.setVisibleItems(7);
				wv_min.setViewAdapter(adapter_mins);
				if(minute == 30){
					wv_min.setCurrentItem(0);
				}else{
					wv_min.setCurrentItem(1);
				}
			}

			

			// 阳历年
			NumLabelWheelAdapter adapter_year = new NumLabelWheelAdapter(context, 1901, 2030);
			adapter_year.setLabel("年");
			adapter_year.setTextColor(textColor);
			adapter_year.setTextSize(textSize);
			wv_year.setCyclic(false);
			wv_year.setVisibleItems(7);
			wv_year.setViewAdapter(adapter_year);

			// 阳历月
			NumLabelWheelAdapter adapter_month = new NumLabelWheelAdapter(context, 1, 12);
			adapter_month.setLabel("月");
			adapter_month.setTextColor(textColor);
			adapter_month.setTextSize(textSize);
			wv_month.setCyclic(true);
			wv_month.setVisibleItems(7);
			wv_month.setViewAdapter(adapter_month);
			// TYPE_SEL_MONTH never gets a day adapter, which is why setType forces a rebuild
			// before the day wheel is shown again.
			if(type != TYPE_SEL_MONTH){
				// 阳历日
				wv_day.setCyclic(true);
				wv_day.setVisibleItems(7);
				OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue, int newValue) {
						// The listener is also attached to the day wheel but returns at once for
						// it, so only year or month changes resize the day list.
						if (wheel == wv_day) {
							return;
						}
						// The month index is passed as shown on the wheel, 0-based like
						// Calendar.MONTH. The day index is clamped so a day past the new month's
						// end moves to its last day: index 30 in a 28-day month gives 27, the
						// 28th.
						int days = MyCalendar.daysInGregorianMonth(wv_year.getCurrentItem() + 1901, wv_month.getCurrentItem());
						int cur = Math.min(wv_day.getCurrentItem(), days - 1);
						NumLabelWheelAdapter adapter = new NumLabelWheelAdapter(context, 1, days);
						adapter.setLabel("日");
						adapter.setTextColor(textColor);
						adapter.setTextSize(textSize);
						wv_day.setViewAdapter(adapter);
						wv_day.setCurrentItem(cur);
					}
				};
				// 初始化年月日
				int year = wv_year.getCurrentItem() + 1901;
				int month = wv_month.getCurrentItem();
				int day = MyCalendar.daysInGregorianMonth(year, month);
				int cur = wv_day.getCurrentItem();
				NumLabelWheelAdapter adapter = new NumLabelWheelAdapter(context, 1, day);
				adapter.setLabel("日");
				adapter.setTextColor(textColor);
				adapter.setTextSize(textSize);
				wv_day.setViewAdapter(adapter);
				wv_day.setCurrentItem(cur);
				wv_day.addChangingListener(wheelListener);
				wv_year.addChangingListener(wheelListener);
				wv_month.addChangingListener(wheelListener);
			}
			
			holder.noInit = false;
		}
		
		setDate(date);
	}

	/**
	 * 获取农历月份
	 */
	private int getLunarMonth(int index, int leap) {
		// Maps a month-wheel position to a lunar month number, where the leap month sits right
		// after month leap and comes back negative. With leap 4, indices 0-3 give 1-4, index 4
		// gives -4 and index 5 gives 5. With leap 0 it is simply index + 1.
		int month;
		month = index + 1;
		if (leap > 0) {
			if (index == leap) {
				month = -index;
			} else if (index > leap) {
				month -= 1;
			}
		}
		return month;
	}

	/**
	 * 获取农历月份位置
	 */
	private int getLunarMonthIndex(int month, int leap) {
		// Inverse of getLunarMonth for a 0-based month, where a negative value means the leap
		// month. With leap 4, 3 gives 3, 4 gives 5, and any negative value gives 4.
		int index = month;
		if (leap > 0) {
			if (month < 0) {
				return leap;
			} else if (month >= leap) {
				index += 1;
			}
		}
		return index;
	}

	/**
	 * 选择器填充日期
	 */
	private void setWheel2Date(boolean bLunar) {
		// bLunar picks which holder is read, independently of isLunar, so the birth toggle can
		// read the side it is leaving. If that holder was never built, date stays unchanged.
		if (bLunar) {
			PickerHolder holder = pickerHolders[1];
			if (!holder.noInit) {
				// The lunar month comes from getLunarMonth, so a leap month reaches cal.setLunar
				// as a negative number.
				int year = holder.wv_year.getCurrentItem() + holder.START_YEAR;
				int month = getLunarMonth(holder.wv_month.getCurrentItem(), holder.month_leap);
				int day = holder.wv_day.getCurrentItem() + 1;
				cal.setLunar(year, month, day);
				date = cal.getTime();
			}
		} else {
			PickerHolder holder = pickerHolders[0];
			if (!holder.noInit) {
				int year = holder.wv_year.getCurrentItem() + holder.START_YEAR;
				int month = holder.wv_month.getCurrentItem();
				int day = holder.wv_day.getCurrentItem() + 1;
				int hour = holder.wv_hour.getCurrentItem();
				int min = holder.wv_min.getCurrentItem();
				// Minute index 0 becomes :30 and index 1 becomes :00. The result is used only for
				// TYPE_SEL_HH.
				int mins = 0;
				if(min == 0){
					mins = 30;
				}else if(min == 1){
					mins = 0;
				}
				if(type == TYPE_SEL_HH){
					cal.set(year, month, day, hour, mins);
				}else{
					cal.set(year, month, day);
				}
				
				date = cal.getTime();
			}
		}
	}

	/**
	 * 设置拾取器显示默认日期
	 */
	public void setDate(Date date) {
		// Reads the matching holder's wheel fields directly, so that holder must already be built,
		// as initPicker ensures before calling here.
		this.date = date;
		cal.setTime(date);

		if (isLunar) {
			final PickerHolder holder = pickerHolders[1];
			int year = cal.get(MyCalendar.LUNAR_YEAR);
			int month = cal.get(MyCalendar.LUNAR_MONTH);
			int day = cal.get(MyCalendar.LUNAR_DAY);
			// month_leap is read after the year wheel is moved, so it holds whatever the year
			// listener last stored, or 0 before that listener first runs.
			holder.wv_year.setCurrentItem(year - holder.START_YEAR);
			holder.wv_month.setCurrentItem(getLunarMonthIndex(month - 1, holder.month_leap));
			holder.wv_day.setCurrentItem(day - 1);
			aq.id(R.id.nongliLin).visible();
			aq.id(R.id.yangliLin).gone();
		} else {
			final PickerHolder holder = pickerHolders[0];
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			if(type == TYPE_SEL_HH){
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int min = cal.get(Calendar.MINUTE);
				holder.wv_hour.setCurrentItem(hour);
				if(minute == 30){
					holder.wv_min.setCurrentItem(0);
				}else{
					holder.wv_min.setCurrentItem(1);
				}
			}
			
			
			holder.wv_year.setCurrentItem(year - holder.START_YEAR);
			holder.wv_month.setCurrentItem(month);
			holder.wv_day.setCurrentItem(day - 1);
			// Only the birth type can have the lunar row showing, so only it needs the Gregorian
			// row restored here.
			if(type==TYPE_SEL_BIRTH){
				aq.id(R.id.nongliLin).gone();
				aq.id(R.id.yangliLin).visible();
			}
		}

	}

	/**
	 * 初始农历拾取器
	 */
	public void initNongliTimePicker() {

		/** 农历 */
		final PickerHolder holder = pickerHolders[1];
		// The month and day wheels get no adapter here. The year listener fills the month list,
		// and the day list through resetLunarDays, whenever the year wheel changes.
		if (holder.noInit) {

			final WheelView wv_year = holder.wv_year = (WheelView) view.findViewById(R.id.year_nongli);
			final WheelView wv_month = holder.wv_month = (WheelView) view.findViewById(R.id.month_nongli);
			final WheelView wv_day = holder.wv_day = (WheelView) view.findViewById(R.id.day_nongli);

			holder.START_YEAR = 1901;

			// 农历年
			NumLabelWheelAdapter adapter_year = new NumLabelWheelAdapter(context, 1901, 2030);
			adapter_year.setLabel("年");
			adapter_year.setTextColor(textColor);
			adapter_year.setTextSize(textSize);
			wv_year.setCyclic(false);
			wv_year.setVisibleItems(7);
			wv_year.setViewAdapter(adapter_year);

			// 农历月
			wv_month.setCyclic(true);
			wv_month.setVisibleItems(7);

			// 农历日
			wv_day.setCyclic(true);
			wv_day.setVisibleItems(7);

			OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Rebuilds the month list for the new year at the same wheel position, and
					// records the leap position (0 if none) used by getLunarMonth and
					// getLunarMonthIndex.
					int year = newValue + 1901;
					List<String> list = new ArrayList<String>();
					int leap = MyCalendar.monthsInChineseYear(year, list);
					if (leap > 0) {
						holder.month_leap = leap;
					} else {
						holder.month_leap = 0;
					}
					int index_month = wv_month.getCurrentItem();
					ArrayWheelAdapter<String> adapter_month = new ArrayWheelAdapter<String>(context, list.toArray(new String[] {}));
					adapter_month.setTextColor(textColor);
					adapter_month.setTextSize(textSize);
					wv_month.setViewAdapter(adapter_month);
					wv_month.setCurrentItem(index_month);
					resetLunarDays();
				}
			};
			OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					resetLunarDays();
				}
			};
			wv_year.addChangingListener(wheelListener_year);
			wv_month.addChangingListener(wheelListener_month);

			holder.noInit = false;
		}

		setDate(date);
	}

	/**
	 * Rebuilds the lunar day list for the year and month on the wheels, keeping the day index as
	 * it was.
	 */
	private void resetLunarDays() {
		PickerHolder holder = pickerHolders[1];

		int year_index = holder.wv_year.getCurrentItem();
		int month_index = holder.wv_month.getCurrentItem();
		int month = getLunarMonth(month_index, holder.month_leap);

		WheelView wv_day = holder.wv_day;
		List<String> days = MyCalendar.dayTextInChineseMonth(pickerHolders[1].START_YEAR + year_index, month);
		int cur = wv_day.getCurrentItem();
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, days.toArray(new String[] {}));
		adapter.setTextColor(textColor);
		adapter.setTextSize(textSize);
		wv_day.setViewAdapter(adapter);
		wv_day.setCurrentItem(cur);
	}

	/**
	 * 拾取器类
	 */
	private class PickerHolder {

		/**
		 * True until this holder's wheels and adapters are created. setType sets it back to force
		 * a rebuild.
		 */
		private boolean noInit;
		private int START_YEAR;
		/**
		 * Wheel position of the leap month in the lunar year shown, or 0 when the year has none.
		 * Only the lunar holder sets it.
		 */
		private int month_leap;

		private WheelView wv_year;
		private WheelView wv_month;
		private WheelView wv_day;
		private WheelView wv_hour;
		private WheelView wv_min;

		public PickerHolder() {
			noInit = true;
		}
	}

	private OnEventListener onEventListener;

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public PWSelDate setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
		return this;
	}

}
