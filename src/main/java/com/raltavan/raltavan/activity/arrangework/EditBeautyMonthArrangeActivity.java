/*
 * Shows one clerk's shifts for a month as a grid of 37 day cells and, outside beautician mode,
 * lets the user stamp a chosen shift onto days and save them. Each cell holds a day number, a
 * shift label and view tags that carry its state, filled from mDutyList in day order. In edit mode
 * findViews loads the shift choices into the radio buttons, onClick writes settingModel onto
 * tapped cells, and onRightClick gathers every shown day's tags for saving. In beautician mode
 * nothing is editable, and the arrows step through months with addMonth and refreshData, which
 * reload and redraw the grid.
 */
package com.raltavan.raltavan.activity.arrangework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.ArrangeWorkSettingModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.BeautyDayOfMonthModel;
import com.raltavan.raltavan.model.BeautyMonthArrangeModel;
import com.raltavan.raltavan.model.MonthArrangeWholeModel;
import com.raltavan.raltavan.model.SingleBeautyWeekArrangeModel;
import com.raltavan.raltavan.model.WeekArrangeWorkWholeModel;
import com.raltavan.raltavan.service.ArrangeWorkService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the click listener of every day cell in edit mode and as the radio group's change
 * listener. onClick and onCheckedChanged are therefore the two inputs that edit the grid.
 */
public class EditBeautyMonthArrangeActivity extends BaseAc implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Passed to setResult after a successful save, so the calling screen can tell that the month
	 * was changed.
	 */
	private static final int EDIT_BEAUTY_MONTH_ARRANGE_RESULT_CODE = 101;

	/**
	 * Index n holds day n + 1, and the fill methods and onRightClick rely on that order. It stays
	 * null until data comes from the intent or from refreshData.
	 */
	private ArrayList<BeautyDayOfMonthModel> mDutyList; // 本月每天的排班数据

	/**
	 * The shift that onClick applies to tapped days. It stays null until findViews or the radio
	 * group sets it, and while it is null, taps do nothing.
	 */
	private ArrangeWorkSettingModel settingModel;

	private String mShopCode;

	/**
	 * Whose schedule is loaded and saved. It comes from the "single" extra, or in beautician mode
	 * from the logged-in user.
	 */
	private String clerkCode;
	/**
	 * When true, the screen only shows the user's own schedule: there is no radio group and no
	 * cell click listener, and month arrows are shown instead.
	 */
	private boolean isBeautician;
	/**
	 * Zero-based as in Calendar.MONTH, so 0 is January. It is passed as is to the service calls.
	 */
	private int mMonth;
	private int mYear;
	/**
	 * Shift settings returned by the week arrange detail. onCheckedChanged looks up the chosen
	 * type here, and only findViews appends to it, once.
	 */
	private ArrayList<ArrangeWorkSettingModel> dutySettingList = new ArrayList<>();

	/**
	 * Created only in setListener, so it exists only in beautician mode. It stays on the first day
	 * of the shown month so that addMonth can step it.
	 */
	private Calendar mCalendar;

	// radio定义
	private RadioGroup radioGroup;
	/**
	 * rb1 to rb5 stand for ZAOBAN, ZHONGBAN, WANBAN, QUANBAN and QUANXIU, matching the checks in
	 * findViews and onCheckedChanged.
	 */
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	private RadioButton rb5;

	/**
	 * Reads the month, shop, clerk and any preloaded schedule from the intent, then lays out the
	 * grid. The first drawing uses whatever mDutyList the intent gave, which may be none. In
	 * beautician mode, refreshData then reloads the data asynchronously and redraws.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_beauty_month_arrange);
		setRightText("完成");
		Intent intent = getIntent();
		// Missing extras fall back to today's month and year.
		mMonth = intent.getIntExtra("month", Calendar.getInstance().get(Calendar.MONTH));
		mYear = intent.getIntExtra("year", Calendar.getInstance().get(Calendar.YEAR));
		mShopCode = intent.getStringExtra("shopCode");
		Bundle bundle = intent.getExtras();
		isBeautician = bundle.getBoolean("isBeautician", false);
		// Preloaded days of the month. Without this extra, mDutyList stays null at this point.
		BeautyMonthArrangeModel bmam = (BeautyMonthArrangeModel) bundle.getSerializable("beauty");
		if (bmam != null) {
			mDutyList = bmam.getDutyList();
		}
		SingleBeautyWeekArrangeModel sb = (SingleBeautyWeekArrangeModel) bundle
				.getSerializable("single");
		if (sb != null) {
			clerkCode = sb.getClerkCode();
			setTitle(sb.getClerkName());
		}

		// All three fields are set before any read, so Calendar resolves them together as the
		// first day of the chosen month. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
		// which is also the grid cell that holds day 1.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, mYear);
		calendar.set(Calendar.MONTH, mMonth);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Cells after the last day. The grid has 37 cells: firstDayOfWeek - 1 blanks, then the
		// days. A 30-day month starting on Wednesday (4) fills 3 + 30 = 33 cells, so 37 - 33 = 4
		// trailing cells are hidden. The value ranges from 0 (Saturday start, 31 days) to 9
		// (Sunday start, 28 days).
		int lastDaysShouldHide = 37 - (firstDayOfWeek - 1 + daysInMonth);

		hideViews(firstDayOfWeek, lastDaysShouldHide);
		findViews();
		// Beautician mode swaps the shift picker and the right button for month arrows, and shows
		// the logged-in user's own schedule.
		if (isBeautician) {
			aq.id(R.id.beauty_arrange_top_rg).gone();
			aq.id(R.id.tv_righticon).gone();
			// The arrows are shown only in this mode, and setListener gives them their handlers.
			aq.id(R.id.previous_month).visible().text("<");
			aq.id(R.id.next_month).visible().text(">");
			clerkCode = Local.getUser().getClerkCode();
			setTitle(Local.getUser().getName());
			// refreshData is asynchronous. The setData call below draws at once with the current
			// mDutyList, and the callback redraws when the server answers.
			refreshData();
			// setListener also creates mCalendar, which addMonth needs.
			setListener();
		}

		setData(firstDayOfWeek, daysInMonth);
		setTopDate();
	}

	/**
	 * First day of the month most recently reached through addMonth. It stays null until the
	 * arrows are used, which setTopDate1 checks.
	 */
	Date date = null;

	/**
	 * Steps the shown month by i and lets Calendar carry the year over, so stepping back from
	 * January (0) gives December (11) of the year before. It then reloads that month. It must run
	 * after setListener, which creates mCalendar.
	 */
	private void addMonth(int i) {
		mCalendar.add(Calendar.MONTH, i);
		mMonth = mCalendar.get(Calendar.MONTH);
		mYear = mCalendar.get(Calendar.YEAR);
		// Kept for setTopDate1, which formats it once refreshData succeeds.
		date = mCalendar.getTime();
		refreshData();
	}

	/**
	 * Anchors mCalendar on the first day of the shown month before wiring the arrows, so each
	 * later add moves by whole months from day 1.
	 */
	private void setListener() {
		mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.YEAR, mYear);
		mCalendar.set(Calendar.MONTH, mMonth);
		mCalendar.set(Calendar.DAY_OF_MONTH, 1);
		aq.id(R.id.previous_month).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addMonth(-1);
			}
		});
		aq.id(R.id.next_month).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addMonth(1);
			}
		});
	}

	/**
	 * Writes the header for mMonth and mYear. February (mMonth 1) is written directly from mYear.
	 * Other months format the first day with yyyy年MM月, where MM is one-based, so mMonth 0 shows as
	 * 01月.
	 */
	private void setTopDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, mYear);
		calendar.set(Calendar.MONTH, mMonth);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		if (mMonth == 1) {
			aq.id(R.id.edit_beauty_month_arrange_top_tv).text(mYear + "年02月");
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
			String dateTxName = sdf.format(calendar.getTime());
			aq.id(R.id.edit_beauty_month_arrange_top_tv).text(dateTxName);
		}
	}

	/**
	 * Writes the same header as setTopDate but, once addMonth has run, formats the stored date.
	 * That date already equals the first day of mMonth and mYear.
	 */
	private void setTopDate1() {
		// 还未切换过月份时没有date，按当前年月显示
		if (date == null) {
			setTopDate();
			return;
		}
		if (mMonth == 1) {
			aq.id(R.id.edit_beauty_month_arrange_top_tv).text(mYear + "年02月");
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
			String dateTxName = sdf.format(date);
			aq.id(R.id.edit_beauty_month_arrange_top_tv).text(dateTxName);
		}
	}

	/**
	 * 在这里获取radioGroup
	 */
	private void findViews() {
		radioGroup = (RadioGroup) aq.id(R.id.beauty_arrange_top_rg).getView();
		rb1 = (RadioButton) aq.id(R.id.beauty_arrange_rb1).getView();
		rb2 = (RadioButton) aq.id(R.id.beauty_arrange_rb2).getView();
		rb3 = (RadioButton) aq.id(R.id.beauty_arrange_rb3).getView();
		rb4 = (RadioButton) aq.id(R.id.beauty_arrange_rb4).getView();
		rb5 = (RadioButton) aq.id(R.id.beauty_arrange_rb5).getView();
		// The listener is registered before any button is checked, so the default check made in
		// the callback below reaches onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);

		// Edit mode only: fetches this shop's shift settings for the month, which decide which
		// shift buttons are shown.
		if (!isBeautician) {
			aq.action(new Action<WeekArrangeWorkWholeModel>() {

				@Override
				public WeekArrangeWorkWholeModel action() {
					return ArrangeWorkService.getInstance().getWeekArrangeDetail(mShopCode, mYear, mMonth);
				}

				@Override
				public void callback(int code, String url, WeekArrangeWorkWholeModel object, AjaxStatus status) {
					ArrayList<ArrangeWorkSettingModel> dutyList = object.getDutyList();
					// Every setting is kept in dutySettingList. A shift's button is made visible
					// only when a setting of its type exists; buttons for absent types keep their
					// layout visibility.
					for (int i = 0; i < dutyList.size(); i++) {
						dutySettingList.add(dutyList.get(i));
						ArrangeWorkSettingModel arrange = dutyList.get(i);

						if ("ZAOBAN".equals((arrange.getDutyType()))) {
							aq.id(R.id.beauty_arrange_rb1).visibility(View.VISIBLE);
						} else if ("ZHONGBAN".equals((arrange.getDutyType()))) {
							aq.id(R.id.beauty_arrange_rb2).visibility(View.VISIBLE);
						} else if ("WANBAN".equals((arrange.getDutyType()))) {
							aq.id(R.id.beauty_arrange_rb3).visibility(View.VISIBLE);
						} else if ("QUANBAN".equals((arrange.getDutyType()))) {
							aq.id(R.id.beauty_arrange_rb4).visibility(View.VISIBLE);
						} else if ("QUANXIU".equals((arrange.getDutyType()))) {
							aq.id(R.id.beauty_arrange_rb5).visibility(View.VISIBLE);
						}
					}

					// No default shift is picked when the month has no day data or there are no
					// settings. Otherwise
					// settingModel starts as the first setting. Checking the first visible button
					// then fires onCheckedChanged, which replaces it with the setting of that
					// button's type.
					if (!isBeautician) {
						// This branch reads the size of mDutyList, so in edit mode mDutyList must
						// already hold the list from the "beauty" extra.
						if (mDutyList.size() == 0 || dutySettingList.size() == 0) {
							return;
						} else {
							settingModel = dutySettingList.get(0);
						}
						// Children are scanned in the order they sit in the radio group, so the
						// first visible one is checked.
						for (int i = 0; i < radioGroup.getChildCount(); i++) {
							// 默认选中第一个可见的班次
							int visibility = radioGroup.getChildAt(i).getVisibility();
							if (visibility == View.VISIBLE) {
								radioGroup.check(radioGroup.getChildAt(i).getId());
								break;
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Loads the month's duty for clerkCode from the server and redraws the whole grid for mYear
	 * and mMonth. On a non-zero code the screen is left as it was.
	 */
	private void refreshData() {
		// 刷新
		aq.action(new Action<MonthArrangeWholeModel>() {
			@Override
			public MonthArrangeWholeModel action() {
				return ArrangeWorkService.getInstance().getBeautyMonthDuty(mYear, mMonth, mShopCode, clerkCode);
			}

			@Override
			public void callback(int code, String url, MonthArrangeWholeModel object,
					AjaxStatus status) {

				if (code == 0) {
					// Only the first model of the returned list is used. When that list is empty,
					// mDutyList ends up empty and every day is drawn without data.
					ArrayList<BeautyMonthArrangeModel> monthDutyList = object.getList();
					if (mDutyList == null) {
						mDutyList = new ArrayList<BeautyDayOfMonthModel>();
					}
					// mDutyList is emptied and refilled in place, so day 1 again sits at index 0.
					mDutyList.clear();
					if (monthDutyList.size() != 0) {
						BeautyMonthArrangeModel beautyMonthArrangeModel = monthDutyList.get(0);
						ArrayList<BeautyDayOfMonthModel> dutyList = beautyMonthArrangeModel.getDutyList();
						for (int i = 0; i < dutyList.size(); i++) {
							mDutyList.add(dutyList.get(i));
						}
					}
					// Layout values are recomputed because addMonth may have changed mMonth and
					// mYear since initViews.
					Calendar calendar = Calendar.getInstance();
					calendar.set(Calendar.YEAR, mYear);
					calendar.set(Calendar.MONTH, mMonth);
					calendar.set(Calendar.DAY_OF_MONTH, 1);
					int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
					int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
					int lastDaysShouldHide = 37 - (firstDayOfWeek - 1 + daysInMonth);

					hideViews(firstDayOfWeek, lastDaysShouldHide);
					// setData does not touch cells hidden for this month. Clearing the tags first
					// keeps a previous month's shifts on those cells out of onRightClick.
					clearTags();
					setData(firstDayOfWeek, daysInMonth);
					setTopDate1();
				}
			}
		});
	}

	/**
	 * 隐藏不属于本月日期的ll
	 * 
	 * @param firstDayOfWeek
	 * @param lastDaysShouldHide
	 */
	private void hideViews(int firstDayOfWeek, int lastDaysShouldHide) {
		// Only cells 1-6 and 29-37 can fall outside a month, and cells 7 to 28 always hold a day.
		// The edge cells are made visible first to undo the previous month's hiding.
		aq.id(R.id.beauty_month_ll_1).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_2).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_3).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_4).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_5).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_6).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_37).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_36).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_35).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_34).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_33).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_32).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_31).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_30).visibility(View.VISIBLE);
		aq.id(R.id.beauty_month_ll_29).visibility(View.VISIBLE);
		// Leading blanks: one for each weekday before day 1, from none for Sunday (1) to six for
		// Saturday (7). INVISIBLE keeps each cell's space, so the remaining cells stay in their
		// weekday columns.
		switch (firstDayOfWeek) {
		case Calendar.SUNDAY:
			break;
		case Calendar.MONDAY:
			aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
			break;
		case Calendar.TUESDAY:
			aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_2).visibility(View.INVISIBLE);
			break;
		case Calendar.WEDNESDAY:
			aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_2).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_3).visibility(View.INVISIBLE);
			break;
		case Calendar.THURSDAY:
			aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_2).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_3).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_4).visibility(View.INVISIBLE);
			break;
		case Calendar.FRIDAY:
			aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_2).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_3).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_4).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_5).visibility(View.INVISIBLE);
			break;
		case Calendar.SATURDAY:
			aq.id(R.id.beauty_month_ll_1).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_2).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_3).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_4).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_5).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_6).visibility(View.INVISIBLE);
			break;
		}
		// Trailing blanks are hidden from cell 37 backwards. The value is always between 0 and 9,
		// as worked out in initViews.
		switch (lastDaysShouldHide) {
		case 0:

			break;
		case 1:
			aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
			break;
		case 2:
			aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
			break;
		case 3:
			aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
			break;
		case 4:
			aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
			break;
		case 5:
			aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_33).visibility(View.INVISIBLE);
			break;
		case 6:
			aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_33).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_32).visibility(View.INVISIBLE);
			break;
		case 7:
			aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_33).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_32).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_31).visibility(View.INVISIBLE);
			break;

		case 8:
			aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_33).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_32).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_31).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_30).visibility(View.INVISIBLE);
			break;

		case 9:
			aq.id(R.id.beauty_month_ll_37).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_36).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_35).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_34).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_33).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_32).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_31).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_30).visibility(View.INVISIBLE);
			aq.id(R.id.beauty_month_ll_29).visibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Sets arrange_type and arrange_duty_code to null on all 37 cells and leaves vertical_num as
	 * is. putTagInfo skips cells whose type is null, so after this only the cells that setData
	 * fills again are collected.
	 */
	private void clearTags() {
		aq.id(R.id.beauty_month_ll_1).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_2).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_3).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_4).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_5).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_6).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_7).getView().setTag(R.id.arrange_type, null);

		aq.id(R.id.beauty_month_ll_8).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_9).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_10).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_11).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_12).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_13).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_14).getView().setTag(R.id.arrange_type, null);

		aq.id(R.id.beauty_month_ll_15).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_16).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_17).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_18).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_19).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_20).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_21).getView().setTag(R.id.arrange_type, null);

		aq.id(R.id.beauty_month_ll_22).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_23).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_24).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_25).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_26).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_27).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_28).getView().setTag(R.id.arrange_type, null);

		aq.id(R.id.beauty_month_ll_37).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_36).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_35).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_34).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_33).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_32).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_31).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_30).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_29).getView().setTag(R.id.arrange_type, null);
		aq.id(R.id.beauty_month_ll_1).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_2).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_3).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_4).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_5).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_6).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_7).getView().setTag(R.id.arrange_duty_code, null);

		aq.id(R.id.beauty_month_ll_8).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_9).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_10).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_11).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_12).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_13).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_14).getView().setTag(R.id.arrange_duty_code, null);

		aq.id(R.id.beauty_month_ll_15).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_16).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_17).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_18).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_19).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_20).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_21).getView().setTag(R.id.arrange_duty_code, null);

		aq.id(R.id.beauty_month_ll_22).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_23).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_24).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_25).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_26).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_27).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_28).getView().setTag(R.id.arrange_duty_code, null);

		aq.id(R.id.beauty_month_ll_37).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_36).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_35).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_34).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_33).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_32).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_31).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_30).getView().setTag(R.id.arrange_duty_code, null);
		aq.id(R.id.beauty_month_ll_29).getView().setTag(R.id.arrange_duty_code, null);
	}

	/**
	 * 为本月每一天对应的ll设置日期文字、班次样式和tag
	 * 
	 * @param firstDayOfWeek
	 * @param daysInMonth
	 */
	private void setData(int firstDayOfWeek, int daysInMonth) {

		// First row: cell i, for i from firstDayOfWeek to 7, holds day i - firstDayOfWeek + 1. A
		// Wednesday start (4) puts days 1 to 4 in cells 4 to 7.
		for (int i = firstDayOfWeek; i <= 7; i++) {

			switch (i) {
			case 1:
				LinearLayout ll_1 = (LinearLayout) aq.id(R.id.beauty_month_ll_1).getView();
				setFirstLineData(firstDayOfWeek, ll_1, i);
				break;

			case 2:
				LinearLayout ll_2 = (LinearLayout) aq.id(R.id.beauty_month_ll_2).getView();
				setFirstLineData(firstDayOfWeek, ll_2, i);
				break;

			case 3:
				LinearLayout ll_3 = (LinearLayout) aq.id(R.id.beauty_month_ll_3).getView();
				setFirstLineData(firstDayOfWeek, ll_3, i);
				break;

			case 4:
				LinearLayout ll_4 = (LinearLayout) aq.id(R.id.beauty_month_ll_4).getView();
				setFirstLineData(firstDayOfWeek, ll_4, i);
				break;

			case 5:
				LinearLayout ll_5 = (LinearLayout) aq.id(R.id.beauty_month_ll_5).getView();
				setFirstLineData(firstDayOfWeek, ll_5, i);
				break;

			case 6:
				LinearLayout ll_6 = (LinearLayout) aq.id(R.id.beauty_month_ll_6).getView();
				setFirstLineData(firstDayOfWeek, ll_6, i);
				break;

			case 7:
				LinearLayout ll_7 = (LinearLayout) aq.id(R.id.beauty_month_ll_7).getView();
				setFirstLineData(firstDayOfWeek, ll_7, i);
				break;
			}

		}

		// Number of days in the first row, for example 4 for a Wednesday start. Rows two to four
		// then hold days firstLineTotal + 1 onwards, seven per row.
		int firstLineTotal = 7 - firstDayOfWeek + 1;
		// k picks the row (cells 8-14, 15-21, 22-28) and j the column. All 21 cells are always
		// filled because firstLineTotal + 21 is at most 28, and every month reaches day 28.
		for (int k = 0; k < 3; k++) {
			for (int j = 1; j <= 7; j++) {

				if (k == 0) {
					switch (j) {

					case 1:
						LinearLayout ll_8 = (LinearLayout) aq.id(R.id.beauty_month_ll_8).getView();
						setSecondLineData(firstLineTotal, j, ll_8);
						break;
					case 2:
						LinearLayout ll_9 = (LinearLayout) aq.id(R.id.beauty_month_ll_9).getView();
						setSecondLineData(firstLineTotal, j, ll_9);
						break;
					case 3:
						LinearLayout ll_10 = (LinearLayout) aq.id(R.id.beauty_month_ll_10).getView();
						setSecondLineData(firstLineTotal, j, ll_10);
						break;
					case 4:
						LinearLayout ll_11 = (LinearLayout) aq.id(R.id.beauty_month_ll_11).getView();
						setSecondLineData(firstLineTotal, j, ll_11);
						break;
					case 5:
						LinearLayout ll_12 = (LinearLayout) aq.id(R.id.beauty_month_ll_12).getView();
						setSecondLineData(firstLineTotal, j, ll_12);
						break;
					case 6:
						LinearLayout ll_13 = (LinearLayout) aq.id(R.id.beauty_month_ll_13).getView();
						setSecondLineData(firstLineTotal, j, ll_13);
						break;
					case 7:
						LinearLayout ll_14 = (LinearLayout) aq.id(R.id.beauty_month_ll_14).getView();
						setSecondLineData(firstLineTotal, j, ll_14);
						break;
					}
				}

				else if (k == 1) {
					switch (j) {

					case 1:
						LinearLayout ll_15 = (LinearLayout) aq.id(R.id.beauty_month_ll_15).getView();
						setThirdLineData(firstLineTotal, j, ll_15);
						break;
					case 2:
						LinearLayout ll_16 = (LinearLayout) aq.id(R.id.beauty_month_ll_16).getView();
						setThirdLineData(firstLineTotal, j, ll_16);
						break;
					case 3:
						LinearLayout ll_17 = (LinearLayout) aq.id(R.id.beauty_month_ll_17).getView();
						setThirdLineData(firstLineTotal, j, ll_17);
						break;
					case 4:
						LinearLayout ll_18 = (LinearLayout) aq.id(R.id.beauty_month_ll_18).getView();
						setThirdLineData(firstLineTotal, j, ll_18);
						break;
					case 5:
						LinearLayout ll_19 = (LinearLayout) aq.id(R.id.beauty_month_ll_19).getView();
						setThirdLineData(firstLineTotal, j, ll_19);
						break;
					case 6:
						LinearLayout ll_20 = (LinearLayout) aq.id(R.id.beauty_month_ll_20).getView();
						setThirdLineData(firstLineTotal, j, ll_20);
						break;
					case 7:
						LinearLayout ll_21 = (LinearLayout) aq.id(R.id.beauty_month_ll_21).getView();
						setThirdLineData(firstLineTotal, j, ll_21);
						break;
					}

				}

				else if (k == 2) {
					switch (j) {

					case 1:
						LinearLayout ll_22 = (LinearLayout) aq.id(R.id.beauty_month_ll_22).getView();
						setForthLineData(firstLineTotal, j, ll_22);
						break;
					case 2:
						LinearLayout ll_23 = (LinearLayout) aq.id(R.id.beauty_month_ll_23).getView();
						setForthLineData(firstLineTotal, j, ll_23);
						break;
					case 3:
						LinearLayout ll_24 = (LinearLayout) aq.id(R.id.beauty_month_ll_24).getView();
						setForthLineData(firstLineTotal, j, ll_24);
						break;
					case 4:
						LinearLayout ll_25 = (LinearLayout) aq.id(R.id.beauty_month_ll_25).getView();
						setForthLineData(firstLineTotal, j, ll_25);
						break;
					case 5:
						LinearLayout ll_26 = (LinearLayout) aq.id(R.id.beauty_month_ll_26).getView();
						setForthLineData(firstLineTotal, j, ll_26);
						break;
					case 6:
						LinearLayout ll_27 = (LinearLayout) aq.id(R.id.beauty_month_ll_27).getView();
						setForthLineData(firstLineTotal, j, ll_27);
						break;
					case 7:
						LinearLayout ll_28 = (LinearLayout) aq.id(R.id.beauty_month_ll_28).getView();
						setForthLineData(firstLineTotal, j, ll_28);
						break;
					}
				}
			}
		}
		// Days left after cell 28, that is daysInMonth - (28 - (firstDayOfWeek - 1)). A 30-day
		// month starting on Wednesday gives 30 + 4 - 29 = 5, filling cells 29 to 33 with days 26
		// to 30. The count runs from 0 to 9, matching the nine cases below.
		for (int i = 1; i <= daysInMonth + firstDayOfWeek - 29; i++) {

			switch (i) {
			case 1:
				LinearLayout ll_29 = (LinearLayout) aq.id(R.id.beauty_month_ll_29).getView();
				setOtherLineData(firstLineTotal, ll_29, i);
				break;

			case 2:
				LinearLayout ll_30 = (LinearLayout) aq.id(R.id.beauty_month_ll_30).getView();
				setOtherLineData(firstLineTotal, ll_30, i);
				break;

			case 3:
				LinearLayout ll_31 = (LinearLayout) aq.id(R.id.beauty_month_ll_31).getView();
				setOtherLineData(firstLineTotal, ll_31, i);
				break;

			case 4:
				LinearLayout ll_32 = (LinearLayout) aq.id(R.id.beauty_month_ll_32).getView();
				setOtherLineData(firstLineTotal, ll_32, i);
				break;

			case 5:
				LinearLayout ll_33 = (LinearLayout) aq.id(R.id.beauty_month_ll_33).getView();
				setOtherLineData(firstLineTotal, ll_33, i);
				break;

			case 6:
				LinearLayout ll_34 = (LinearLayout) aq.id(R.id.beauty_month_ll_34).getView();
				setOtherLineData(firstLineTotal, ll_34, i);
				break;

			case 7:
				LinearLayout ll_35 = (LinearLayout) aq.id(R.id.beauty_month_ll_35).getView();
				setOtherLineData(firstLineTotal, ll_35, i);
				break;
			case 8:
				LinearLayout ll_36 = (LinearLayout) aq.id(R.id.beauty_month_ll_36).getView();
				setOtherLineData(firstLineTotal, ll_36, i);
				break;
			case 9:
				LinearLayout ll_37 = (LinearLayout) aq.id(R.id.beauty_month_ll_37).getView();
				setOtherLineData(firstLineTotal, ll_37, i);
				break;

			}

		}
	}

	/**
	 * Fills cell 28 + i, which shows day firstLineTotal + 21 + i and reads mDutyList at one less,
	 * the zero-based index of that day. With firstLineTotal 4 and i 1, that is day 26 at index 25.
	 */
	private void setOtherLineData(int firstLineTotal, LinearLayout ll_, int i) {
		// Cells take taps only outside beautician mode.
		if (!isBeautician) {
			ll_.setOnClickListener(this);
		}
		TextView dateView = (TextView) ll_.getChildAt(0);
		dateView.setText(firstLineTotal + 21 + i + "");
		TextView tv = (TextView) ll_.getChildAt(1);
		String arrangeType = "";
		String code = "";
		// Expects one entry per day, in day order. With a null or empty list, the type and code
		// stay empty strings rather than null, so putTagInfo still collects this cell.
		if (mDutyList != null && mDutyList.size() != 0) {
			arrangeType = mDutyList.get(firstLineTotal + 20 + i).getDutyType();
			code = mDutyList.get(firstLineTotal + 20 + i).getDutyCode();
		}
		setTextStyle(tv, arrangeType);
		// vertical_num holds the zero-based index of the day in mDutyList.
		ll_.setTag(R.id.vertical_num, firstLineTotal + 20 + i);
		ll_.setTag(R.id.arrange_type, arrangeType);
		ll_.setTag(R.id.arrange_duty_code, code);

	}

	/**
	 * Fourth full row (cells 22-28): column j shows day firstLineTotal + 14 + j and uses the index
	 * one lower. With firstLineTotal 4, j 1 gives day 19 at index 18.
	 */
	private void setForthLineData(int firstLineTotal, int j, LinearLayout ll_22) {
		if (!isBeautician) {
			ll_22.setOnClickListener(this);
		}
		TextView dateView = (TextView) ll_22.getChildAt(0);
		dateView.setText(firstLineTotal + 14 + j + "");
		TextView tv = (TextView) ll_22.getChildAt(1);
		String arrangeType = "";
		String code = "";
		if (mDutyList != null && mDutyList.size() != 0) {
			arrangeType = mDutyList.get(firstLineTotal + 14 + j - 1).getDutyType();
			code = mDutyList.get(firstLineTotal + 14 + j - 1).getDutyCode();
		}
		setTextStyle(tv, arrangeType);
		ll_22.setTag(R.id.vertical_num, firstLineTotal + 14 + j - 1);
		ll_22.setTag(R.id.arrange_type, arrangeType);
		ll_22.setTag(R.id.arrange_duty_code, code);

	}

	/**
	 * Third row (cells 15-21): column j shows day firstLineTotal + 7 + j and uses the index one
	 * lower. With firstLineTotal 4, j 1 gives day 12 at index 11.
	 */
	private void setThirdLineData(int firstLineTotal, int j, LinearLayout ll_15) {
		if (!isBeautician) {
			ll_15.setOnClickListener(this);
		}
		TextView dateView = (TextView) ll_15.getChildAt(0);
		dateView.setText(firstLineTotal + 7 + j + "");
		TextView tv = (TextView) ll_15.getChildAt(1);
		String arrangeType = "";
		String code = "";
		if (mDutyList != null && mDutyList.size() != 0) {
			arrangeType = mDutyList.get(firstLineTotal + 7 + j - 1).getDutyType();
			code = mDutyList.get(firstLineTotal + 7 + j - 1).getDutyCode();
		}
		setTextStyle(tv, arrangeType);
		ll_15.setTag(R.id.vertical_num, firstLineTotal + 7 + j - 1);
		ll_15.setTag(R.id.arrange_type, arrangeType);
		ll_15.setTag(R.id.arrange_duty_code, code);

	}

	/**
	 * Second row (cells 8-14): column j shows day firstLineTotal + j and uses the index one lower.
	 * With firstLineTotal 4, cell 8 holds day 5 at index 4.
	 */
	private void setSecondLineData(int firstLineTotal, int j, LinearLayout ll_8) {
		if (!isBeautician) {
			ll_8.setOnClickListener(this);
		}
		TextView dateView = (TextView) ll_8.getChildAt(0);
		dateView.setText(firstLineTotal + j + "");
		TextView tv = (TextView) ll_8.getChildAt(1);
		String arrangeType = "";
		String code = "";
		if (mDutyList != null && mDutyList.size() != 0) {
			arrangeType = mDutyList.get(firstLineTotal + j - 1).getDutyType();
			code = mDutyList.get(firstLineTotal + j - 1).getDutyCode();
		}
		setTextStyle(tv, arrangeType);
		ll_8.setTag(R.id.vertical_num, firstLineTotal + j - 1);
		ll_8.setTag(R.id.arrange_type, arrangeType);
		ll_8.setTag(R.id.arrange_duty_code, code);

	}

	/**
	 * First row: cell i shows day i - firstDayOfWeek + 1 and uses index i - firstDayOfWeek. On a
	 * Wednesday start, cell 4 is day 1 at index 0.
	 */
	private void setFirstLineData(int firstDayOfWeek, LinearLayout ll_7, int i) {
		if (!isBeautician) {
			ll_7.setOnClickListener(this);
		}
		TextView dateView = (TextView) ll_7.getChildAt(0);
		dateView.setText(i - firstDayOfWeek + 1 + "");
		TextView tv = (TextView) ll_7.getChildAt(1);
		String arrangeType = "";
		String code = "";
		if (mDutyList != null && mDutyList.size() != 0) {
			arrangeType = mDutyList.get(i - firstDayOfWeek).getDutyType();
			code = mDutyList.get(i - firstDayOfWeek).getDutyCode();
		}
		setTextStyle(tv, arrangeType);
		ll_7.setTag(R.id.vertical_num, i - firstDayOfWeek);
		ll_7.setTag(R.id.arrange_type, arrangeType);
		ll_7.setTag(R.id.arrange_duty_code, code);

	}

	/**
	 * 设置文字样式
	 * 
	 * @param tv
	 * @param arrangeType
	 */
	private void setTextStyle(TextView tv, String arrangeType) {
		// When Strings.isNull reports the type as null, the label keeps its text and background.
		// Each known type gets its one-character label, color and background. Any other value
		// blanks the label and puts it on empty_bg without changing the text color.
		if (!Strings.isNull(arrangeType)) {
			switch (arrangeType) {
			case "ZAOBAN":
				tv.setText("早");
				tv.setTextColor(getResources().getColor(R.color.duty_morning_text));
				tv.setBackgroundResource(R.drawable.duty_morning_arrange_type_bg);
				break;
			case "ZHONGBAN":
				tv.setText("中");
				tv.setTextColor(getResources().getColor(R.color.duty_noon_text));
				tv.setBackgroundResource(R.drawable.duty_noon_arrange_type_bg);
				break;
			case "WANBAN":
				tv.setText("晚");
				tv.setTextColor(getResources().getColor(R.color.duty_evening_text));
				tv.setBackgroundResource(R.drawable.duty_evening_arrange_type_bg);
				break;
			case "QUANBAN":
				tv.setText("全");
				tv.setTextColor(getResources().getColor(R.color.duty_whole_text));
				tv.setBackgroundResource(R.drawable.duty_whole_arrange_type_bg);
				break;
			case "QUANXIU":
				tv.setText("休");
				tv.setTextColor(getResources().getColor(R.color.duty_rest_text));
				tv.setBackgroundResource(R.drawable.duty_rest_arrange_type_bg);
				break;
			default:
				tv.setText("");
				tv.setBackgroundResource(R.drawable.empty_bg);
				break;
			}
		}
	}

	/**
	 * Handles taps on day cells, which have this listener only outside beautician mode. The tapped
	 * cell takes the type and code of settingModel. The switch maps each of the 37 cell ids to its
	 * view, and any other id does nothing.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		String type = null;
		String dutyCode = null;
		// With no shift selected, the tap is ignored, so the tapped day keeps its tags and label.
		if (settingModel != null) {
			type = settingModel.getDutyType();
			dutyCode = settingModel.getCode();
		} else {
			return;
		}

		// 获取日历，设置为该月
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, mYear);
		calendar.set(Calendar.MONTH, mMonth);

		LinearLayout ll_1;
		LinearLayout ll_2;
		LinearLayout ll_3;
		LinearLayout ll_4;
		LinearLayout ll_5;
		LinearLayout ll_6;
		LinearLayout ll_7;
		LinearLayout ll_8;
		LinearLayout ll_9;
		LinearLayout ll_10;
		LinearLayout ll_11;
		LinearLayout ll_12;
		LinearLayout ll_13;
		LinearLayout ll_14;
		LinearLayout ll_15;
		LinearLayout ll_16;
		LinearLayout ll_17;
		LinearLayout ll_18;
		LinearLayout ll_19;
		LinearLayout ll_20;
		LinearLayout ll_21;
		LinearLayout ll_22;
		LinearLayout ll_23;
		LinearLayout ll_24;
		LinearLayout ll_25;
		LinearLayout ll_26;
		LinearLayout ll_27;
		LinearLayout ll_28;
		LinearLayout ll_29;
		LinearLayout ll_30;
		LinearLayout ll_31;
		LinearLayout ll_32;
		LinearLayout ll_33;
		LinearLayout ll_34;
		LinearLayout ll_35;
		LinearLayout ll_36;
		LinearLayout ll_37;
		switch (id) {
		case R.id.beauty_month_ll_1:
			ll_1 = (LinearLayout) aq.id(R.id.beauty_month_ll_1).getView();
			changeTagAndStyle(type, dutyCode, ll_1);
			break;

		case R.id.beauty_month_ll_2:
			ll_2 = (LinearLayout) aq.id(R.id.beauty_month_ll_2).getView();
			changeTagAndStyle(type, dutyCode, ll_2);
			break;

		case R.id.beauty_month_ll_3:
			ll_3 = (LinearLayout) aq.id(R.id.beauty_month_ll_3).getView();
			changeTagAndStyle(type, dutyCode, ll_3);
			break;

		case R.id.beauty_month_ll_4:
			ll_4 = (LinearLayout) aq.id(R.id.beauty_month_ll_4).getView();
			changeTagAndStyle(type, dutyCode, ll_4);
			break;
		case R.id.beauty_month_ll_5:
			ll_5 = (LinearLayout) aq.id(R.id.beauty_month_ll_5).getView();
			changeTagAndStyle(type, dutyCode, ll_5);
			break;
		case R.id.beauty_month_ll_6:
			ll_6 = (LinearLayout) aq.id(R.id.beauty_month_ll_6).getView();
			changeTagAndStyle(type, dutyCode, ll_6);
			break;

		case R.id.beauty_month_ll_7:
			ll_7 = (LinearLayout) aq.id(R.id.beauty_month_ll_7).getView();
			changeTagAndStyle(type, dutyCode, ll_7);
			break;
		case R.id.beauty_month_ll_8:
			ll_8 = (LinearLayout) aq.id(R.id.beauty_month_ll_8).getView();
			changeTagAndStyle(type, dutyCode, ll_8);
			break;

		case R.id.beauty_month_ll_9:
			ll_9 = (LinearLayout) aq.id(R.id.beauty_month_ll_9).getView();
			changeTagAndStyle(type, dutyCode, ll_9);
			break;

		case R.id.beauty_month_ll_10:
			ll_10 = (LinearLayout) aq.id(R.id.beauty_month_ll_10).getView();
			changeTagAndStyle(type, dutyCode, ll_10);
			break;

		case R.id.beauty_month_ll_11:
			ll_11 = (LinearLayout) aq.id(R.id.beauty_month_ll_11).getView();
			changeTagAndStyle(type, dutyCode, ll_11);
			break;

		case R.id.beauty_month_ll_12:
			ll_12 = (LinearLayout) aq.id(R.id.beauty_month_ll_12).getView();
			changeTagAndStyle(type, dutyCode, ll_12);
			break;

		case R.id.beauty_month_ll_13:
			ll_13 = (LinearLayout) aq.id(R.id.beauty_month_ll_13).getView();
			changeTagAndStyle(type, dutyCode, ll_13);
			break;
		case R.id.beauty_month_ll_14:
			ll_14 = (LinearLayout) aq.id(R.id.beauty_month_ll_14).getView();
			changeTagAndStyle(type, dutyCode, ll_14);
			break;

		case R.id.beauty_month_ll_15:
			ll_15 = (LinearLayout) aq.id(R.id.beauty_month_ll_15).getView();
			changeTagAndStyle(type, dutyCode, ll_15);
			break;

		case R.id.beauty_month_ll_16:
			ll_16 = (LinearLayout) aq.id(R.id.beauty_month_ll_16).getView();
			changeTagAndStyle(type, dutyCode, ll_16);
			break;

		case R.id.beauty_month_ll_17:
			ll_17 = (LinearLayout) aq.id(R.id.beauty_month_ll_17).getView();
			changeTagAndStyle(type, dutyCode, ll_17);
			break;

		case R.id.beauty_month_ll_18:
			ll_18 = (LinearLayout) aq.id(R.id.beauty_month_ll_18).getView();
			changeTagAndStyle(type, dutyCode, ll_18);
			break;

		case R.id.beauty_month_ll_19:
			ll_19 = (LinearLayout) aq.id(R.id.beauty_month_ll_19).getView();
			changeTagAndStyle(type, dutyCode, ll_19);
			break;
		case R.id.beauty_month_ll_20:
			ll_20 = (LinearLayout) aq.id(R.id.beauty_month_ll_20).getView();
			changeTagAndStyle(type, dutyCode, ll_20);
			break;

		case R.id.beauty_month_ll_21:
			ll_21 = (LinearLayout) aq.id(R.id.beauty_month_ll_21).getView();
			changeTagAndStyle(type, dutyCode, ll_21);
			break;

		case R.id.beauty_month_ll_22:
			ll_22 = (LinearLayout) aq.id(R.id.beauty_month_ll_22).getView();
			changeTagAndStyle(type, dutyCode, ll_22);
			break;

		case R.id.beauty_month_ll_23:
			ll_23 = (LinearLayout) aq.id(R.id.beauty_month_ll_23).getView();
			changeTagAndStyle(type, dutyCode, ll_23);
			break;

		case R.id.beauty_month_ll_24:
			ll_24 = (LinearLayout) aq.id(R.id.beauty_month_ll_24).getView();
			changeTagAndStyle(type, dutyCode, ll_24);
			break;
		case R.id.beauty_month_ll_25:
			ll_25 = (LinearLayout) aq.id(R.id.beauty_month_ll_25).getView();
			changeTagAndStyle(type, dutyCode, ll_25);
			break;

		case R.id.beauty_month_ll_26:
			ll_26 = (LinearLayout) aq.id(R.id.beauty_month_ll_26).getView();
			changeTagAndStyle(type, dutyCode, ll_26);
			break;

		case R.id.beauty_month_ll_27:
			ll_27 = (LinearLayout) aq.id(R.id.beauty_month_ll_27).getView();
			changeTagAndStyle(type, dutyCode, ll_27);
			break;

		case R.id.beauty_month_ll_28:
			ll_28 = (LinearLayout) aq.id(R.id.beauty_month_ll_28).getView();
			changeTagAndStyle(type, dutyCode, ll_28);
			break;

		case R.id.beauty_month_ll_29:
			ll_29 = (LinearLayout) aq.id(R.id.beauty_month_ll_29).getView();
			changeTagAndStyle(type, dutyCode, ll_29);
			break;
		case R.id.beauty_month_ll_30:
			ll_30 = (LinearLayout) aq.id(R.id.beauty_month_ll_30).getView();
			changeTagAndStyle(type, dutyCode, ll_30);
			break;

		case R.id.beauty_month_ll_31:
			ll_31 = (LinearLayout) aq.id(R.id.beauty_month_ll_31).getView();
			changeTagAndStyle(type, dutyCode, ll_31);
			break;

		case R.id.beauty_month_ll_32:
			ll_32 = (LinearLayout) aq.id(R.id.beauty_month_ll_32).getView();
			changeTagAndStyle(type, dutyCode, ll_32);
			break;

		case R.id.beauty_month_ll_33:
			ll_33 = (LinearLayout) aq.id(R.id.beauty_month_ll_33).getView();
			changeTagAndStyle(type, dutyCode, ll_33);
			break;

		case R.id.beauty_month_ll_34:
			ll_34 = (LinearLayout) aq.id(R.id.beauty_month_ll_34).getView();
			changeTagAndStyle(type, dutyCode, ll_34);
			break;
		case R.id.beauty_month_ll_35:
			ll_35 = (LinearLayout) aq.id(R.id.beauty_month_ll_35).getView();
			changeTagAndStyle(type, dutyCode, ll_35);
			break;

		case R.id.beauty_month_ll_36:
			ll_36 = (LinearLayout) aq.id(R.id.beauty_month_ll_36).getView();
			changeTagAndStyle(type, dutyCode, ll_36);
			break;

		case R.id.beauty_month_ll_37:
			ll_37 = (LinearLayout) aq.id(R.id.beauty_month_ll_37).getView();
			changeTagAndStyle(type, dutyCode, ll_37);
			break;

		}
	}

	/**
	 * Overwrites the cell's type and duty code tags, which onRightClick later collects, and
	 * restyles its shift label (child 1). The day number and vertical_num stay as they were.
	 */
	private void changeTagAndStyle(String type, String dutyCode, LinearLayout ll_1) {
		ll_1.setTag(R.id.arrange_type, type);
		ll_1.setTag(R.id.arrange_duty_code, dutyCode);
		TextView tvDate = (TextView) ll_1.getChildAt(1);
		setTextStyle(tvDate, type);
	}

	/**
	 * 根据选中的班次,从班次设置列表中取出对应的settingModel
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Because isChecked is tested as well, only a button that is now checked changes
		// settingModel. Each loop scans the whole list: with two settings of one type the last one
		// wins, and with none settingModel keeps its previous shift.
		if (checkedId == R.id.beauty_arrange_rb1 && rb1.isChecked()) {
			for (int i = 0; i < dutySettingList.size(); i++) {
				if ("ZAOBAN".equals(dutySettingList.get(i).getDutyType())) {
					settingModel = dutySettingList.get(i);
				}
			}
		} else if (checkedId == R.id.beauty_arrange_rb2 && rb2.isChecked()) {
			for (int i = 0; i < dutySettingList.size(); i++) {
				if ("ZHONGBAN".equals(dutySettingList.get(i).getDutyType())) {
					settingModel = dutySettingList.get(i);
				}
			}
		} else if (checkedId == R.id.beauty_arrange_rb3 && rb3.isChecked()) {
			for (int i = 0; i < dutySettingList.size(); i++) {
				if ("WANBAN".equals(dutySettingList.get(i).getDutyType())) {
					settingModel = dutySettingList.get(i);
				}
			}
		} else if (checkedId == R.id.beauty_arrange_rb4 && rb4.isChecked()) {
			for (int i = 0; i < dutySettingList.size(); i++) {
				if ("QUANBAN".equals(dutySettingList.get(i).getDutyType())) {
					settingModel = dutySettingList.get(i);
				}
			}
		} else if (checkedId == R.id.beauty_arrange_rb5 && rb5.isChecked()) {
			for (int i = 0; i < dutySettingList.size(); i++) {
				if ("QUANXIU".equals(dutySettingList.get(i).getDutyType())) {
					settingModel = dutySettingList.get(i);
				}
			}
		}
	}

	/**
	 * 取出ll的tag值组装到集合中,没有班次tag的ll跳过
	 * 
	 * @param list
	 *            数据集合
	 * @param i_
	 *            在页面上的ll
	 */
	private void putTagInfo(ArrayList<HashMap<String, Object>> list, int i_) {

		// Type and code are stored as String tags by the fill methods, onClick and clearTags, so
		// these casts hold. Only a null type is skipped; an empty-string type from a day drawn
		// without data is still added.
		String type = (String) (aq.id(i_).getView().getTag(R.id.arrange_type));
		String dutyCode = (String) (aq.id(i_).getView().getTag(R.id.arrange_duty_code));

		if (type != null) {
			list.add(putParams(type, dutyCode));
		}

	}

	/**
	 * Builds the save list from the 37 cells in cell order. Hidden cells carry null types, so the
	 * list holds only the month's days, with day 1 first. Entry i can therefore be matched with
	 * mDutyList entry i.
	 */
	@Override
	public void onRightClick() {

		// 将显示在界面上的type(早中晚全)拿到集合中,保存到后台
		ArrayList<HashMap<String, Object>> list = new ArrayList<>();

		putTagInfo(list, R.id.beauty_month_ll_1);
		putTagInfo(list, R.id.beauty_month_ll_2);
		putTagInfo(list, R.id.beauty_month_ll_3);
		putTagInfo(list, R.id.beauty_month_ll_4);
		putTagInfo(list, R.id.beauty_month_ll_5);
		putTagInfo(list, R.id.beauty_month_ll_6);
		putTagInfo(list, R.id.beauty_month_ll_7);
		putTagInfo(list, R.id.beauty_month_ll_8);
		putTagInfo(list, R.id.beauty_month_ll_9);
		putTagInfo(list, R.id.beauty_month_ll_10);
		putTagInfo(list, R.id.beauty_month_ll_11);
		putTagInfo(list, R.id.beauty_month_ll_12);
		putTagInfo(list, R.id.beauty_month_ll_13);
		putTagInfo(list, R.id.beauty_month_ll_14);
		putTagInfo(list, R.id.beauty_month_ll_15);
		putTagInfo(list, R.id.beauty_month_ll_16);
		putTagInfo(list, R.id.beauty_month_ll_17);
		putTagInfo(list, R.id.beauty_month_ll_18);
		putTagInfo(list, R.id.beauty_month_ll_19);
		putTagInfo(list, R.id.beauty_month_ll_20);
		putTagInfo(list, R.id.beauty_month_ll_21);
		putTagInfo(list, R.id.beauty_month_ll_22);
		putTagInfo(list, R.id.beauty_month_ll_23);
		putTagInfo(list, R.id.beauty_month_ll_24);
		putTagInfo(list, R.id.beauty_month_ll_25);
		putTagInfo(list, R.id.beauty_month_ll_26);
		putTagInfo(list, R.id.beauty_month_ll_27);
		putTagInfo(list, R.id.beauty_month_ll_28);
		putTagInfo(list, R.id.beauty_month_ll_29);
		putTagInfo(list, R.id.beauty_month_ll_30);
		putTagInfo(list, R.id.beauty_month_ll_31);
		putTagInfo(list, R.id.beauty_month_ll_32);
		putTagInfo(list, R.id.beauty_month_ll_33);
		putTagInfo(list, R.id.beauty_month_ll_34);
		putTagInfo(list, R.id.beauty_month_ll_35);
		putTagInfo(list, R.id.beauty_month_ll_36);
		putTagInfo(list, R.id.beauty_month_ll_37);
		// Nothing is sent when mDutyList is null or empty. Otherwise each entry gets the name,
		// date and code of the same position in mDutyList.
		if (mDutyList != null && mDutyList.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				String dutyName = mDutyList.get(i).getDutyName();
				String date = mDutyList.get(i).getDate();
				String codeString = mDutyList.get(i).getCode();
				list.get(i).put("dutyName", dutyName);
				list.get(i).put("date", date);
				list.get(i).put("code", codeString);
			}
			sendSaveData(list);
		}

	}

	/**
	 * Saves the month for clerkCode. On code 0 it sets the result code and closes the screen;
	 * otherwise it shows a failure toast and keeps the edits on screen.
	 */
	private void sendSaveData(final ArrayList<HashMap<String, Object>> list) {

		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return ArrangeWorkService.getInstance().saveBeautyMonthDuty(mMonth, clerkCode, list);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {

				if (code == 0) {
					// The result code is set before finish so that the caller receives it.
					setResult(EDIT_BEAUTY_MONTH_ARRANGE_RESULT_CODE);
					finish();
					UIUtils.showToast(EditBeautyMonthArrangeActivity.this, "修改成功");
				} else {
					UIUtils.showToast(EditBeautyMonthArrangeActivity.this, "修改失败");
				}
			}
		});

	}

	/**
	 * Starts one day's save entry with its type and duty code. onRightClick adds dutyName, date
	 * and code afterwards.
	 */
	private HashMap<String, Object> putParams(String type, String dutyCode) {

		HashMap<String, Object> map = new HashMap<>();

		map.put("dutyType", type);
		map.put("dutyCode", dutyCode);
		return map;
	}
}
