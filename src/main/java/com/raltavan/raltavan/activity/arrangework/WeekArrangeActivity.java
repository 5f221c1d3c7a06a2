/*
 * Edits a shop's week shift schedule for one month: a column of staff names sits beside a
 * horizontally scrollable detail list, and a row of radio buttons chooses the current shift.
 * initViews reads the extras and sets the title, findViews binds the views and links their
 * scrolling, and init fills both lists from one shared data list. init also shows a button for
 * each shift type the server returns. The checked button sets the public static settingModel, and
 * onRightClick saves the entries held in detailAdapter's map, then returns
 * WEEK_ARRANGE_RESULT_CODE and closes.
 */
package com.raltavan.raltavan.activity.arrangework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.WeekArrangeDetailAdapter;
import com.raltavan.raltavan.adapter.WeekArrangeLeftLvAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.ArrangeWorkSettingModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.SingleBeautyWeekArrangeModel;
import com.raltavan.raltavan.model.UpdateSBWeekArrangeModel;
import com.raltavan.raltavan.model.WeekArrangeWorkWholeModel;
import com.raltavan.raltavan.service.ArrangeWorkService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.scrollview.LinkedHorizontalScrollView;
import com.raltavan.raltavan.ui.scrollview.NoScrollHorizontalScrollView;
import com.merchant.raltavan.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WeekArrangeActivity extends BaseAc implements
		RadioGroup.OnCheckedChangeListener {
	private static final int WEEK_ARRANGE_RESULT_CODE = 101;
	private int mMonth;
	private int mYear;
	private String mShopCode;
	private RadioGroup radioGroup;
	private RadioButton rb1, rb2, rb3, rb4, rb5;
	private NoScrollHorizontalScrollView titleScrollView;
	private LinkedHorizontalScrollView linkedScrollView;

	private ListView beautyName, detailListView;
	/**
	 * These flags decide which list may drive the other's vertical position. The touch-scroll and
	 * idle states in combination set them, and each list's onScroll moves the other only while its
	 * own flag is true.
	 */
	boolean isLeftListEnabled = false;
	boolean isRightListEnabled = false;
	private WeekArrangeLeftLvAdapter leftLvAdapter;
	private WeekArrangeDetailAdapter detailAdapter;
	/**
	 * Handed to detailAdapter while still empty and filled later in the load callback;
	 * onCheckedChanged also searches it.
	 */
	private ArrayList<ArrangeWorkSettingModel> dutyList = new ArrayList<ArrangeWorkSettingModel>();
	/**
	 * Null until the load returns at least one duty, then set to the first duty; after that, each
	 * radio check replaces it with the duty of that type.
	 */
	public static ArrangeWorkSettingModel settingModel;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_week_arrange);
		setRightText("完成");
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no month extra, this falls back to the current month. Months here are 0-based
		// (Calendar.MONTH, as ArrangeWorkActivity passes them and the service reads them).
		mMonth = bundle.getInt("month", Calendar.getInstance().get(
				Calendar.MONTH));
		// Bundle.getInt gives 0 when the year extra is absent.
		mYear = bundle.getInt("year");
		mShopCode = bundle.getString("shopCode");

		// The title shows the month 1-based, so mMonth 2 reads as month 3.
		setTitle("周排班" + mYear + "-" + (mMonth + 1));
		findViews();
		init();
	}

	private void findViews() {
		radioGroup = (RadioGroup) aq.id(R.id.arrange_top_rg).getView();
		rb1 = (RadioButton) aq.id(R.id.arrange_rb1).getView();
		rb2 = (RadioButton) aq.id(R.id.arrange_rb2).getView();
		rb3 = (RadioButton) aq.id(R.id.arrange_rb3).getView();
		rb4 = (RadioButton) aq.id(R.id.arrange_rb4).getView();
		rb5 = (RadioButton) aq.id(R.id.arrange_rb5).getView();
		// Registered before the data loads, so the radioGroup.check in init's callback already
		// runs onCheckedChanged.
		radioGroup.setOnCheckedChangeListener(this);

		titleScrollView = (NoScrollHorizontalScrollView) aq.id(
				R.id.arrange_sv_week_title).getView();
		linkedScrollView = (LinkedHorizontalScrollView) aq.id(
				R.id.arrange_sv_week_detail).getView();
		beautyName = (ListView) aq.id(R.id.arrange_beauty_name_lv).getView();
		detailListView = (ListView) aq.id(R.id.arrange_week_detail_lv)
				.getView();
		combination(beautyName, detailListView, titleScrollView,
				linkedScrollView);
	}

	private void init() {
		// One list feeds both adapters, so a name row and its detail row share the same index.
		final ArrayList<SingleBeautyWeekArrangeModel> data = new ArrayList<SingleBeautyWeekArrangeModel>();
		leftLvAdapter = new WeekArrangeLeftLvAdapter(WeekArrangeActivity.this,
				data);
		beautyName.setAdapter(leftLvAdapter);
		detailAdapter = new WeekArrangeDetailAdapter(WeekArrangeActivity.this,
				data, dutyList);
		detailListView.setAdapter(detailAdapter);
		aq.action(new Action<WeekArrangeWorkWholeModel>() {
			@Override
			public WeekArrangeWorkWholeModel action() {
				return ArrangeWorkService.getInstance()
						.getWeekArrangeDetail(mShopCode, mYear, mMonth);
			}

			@Override
			public void callback(int code, String url,
					WeekArrangeWorkWholeModel object, AjaxStatus status) {
				// Clerks are appended in server order, and both adapters are notified together so
				// the two lists keep the same row count.
				ArrayList<SingleBeautyWeekArrangeModel> clerkList = object
						.getClerkList();
				for (int i = 0; i < clerkList.size(); i++) {
					data.add(clerkList.get(i));
				}
				leftLvAdapter.notifyDataSetChanged();
				detailAdapter.notifyDataSetChanged();

				ArrayList<ArrangeWorkSettingModel> duty = object.getDutyList();
				for (int i = 0; i < duty.size(); i++) {
					dutyList.add(duty.get(i));
					ArrangeWorkSettingModel model = duty.get(i);
					// Each known duty type shows its button; a duty with any other type still
					// joins dutyList but gets no button.
					if ("ZAOBAN".equals(model.getDutyType())) {
						aq.id(R.id.arrange_rb1).visibility(View.VISIBLE);
					} else if ("ZHONGBAN".equals(model.getDutyType())) {
						aq.id(R.id.arrange_rb2).visibility(View.VISIBLE);
					} else if ("WANBAN".equals(model.getDutyType())) {
						aq.id(R.id.arrange_rb3).visibility(View.VISIBLE);
					} else if ("QUANBAN".equals(model.getDutyType())) {
						aq.id(R.id.arrange_rb4).visibility(View.VISIBLE);
					} else if ("QUANXIU".equals(model.getDutyType())) {
						aq.id(R.id.arrange_rb5).visibility(View.VISIBLE);
					}
				}
				// settingModel starts as the first duty, then the first visible button in child
				// order is checked, which can replace it. With duties [QUANXIU, ZAOBAN] it starts
				// as QUANXIU, and if arrange_rb1 is the first visible child, checking it switches
				// it to the ZAOBAN duty.
				if (dutyList.size() != 0) {
					settingModel = dutyList.get(0);
					for (int i = 0; i < radioGroup.getChildCount(); i++) {
						int visibility = radioGroup.getChildAt(i)
								.getVisibility();
						if (visibility == View.VISIBLE) {
							radioGroup.check(radioGroup.getChildAt(i).getId());
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Keeps the title strip horizontally in step with the content, and keeps the name and detail
	 * lists vertically in step with each other.
	 */
	private void combination(final ListView lvName, final ListView lvDetail,
			final HorizontalScrollView title,
			LinkedHorizontalScrollView content) {
		/**
		 * 左右滑动同步
		 */
		content.setMyScrollChangeListener(new LinkedHorizontalScrollView.LinkScrollChangeListener() {
			@Override
			public void onscroll(LinkedHorizontalScrollView view, int scrollX,
					int scrollY, int oldX, int oldY) {
				title.scrollTo(scrollX, scrollY);
			}
		});

		lvName.setOverScrollMode(View.OVER_SCROLL_NEVER);
		lvDetail.setOverScrollMode(View.OVER_SCROLL_NEVER);

		/**
		 * 上下滑动同步
		 */
		lvName.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touching the name list makes it the leader and stops the detail list from
				// driving; when it goes idle the detail list may drive again.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					isRightListEnabled = false;
					isLeftListEnabled = true;
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isRightListEnabled = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With no rows there is no first child to align by, so nothing is synced.
				View c = view.getChildAt(0);
				if (c == null) {
					return;
				}
				if (isLeftListEnabled) {
					// Both the first visible position and its pixel offset are copied, so
					// half-scrolled rows line up; first item 4 at top -20 puts detail item 4 at
					// -20.
					lvDetail.setSelectionFromTop(firstVisibleItem, c.getTop());
				}
			}
		});

		lvDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same rules as the name list's listener, with the roles swapped.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					isLeftListEnabled = false;
					isRightListEnabled = true;
				} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isLeftListEnabled = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View c = view.getChildAt(0);
				if (c == null) {
					return;
				}
				if (isRightListEnabled) {
					lvName.setSelectionFromTop(firstVisibleItem, c.getTop());
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		// Every entry in detailAdapter's map is sent, in HashMap iteration order, which is not
		// fixed.
		final ArrayList<UpdateSBWeekArrangeModel> models = new ArrayList<UpdateSBWeekArrangeModel>();
		HashMap<String, UpdateSBWeekArrangeModel> hashMap = detailAdapter
				.getHashMap();
		for (Map.Entry<String, UpdateSBWeekArrangeModel> entry : hashMap
				.entrySet()) {
			UpdateSBWeekArrangeModel arrangeModel = entry.getValue();
			models.add(arrangeModel);
		}
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return ArrangeWorkService.getInstance().saveWeekArrangeDetail(
						mShopCode, models,mYear,mMonth);
			}

			@Override
			public void callback(int code, String url, BaseModel baseModel,
					AjaxStatus status) {
				// Only a zero code closes the screen; with any other code the screen stays open
				// with the edits.
				if (code == 0) {
					setResult(WEEK_ARRANGE_RESULT_CODE);
					finish();
					UIUtils.showToast(WeekArrangeActivity.this, "设置成功");
				}
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch needs both the id and the button's checked state. Its loop does not break,
		// so if two duties share a type the last one wins, and an unmatched id leaves settingModel
		// unchanged.
		if (checkedId == R.id.arrange_rb1 && rb1.isChecked()) {
			for (int i = 0; i < dutyList.size(); i++) {
				if ("ZAOBAN".equals(dutyList.get(i).getDutyType())) {
					settingModel = dutyList.get(i);
				}
			}
		} else if (checkedId == R.id.arrange_rb2 && rb2.isChecked()) {
			for (int i = 0; i < dutyList.size(); i++) {
				if ("ZHONGBAN".equals(dutyList.get(i).getDutyType())) {
					settingModel = dutyList.get(i);
				}
			}
		} else if (checkedId == R.id.arrange_rb3 && rb3.isChecked()) {
			for (int i = 0; i < dutyList.size(); i++) {
				if ("WANBAN".equals(dutyList.get(i).getDutyType())) {
					settingModel = dutyList.get(i);
				}
			}
		} else if (checkedId == R.id.arrange_rb4 && rb4.isChecked()) {
			for (int i = 0; i < dutyList.size(); i++) {
				if ("QUANBAN".equals(dutyList.get(i).getDutyType())) {
					settingModel = dutyList.get(i);
				}
			}
		} else if (checkedId == R.id.arrange_rb5 && rb5.isChecked()) {
			for (int i = 0; i < dutyList.size(); i++) {
				if ("QUANXIU".equals(dutyList.get(i).getDutyType())) {
					settingModel = dutyList.get(i);
				}
			}
		}
	}
}
