/*
 * Shows one day's bookings for a clerk as a pull-to-refresh list and lets staff cancel, confirm or
 * complete each booking. initViews reads the clerk and date from the intent extras, then requests
 * the first page of orders and the clerk's duty info. Each request goes through aq.action, whose
 * action() result is passed to callback(). Paging state (curPage, loadingMore) is shared between
 * the pull listener and getOrderList's callback. A successful status change shows a toast and asks
 * the pull layout to refresh the list.
 */
package com.raltavan.raltavan.activity.miniprogram;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.CustomerRole;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.model.OrderBeauticianRestInfo;
import com.raltavan.raltavan.model.OrderBeauticianScanModel;
import com.raltavan.raltavan.model.OrderDetailModel;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullToRefreshLayout;
import com.raltavan.raltavan.ui.view.pulltorefreshlayout.PullableListView;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EmployeeOrderListActivity extends BaseAc {

	/**
	 * Both are read from the intent extras. clerkName also picks the title, and clerkCode is sent
	 * unchanged with the order and duty requests.
	 */
	private String clerkName;
	private String clerkCode;
	private boolean isShowCancel;
	private MyAdapter adapter;
	/**
	 * Forced to true inside every order-list request before it is sent.
	 */
	private boolean isShowAll;
	/**
	 * The day whose orders are listed. It also drives the date header and the duty request.
	 */
	private Date date;
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableListView listView;
	/**
	 * Operation types passed to updateOrderStatus by the row buttons.
	 */
	private final String CANCEL_TYPE = "CANCEL";
	private final String CONFIRM_TYPE = "CONFIRM";
	private final String COMPLETE_TYPE = "COMPLETE";

	/**
	 * Next page to request. While it is 1, the next successful response replaces the list. A
	 * non-empty first page sets it to 2, and each non-empty later page increments it.
	 */
	private int curPage = 1;
	/**
	 * Set by onLoadMore and cleared by getOrderList, so each request knows whether a load-more or
	 * a refresh started it.
	 */
	private boolean loadingMore = false;
	/**
	 * Initial backing list handed to the adapter. A first-page response swaps in a new list
	 * through setmOrderList, so after that the adapter's list, not this field, holds the rows.
	 */
	private List<OrderBeauticianScanModel> orderList = new ArrayList<>();
	/**
	 * Rest code from the latest duty response.
	 */
	private String restCode;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_employee_order_list);
		// Precondition: the intent must carry extras, because clerkName, clerkCode and date are
		// all read from them.
		Bundle bundle = this.getIntent().getExtras();
		clerkName = bundle.getString("clerkName");
		clerkCode = bundle.getString("clerkCode");
		date = (Date) bundle.getSerializable("date");
		// The clerk title and date header need both the name and the date. Otherwise a generic
		// title is set and the date header is left untouched.
		if (clerkName == null || date == null) {
			setTitle("我的预约");
		} else {
			setTitle(clerkName);
			setDateView();
		}
		// initPullList must run before getOrderList, because the request callback uses
		// pullToRefreshLayout and adapter.
		initPullList();
		getOrderList();
		doRequestHolidayInfo();
	}

	private void initPullList() {
		pullToRefreshLayout = searchViewById(R.id.refresh_view);
		// Pull-up stays off until the first response shows whether more pages exist.
		pullToRefreshLayout.setPullUpEnable(false);
		pullToRefreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Resetting to page 1 makes the response replace the list instead of appending to
				// it.
				curPage = 1;
				getOrderList();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadingMore = true;
				getOrderList();
			}
		});
		listView = searchViewById(R.id.share_group_list);
		adapter = new MyAdapter(EmployeeOrderListActivity.this, orderList);
		listView.setAdapter(adapter);
	}

	protected void setDateView() {
		// The header shows the formatted date, a space, then the weekday label; for example, a
		// date falling on a Monday ends with 周一.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = sdf.format(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). All seven cases are handled, so week
		// is never left null.
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		String week = null;
		switch (day) {
		case Calendar.SUNDAY:
			week = "周日";
			break;

		case Calendar.MONDAY:
			week = "周一";
			break;

		case Calendar.TUESDAY:
			week = "周二";
			break;

		case Calendar.WEDNESDAY:
			week = "周三";
			break;

		case Calendar.THURSDAY:
			week = "周四";
			break;

		case Calendar.FRIDAY:
			week = "周五";
			break;

		case Calendar.SATURDAY:
			week = "周六";
			break;
		}

		aq.id(R.id.appointment_date_tv).text(dateString + " " + week);
	}

	private void getOrderList() {
		// The flag is copied and cleared before the asynchronous request. The callback therefore
		// sees the mode that started this request, and a later pull starts from a cleared flag.
		final boolean more = loadingMore;
		loadingMore = false;
		aq.action(new Action<BaseListModel<OrderBeauticianScanModel>>() {
			@Override
			public BaseListModel<OrderBeauticianScanModel> action() {
				isShowAll = true;
				return OrderService.getInstance().getOrderList(curPage, date, isShowCancel, isShowAll, clerkCode);
			}

			@Override
			public void callback(int code, String url, BaseListModel<OrderBeauticianScanModel> object,
					AjaxStatus status) {
				// Pull-up is switched back on for every response and then turned off again below
				// when no more pages are expected. initPullList keeps it off until the first
				// response; after a failed first page, load-more asks for page 1 again.
				pullToRefreshLayout.setPullUpEnable(true);
				if (code == 0 && object != null) {
					// A first page replaces the list. The more flag decides whether the load-more
					// or the refresh indicator is closed.
					if (curPage == 1) {
						if (more) {
							pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
						}
						// A null list becomes an empty list so that getCount never reads a null
						// list.
						adapter.setmOrderList(object.getLists() != null ? object.getLists()
								: new ArrayList<OrderBeauticianScanModel>());
						if (object.getLists() == null || object.getLists().isEmpty()) {
							pullToRefreshLayout.setPullUpEnable(false);
						} else {
							// Fewer than 50 rows is taken as the last page. A first page of 50
							// rows leaves pull-up on with curPage 2; a first page of 12 rows turns
							// pull-up off.
							if (object.getLists().size() < 50)
								pullToRefreshLayout.setPullUpEnable(false);
							curPage = 2;
							// Scrolls back to the top after the list is reloaded.
							aq.id(R.id.share_group_list).getListView().setSelection(0);
						}
					} else {
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						if (object.getLists() == null || object.getLists().isEmpty()) {
							UIUtils.showToast(EmployeeOrderListActivity.this, "没有更多了");
							pullToRefreshLayout.setPullUpEnable(false);
						} else {
							// New rows are appended in place to the adapter's current list.
							// Passing the same list back to setmOrderList only triggers
							// notifyDataSetChanged.
							curPage++;
							if (adapter.getmOrderList() != null) {
								adapter.getmOrderList().addAll(object.getLists());
							}
							adapter.setmOrderList(adapter.getmOrderList());
							if (object.getLists().size() < 50)
								pullToRefreshLayout.setPullUpEnable(false);
						}
					}
				} else {
					// On failure curPage is unchanged; it and the load-more flag decide which
					// loading indicator is closed.
					if (curPage == 1 && !more) {
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					} else {
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					}
				}
			}
		});
	}

	private void doRequestHolidayInfo() {
		aq.action(new Action<OrderBeauticianRestInfo>() {
			@Override
			public OrderBeauticianRestInfo action() {
				return OrderService.getInstance().getBeauticianArrangeInfo(clerkCode, date);
			}

			@Override
			public void callback(int code, String url, OrderBeauticianRestInfo object, AjaxStatus status) {
				// A null result leaves the duty text as it was. The response code is not checked
				// here.
				if (object == null) {
					return;
				}
				restCode = object.getRestCode();
				String dutyName = object.getDutyName();
				TextView tv = aq.id(R.id.appointment_rest_tv).getTextView();
				// Only the QINGJIA duty type gets underlined text.
				if ("QINGJIA".equals(object.getDutyType())) {
					tv.getPaint().setUnderlineText(true);
				}
				tv.setText(dutyName);
			}
		});
	}

	/**
	 * Sends one status change for a booking. On code 0 it shows a toast and refreshes the list;
	 * other codes show nothing from this method.
	 */
	private void updateOrderStatusAction(final String type, final String bookingCode, final String shopCode) {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return OrderService.getInstance().updateOrderStatus(bookingCode, type, shopCode);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					Toast.makeText(EmployeeOrderListActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					pullToRefreshLayout.autoRefresh();
				}
			}
		});
	}

	/**
	 * Completes a booking by consuming course cards. Success is handled the same way as in
	 * updateOrderStatusAction.
	 */
	private void updateCardOrderStatusAction(final String shopCode, final String operatorPartyCode,
			final String code, final String operatorPartyType,
			final ArrayList<OrderService.UseCourseCardView> cardViews) {
		aq.action(new Action<BaseModel>() {
			@Override
			public BaseModel action() {
				return OrderService.getInstance().updateCardOrderStatus(shopCode, operatorPartyCode, code,
						operatorPartyType, cardViews);
			}

			@Override
			public void callback(int code, String url, BaseModel object, AjaxStatus status) {
				if (code == 0) {
					Toast.makeText(EmployeeOrderListActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
					pullToRefreshLayout.autoRefresh();
				}
			}
		});
	}

	/**
	 * Rows are read from mOrderList by position, and getCount uses its size, so the list must be
	 * swapped through setmOrderList to be redrawn.
	 */
	private class MyAdapter extends BaseArrayAdapter<BaseModel, MyAdapter.ViewHolder> {

		private List<OrderBeauticianScanModel> mOrderList;

		public List<OrderBeauticianScanModel> getmOrderList() {
			return mOrderList;
		}

		public void setmOrderList(List<OrderBeauticianScanModel> mOrderList) {
			this.mOrderList = mOrderList;
			notifyDataSetChanged();
		}

		public MyAdapter(Context c, List<OrderBeauticianScanModel> orderList) {
			super(c, R.layout.item_employee_order_list);
			mOrderList = orderList;
		}

		@Override
		protected View initView(final int position, ViewHolder holder, final BaseModel item, View convertView,
				ViewGroup parent) {
			final OrderBeauticianScanModel order = mOrderList.get(position);
			final String customerMobile = order.getCustomerMobile();
			if (!Strings.isNull(order.getCustomerAvatar())) {
				aq.id(holder.headImg).image(order.getCustomerAvatar());
			} else {
				aq.id(holder.headImg).image(R.raw.manager01);
			}
			holder.cusName.setText(Strings.text(order.getCustomerName()));

			// For values shaped like yyyy-MM-dd HH:mm:ss, characters 11 to 15 are HH:mm. Each
			// value must therefore have at least 16 characters. If either date is empty, the
			// recycled view keeps its previous time text.
			if (!Strings.isNull(order.getStartDate()) && !Strings.isNull(order.getEndDate())) {
				holder.time.setText(order.getStartDate().substring(11, 16) + " - "
						+ order.getEndDate().substring(11, 16));
			}

			holder.project.setText(Strings.text(order.getProjectNames()));

			// INIT shows the cancel and confirm buttons. CONFIRMED, WAIT_SERVICE and IN_SERVICE
			// show the finish button. END_SERVICE and LOG_COMPLETED show the finished label, and
			// CANCELED shows the canceled label. Any other status leaves a recycled row's button
			// visibility as it was last set.
			if (Order.BOOKING_TYPE_INIT.equals(order.getStatus())) {
				holder.btnCancel.setVisibility(View.VISIBLE);
				holder.btnSure.setVisibility(View.VISIBLE);
				holder.btnFinish.setVisibility(View.GONE);
				holder.btnFinished.setVisibility(View.GONE);
				holder.btnCanceled.setVisibility(View.GONE);
			} else if (Order.BOOKING_TYPE_CONFIRMED.equals(order.getStatus())
					|| Order.BOOKING_TYPE_WAIT_SERVICE.equals(order.getStatus())) {
				holder.btnFinish.setVisibility(View.VISIBLE);
				holder.btnCancel.setVisibility(View.GONE);
				holder.btnSure.setVisibility(View.GONE);
				holder.btnFinished.setVisibility(View.GONE);
				holder.btnCanceled.setVisibility(View.GONE);
			} else if (Order.BOOKING_TYPE_IN_SERVICE.equals(order.getStatus())) {
				holder.btnFinish.setVisibility(View.VISIBLE);
				holder.btnCancel.setVisibility(View.GONE);
				holder.btnSure.setVisibility(View.GONE);
				holder.btnFinished.setVisibility(View.GONE);
				holder.btnCanceled.setVisibility(View.GONE);
			} else if (Order.BOOKING_TYPE_END_SERVICE.equals(order.getStatus())
					|| Order.BOOKING_TYPE_LOG_COMPLETED.equals(order.getStatus())) {
				holder.btnFinished.setVisibility(View.VISIBLE);
				holder.btnCancel.setVisibility(View.GONE);
				holder.btnFinish.setVisibility(View.GONE);
				holder.btnSure.setVisibility(View.GONE);
				holder.btnCanceled.setVisibility(View.GONE);
			} else if (Order.BOOKING_TYPE_CANCELED.equals(order.getStatus())) {
				holder.btnCanceled.setVisibility(View.VISIBLE);
				holder.btnFinished.setVisibility(View.GONE);
				holder.btnCancel.setVisibility(View.GONE);
				holder.btnFinish.setVisibility(View.GONE);
				holder.btnSure.setVisibility(View.GONE);
			}

			holder.mobile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dialing happens only when there is a number and CustomerRole allows it. If
					// no dialer can start, the exception is shown as an alert.
					if (TextUtils.isEmpty(customerMobile) || !CustomerRole.getRoleMobile()) {
						return;
					}
					try {
						Uri uri = Uri.parse("tel:" + customerMobile);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					} catch (Exception e) {
						UIUtils.alert(EmployeeOrderListActivity.this, "此设备不支持电话功能");
					}
				}
			});
			holder.btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirmed or waiting bookings get a stronger warning. Both paths send CANCEL
					// only after the user accepts the prompt.
					if (Order.BOOKING_TYPE_CONFIRMED.equals(order.getStatus())
							|| Order.BOOKING_TYPE_WAIT_SERVICE.equals(order.getStatus())) {
						new PWPrompt(EmployeeOrderListActivity.this, "该预约已确认，是否仍要取消？")
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										updateOrderStatusAction(CANCEL_TYPE, order.getCode(), order.getShopCode());
									}
								}).show();
						return;
					}
					new PWPrompt(EmployeeOrderListActivity.this, "确定取消预约吗？")
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									updateOrderStatusAction(CANCEL_TYPE, order.getCode(), order.getShopCode());
								}
							}).show();
				}
			});
			holder.btnSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The type sent is CONFIRM,CONFIRM,CONFIRM.
					updateOrderStatusAction(CONFIRM_TYPE + "," + CONFIRM_TYPE + "," + CONFIRM_TYPE, order.getCode(),
							order.getShopCode());
				}
			});
			// Repeated taps within 3 seconds are ignored, so a completion request is not sent
			// twice.
			holder.btnFinish.setOnClickListener(new NoDoubleClickListener() {
				@Override
				protected void onNoDoubleClick(View v) {
					// At key level P1, the order detail is fetched first. If it has cards, the
					// booking is completed through the card endpoint; otherwise a plain COMPLETE
					// is sent. Other levels send COMPLETE directly. A failed detail request does
					// nothing.
					if (Local.getKeySLevel().equals("P1")) {
						aq.action(new Action<OrderDetailModel>() {

							@Override
							public OrderDetailModel action() {
								return OrderService.getInstance().getOrderDetail(order.getCode());
							}

							@Override
							public void callback(int code, String url, OrderDetailModel object, AjaxStatus status) {
								if (code == 0) {
									List<OrderDetailModel.Project> cards = object.getCards();
									if (cards == null || cards.size() == 0) {
										updateOrderStatusAction(COMPLETE_TYPE, order.getCode(), order.getShopCode());
										return;
									}
									ArrayList<OrderService.UseCourseCardView> cardViews = new ArrayList<>();
									for (OrderDetailModel.Project card : cards) {
										OrderService.UseCourseCardView cardView = new OrderService.UseCourseCardView();
										// Each card is used once and credited to the booking's
										// clerk. The logged-in user's clerk code is sent as the
										// operator with type CLERK.
										cardView.setUseCount("1");
										cardView.setRelatedClerks(order.getClerkCode());
										cardView.setObjCourseCardCode(card.getCode());
										cardViews.add(cardView);
									}
									updateCardOrderStatusAction(order.getShopCode(), Local.getUser().getClerkCode(),
											order.getCode(), "CLERK", cardViews);
								}
							}
						});
					} else {
						updateOrderStatusAction(COMPLETE_TYPE, order.getCode(), order.getShopCode());
					}
				}
			});
			return convertView;
		}

		@Override
		protected ViewHolder initViewHolder(View convertView, ViewHolder holder) {
			// A new holder is always built, whatever holder was passed in.
			holder = new ViewHolder();
			holder.miniProgramImg = (ImageView) convertView.findViewById(R.id.mini_program_img);
			holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
			holder.mobile = (ImageView) convertView.findViewById(R.id.mobile);
			holder.cusName = (TextView) convertView.findViewById(R.id.item_employee_order_list_name);
			holder.time = (TextView) convertView.findViewById(R.id.item_appoint_time);
			holder.project = (TextView) convertView.findViewById(R.id.item_appoint_projects);
			holder.btnCancel = (TextView) convertView.findViewById(R.id.btn_cancel_order);
			holder.btnSure = (TextView) convertView.findViewById(R.id.btn_make_sure_order);
			holder.btnCanceled = (TextView) convertView.findViewById(R.id.btn_order_canceled);
			holder.btnFinish = (TextView) convertView.findViewById(R.id.btn_finish_order);
			holder.btnFinished = (TextView) convertView.findViewById(R.id.btn_order_finished);
			return holder;
		}

		@Override
		public int getCount() {
			return mOrderList.size();
		}

		public final class ViewHolder {
			ImageView miniProgramImg;
			ImageView headImg;
			ImageView mobile;
			TextView btnCancel;
			TextView btnFinish;
			TextView btnSure;
			TextView time;
			TextView cusName;
			TextView project;
			TextView btnCanceled;
			TextView btnFinished;
		}
	}

	/**
	 * Each listener instance keeps its own lastClickTime. initView creates a new listener every
	 * time a row is bound, so the window restarts when a row is rebound.
	 */
	public abstract class NoDoubleClickListener implements View.OnClickListener {
		public static final int MIN_CLICK_DELAY_TIME = 3000;// 毫秒
		private long lastClickTime = 0;

		@Override
		public void onClick(View v) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// The check is strict. With the last accepted click at time t, a click at t+2000 or
			// t+3000 ms is dropped and one at t+3001 ms runs. Because lastClickTime starts at 0,
			// the first click always passes.
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				onNoDoubleClick(v);
			}
		}

		protected abstract void onNoDoubleClick(View v);
	}

}
