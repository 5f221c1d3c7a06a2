/*
 * Runs a daily work screen with three parts: header statistics with rankings, today's booking list
 * with an optional list for tomorrow, and up to five once-a-day task prompts (clock in, clock out,
 * invite, post a feed, view performance). initViews reads the stored user to decide which shop
 * code applies. It then starts background actions whose callbacks fill the rank panel and today's
 * list. A prompt is hidden when its stored date string equals the device's current yyyy-MM-dd, and
 * acting on a prompt stores a date formatted from serviceTime, which each order-list load sets.
 * Screens launched from here report back through onActivityResult, and taps on order rows arrive
 * in updateStatus, which either changes the order status on the server or opens another form.
 */
package com.raltavan.raltavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.analyze.AcShopAnalyze;
import com.raltavan.raltavan.activity.analyze.SingleItemAnalyzeActivity;
import com.raltavan.raltavan.activity.card.AcConsumeCardForm;
import com.raltavan.raltavan.activity.customer.AcRelatedCustomerList;
import com.raltavan.raltavan.activity.feed.AcFeedForm;
import com.raltavan.raltavan.activity.order.OrderFormActivity;
import com.raltavan.raltavan.activity.record.AcNurseLogForm;
import com.raltavan.raltavan.activity.statistic.AchievementDetailActivity;
import com.raltavan.raltavan.activity.trade.AcTradeForm;
import com.raltavan.raltavan.activity.visit.AcVisitForm;
import com.raltavan.raltavan.adapter.TodoListAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseFragment;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.component.qrview.QrActivity;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.Statistic;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.service.FeedService;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.service.StatisticService;
import com.raltavan.raltavan.service.UserService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWShopWheel;
import com.raltavan.raltavan.ui.pull.PullToRefreshLayout;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;
import com.merchant.raltavan.view.MultiListView;

import java.math.BigDecimal;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoListFragment extends BaseFragment implements
		TodoListAdapter.setOrderUpdateListener, OnEventListener<Integer> {

	/**
	 * Passed as the type argument when the rank panel is filled: shop ranking for role 3 and
	 * company ranking for the others.
	 */
	private static final int TYPE_SHOP = 0;
	private static final int TYPE_COMPANY = 1;

	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult. The codes 101,
	 * 103 and 104 all open the QR scanner; after a successful scan they differ only in which
	 * prompt, if any, gets hidden.
	 */
	private static final int REQUEST_QR_CODE = 101;
	private static final int REQUEST_ADD_ORDER = 102;
	private static final int REQUEST_AFTER_WORK = 103;
	private static final int REQUEST_START_WORK = 104;
	private static final int REQUEST_ADD_RECORD = 105;
	private static final int REQUEST_ADD_VISIT = 106;
	private static final int REQUEST_ADD_FEED = 107;
	/**
	 * Public, like TYPE_RESULT_REFRESH below. Both codes end in reloading today's list when the
	 * launched screen returns RESULT_OK.
	 */
	public static final int REQUEST_UPDATE_ORDER = 108;
	public static final int TYPE_RESULT_REFRESH = 109;

	/**
	 * Selects the day queried in doLoadOrderList and is stored on the adapter. The adapter passes
	 * it back to updateStatus, which uses it to pick the today or tomorrow branch.
	 */
	private static final int TYPE_TODAY = 1001;
	public static final int TYPE_TOMORROW = 1002;

	/**
	 * Holds the adapter built by the most recent list load, whether for today or tomorrow. Calls
	 * to notifyDataSetChanged therefore reach the last list that was built.
	 */
	private TodoListAdapter adapter = null;

	/**
	 * Taken from the first order's service response time, or set to the current time when the list
	 * is empty. setStringDate formats it to stamp the daily prompt markers.
	 */
	private Date serviceTime;

	private MultiListView todayListView;
	private MultiListView tomorrowListView;

	/**
	 * Stays null for a user without a shop until one is picked on the shop wheel. The rank and
	 * order loads, and pull-to-refresh, only run when this is set.
	 */
	private String shopCode;

	private PWShopWheel shopSpinner;

	/**
	 * True while the tomorrow list is expanded. The load-tomorrow tap flips it, and
	 * setLoadTomorrowGone resets it.
	 */
	private boolean isLoadMore = false;

	@Override
	public int initInflateView() {
		return R.layout.todo_list_fragment;
	}

	@Override
	protected View initViews(View v, Bundle savedInstanceState) {

		setTitle("今日工作");

		loadRoleView();

		setListeners();

		todayListView = (MultiListView) aq.id(
				R.id.todo_list_fragment_order_list_view).getListView();
		tomorrowListView = (MultiListView) aq.id(
				R.id.todo_list_fragment_order_tomorrow_list_view).getListView();

		doLoadPullView();

		return v;
	}

	/**
	 * Both refresh callbacks report SUCCEED right away. The loads they start run in the background
	 * and are not awaited, so the spinner stops before any data arrives.
	 */
	private void doLoadPullView() {

		((PullToRefreshLayout) (aq.id(R.id.refresh_view).getView()))
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

						// With no shop code nothing reloads, but refreshFinish below still runs so
						// the pull header closes.
						if (!Strings.isNull(shopCode)) {
							 if (Local.getChageRole() != 3) {
							loadShopRankView();
							 } else {
							 loadEmployeeRankView();
							 }

							// A refresh reloads only today's list and collapses tomorrow's; the
							// next expand fetches tomorrow again.
							doLoadOrderList(TYPE_TODAY);
							setLoadTomorrowGone();
						}

						((PullToRefreshLayout) (aq.id(R.id.refresh_view)
								.getView())).refreshFinish(PullToRefreshLayout.SUCCEED);
					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {

						((PullToRefreshLayout) (aq.id(R.id.refresh_view)
								.getView())).loadmoreFinish(PullToRefreshLayout.SUCCEED);

					}
				});

		aq.id(R.id.bottom_load).gone();
	}

	/**
	 * Fetches the shop's ranking for the current date in a background action, then fills the
	 * header in the callback. A non-zero code leaves the values already shown.
	 */
	private void loadShopRankView() {

		aq.action(new Action<Statistic>() {

			@Override
			public Statistic action() {

				return StatisticService.getInstance().findRankOfShop(shopCode,
						new Date());
			}

			@Override
			public void callback(int code, String url, Statistic object,
					AjaxStatus status) {

				if (code == 0) {

					setRankView(object, TYPE_COMPANY);
				}
			}
		});
	}

	/**
	 * Same flow as loadShopRankView, but the request takes no shop code, only today's date.
	 */
	private void loadEmployeeRankView() {

		aq.action(new Action<Statistic>() {

			@Override
			public Statistic action() {

				return StatisticService.getInstance().findRankOfEmployee(
						new Date());
			}

			@Override
			public void callback(int code, String url, Statistic object,
					AjaxStatus status) {

				if (code == 0) {

					setRankView(object, TYPE_SHOP);
				}
			}
		});
	}

	private void setAvatar() {

		// Uses the avatar stored locally; onEventMainThread later refreshes it from the server. If
		// the value is null or empty, the current image is kept.
		String avatar = Strings.getSmallAvatar(Local.getUser().getAvatar());

		if (!Strings.isNull(avatar)) {

			aq.id(R.id.center_head_img).image(avatar);
		}
	}

	/**
	 * Fills three totals and three rankings, each through setDefaultMoney or setDefaultNum, so a
	 * missing or -1 value shows as "--" instead of a number. It also refreshes the avatar each
	 * time.
	 */
	private void setRankView(Statistic object, int type) {

		setAvatar();

		aq.id(R.id.todo_list_fragment_account_money_text_view)
				.text(setDefaultMoney(object.getAccountMoney()) + "元");
		aq.id(R.id.todo_list_fragment_trade_money_text_view)
				.text(setDefaultMoney(object.getMoney()) + "元");
		aq.id(R.id.todo_list_fragment_customer_count_text_view)
				.text(setDefaultNum(object.getCustomerAllArrivedCount()) + "人");

		aq.id(R.id.todo_list_fragment_account_ranking_text_view)
				.text("排名:"
						+ setDefaultNum(object.getAccountMoneyRankOfShop()));
		aq.id(R.id.todo_list_fragment_trade_ranking_text_view)
				.text("排名:"
						+ setDefaultNum(object.getMoneyRankOfCompany()));
		aq.id(R.id.todo_list_fragment_customer_ranking_text_view)
				.text("排名:"
						+ setDefaultNum(object.getCustomerAllArrivedRank()));

	}

	private String setDefaultMoney(BigDecimal object) {

		// Uses compareTo rather than equals, so the scale does not matter. For example, new
		// BigDecimal("-1.00") is equals-false but compareTo-zero against -1, so it still shows as
		// "--".
		return object == null || object.compareTo(new BigDecimal(-1)) == 0 ? "--"
				: Strings.textMoneyByYuan(object);
	}

	private String setDefaultNum(Integer object) {

		// The null check runs first, so the unboxing in object == -1 never sees null. For example,
		// null gives "--", -1 gives "--" and 7 gives "7".
		return object == null || object == -1 ? "--" : object.toString();
	}

	/**
	 * Sets which views show for each user. User type 4 gets the shop picker and only the analyze
	 * prompt. Other users either use their own shop code or see a no-shop message. If a shop code
	 * is known after that, the rank panel and today's orders load.
	 */
	private void loadRoleView() {

		UserDetail userDetail = Local.getUser();

		// This branch never assigns shopCode, so for user type 4 the loads at the bottom wait
		// until a shop is chosen through onEvent and doAction.
		if (userDetail.getUserType() == 4) {

			setLeftIconGone();

			aq.id(R.id.todo_list_fragment_analyze_linear_layout)
					.visible(); // 查看业绩
			aq.id(R.id.todo_list_fragment_check_up_linear_layout)
					.gone(); // 上班打卡
			aq.id(R.id.todo_list_fragment_invite_linear_layout)
					.gone(); // 邀约
			aq.id(R.id.todo_list_fragment_feed_work_linear_layout)
					.gone(); // 提交说说
			aq.id(R.id.todo_list_fragment_check_down_linear_layout)
					.gone(); // 下班打卡

			shopSpinner = new PWShopWheel(getActivity());
			// Wheel selections are routed to onEvent in this fragment.
			shopSpinner.setOnOKListener(this);

			setOnClicked();
		} else {

			// A user without a shop has the whole scrolling content hidden, and shopCode stays
			// null, so none of the loads below start.
			if (Strings.isNull(userDetail.getShopCode())) {

				aq.id(R.id.todo_list_fragment_scroll_view).gone();
				aq.id(R.id.todo_list_fragment_no_shop_id_text_view)
						.visible();

			} else {

				shopCode = userDetail.getShopCode();

				aq.id(R.id.common_shop).gone();

				// The right title action opens the QR scanner through onRightClick.
				setRightText("扫码打卡");
			}
		}

		if (!Strings.isNull(shopCode)) {

			if (Local.getChageRole() != 3) {
				
				// Role 2 hides the analyze prompt and other roles show it. checkIsClocked runs
				// afterwards, so a performance marker already stamped today still hides it.
				if (Local.getChageRole() == 2) {
					aq.id(R.id.todo_list_fragment_analyze_linear_layout).gone();
				} else {
					aq.id(R.id.todo_list_fragment_analyze_linear_layout).visible();
				}
				
				if (Local.getUser().getUserType() != 4){
					loadShopRankView();
				}
			} else {
				loadEmployeeRankView();
			}
			doLoadOrderList(TYPE_TODAY);
			// The tomorrow list starts collapsed, which matches the initial false value of
			// isLoadMore.
			aq.id(R.id.todo_list_fragment_order_tomorrow_list_view)
					.gone();

			checkIsClocked();

		}
	}

	/**
	 * The shop name button shows a toast when the wheel has no shops, and otherwise opens the
	 * wheel anchored to the tapped view.
	 */
	private void setOnClicked() {

		aq.id(R.id.common_ib_shop_click)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (shopSpinner.getShops() == null
								|| shopSpinner.getShops().isEmpty()) {

							UIUtils.showToast(getActivity(), "店面没有找到~");
						} else {

							shopSpinner.show(v);
						}
					}
				});
	}

	private boolean checkTime(String date) {

		// True only when the stored string exactly equals today's yyyy-MM-dd. A marker saved on an
		// earlier day no longer matches, so its prompt shows again the next day. Null means never
		// stamped.
		return date != null
				&& date.compareTo(Strings.textDate(new Date(), "yyyy-MM-dd")) == 0;
	}

	/**
	 * Hides each of the five prompts whose stored marker equals today. Each check stands alone, so
	 * any mix of prompts can remain.
	 */
	private void checkIsClocked() {

		if (checkTime(Local.getStartWork())) {

			aq.id(R.id.todo_list_fragment_check_up_linear_layout)
					.gone();
		}

		if (checkTime(Local.getOverWork())) {

			aq.id(R.id.todo_list_fragment_check_down_linear_layout)
					.gone();
		}

		if (checkTime(Local.getInvite())) {

			aq.id(R.id.todo_list_fragment_invite_linear_layout)
					.gone();
		}

		if (checkTime(Local.getAddFeed())) {

			aq.id(R.id.todo_list_fragment_feed_work_linear_layout)
					.gone();
		}

		if (checkTime(Local.getPerformance())) {

			aq.id(R.id.todo_list_fragment_analyze_linear_layout)
					.gone();
		}

	}

	/**
	 * Picks the query arguments by role. Role 3 passes only the user id. A user whose roleNames
	 * contains "MEIRONGSHI" passes the user id and the shop. Every other user passes the shop
	 * only. The date is now for TYPE_TODAY and now plus one day for TYPE_TOMORROW.
	 */
	private void doLoadOrderList(final int typeId) {

		aq.action(new Action<BaseListModel<Order>>() {

			@Override
			public BaseListModel<Order> action() {

				BaseListModel<Order> object = null;

				if (Local.getChageRole() == 3) {
					if (typeId == TYPE_TODAY) {

						object = OrderService.getInstance().getList(
								Local.getUid(), null, new Date());
					} else if (typeId == TYPE_TOMORROW) {
						object = OrderService.getInstance().getList(
								Local.getUid(), null,
								Tools.addDay(new Date(), 1));
					}
				} else {

					if (Local.getUser().getRoleNames() != null
							&& Local.getUser().getRoleNames()
									.indexOf("MEIRONGSHI") != -1) {

						if (typeId == TYPE_TODAY) {

							object = OrderService.getInstance().getList(
									Local.getUid(), shopCode, new Date());
						} else if (typeId == TYPE_TOMORROW) {
							object = OrderService.getInstance().getList(
									Local.getUid(), shopCode,
									Tools.addDay(new Date(), 1));
						}
					} else {

						if (typeId == TYPE_TODAY) {

							object = OrderService.getInstance().getList(null,
									shopCode, new Date());
						} else if (typeId == TYPE_TOMORROW) {
							object = OrderService.getInstance().getList(null,
									shopCode, Tools.addDay(new Date(), 1));
						}
					}
				}

				// Any other typeId leaves this null, and the callback below skips a null result.
				return object;
			}

			@Override
			public void callback(int code, String url,
					BaseListModel<Order> object, AjaxStatus status) {

				// A failed call or null result leaves the current list and serviceTime unchanged.
				if (code == 0 && object != null) {

					// This runs for tomorrow loads too, so expanding tomorrow's list also moves
					// serviceTime to that list's first order.
					if (object.getLists().size() == 0) {
						serviceTime = new Date();
					} else {
						serviceTime = object.getLists().get(0)
								.getServiceResponseTime();
					}

					if (typeId == TYPE_TODAY) {

						// Only today's adapter gets this fragment as its update listener, so row
						// taps reach updateStatus from it.
						adapter = new TodoListAdapter(getActivity());
						adapter.setData(object.getLists());
						adapter.setType(TYPE_TODAY);
						adapter.setUpdateStatusClickListener(TodoListFragment.this);
						todayListView.setAdapter(adapter);
					} else if (typeId == TYPE_TOMORROW) {

						final ScrollView scrollView = (ScrollView) aq
								.id(R.id.todo_list_fragment_scroll_view)
								.getView();

						// The height is read before the tomorrow rows are attached, so the
						// difference after measuring is the height they add.
						int originHeight = scrollView.getHeight();
						adapter = new TodoListAdapter(getActivity());
						adapter.setData(object.getLists());
						adapter.setType(TYPE_TOMORROW);

						tomorrowListView.setAdapter(adapter);

						// measure(0, 0) passes the UNSPECIFIED spec with size 0, so the measured
						// height is the full content height. For example, 800 before and 1400
						// measured gives a scroll to 600 once the post runs after layout.
						scrollView.measure(0, 0);

						final int finalHeight = scrollView.getMeasuredHeight();

						// scroll down by the height the tomorrow list added
						scrollView.post(new Runnable() {
							public void run() {
								scrollView
										.scrollTo(0, finalHeight - originHeight);
							}
						});
					}
				}
			}

		});
	}

	/**
	 * Opens the new-order form for the user's shop. A RESULT_OK return with REQUEST_ADD_ORDER
	 * reloads today's list. User type 4 has the left icon hidden.
	 */
	@Override
	public void onLeftClick() {

		Bundle bundle = new Bundle();
		bundle.putInt("shopId", Local.getUser().getShopId());
		GoPageUtil.goPage(this, OrderFormActivity.class, bundle,
				REQUEST_ADD_ORDER);
		UIUtils.anim2Left(getActivity());
	}

	@Override
	protected void onRightClick(View v) {

		goToAttendance(REQUEST_QR_CODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Defaults to an empty string, so a return without data leads setAttendance to show its
		// toast instead of posting.
		String result = "";
		if (data != null) {
			result = data.getExtras().getString("result");
		}
		Activity activity = getActivity();
		// Results other than RESULT_OK are ignored, so cancelled screens change nothing.
		if (resultCode == activity.RESULT_OK) {

			if (requestCode == REQUEST_ADD_ORDER
					|| requestCode == REQUEST_ADD_RECORD
					|| requestCode == REQUEST_ADD_VISIT
					|| requestCode == REQUEST_UPDATE_ORDER
					|| requestCode == TYPE_RESULT_REFRESH) {

				doLoadOrderList(TYPE_TODAY);

			} else if (requestCode == REQUEST_AFTER_WORK) {

				setAttendance(result, REQUEST_AFTER_WORK);

			} else if (requestCode == REQUEST_START_WORK) {

				setAttendance(result, REQUEST_START_WORK);

			} else if (requestCode == REQUEST_QR_CODE) {

				// The title-bar scan posts attendance, but setAttendance hides no prompt for this
				// code; it only shows the result toast.
				setAttendance(result, REQUEST_QR_CODE);

			} else if (requestCode == REQUEST_ADD_FEED) {

				// The marker is stamped only after the feed form returns OK; opening the form
				// alone does not hide the prompt.
				Local.setAddFeed(setStringDate());

				aq.id(
						R.id.todo_list_fragment_feed_work_linear_layout)
						.gone();

			}
		}
	}

	/**
	 * Parses the scanned text as JSON for companyCode, shopCode and date, then posts attendance
	 * with the user's name and id. On success it stamps and hides the start or end prompt that
	 * matches the type. A JSONException leaves the model null.
	 */
	private void setAttendance(final String result, final int type) {

		if (Strings.isNull(result)) {

			UIUtils.showToast(getActivity(), "请确认扫描美业邦的二维码");
		} else {

			aq.action(new Action<BaseModel>() {

				@Override
				public BaseModel action() {

					BaseModel object = null;

					try {
						JSONObject jsonObject = new JSONObject(result);

						String companyCode = Strings.getString(jsonObject,
								"companyCode");
						// This local variable shadows the field, so a scan never changes the
						// fragment's current shop.
						String shopCode = Strings.getString(jsonObject,
								"shopCode");
						Date date = Strings.getDate(jsonObject, "date");

						object = FeedService.getInstance().addAttendance(date,
								companyCode, shopCode,
								Local.getUser().getName(), Local.getUid());

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					return object;
				}

				@Override
				public void callback(int code, String url, BaseModel object,
						AjaxStatus status) {

					if (code == 0) {

						if (type == REQUEST_AFTER_WORK) {
							Local.setOverWork(setStringDate());

							aq
									.id(R.id.todo_list_fragment_check_down_linear_layout)
									.gone();

						} else if (type == REQUEST_START_WORK) {
							Local.setStartWork(setStringDate());

							aq
									.id(R.id.todo_list_fragment_check_up_linear_layout)
									.gone();
						}

						UIUtils.showToast(getActivity(), "打卡成功");
					} else {
						// For a non-zero code, the toast shows the message carried by the returned
						// model.
						UIUtils.showToast(getActivity(), object.getErrMsg());
					}
				}
			});
		}
	}

	/**
	 * Wires taps on the header panel, the five prompts with their ignore buttons, and the tomorrow
	 * toggle.
	 */
	private void setListeners() {

		aq.id(R.id.todo_list_fragment_info_relative_layout)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Role 3 opens its own single-item analysis. Other roles open achievement
						// details for today and the current shopCode.
						if (Local.getChageRole() == 3) {

							Bundle bundle = new Bundle();
							bundle.putString("title", "我的业绩");
							bundle.putInt("analyzeType", 1102);
							GoPageUtil.goPage(getActivity(),
									SingleItemAnalyzeActivity.class, bundle);
							UIUtils.anim2Left(getActivity());
						} else {

							Bundle bundle = new Bundle();
							bundle.putInt("type", 3);
							bundle.putSerializable("date", new Date());
							bundle.putString("shopCode", shopCode);
							GoPageUtil.goPage(getActivity(),
									AchievementDetailActivity.class, bundle);
							UIUtils.anim2Left(getActivity());
						}
					}
				});

		aq.id(R.id.todo_list_fragment_check_up_text_view)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						goToAttendance(REQUEST_START_WORK);
					}
				});

		// Ignoring stamps today's marker and hides the prompt without scanning.
		aq.id(R.id.todo_list_fragment_ignore_text_view)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Local.setStartWork(setStringDate());

						aq
								.id(R.id.todo_list_fragment_check_up_linear_layout)
								.gone();

					}
				});

		aq.id(R.id.todo_list_fragment_invite_text_view)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The marker is stamped before navigating away, so the prompt stays hidden
						// when the user returns without acting.
						Local.setInvite(setStringDate());

						aq
								.id(R.id.todo_list_fragment_invite_linear_layout)
								.gone();

						GoPageUtil.goPage(getActivity(),
								AcRelatedCustomerList.class);
						UIUtils.anim2Left(getActivity());
					}
				});

		aq.id(R.id.todo_list_fragment_analyze_text_view)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Local.setPerformance(setStringDate());

						aq
								.id(R.id.todo_list_fragment_analyze_linear_layout)
								.gone();

						GoPageUtil.goPage(getActivity(), AcShopAnalyze.class);
						UIUtils.anim2Left(getActivity());
					}
				});

		aq.id(R.id.todo_list_fragment_feed_work_text_view)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle bundle = new Bundle();

						bundle.putInt("feedType", 2);
						bundle.putInt("feedSubType", 21);

						// Opened for a result, so REQUEST_ADD_FEED in onActivityResult hides the
						// prompt only after the form returns OK.
						GoPageUtil.goPage(TodoListFragment.this,
								AcFeedForm.class, bundle, REQUEST_ADD_FEED);
						UIUtils.anim2Left(getActivity());
					}
				});

		aq.id(R.id.todo_list_fragment_check_down_text_view)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						goToAttendance(REQUEST_AFTER_WORK);
					}
				});

		aq.id(R.id.todo_list_fragment_ignore_down_text_view)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Local.setOverWork(setStringDate());

						aq
								.id(R.id.todo_list_fragment_check_down_linear_layout)
								.gone();

					}
				});

		aq.id(R.id.todo_list_fragment_load_tomorrow_linear_layout)
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The first tap expands the list and fetches tomorrow's orders. The next
						// tap collapses it, and each expand fetches again.
						if (!isLoadMore) {

							isLoadMore = true;
							aq
									.id(R.id.todo_list_fragment_load_image_view)
									.gone();
							aq
									.id(R.id.todo_list_fragment_gone_image_view)
									.visible();
							aq
									.id(R.id.todo_list_fragment_order_tomorrow_list_view)
									.visible();

							doLoadOrderList(TYPE_TOMORROW);
						} else {
							setLoadTomorrowGone();
						}
					}
				});
	}

	/**
	 * The scanner is started for a result with the given code, so onActivityResult knows which
	 * prompt the scan answers.
	 */
	private void goToAttendance(int type) {

		Intent mIntent = new Intent();
		mIntent.setClass(getActivity(), QrActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(mIntent, type);
	}

	@Override
	public void onEvent(View v, EventAction<Integer> action) {

		// action.obj is an index into the wheel's current shop list; get throws if it is out of
		// range.
		doAction(shopSpinner.getShops().get(action.obj));
	}

	/**
	 * Collapses the tomorrow list and resets the toggle icons. The adapter field is left as is.
	 */
	private void setLoadTomorrowGone() {
		isLoadMore = false;

		aq.id(R.id.todo_list_fragment_load_image_view).visible();
		aq.id(R.id.todo_list_fragment_gone_image_view).gone();
		aq.id(R.id.todo_list_fragment_order_tomorrow_list_view)
				.gone();
	}

	/**
	 * Switching shops reloads today's list, collapses tomorrow and refreshes the shop ranking for
	 * the new code.
	 */
	private void doAction(Shop object) {

		shopCode = object.getCode();
		aq.id(R.id.common_tv_shop_name).text(object.getName());

		doLoadOrderList(TYPE_TODAY);
		setLoadTomorrowGone();

		aq.id(R.id.common_tv_shop_name).text(object.getName());
		loadShopRankView();

	}

	/**
	 * For today's rows, a callBackStatus of "2" opens the visit form. Otherwise the order moves
	 * forward by one CONFIRM per step it still needs: INIT sends three, CONFIRMED two,
	 * WAIT_SERVICE one, and IN_SERVICE sends COMPLETE. END_SERVICE opens the nurse log form. A
	 * successful call reloads today's list.
	 */
	@Override
	public void updateStatus(final Order order, int type) {

		if (type == TYPE_TODAY) {

			aq.action(new Action<BaseModel>() {

				@Override
				public BaseModel action() {

					BaseModel object = null;
					if (order.getCallBackStatus().equals("2")) {

						Bundle bundle = new Bundle();
						bundle.putString("orderCode", order.getCode());
						bundle.putString("customerCode",order.getCustomerCode());
						bundle.putString("name", order.getCustomerName());
						bundle.putString("phone", order.getCustomerMobile());
						GoPageUtil.goPage(TodoListFragment.this,
								AcVisitForm.class, bundle, TYPE_RESULT_REFRESH);
						UIUtils.anim2Up(getActivity());
					} else {
						if (order.getStatus().equals(Order.BOOKING_TYPE_INIT)) {
							object = OrderService
									.getInstance()
									.updateOrderStatus(
											order.getCode(),
											"CONFIRM,CONFIRM,CONFIRM");
						} else if (order.getStatus().equals(
								Order.BOOKING_TYPE_CONFIRMED)) {
							object = OrderService.getInstance()
									.updateOrderStatus(order.getCode(),
											"CONFIRM,CONFIRM");
						} else if (order.getStatus().equals(
								Order.BOOKING_TYPE_WAIT_SERVICE)) {
							object = OrderService.getInstance()
									.updateOrderStatus(order.getCode(),
											"CONFIRM");
						} else if (order.getStatus().equals(
								Order.BOOKING_TYPE_IN_SERVICE)) {
							object = OrderService.getInstance()
									.updateOrderStatus(order.getCode(),
											"COMPLETE");
						} else if (order.getStatus().equals(
								Order.BOOKING_TYPE_END_SERVICE)) {

							Bundle bundle = new Bundle();
							bundle.putString("orderCode", order.getCode());
							bundle.putString("customerCode",
									order.getCustomerCode());
							bundle.putString("customerName",
									order.getCustomerName());
							GoPageUtil.goPage(TodoListFragment.this,
									AcNurseLogForm.class, bundle,
									REQUEST_ADD_RECORD);
							UIUtils.anim2Up(getActivity());
						}
					}

					return object;
				}

				@Override
				public void callback(int code, String url, BaseModel object,
						AjaxStatus status) {
					if (code == 0) {
						doLoadOrderList(TYPE_TODAY);
						adapter.notifyDataSetChanged();
					}
				}

			});
		} else if (type == TYPE_TOMORROW) {

			// For tomorrow's rows at END_SERVICE whose start time falls more than one day before
			// the order time, the order is marked COMPLETE on the server and the visit form opens
			// at once, without waiting for the completion result.
			if (order.getStatus().equals(Order.BOOKING_TYPE_END_SERVICE)) {

				if (order.getStartTime().before(
						Tools.addDay(order.getTime(), -1))) {

					aq.action(new Action<BaseModel>() {

						@Override
						public BaseModel action() {

							return OrderService.getInstance()
									.updateOrderStatus(order.getCode(),
											"COMPLETE");
						}

						@Override
						public void callback(int code, String url,
								BaseModel object, AjaxStatus status) {
							if (code == 0) {
								adapter.notifyDataSetChanged();
							}
						}

					});

					Bundle bundle = new Bundle();
					bundle.putString("code", order.getCustomerCode());
					bundle.putString("name", order.getCustomerName());
					bundle.putString("phone", order.getCustomerMobile());
					GoPageUtil.goPage(this, AcVisitForm.class, bundle,
							REQUEST_ADD_VISIT);
					UIUtils.anim2Up(getActivity());

				} else {

					if (order.getStatus() == Order.BOOKING_TYPE_END_SERVICE) {

					}

				}
			} else {

				// Role 2 fetches the customer first. Orders with a card code open the
				// card-consumption form, and the rest open the trade form. Both return with
				// TYPE_RESULT_REFRESH, which reloads today's list.
				if (order.getStatus() == Order.BOOKING_TYPE_END_SERVICE
						&& Local.getChageRole() == 2) {
					aq.action(new Action<Customer>() {

						@Override
						public Customer action() {

							return CustomerService.getInstance().get(
									order.getCustomerCode());
						}

						@Override
						public void callback(int code, String url,
								Customer object, AjaxStatus status) {

							if (code == 0) {

								if (!Strings.isNull(order.getCardCode())) {

									Bundle bundle = new Bundle();
									bundle.putSerializable("customer", object);
									bundle.putInt("orderId", order.getId());
									GoPageUtil.goPage(TodoListFragment.this,
											AcConsumeCardForm.class, bundle,
											TYPE_RESULT_REFRESH);
									UIUtils.anim2Left(getActivity());
								} else {

									Bundle bundle = new Bundle();
									bundle.putSerializable("account", object);
									bundle.putInt("orderId", order.getId());
									GoPageUtil.goPage(TodoListFragment.this,
											AcTradeForm.class, bundle,
											TYPE_RESULT_REFRESH);
									UIUtils.anim2Left(getActivity());
								}
							}
						}
					});
				} else {

					// All remaining tomorrow rows open the order form in edit mode. A RESULT_OK
					// return with REQUEST_UPDATE_ORDER reloads today's list.
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", order);
					bundle.putInt("shopId", Local.getUser().getShopId());
					bundle.putBoolean("ifEditMode", true);
					GoPageUtil.goPage(this, OrderFormActivity.class, bundle,
							REQUEST_UPDATE_ORDER);
					UIUtils.anim2Left(getActivity());
				}

			}
		}
	}

	/**
	 * Event type 0 fetches the user from the server and refreshes the header avatar. Type 2
	 * reloads today's orders.
	 */
	@Override
	public void onEventMainThread(EventCommon event) {

		if (event.getType() == 0) {

			aq.action(new Action<User>() {

				@Override
				public User action() {

					return UserService.getInstance().get(Local.getUid());
				}

				@Override
				public void callback(int code, String url, final User user,
						AjaxStatus status) {

					if (code == 0) {
						aq.id(R.id.center_head_img).image(Strings
								.getSmallAvatar(user.getAvatar()));
					}
				}
			});

		} else if (event.getType() == 2) {

			doLoadOrderList(TYPE_TODAY);
			// The adapter is null when no list has loaded yet.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private String setStringDate() {

		// Formats serviceTime, not the device clock, while checkTime compares against the device
		// date. A marker therefore hides its prompt only when the two dates fall on the same day.
		return Strings.textDate(serviceTime, "yyyy-MM-dd");
	}
}
