/*
 * Lists a beautician's bookings for one date and shows that day's duty or rest info above the
 * list. Paging, date selection and the pull listener come from BaseTopSelectDateActivity. This
 * class supplies requestData, which fetches only when flag is 101, and MyAdapter, which renders
 * rows from the orderList field that requestData stores. initView reads flag, clerk and date from
 * the intent extras. isShowCancel decides whether the screen shows a back button or a forward
 * button that reopens this activity with cancelled bookings shown. doRequestHolidayInfo runs after
 * setup, on restart and on refresh, and makes the duty text clickable only when a rest code comes
 * back.
 */
package com.raltavan.raltavan.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.leave.LeaveDetailActivity;
import com.raltavan.raltavan.activity.todo.BaseTopSelectDateActivity;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.component.RoundImageView;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.model.OrderBeauticianRestInfo;
import com.raltavan.raltavan.model.OrderBeauticianScanModel;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BeauticianOrderListActivity extends BaseTopSelectDateActivity implements
		View.OnClickListener {

	// 所有数据
	private BaseListModel<OrderBeauticianScanModel> orderList;
	// 我的预约列表适配器
	private MyAdapter myAdapter;
	/**
	 * Always set to false in requestData before the query.
	 */
	private boolean isShowAll;
	private boolean isShowCancel;
	private String clerkCode;
	private String clerkName;
	private Date date;
	private String restCode; // 排钟信息
	/**
	 * Recomputed for every row in setOrderViewData, so the starting value is overwritten before
	 * use.
	 */
	private int maxWidth = 300;

	@Override
	protected int setContentView() {
		return R.layout.activity_beautician_appoint_list;
	}

	@Override
	protected BaseListModel requestData(int curPage, int perPage, Date mDate) {
		// Only flag 101 loads data; any other flag returns null. The result is also kept in
		// orderList because MyAdapter reads its rows from that field.
		switch (flag) {
		case 101: //  某项目
			isShowAll = false;
			orderList = OrderService.getInstance()
					.getOrderList(curPage, mDate,isShowCancel, isShowAll, clerkCode);
			return orderList;
		}
		return null;
	}

	@Override
	protected void doClickItemAction(AdapterView<?> parent, View view,
			int position, long id) {
		// The row's code is passed to the detail screen as bookingCode.
		OrderBeauticianScanModel model = (OrderBeauticianScanModel) myAdapter.getItem(position);
		String code = model.getCode();
		Bundle bundle = new Bundle();
		bundle.putString("bookingCode", code);
		GoPageUtil.goPage(this, OrderDetailActivity.class, bundle);
		UIUtils.anim2Left(this);
	}

	@Override
	protected void initView() {
		Bundle extras = getIntent().getExtras();
		flag = extras.getInt("flag");
		clerkName = extras.getString("clerkName");
		clerkCode = extras.getString("clerkCode");
		
		date = (Date) extras.getSerializable("date");
		// Without both a clerk name and a date, the screen is titled as the user's own bookings
		// and the top date picker is shown. With both, the title is the clerk name and the date
		// comes fixed from the extras with the picker hidden.
		if (clerkName == null || date == null) {
			setTitle("我的预约");
			shouldShowTopDate(true);
		} else {
			setTitle(clerkName);
			setDate(date);
			setDateView();
			shouldShowTopDate(false);
		}
		
		// When true, this screen is the copy opened by the forward button, so only back is
		// offered. When false, back is hidden and forward opens that copy.
		isShowCancel = extras.getBoolean("isShowCancel", false);
		if (isShowCancel) {
			aq.id(R.id.bottom_forward_layout).visibility(View.GONE);
			aq.id(R.id.top_back_layout).clicked(this);
		} else {
			aq.id(R.id.top_back_layout).visibility(View.GONE);
			aq.id(R.id.bottom_forward_layout).clicked(this);
		}

		myAdapter = new MyAdapter(this);
		initPullListener(myAdapter);
		pullListener.setmFirstPullUpEnable(false);
		doRequestHolidayInfo();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Replaces the adapter and re-creates the pull listener on return to this screen, then
		// queries the rest info again.
		myAdapter = new MyAdapter(this);
		initPullListener(myAdapter);

		doRequestHolidayInfo();
	}
	// 查询休假安排
	private void doRequestHolidayInfo() {
		aq.action(new Action<OrderBeauticianRestInfo>() {
			@Override
			public OrderBeauticianRestInfo action() {
				// Queries with the date currently selected in the base class, which can differ
				// from the date field read from the extras.
				return OrderService.getInstance().getBeauticianArrangeInfo(
						clerkCode, BeauticianOrderListActivity.this.getDate());
			}

			@Override
			public void callback(int code, String url,
					OrderBeauticianRestInfo object, AjaxStatus status) {
				restCode = object.getRestCode();
				String dutyName = object.getDutyName();
				TextView textView = aq.id(R.id.appointment_rest_tv).getTextView();
				// Only the QINGJIA duty type is underlined. The underline is cleared in every
				// other case because the same TextView is reused across calls.
				if ( "QINGJIA".equals(object.getDutyType())){
					textView.getPaint().setUnderlineText(true); // 加下划线 
				} else {
					textView.getPaint().setUnderlineText(false);
				}
				textView.setText(dutyName);
				// The text opens the leave detail only when a rest code exists; otherwise its
				// listener is removed so a tap does nothing.
				if (!TextUtils.isEmpty(restCode)) {
					aq.id(R.id.appointment_rest_tv).clicked(BeauticianOrderListActivity.this);
				} else {
					textView.setOnClickListener(null);
					textView.setClickable(false);
				}
			}

		});
	}

	@Override
	protected void refreshData() {
		initPullListener(myAdapter);

		pullListener.setmFirstPullUpEnable(false);
		doRequestHolidayInfo();
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.top_back_layout:
			onBackPressed();
			break;
		case R.id.bottom_forward_layout: // 查看某项目预约
			// Opens a new instance showing cancelled bookings, for the same clerk and for the date
			// received in the extras, not the one selected here.
			bundle.putBoolean("isShowCancel", true);
			bundle.putInt("flag", 101);
			bundle.putString("clerkName", clerkName);
			bundle.putString("clerkCode", clerkCode);
			bundle.putSerializable("date", date); // 日期传递过去的
			GoPageUtil.goPage(this, BeauticianOrderListActivity.class, bundle);
			UIUtils.anim2Up(this);
			break;
		case R.id.appointment_rest_tv: //点击排钟信息
			// Passes shouldLoad and the rest code from the last rest info query to
			// LeaveDetailActivity.
			bundle.putBoolean("shouldLoad", true);
			bundle.putString("restCode", restCode);
			GoPageUtil.goPage(this, LeaveDetailActivity.class, bundle);
			UIUtils.anim2Up(this);
			break;
		}
	}

	public class MyAdapter extends
			BaseArrayAdapter<BaseModel, MyAdapter.ViewHolder> {

		public MyAdapter(Context context) {
			super(context, R.layout.item_beautician_appoint);
		}

		@Override
		protected View initView(int position, ViewHolder holder,
				BaseModel baseModel, View v, ViewGroup parent) {
			View viewSecond = null;
			// Rows are filled only for flag 101; for any other flag initView returns null.
			switch (flag) {
			case 101: // 某项预约
				setOrderViewData(position, holder);
				viewSecond = v;
				break;
			}

			return viewSecond;
		}

		/**
		 * 某项预约的显示
		 */
		private void setOrderViewData(int position, ViewHolder holder) {
			// The row is taken from orderList by position rather than from the baseModel argument,
			// so orderList must match the adapter's contents position by position.
			List<OrderBeauticianScanModel> scanModels = orderList.getLists();
			final OrderBeauticianScanModel scanModel = scanModels.get(position);

			// 客户名
			holder.customerName
					.setText(Strings.text(scanModel.getCustomerName()));

			// 客户 A类或者B类 取决于后台返回是否为空串
			if (!Strings.isNull(scanModel.getCustomerTag())) {
				holder.customerLevel.setVisibility(View.VISIBLE);
				holder.customerLevel.setText(scanModel.getCustomerTag() + "类");
			} else {
				holder.customerLevel.setVisibility(View.GONE);
			}

			// 预约数目
			holder.appointCount.setText("共"
					+ Strings.text(scanModel.getProjectCount()) + "个项目");

			// 预约时间
			String startDate = scanModel.getStartDate();
			String endDate = scanModel.getEndDate();
			// The server time is parsed with a numeric zone offset and formatted as hours and
			// minutes, so a booking from 09:30 to 11:00 shows "09:30-11:00".
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
			String start = null;
			String end = null;
			try {
				start = sdf1.format(sdf.parse(startDate));
				end = sdf1.format(sdf.parse(endDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			holder.orderTime.setText(start + "-" + end);

			// 客户头像
			final String avatar = scanModel.getCustomerAvatar();
			if (!Strings.isNull(avatar)) {
				// AQuery loads the avatar URL without memory cache but with file cache, sized to
				// the view's width, and falls back to tip_avatar.
				aq.id(holder.customHeadImage)
						.image(avatar, false, true,
								holder.customHeadImage.getWidth(),
								R.drawable.tip_avatar);
			} else {
				aq.id(holder.customHeadImage).image(R.drawable.tip_avatar);
			}

			// 预约的状态
			final String status = scanModel.getStatus();
			// Resets the cancel icon and the source icon's margin to the inflated values before
			// the status branch. Views are recycled, so a cancelled row's 50dp margin would
			// otherwise carry over to the next row.
			holder.cancelStatus.setVisibility(View.GONE);
			((LinearLayout.LayoutParams) holder.fromSource.getLayoutParams()).leftMargin = holder.sourceMargin;
			holder.fromSource.requestLayout();
			if (Order.BOOKING_TYPE_INIT.equals(status)) {
				holder.orderStatus
						.setImageResource(R.drawable.appoint_status_not_start_icon); // 待确认
			} else if (Order.BOOKING_TYPE_CONFIRMED.equals(status)
					|| Order.BOOKING_TYPE_WAIT_SERVICE.equals(status)) {
				holder.orderStatus
						.setImageResource(R.drawable.appoint_status_confirm_icon); // 待服务
			} else if (Order.BOOKING_TYPE_IN_SERVICE.equals(status)) {
				holder.orderStatus
						.setImageResource(R.drawable.appoint_status_serving_icon); // 服务中
			} else if (Order.BOOKING_TYPE_END_SERVICE.equals(status)
					|| Order.BOOKING_TYPE_LOG_COMPLETED.equals(status)) {
				holder.orderStatus
						.setImageResource(R.drawable.appoint_status_finish_icon); // 服务完成
			} else if (Order.BOOKING_TYPE_CANCELED.equals(status)) {
				holder.orderStatus
						.setImageResource(R.drawable.appoint_status_cancel_icon); // 已取消
				holder.cancelStatus.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.fromSource
						.getLayoutParams();
				layoutParams.leftMargin = UIUtils
						.dp2px(getContext(), 50);
				holder.fromSource.requestLayout();

			} else {
				holder.cancelStatus.setVisibility(View.GONE);
			}
			
			//客户信息
			maxWidth = ((Local.getWidthPx() - Local.dip2px(95F - 2F)) * 3) / 5;

			if (holder.cancelStatus.getVisibility() == View.VISIBLE) {
				maxWidth = maxWidth - Local.dip2px(22F + 18F);
			}

			if (holder.customerLevel.getVisibility() == View.VISIBLE) {
				maxWidth = maxWidth - Local.dip2px(35F);
			}

			// A non-positive result on a narrow screen leaves the name's previous max width in
			// place.
			if (maxWidth > 0) {
				holder.customerName.setMaxWidth(maxWidth);
			}

			// 客户来源
			if (!Strings.isNull(scanModel.getSource())) {
				aq.id(holder.fromSource).visibility(View.VISIBLE);
				// The source icon is loaded from the URL with file cache only and no fallback
				// image.
				aq.id(holder.fromSource).image(scanModel.getSource(), false,
						true, holder.fromSource.getWidth(), 0);
			} else {
				aq.id(holder.fromSource).visibility(View.GONE);
			}

		}

		public final class ViewHolder {
			RoundImageView customHeadImage;	//客戶头像
			TextView customerName;		//客户名字
			TextView customerLevel;		//用户等级
			TextView orderTime;				//预约时间
			TextView appointCount;	//预约数目
			ImageView orderStatus; // 预约状态
			ImageView fromSource; // 预约来源
			ImageView cancelStatus; // 取消状态
			/**
			 * Left margin of the source icon as inflated, captured once per holder and used to
			 * undo the wider margin set for cancelled rows.
			 */
			int sourceMargin;
		}

		@Override
		protected ViewHolder initViewHolder(View v, ViewHolder holder) {
			// A new holder is always built, and the holder passed in is ignored.
			holder = new ViewHolder();
			holder.customHeadImage = (RoundImageView) v
					.findViewById(R.id.item_customer_head_iv);
			holder.customerName = (TextView) v
					.findViewById(R.id.item_appoint_customer_name);
			holder.customerLevel = (TextView) v
					.findViewById(R.id.item_customer_type);
			holder.orderTime = (TextView) v
					.findViewById(R.id.item_appoint_time);
			holder.appointCount = (TextView) v
					.findViewById(R.id.item_appoint_projects);
			holder.orderStatus = (ImageView) v
					.findViewById(R.id.item_appoint_process_iv); // 预约状态
			holder.fromSource = (ImageView) v
					.findViewById(R.id.item_appoint_origin);
			holder.cancelStatus = (ImageView) v
					.findViewById(R.id.item_appoint_cancel_iv);
			holder.sourceMargin = ((LinearLayout.LayoutParams) holder.fromSource
					.getLayoutParams()).leftMargin;
			return holder;
		}

	}

}
