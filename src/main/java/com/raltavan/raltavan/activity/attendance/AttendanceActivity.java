/*
 * Shows one clerk's attendance for a chosen day and lets them sign in or out by scanning a QR
 * code. initViews reads the intent extras and sets the title. It wires the clicks, draws the date,
 * may load shop counts, and then fetches the day's record through doAction. That callback stores
 * the record in the shared attendance field, and checkType and checkCard redraw the timeline from
 * its enter and quit status strings. The sign buttons open QrActivity with a request code, and
 * onActivityResult hands the scanned text to setAttendance, which signs and redraws. Picking
 * another date updates mDate and repeats the date draw and the fetch.
 */
package com.raltavan.raltavan.activity.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.leave.LeaveDetailActivity;
import com.raltavan.raltavan.activity.todo.ManagerTodoListActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.qrview.QrActivity;
import com.raltavan.raltavan.model.Attendance;
import com.raltavan.raltavan.model.Leave;
import com.raltavan.raltavan.model.ShopTodo;
import com.raltavan.raltavan.service.AttendanceService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends BaseAc implements View.OnClickListener {
	/**
	 * Request codes sent to startActivityForResult and echoed back into setAttendance; CHECK_CARD
	 * makes a plain sign, and any other code makes sign's boolean argument true, which is the
	 * re-sign path.
	 */
	private static final int CHECK_CARD = 1001;
	private static final int UPDATE_CHECK_CARD = 1002;
	/**
	 * Null until the first fetch or sign succeeds; onClick checks it for null, while checkType and
	 * checkCard expect it to be set.
	 */
	private Attendance attendance;
	private String clerkCode;
	private String clerkName;
	private boolean isShowInfo;// 为true时显示考勤页面，为false时显示考勤详情
	/**
	 * Day being shown and queried; it can arrive null from the extras until setDateView replaces
	 * it with the current time.
	 */
	private Date mDate;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attendance);
		initBundle();
		if (isShowInfo) {
			setTitle("考勤");
		} else {
			setTitle("考勤详情");
		}
		initSetListener();
		// Must run before checkWarring and doAction, because it fills a null mDate and both of
		// them send mDate to the service.
		setDateView();
		checkWarring();
		doAction();
	}

	/**
	 * Without a clerkCode extra it falls back to the logged-in user's uid and name, so the screen
	 * shows the user's own attendance; with no extras at all isShowInfo stays false.
	 */
	private void initBundle() {
		Bundle params = getIntent().getExtras();
		if (params != null) {
			clerkCode = params.getString("clerkCode");
			clerkName = params.getString("clerkName");
			isShowInfo = params.getBoolean("isShowInfo", false);
			mDate = (Date) params.getSerializable("date");
		}
		if (Strings.isNull(clerkCode)) {
			clerkCode = Local.getUid();
			clerkName = Local.getUser().getName();
		}

	}

	/**
	 * The stats panel and its fetch appear only for role value 1 in attendance mode; users whose
	 * type is not 4 get the statistics icon and a title icon.
	 */
	private void checkWarring() {
		// 展示通知和考勤统计
		if (Local.getChageRole() == 1 && isShowInfo) {
			aq.id(R.id.ll_attendance_warring).visible();
			getShopStat();
		}
		if (Local.getUser().getUserType() != 4 && isShowInfo) {
			aq.id(R.id.tv_righticon).getView().setBackgroundResource(R.drawable.icon_attendance_statics_red);
			UIUtils.setRightImg(aq.id(R.id.tv_title).getTextView(), R.drawable.icon_introduce);
		}
	}

	/**
	 * Copies the sign times and shop names into both the normal and the late or early slots, then
	 * picks which re-sign buttons and status rows show.
	 */
	private void checkType() {
		aq.id(R.id.tv_up_check_date_attendance_activity).text(Strings.textTime(attendance.getEnterSign()) + " 签到");
		aq.id(R.id.tv_late_date_attendance_activity).text(Strings.textTime(attendance.getEnterSign()) + " 签到");
		aq.id(R.id.tv_early_check_time_attendance_activity).text(Strings.textTime(attendance.getQuitSign()) + " 签退");
		aq.id(R.id.tv_down_check_time_attendance_activity).text(Strings.textTime(attendance.getQuitSign()) + " 签退");
		aq.id(R.id.tv_up_check_loction_attendance_activity).text(Strings.text(attendance.getPrevSignShopName()));
		aq.id(R.id.tv_late_location_attendance_activity).text(Strings.text(attendance.getPrevSignShopName()));
		aq.id(R.id.tv_early_location_attendance_activity).text(Strings.text(attendance.getLattSignShopName()));
		aq.id(R.id.tv_down_check_location_attendance_activity).text(Strings.text(attendance.getLattSignShopName()));
		// 判断是否早退,迟到,旷工,并显示相应动作
		if (isShowInfo && Strings.formatDateStart(new Date()).getTime() == Strings.formatDateStart(mDate).getTime()
		        && (attendance.getQuitStatus().equals("NORMAL") || attendance.getQuitStatus().equals("EARLY_LEFT"))) {
			aq.id(R.id.tv_down_check_update_attendance_activity).visible();
			aq.id(R.id.tv_early_uodate_attendance_activity).visible();
			aq.id(R.id.tv_late_update_attendance_activity).gone();
			aq.id(R.id.tv_up_check_update_attendance_activity).gone();
		} else if (isShowInfo
		        && Strings.formatDateStart(new Date()).getTime() == Strings.formatDateStart(mDate).getTime()
		        && (attendance.getEnterStatus().equals("NORMAL") || attendance.getEnterStatus().equals("BE_LATE"))) {
			aq.id(R.id.tv_down_check_update_attendance_activity).gone();
			aq.id(R.id.tv_early_uodate_attendance_activity).gone();
			aq.id(R.id.tv_late_update_attendance_activity).visible();
			aq.id(R.id.tv_up_check_update_attendance_activity).visible();
		} else {
			aq.id(R.id.tv_down_check_update_attendance_activity).gone();
			aq.id(R.id.tv_early_uodate_attendance_activity).gone();
			aq.id(R.id.tv_late_update_attendance_activity).gone();
			aq.id(R.id.tv_up_check_update_attendance_activity).gone();
		}
		// 判断上下班情况,并显示相应图标
		if (attendance.getEnterStatus().equals("NORMAL")) {
			aq.id(R.id.ll_up_check_date_attendance_activity).visible();
			aq.id(R.id.iv_up_check_date_attendance_activity).visible();
			aq.id(R.id.iv_late_time_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.ll_late_time_attendance_activity).invisible();
			aq.id(R.id.tv_up_time_content_attendance_activity).invisible();
			aq.id(R.id.iv_up_time_attendance_activity).image(R.drawable.icon_check_time);
		} else if (attendance.getEnterStatus().equals("VACANT")) {
			aq.id(R.id.ll_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_late_time_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.ll_late_time_attendance_activity).invisible();
			aq.id(R.id.tv_up_time_content_attendance_activity).visible();
			aq.id(R.id.iv_up_time_attendance_activity).image(R.drawable.icon_red_dismiss);
		} else if (attendance.getEnterStatus().equals("BE_LATE")) {
			aq.id(R.id.ll_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_late_time_attendance_activity).image(R.drawable.icon_stock_progress_suc);
			aq.id(R.id.ll_late_time_attendance_activity).visible();
			aq.id(R.id.tv_up_time_content_attendance_activity).invisible();
			aq.id(R.id.iv_up_time_attendance_activity).image(R.drawable.icon_check_time);
		} else {
			aq.id(R.id.ll_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_up_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_late_time_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.ll_late_time_attendance_activity).invisible();
			aq.id(R.id.tv_up_time_content_attendance_activity).invisible();
			aq.id(R.id.iv_up_time_attendance_activity).image(R.drawable.icon_check_time);
		}

		// Mirrors the enter branches for sign-out: NORMAL, VACANT and EARLY_LEFT each pick their
		// row and icon, and anything else hides them.
		if (attendance.getQuitStatus().equals("NORMAL")) {
			aq.id(R.id.iv_down_check_date_attendance_activity).visible();
			aq.id(R.id.ll_down_check_date_attendance_activity).visible();
			aq.id(R.id.ll_early_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_early_check_date_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.iv_down_time_attendance_activity).image(R.drawable.icon_check_time);
			aq.id(R.id.iv_down_time_content_attendance_activity).invisible();
		} else if (attendance.getQuitStatus().equals("VACANT")) {
			aq.id(R.id.iv_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_early_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_early_check_date_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.iv_down_time_attendance_activity).image(R.drawable.icon_red_dismiss);
			aq.id(R.id.iv_down_time_content_attendance_activity).visible();
		} else if (attendance.getQuitStatus().equals("EARLY_LEFT")) {
			aq.id(R.id.iv_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_early_check_date_attendance_activity).visible();
			aq.id(R.id.iv_early_check_date_attendance_activity).image(R.drawable.icon_stock_progress_suc);
			aq.id(R.id.iv_down_time_attendance_activity).image(R.drawable.icon_check_time);
			aq.id(R.id.iv_down_time_content_attendance_activity).invisible();
		} else {
			aq.id(R.id.iv_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_down_check_date_attendance_activity).invisible();
			aq.id(R.id.ll_early_check_date_attendance_activity).invisible();
			aq.id(R.id.iv_early_check_date_attendance_activity).image(R.drawable.icon_line_short1);
			aq.id(R.id.iv_down_time_attendance_activity).image(R.drawable.icon_check_time);
			aq.id(R.id.iv_down_time_content_attendance_activity).invisible();
		}
	}

	/**
	 * Sets the leave button, the worked duration and whether the sign button replaces the
	 * duration.
	 */
	private void checkCard() {
		// 请假相关
		if (attendance.getAbsenceInfoList() != null && attendance.getAbsenceInfoList().size() != 0) {
			aq.id(R.id.tv_leave_attendance_activity).visible();
		} else {
			aq.id(R.id.tv_leave_attendance_activity).gone();
		}
		// 判断打卡是否有记录，并显示相应的工作时长
		if (attendance.getWorkLasting() == null || attendance.getWorkLasting() == 0) {
			aq.id(R.id.tv_times_hour_activity).text("--小时");
			aq.id(R.id.tv_times_minute_activity).text("--分钟");
		} else {
			aq.id(R.id.tv_times_hour_activity).text(Strings.text(attendance.getWorkLasting() / 60) + "小时");
			aq.id(R.id.tv_times_minute_activity).text(Strings.text(attendance.getWorkLasting() % 60) + "分钟");
		}
		// 今日未签退时，显示打卡，或显示工作时常
		if (Strings.formatDateStart(new Date()).getTime() == Strings.formatDateStart(mDate).getTime()
		        && attendance.getQuitStatus().equals("") && isShowInfo) {
			aq.id(R.id.tv_check_attendance_activity).visible();
			aq.id(R.id.tv_content_activity).visible();
			aq.id(R.id.tv_times_content_activity).gone();
			aq.id(R.id.ll_times_activity_attendance).gone();
		} else {
			aq.id(R.id.tv_check_attendance_activity).gone();
			aq.id(R.id.tv_content_activity).gone();
			aq.id(R.id.tv_times_content_activity).visible();
			aq.id(R.id.ll_times_activity_attendance).visible();
		}
	}

	/**
	 * Loads the clerk's record for mDate in the background; a failed call or null result leaves
	 * the screen and the attendance field unchanged.
	 */
	private void doAction() {
		aq.action(new Action<Attendance>() {

			@Override
			public Attendance action() {
				return AttendanceService.getInstance().getSingAttendance(clerkCode, mDate);
			}

			@Override
			public void callback(int resultCode, String url, Attendance resultObject, AjaxStatus status) {
				if (resultCode == 0 && resultObject != null) {
					attendance = resultObject;
					// Any condition other than "QUANXIU", including none, uses the work layout;
					// "QUANXIU" shows the rest layout with the sign button and possibly the leave
					// button.
					if (Strings.isNull(resultObject.getCondition()) || !resultObject.getCondition().equals("QUANXIU")) {
						aq.id(R.id.ll_rest).gone();
						aq.id(R.id.ll_work).visible();
						// Hidden here first; checkCard below shows it again when sign-out is still
						// due today.
						aq.id(R.id.tv_check_attendance_activity).gone();
						aq.id(R.id.tv_content_activity).gone();
						aq.id(R.id.tv_up_time_attendance_activity).text(Strings.textTime(resultObject.getOpeningTime()));
						aq.id(R.id.tv_down_time_attendance_activity).text(
						        Strings.textTime(resultObject.getClosingTime()));

						checkType();
						checkCard();
					} else {
						aq.id(R.id.ll_rest).visible();
						aq.id(R.id.ll_work).gone();
						aq.id(R.id.tv_check_attendance_activity).visible();
						aq.id(R.id.tv_content_activity).visible();
						if (attendance.getAbsenceInfoList() != null && attendance.getAbsenceInfoList().size() != 0) {
							aq.id(R.id.tv_leave_attendance_activity).visible();
						} else {
							aq.id(R.id.tv_leave_attendance_activity).gone();
						}
					}
				}
			}
		});
	}

	/**
	 * Renders mDate as yyyy-MM-dd plus a weekday label; Calendar's DAY_OF_WEEK runs from 1 for
	 * Sunday to 7 for Saturday, so a Wednesday gives 4 and "周三".
	 */
	protected void setDateView() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (mDate == null) {
			mDate = new Date();
		}
		String dateString = sdf.format(mDate);
		Calendar cal = Calendar.getInstance();
		cal.setTime(mDate);
		// 获取当前是周几 1是周日
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		String day = null;
		switch (dayOfWeek) {
		case 1:
			day = "周日";
			break;
		case 2:
			day = "周一";
			break;
		case 3:
			day = "周二";
			break;
		case 4:
			day = "周三";
			break;
		case 5:
			day = "周四";
			break;
		case 6:
			day = "周五";
			break;
		case 7:
			day = "周六";
			break;
		}
		aq.id(R.id.tv_date_attendance_activity).text(dateString + " " + day);
	}

	private void initSetListener() {
		aq.id(R.id.tv_check_attendance_activity).clicked(this);
		aq.id(R.id.tv_leave_attendance_activity).clicked(this);
		aq.id(R.id.tv_up_check_update_attendance_activity).clicked(this);
		aq.id(R.id.tv_late_update_attendance_activity).clicked(this);
		aq.id(R.id.tv_early_uodate_attendance_activity).clicked(this);
		aq.id(R.id.tv_down_check_update_attendance_activity).clicked(this);
		aq.id(R.id.tv_date_attendance_activity).clicked(this);
		aq.id(R.id.ll_attendance_warring).clicked(this);
		aq.id(R.id.tv_title).clicked(this);// 用于员工专用

	}

	@Override
	public void onClick(View v) {
		// One Bundle serves every branch; only the date-independent pages ignore it.
		Bundle params = new Bundle();
		switch (v.getId()) {
		case R.id.tv_title:// 用于员工专用
			GoPageUtil.goPage(this, AttendanceUserDetailActivity.class);
			break;
		case R.id.ll_attendance_warring:
			// The later putString for "name" replaces the shop name, so the list receives "今日考勤"
			// under that key.
			params.putString("name",Local.getUser().getShopName());
			params.putString("shopCode",Local.getUser().getShopCode());
			params.putString("name", "今日考勤");
			params.putInt("flag", 105);
			params.putSerializable("date", mDate);
			GoPageUtil.goPage(this, ManagerTodoListActivity.class, params);
			break;
		case R.id.tv_date_attendance_activity:
			showSelectDate(aq.id(R.id.tv_date_attendance_activity).getView());
			break;
		// All four re-sign buttons share the same confirmation prompt and request code.
		case R.id.tv_up_check_update_attendance_activity:
			updateCheckCard();
			break;
		case R.id.tv_late_update_attendance_activity:
			updateCheckCard();
			break;
		case R.id.tv_early_uodate_attendance_activity:
			updateCheckCard();
			break;
		case R.id.tv_down_check_update_attendance_activity:
			updateCheckCard();
			break;
		// Opens the scanner directly unless the sign-in status is set, sign-out is empty, now is
		// before closing time, there is no absence info and sign-in was not VACANT. In that case
		// the sign is an early sign-out and needs confirming first. For example, after a NORMAL
		// sign-in with closing at 18:00, a tap at 16:00 asks "确定早退吗？".
		case R.id.tv_check_attendance_activity:
			if (attendance == null) {
				goToAttendance(CHECK_CARD);
			} else if (attendance.getEnterStatus() == null || attendance.getQuitStatus() == null
			        || attendance.getClosingTime() == null) {
				goToAttendance(CHECK_CARD);
			} else if (!attendance.getEnterStatus().equals("") && attendance.getQuitStatus().equals("")
			        && new Date().getTime() < attendance.getClosingTime().getTime()) {
				if (attendance.getAbsenceInfo().size() > 0) {
					goToAttendance(CHECK_CARD);
				} else if (attendance.getEnterStatus().equals("VACANT"))
					goToAttendance(CHECK_CARD);
				else
					doCheckCard();
			} else {
				goToAttendance(CHECK_CARD);
			}
			break;
		// Opens the leave detail for the first absence entry; when there is no list, only
		// shouldLoad is passed.
		case R.id.tv_leave_attendance_activity:
			params.putBoolean("shouldLoad", true);
			if (attendance != null && attendance.getAbsenceInfoList() != null) {
				Leave leave = attendance.getAbsenceInfoList().get(0);
				params.putString("restCode", leave.getCode());
			}
			GoPageUtil.goPage(this, LeaveDetailActivity.class, params);
			break;
		}
	}

	/**
	 * Scanning starts only if the user confirms the early sign-out prompt; dismissing it does
	 * nothing.
	 */
	private void doCheckCard() {
		new PWPrompt(AttendanceActivity.this, "打卡", "确定早退吗？").setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToAttendance(CHECK_CARD);
			}
		}).show();
	}

	/**
	 * After confirmation the scan uses UPDATE_CHECK_CARD, so the resulting sign call replaces the
	 * existing record.
	 */
	private void updateCheckCard() {
		new PWPrompt(AttendanceActivity.this, "重签", "重签会替换此条记录，是否继续？")
		.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToAttendance(UPDATE_CHECK_CARD);
			}
		}).show();
	}

	@Override
	public void onRightClick() {
		if (Local.getChageRole() == 1) {
			GoPageUtil.goPage(this, AttendanceStaticsActivity.class);
		}
		if (Local.getChageRole() == 3) {
			Bundle params = new Bundle();
			params.putString("clerkCode", clerkCode);// 查看个人统计
			params.putString("clerkName", clerkName);
			params.putSerializable("date", mDate);
			GoPageUtil.goPage(this, AttendanceClerkStaticsActivity.class, params);
		}
		UIUtils.anim2Left(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String result = "";
		if (intent != null) {
			result = intent.getExtras().getString("result");
		}
		if (resultCode == RESULT_OK) {
			setAttendance(result, requestCode);
		}
	}

	/**
	 * The scanned text must be JSON with companyCode, shopCode and date; the date is reformatted
	 * to text with seconds before signing. A parse error returns null, and the callback then does
	 * nothing.
	 */
	private void setAttendance(final String result, final int type) {
		if (Strings.isNull(result)) {
			UIUtils.showToast(AttendanceActivity.this, "请确认扫描美业邦的二维码");
		} else {
			aq.action(new Action<Attendance>() {
				@Override
				public Attendance action() {
					String shopCode = null;
					String companyCode = null;
					Date date = null;
					try {
						JSONObject obj = new JSONObject(result);
						companyCode = Strings.getString(obj, "companyCode");
						shopCode = Strings.getString(obj, "shopCode");
						date = Strings.getDateTime(obj, "date");
						return AttendanceService.getInstance().sign(Strings.textDateTimeSecond(date),
						        type != CHECK_CARD, shopCode, companyCode);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void callback(int resultCode, String url, Attendance resultObject, AjaxStatus status) {
					if (resultCode == 0 && resultObject != null) {
						// A successful sign always switches to the work layout, even if the day
						// was showing as rest.
						aq.id(R.id.ll_rest).gone();
						aq.id(R.id.ll_work).visible();
						UIUtils.showToast(AttendanceActivity.this, "打卡成功");
						aq.id(R.id.tv_up_time_attendance_activity).text(Strings.textTime(resultObject.getOpeningTime()));
						aq.id(R.id.tv_down_time_attendance_activity).text(
						        Strings.textTime(resultObject.getClosingTime()));
						attendance = resultObject;
						checkType();
						checkCard();
					} else if (resultObject != null) {
						// On failure, the server's message comes from the returned object; a null
						// result shows nothing.
						UIUtils.showToast(AttendanceActivity.this, resultObject.getErrMsg());
					}
				}
			});
		}
	}

	/**
	 * The request code comes back in onActivityResult and decides between a sign and a re-sign.
	 */
	private void goToAttendance(int requestType) {
		Intent intent = new Intent();
		intent.setClass(this, QrActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, requestType);
	}

	/**
	 * Fetches the counts for the logged-in user's shop on mDate and fills the three panel numbers
	 * only when resultCode is 0.
	 */
	private void getShopStat() {
		aq.action(new Action<ShopTodo>() {

			@Override
			public ShopTodo action() {
				return AttendanceService.getInstance().getShopStat(Local.getUser().getShopCode(),
				        Strings.formatDate(mDate));
			}

			@Override
			public void callback(int resultCode, String url, ShopTodo resultObject, AjaxStatus status) {
				if (resultCode == 0) {
					aq.id(R.id.attends_number).text(Strings.text(resultObject.getOriginalAttends()));
					aq.id(R.id.totle_attends_number).text(Strings.text(resultObject.getAttends()));
					aq.id(R.id.un_attends_number).text(Strings.text(resultObject.getAbnormalAttends()));

				}
			}

		});
	}

	/**
	 * The arrow turns up while the picker is open and down on dismiss. Choosing a date stores it
	 * in mDate, redraws the date label and refetches the attendance record through doAction.
	 */
	private void showSelectDate(View v) {
		final PWSelDate pwSelDate = new PWSelDate(this, mDate, 0);
		pwSelDate.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				UIUtils.setRightImg(aq.id(R.id.tv_date_attendance_activity).getTextView(), R.drawable.btn_arraw_down);
			}
		});
		pwSelDate.setOnEventListener(new OnEventListener<Object>() {
			@Override
			public void onEvent(View parent, EventAction<Object> action) {
				mDate = pwSelDate.getDate();
				setDateView();
				doAction();
			}
		}).show(v);
		UIUtils.setRightImg(aq.id(R.id.tv_date_attendance_activity).getTextView(), R.drawable.btn_arraw_up);
	}
}
