/*
 * Shows a per-clerk list for one shop, where the integer flag from the launch Bundle picks which
 * figures are fetched and drawn: orders, nursing, revisits, summaries or attendance. initView
 * first reads the Bundle, then takes the shop and title either from the logged-in user or from the
 * Bundle depending on isBoss, and only then builds the adapter and pull listener. requestData
 * receives a page number and date from the base class and stores its result in baseListModel,
 * which the red-point event handler reads later. Tapping a row opens a flag-specific detail page,
 * and the action image reopens this activity in statistics mode.
 */
package com.raltavan.raltavan.activity.todo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.activity.attendance.AttendanceActivity;
import com.raltavan.raltavan.activity.order.BeauticianOrderListActivity;
import com.raltavan.raltavan.adapter.BaseTodoAdapter;
import com.raltavan.raltavan.event.RedPointEvent;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.ClerkTodo;
import com.raltavan.raltavan.model.feedlist.FeedListType;
import com.raltavan.raltavan.model.feedlist.FeedNew;
import com.raltavan.raltavan.service.AttendanceService;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.JsonUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;
import java.util.Map;

public class ManagerTodoListActivity extends BaseTopSelectDateActivity {

	/**
	 * If a caller puts this value under the "type" extra, initView takes the boss branch.
	 */
	public static final Boolean TYPE_BOSS = true;
	private Date date;
	/**
	 * Holds the last result of requestData. It stays null until the first request, and an unknown
	 * flag leaves it unchanged.
	 */
	private BaseListModel<ClerkTodo> baseListModel;
	private String shopCode;
	private String shopName ;
	private boolean isBoss;
	private MyAdapter myAdapter;
	private final String STATICS_TYPE = "STATICS";
	private String staticsType = "";

	@Override
	protected int setContentView() {
		return R.layout.activity_todo_list;
	}

	@Override
	protected void initView() {
		// Extras can be absent. In that case every field keeps its default, so isBoss is false and
		// the non-boss branch runs.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			isShowDateView = bundle.getBoolean("isShowDateView");
			isBoss = bundle.getBoolean("type");
			flag = bundle.getInt("flag");
			shopCode = bundle.getString("shopCode");
			shopName = bundle.getString("name");
			date = (Date) bundle.getSerializable("date");
			staticsType = bundle.getString("staticsType");
		}
		
		// For a non-boss user, the shop code from the logged-in user replaces any shopCode passed
		// in. A boss instead gets the passed date applied and the top date bar hidden.
		if (!isBoss) {
			setTitle(Local.getUser().getShopName());
			shopCode = Local.getUser().getShopCode();
			shouldShowTopDate(true);
		} else {
			setTitle(shopName);
			setDate(date);
			setDateView();
			shouldShowTopDate(false);
		}
		
		// The adapter must exist before initPullListener. initDateView must run after flag and
		// isBoss are set, because it branches on both.
		myAdapter = new MyAdapter(this);
		initDateView();
		this.initPullListener(myAdapter);
		pullListener.setmFirstPullUpEnable(false);
		gotoStaticsInfo();
	}

	/**
	 * The reopened activity gets the same flag and isShowDateView set to true, so requestData
	 * takes the statistics path. No "type" extra is passed, so the new instance runs as non-boss
	 * and uses the logged-in user's shop.
	 */
	private void gotoStaticsInfo() {
		aq.id(R.id.action_img).getView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("flag", flag);
				bundle.putBoolean("isShowDateView", true);
				bundle.putString("staticsType", STATICS_TYPE);
				GoPageUtil.goPage(ManagerTodoListActivity.this, ManagerTodoListActivity.class, bundle);
			}
		});

	}

	@Override
	protected void refreshData() {
		// Repeats the pull-listener setup from initView. onResume calls this on every resume.
		this.initPullListener(myAdapter);
		pullListener.setmFirstPullUpEnable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
	}

	/**
	 * Branches are checked in a fixed order: statistics mode, then flag 105, then boss, then the
	 * per-flag info. Info is only used in the last branch. Example: a boss with flag 102 and
	 * isShowDateView false gets setTitleInfo() with no text.
	 */
	private void setDateView(String title, String Info) {
		if (isShowDateView) {
			setTitleInfo(title);
		} else if (flag == 105) {
			setAttendance(shopName);
		} else if (isBoss) {
			setTitleInfo();
		} else {
			switch (flag) {
			case 102:
				setNursingInfo(this, Info);
				break;
			case 103:
				setRevisitedInfo(this, Info);
				break;
			case 104:
				setSummaryInfo(this, Info);
				break;
			default:
				break;
			}
		}

	}

	private void initDateView() {
		switch (flag) {
		case 101: // 订单
			aq.id(R.id.common_info_layout).gone();
			break;
		case 102: // 护理
		case 103: // 回访
		{
			// Users whose type is not 4 and whose role switch is 1 get the pending wording ("to
			// write" or "to revisit"). Everyone else gets today's status wording.
			if (!Local.getUser().getUserType().equals(4) && Local.getChageRole()==1) {
				setDateView(flag == 102 ? "护理日志统计" : "回访统计", flag == 102 ? "待写护理日志" : "待回访");
			} else {
				setDateView(flag == 102 ? "护理日志统计" : "回访统计", flag == 102 ? "今日家人护理情况" : "今日家人回访情况");
			}
			aq.id(R.id.iv_rigit).visible();
		}
			break;
		case 104: // 总结
			setDateView("工作总结统计", "今日家人总结情况");
			break;
		case 105: // 考勤
			// Passes empty strings because this flag goes to setAttendance(shopName) unless
			// statistics mode is on.
			aq.id(R.id.common_info_layout).gone();
			setDateView("", "");
			break;
		default:
			break;
		}
	}

	@Override
	protected BaseListModel<ClerkTodo> requestData(int curPage, int perPage, Date mDate) {
		// Parses the red-point JSON saved for this login name. Flags 102 to 104 each take the date
		// they query from their own key in this map. Statistics mode, 101 and 105 do not use the
		// map.
		String s = Local.getRedPointStringData(Local.getLoginName());
		Map<String, Object> map = JsonUtil.jsonToHashMap(s);
		if (isShowDateView) {
			baseListModel = FeedService.getInstance().getClerkStatics(Strings.formatDate(mDate), shopCode);
		} else {
			switch (flag) {
			case 101:// 订单
				baseListModel = OrderService.getInstance().getBeauticianOrderList(mDate, shopCode);
				break;
			case 102:// 护理
				// The last argument is simply the negation of isBoss.
				baseListModel = FeedService.getInstance().getClerkNursingCount(setDateString(map.get("GZ00HLRZ00")), shopCode, isBoss?false:true);
				break;
			case 103:// 回访
				baseListModel = FeedService.getInstance().getClerkRevisitedCount(setDateString(map.get("GZ00HF0000")), shopCode, isBoss?false:true);
				break;
			case 104:// 总结
				baseListModel = FeedService.getInstance().getClerkSummaryCount(setDateString(map.get("GZ00GZZJ00")), shopCode, isBoss?false:true);
				break;
			case 105://考勤
				baseListModel = AttendanceService.getInstance().getShopByDay(shopCode);
				break;
			default:
				// An unknown flag returns null without touching baseListModel.
				return null;
			}
		}
		return baseListModel;
	}

	/**
	 * Runs for each RedPointEvent that carries an object, and redraws the red point from the most
	 * recently fetched list.
	 */
	public void onEventMainThread(RedPointEvent redPointEvent) {
		if (redPointEvent != null && redPointEvent.getObject() != null) {
			setRedPoint(baseListModel);
		}
	}

	private void setRedPoint(BaseListModel<ClerkTodo> baseListModel) {
		// The dot shows only for flags 102 to 104, and only when the first row has a non-zero
		// feedVisitCount. Example: a first row with count 3 shows it; an empty list or a count of
		// 0 hides it.
		if (flag!=101&&flag !=105 && baseListModel != null && baseListModel.getLists() != null && !baseListModel.getLists().isEmpty() && baseListModel.getLists().get(0) != null && !baseListModel.getLists().get(0).getFeedVisitCount().equals(0)) {
			aq.id(R.id.red_point).visible();
		} else {
			aq.id(R.id.red_point).gone();
		}
	}

	/**
	 * Callers choose the type per flag: 4 for nursing, 2 for revisits, 3 for summaries. Only the
	 * clerk code and name are filled in on FeedNew.
	 */
	private void gotoPage(ClerkTodo item, int type) {
		FeedNew feedNew = new FeedNew();
		feedNew.setClerkCode(item.getClerkCode());
		feedNew.setClerkName(item.getClerkName());
		FeedListType.toFeedListPage(this, type, 13, feedNew);
	}

	@Override
	protected void doClickItemAction(AdapterView<?> parent, View v, int position, long id) {
		// Flag 101 passes the clerk, the flag and the currently selected date to the order list.
		// Flag 105 passes only the clerk code.
		ClerkTodo item = myAdapter.getItem(position);
		Bundle bundle = new Bundle();
		switch (flag) {
		case 101:
			bundle.putString("clerkCode", item.getClerkCode());
			bundle.putString("clerkName", item.getClerkName());
			bundle.putInt("flag", flag);
			bundle.putSerializable("date", getDate());
			GoPageUtil.goPage(this, BeauticianOrderListActivity.class, bundle);
			break;

		case 102:
			gotoPage(item, 4);
			break;

		case 103:
			gotoPage(item, 2);
			break;

		case 104:
			gotoPage(item, 3);
			break;
		case 105://考勤
			bundle.putString("clerkCode", item.getClerkCode());
			GoPageUtil.goPage(this, AttendanceActivity.class, bundle);
			break;
		default:
			break;
		}

	}

	/**
	 * Declared as an inner class so it can read the activity's flag and aq while drawing rows.
	 */
	public class MyAdapter extends BaseTodoAdapter<ClerkTodo> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		protected View initView(int position, ViewHolder holder, ClerkTodo item, View convertView, ViewGroup parent) {
			holder.line1_tv1.setText(Strings.text(item.getClerkName()));
			setClerkRoleName(item, holder);
			// Drawing the first row hides the red point again until the next RedPointEvent.
			if (position == 0) {
				aq.id(R.id.red_point).gone();
			}
			if (Strings.isNull(item.getClerkAvatar())) {
				aq.id(R.id.round_image_view).image(R.raw.manager01);
			} else {
				aq.id(R.id.round_image_view).image(item.getClerkAvatar());
			}
			switch (flag) {
			case 101:
				setOrderViewData(item, holder);
				break;
			case 102:
				setNursingData(item, holder);
				break;
			case 103:
				setRevisitedData(item, holder);
				break;
			case 104:
				setSummaryData(item, holder);
				break;
			case 105:
				setAttendanceData(item,holder);
				break;
			default:
				break;
			}
			return convertView;
		}

		private void setClerkRoleName(ClerkTodo item, ViewHolder holder) {

			holder.line1_tv2.setText(Strings.text(item.getClerkRoleName()));
		}

		private void setOrderViewData(ClerkTodo item, ViewHolder holder) {
			holder.line2_tv1.setText(Strings.text(item.getBookingCount()) + "个预约");
			holder.line1_tv2.setText(Strings.text(item.getClerkRoleName()));
			// Uses the AQuery overload with memory cache off and file cache on, targeting
			// headImage's current width. The avatar falls back to R.raw.manager01, while the right
			// image has no fallback (0).
			aq.id(holder.headImage).image(item.getClerkAvatar(), false, true, holder.headImage.getWidth(), R.raw.manager01);
			aq.id(holder.rightImage).image(item.getRestNameLog(), false, true, holder.headImage.getWidth(), 0);
		}

		private void setNursingData(ClerkTodo item, ViewHolder holder) {
			holder.line2_tv1.setText("今日任务数 " + Strings.text(item.getServiceTimes()));
			setLeftImg(holder.line2_tv1, R.drawable.icon_revisitend);
			setLeftImg(holder.line2_tv2, R.drawable.icon_revisitend_write);
			holder.line2_tv2.setVisibility(View.VISIBLE);
			holder.line2_tv2.setText("护理日志 " + Strings.text(item.getNursingDiaryCount()));
		}

		private void setRevisitedData(ClerkTodo item, ViewHolder holder) {
			holder.line2_tv1.setText("已回访 " + Strings.text(item.getRevisitedCount()));
			setLeftImg(holder.line2_tv1, R.drawable.icon_revisitend);
			holder.rightImage.setVisibility(View.GONE);
		}

		private void setSummaryData(ClerkTodo item, ViewHolder holder) {
			// A null summary count is shown as "0" rather than passed to Strings.text.
			holder.line2_tv1.setText("已写总结 " + (item.getSummaryCount() == null ? "0" : Strings.text(item.getSummaryCount())));
			setLeftImg(holder.line2_tv1, R.drawable.icon_summary_count);
			holder.rightImage.setVisibility(View.GONE);
			holder.line2_tv2.setVisibility(View.GONE);
		}
		
		/**
		 * Durations are in minutes and are split into hours and minutes, so 135 becomes "2小时15分钟".
		 * The clock-in status comes first, and any clock-out status is appended after a run of
		 * spaces. Example: BE_LATE lasting 75 with a clock-out VACANT gives "迟到1小时15分钟" followed
		 * by spaces and "下班未打卡".
		 */
		private void setAttendanceData(ClerkTodo item,ViewHolder holder){
			String status = "";
			String LateTime = "";
			String leaveTime = "";
			if (item.getPrevLasting()!=null&&item.getPrevLasting()!=0) {
				LateTime = Strings.text(item.getPrevLasting()/60)+"小时"+Strings.text(item.getPrevLasting()%60)+"分钟";
			}
			if (item.getLattLasting()!=null&&item.getLattLasting()!=0) {
				leaveTime = Strings.text(item.getLattLasting()/60)+"小时"+Strings.text(item.getLattLasting()%60)+"分钟";
			}
			if (item.getAttendDescPrev()!=null) {
				if (item.getAttendDescPrev().equals("BE_LATE")) {
					status = "迟到"+LateTime;
				}else if(item.getAttendDescPrev().equals("VACANT")){
					status ="上班未打卡";
				}
			}
			if (item.getAttendDescLatt()!=null) {
				if (item.getAttendDescLatt().equals("EARLY_LEFT")) {
					if(!Strings.isNull(status)){
						status = status+"            "+"早退"+leaveTime;
					}else {
						status = "早退"+leaveTime;
					}
				}else if(item.getAttendDescLatt().equals("VACANT")){
					if(!Strings.isNull(status)){
						status = status+"            "+"下班未打卡";
					}else {
						status = "下班未打卡";
					}
				}
			}
			// This override runs last and replaces any earlier text with "正常". It applies only
			// when clock-in is NORMAL and clock-out is NORMAL or empty, so NORMAL with EARLY_LEFT
			// still shows the early-leave text.
			if (item.getAttendDescPrev()!=null&&item.getAttendDescLatt()!=null) {
				if (item.getAttendDescPrev().equals("NORMAL")&&(item.getAttendDescLatt().equals("NORMAL")||item.getAttendDescLatt().equals(""))) {
					status = "正常";
				}
			}
			holder.line2_tv1.setText(status);
			// Clears any left icons on line2_tv1, so attendance rows show text only.
			holder.line2_tv1.setCompoundDrawables(null, null, null, null);
			holder.rightImage.setVisibility(View.GONE);
			holder.line2_tv2.setVisibility(View.GONE);
		}
	}
}
