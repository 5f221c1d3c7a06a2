/*
 * Shows the chosen month in the top bar and loads that month's figures for each clerk of the
 * user's shop into the list, loading again whenever a month is picked. mDate is the state shared
 * by the label, the request, the picker and the clerk detail screen. The arrow icon points up
 * while the month picker is open and turns back down when it is dismissed.
 */
package com.raltavan.raltavan.activity.attendance;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.BaseTodoAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.ClerkTodo;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.service.AttendanceService;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Date;

/**
 * 考勤统计: every clerk of the user's shop with the month's attendance and abnormal counts; a row
 * opens that clerk's month (AttendanceClerkStaticsActivity).
 */
public class AttendanceStaticsActivity extends BaseAc implements AdapterView.OnItemClickListener {

	/**
	 * Starts at now, so the screen opens on the current month; the label and the request use only
	 * its month.
	 */
	private Date mDate = new Date();
	private MyAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attendance_statics);
		setTitle("考勤统计");
		adapter = new MyAdapter(this);
		aq.id(R.id.lv_attendance_statics).adapter(adapter).itemClicked(this);
		aq.id(R.id.date_top_layout).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPwSelDate();
			}
		});
		// Loads the first month right away; later loads come only from the picker.
		doAction();
	}

	private void showPwSelDate() {
		final PWSelDate pwSelDate = new PWSelDate(this, mDate, PWSelDate.TYPE_SEL_MONTH);
		pwSelDate.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Turns the arrow back however the picker closes, whether a month was picked or
				// not.
				aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_down_white);
			}
		});
		pwSelDate.setOnEventListener(new OnEventListener<Object>() {
			@Override
			public void onEvent(View v, EventAction<Object> action) {
				mDate = pwSelDate.getDate();
				doAction();
			}
		}).show(aq.id(R.id.date_top_layout).getView());
		// The arrow points up once the picker is shown; the dismiss listener above turns it back.
		aq.id(R.id.down_arrow_icon).image(R.drawable.icon_arrow_up_white);
	}

	private void doAction() {
		// The label is updated before the request, so it shows the chosen month while the list
		// still holds the previous data or if the load fails.
		aq.id(R.id.appointment_date_tv).text(Strings.formatDateToMonth(mDate));
		aq.action(new Action<BaseListModel<ClerkTodo>>() {
			@Override
			public BaseListModel<ClerkTodo> action() {
				return AttendanceService.getInstance().getShopByMonthStatics(Local.getUser().getShopCode(),
						Strings.formatDateToMonth(mDate));
			}

			@Override
			public void callback(int code, String url, BaseListModel<ClerkTodo> object, AjaxStatus status) {
				// The list data is replaced only on success; a failure keeps the rows as they
				// were.
				if (code == 0 && object != null) {
					adapter.setData(object.getLists());
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ClerkTodo item = adapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("clerkCode", item.getClerkCode());
		bundle.putString("clerkName", item.getClerkName());
		// The Date itself is passed on, so the clerk screen opens on the same month.
		bundle.putSerializable("date", mDate);
		GoPageUtil.goPage(this, AttendanceClerkStaticsActivity.class, bundle);
		UIUtils.anim2Left(this);
	}

	private class MyAdapter extends BaseTodoAdapter<ClerkTodo> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		protected View initView(int position, ViewHolder holder, ClerkTodo item, View convertView, ViewGroup parent) {
			// Fills the two-line row: name and role on top, attendance days and abnormal count
			// below; e.g. attends 22 and abnormalAttends 1 show "出勤 22 天" and "异常 1 次".
			holder.line1_tv1.setText(Strings.text(item.getClerkName()));
			holder.line1_tv2.setText(Strings.text(item.getClerkRoleName()));
			holder.line2_tv1.setText("出勤 " + Strings.text(item.getAttends()) + " 天");
			// Visibility is set on every bind, so it does not depend on what the row showed
			// before.
			holder.line2_tv2.setVisibility(View.VISIBLE);
			holder.line2_tv2.setText("异常 " + Strings.text(item.getAbnormalAttends()) + " 次");
			holder.rightImage.setVisibility(View.GONE);
			return convertView;
		}
	}
}
