/*
 * Shows one customer's paged account records, either cash records or points records depending on
 * the "isIntegral" extra, and opens a detail screen for a tapped row based on its subject type. A
 * fresh PagedListListener is built by doAction, and its doLoad reads the filter fields each time
 * it loads. The right-hand filter popup writes statusFlag, timeFlag and the date strings through
 * radio-group listeners, and confirming calls doAction again to reload. The adapter's item
 * callback voids a record after a confirm popup, removes it locally and notifies an optional
 * OnMyRefreshClickListener. Detail screens are started with REFRESH_CODE, and a RESULT_OK return
 * reloads from page 1.
 */
package com.raltavan.raltavan.activity.customer.customerCardInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.account.AcAccountDetail;
import com.raltavan.raltavan.activity.account.RechargeDetailActivity;
import com.raltavan.raltavan.activity.trade.AcConsumptionDetail;
import com.raltavan.raltavan.activity.trade.AcTradeDetail;
import com.raltavan.raltavan.adapter.CustomerAccountAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.EventAction;
import com.raltavan.raltavan.base.OnEventListener;
import com.raltavan.raltavan.base.PagedListListener;
import com.raltavan.raltavan.component.XListView;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.service.TradeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWConfirmInvalid;
import com.raltavan.raltavan.ui.pop.PWSelDate;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 收银记录
 */
public class CustomerAccountListActivity extends BaseAc implements CustomerAccountAdapter.OnMyListItemClickListener, View.OnClickListener {
	
	/**
	 * Request code passed to every detail screen opened from the list click handler;
	 * onActivityResult reloads when it comes back OK.
	 */
	private static final int REFRESH_CODE = 101;
	
	private static final int RESULT_TRADE_DETAIL = 10;
	
	private XListView listView = null;
	
	private CustomerAccountAdapter adapter;
	
	/**
	 * Replaced on each doAction call, so the listener in use always matches the current isIntegral
	 * mode and filter state.
	 */
	private PagedListListener<Account> listener;
	
	/**
	 * Read from the "customer" extra; doLoad and the points-record click path dereference it, so
	 * the extra must be present.
	 */
	private Customer customer;
	
	private boolean isIntegral;
	
	/**
	 * Status filter sent unchanged to the service: -1 for all, and 1 to 6 for charge, purchase,
	 * debts, refund, exchanged points and given points, as set by the status radio listener.
	 */
	private int statusFlag = -1;
	/**
	 * Time filter: -1 for no limit, 1/2/3 for the last 7/15/30 days, and 4 for a custom range
	 * chosen in the date picker.
	 */
	private int timeFlag = -1;
	/**
	 * Preset range bounds written by generateDate; both are null when the time filter is
	 * unlimited.
	 */
	private String beginDate;
	private String endDate;
	
	private static final int TYPE_CHARGE = 1;
	private static final int TYPE_TRADE = 2;
	private static final int TYPE_RETURN_CARD = 3;

	// 筛选弹出窗基本变量
	private PopupWindow popupWindow;

	private TextView tvStartDate;
	private TextView tvEndDate;
	/**
	 * Custom range bounds in the same timestamp pattern as beginDate; they are used only while
	 * isCustomTime is true.
	 */
	private String customBeginDate;
	private String customEndDate;

	private RadioGroup statusRg,timeRg;

	/**
	 * Tells the date picker callback whether the picked date goes to the start bound or the end
	 * bound.
	 */
	private boolean isStartTime = true;
	
	private PWSelDate pwSelDate;
	
	private OnMyRefreshClickListener refreshListener;
	
	/**
	 * Selects which pair of dates doLoad sends: the custom pair when true, the preset pair
	 * otherwise.
	 */
	private boolean isCustomTime = false;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.common_xlistview);
		
		Bundle bundle = getIntent().getExtras();
		// getExtras() is dereferenced directly, so the starting intent must carry extras; a
		// missing flag means cash-record mode.
		isIntegral = bundle.getBoolean("isIntegral", false);
		if(isIntegral) {
			setTitle("积分记录");
		} else {
			setTitle("收银记录");
		}
		setRightText("筛选");
		customer = (Customer) bundle.getSerializable("customer");
		listView = (XListView) aq.id(R.id.common_xlistview).getListView();
		adapter = new CustomerAccountAdapter(this);
		adapter.setCanDelete(true);
		adapter.setIntegral(isIntegral);
		adapter.setListItemClickListener(this);
		// Routes a tapped row by subject type: purchase and score types go to AcConsumptionDetail,
		// refund types to AcTradeDetail, charge types to RechargeDetailActivity, and PAY_DEBTS or
		// anything else to AcAccountDetail. A null subject type opens nothing.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bundle bundle = new Bundle();

				Account account = new Account();

				if (parent != null) {
					account = (Account) parent
							.getItemAtPosition(position);
				}

				// These are defaults; the points-mode branches below may overwrite "code" with a
				// related order code, since putString replaces the earlier value.
				bundle.putString("code", account.getCode());
				bundle.putString("type", account.getMetaType());

				if (account.getSubjectType() != null) {
					if (account.getSubjectType().equals("PURCHASE")
							|| account.getSubjectType().equals(
									"QK_PURCHASE")
							|| account.getSubjectType().equals(
									"PURCHASE_FUND")
							|| account.getSubjectType()
									.equals("SCORE")
							|| account.getSubjectType().equals(
									"SCORE_GIFT")
							|| account.getSubjectType().equals(
									"SCORE_GIFT_CANCEL")) { // 消费记录
						
						if (isIntegral) {
							// A points row with no related order of either kind opens the
							// customer's points detail, keyed by the row's own code plus the
							// customer code.
							if (Strings.isNull(account
									.getRelatedOrderCode())
									&& Strings
											.isNull(account
													.getRelatedFundorderCode())) {
								// 积分记录
								bundle.putString("customerCode", customer.getCode());
								bundle.putBoolean("isIntegral", isIntegral);
							} else {
								// 记录订单记录
								bundle.putBoolean("isIntegralOrder", true);
								// The fund-order code wins over the plain order code; for example,
								// with both "F" and "O" set, "F" is sent.
								if (!Strings.isNull(account
										.getRelatedFundorderCode())) {
									bundle.putString("code", account
											.getRelatedFundorderCode());
								} else {
									bundle.putString("code", account
											.getRelatedOrderCode());
								}
							}
						}
						GoPageUtil.goPage(CustomerAccountListActivity.this, AcConsumptionDetail.class, bundle, REFRESH_CODE);
					} else if (account.getSubjectType()
							.equals("REFUND_GOODS")
							|| account.getSubjectType()
									.equals("REFUND_SERVICE")
							|| account.getSubjectType()
									.equals("REFUND_COURSE_CARD")
							|| account.getSubjectType().equals(
									"REFUND_ONLINE_RECHARGE")
							|| account.getSubjectType().equals(
									"REFUND_CZK_RECHARGE")
							|| account.getSubjectType().equals(
									"REFUND_DJZ_RECHARGE")) {
						
						// In points mode, refund, charge, debt and other rows all look up the
						// detail by related order code, with the fund-order code preferred when
						// present.
						if (isIntegral) {
							// 记录订单记录，积分记录都是按照code进行订单详情的查询
							bundle.putBoolean("isIntegral", isIntegral);
							if (!Strings.isNull(account
									.getRelatedFundorderCode())) {
								bundle.putString("code", account
										.getRelatedFundorderCode());
							} else {
								bundle.putString("code", account
										.getRelatedOrderCode());
							}
						}
						GoPageUtil.goPage(CustomerAccountListActivity.this, AcTradeDetail.class, bundle, REFRESH_CODE);
					} else if (account.getSubjectType().equals(
							"CHARGE_FUND")
							|| account.getSubjectType().equals(
									"CHARGE_CARD")
							|| account.getSubjectType().equals("CHARGE")
							|| account.getSubjectType().equals(
									"QK_CHARGE")) {
						
						if (isIntegral) {
							// 记录订单记录，积分记录都是按照code进行订单详情的查询
							bundle.putBoolean("isIntegral", isIntegral);
							if (!Strings.isNull(account
									.getRelatedFundorderCode())) {
								bundle.putString("code", account
										.getRelatedFundorderCode());
							} else {
								bundle.putString("code", account
										.getRelatedOrderCode());
							}
						}
						GoPageUtil.goPage(CustomerAccountListActivity.this, RechargeDetailActivity.class, bundle, REFRESH_CODE);
					} else if (account.getSubjectType().equals(
							"PAY_DEBTS")) {
						if (isIntegral) {
							bundle.putBoolean("isIntegral", isIntegral);
							if (!Strings.isNull(account
									.getRelatedFundorderCode())) {
								bundle.putString("code", account
										.getRelatedFundorderCode());
							} else {
								bundle.putString("code", account
										.getRelatedOrderCode());
							}
						}
						GoPageUtil.goPage(CustomerAccountListActivity.this, AcAccountDetail.class, bundle, REFRESH_CODE);
					} else {
						if (isIntegral) {
							bundle.putBoolean("isIntegral", isIntegral);
							if (!Strings.isNull(account
									.getRelatedFundorderCode())) {
								bundle.putString("code", account
										.getRelatedFundorderCode());
							} else {
								bundle.putString("code", account
										.getRelatedOrderCode());
							}
						}
						GoPageUtil.goPage(CustomerAccountListActivity.this, AcAccountDetail.class, bundle, REFRESH_CODE);
					}
					
					// The slide animation runs only when a screen was opened, because it sits
					// inside the subject-type null check.
					UIUtils.anim2Left(CustomerAccountListActivity.this);
				}
			}
		});
		
		doAction();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both known request codes get the same handling, which resets paging to page 1 and
		// reloads; other results, or results that are not OK, are ignored.
		if(resultCode == RESULT_OK) {
			switch(requestCode){
			case RESULT_TRADE_DETAIL :
				listener.setCurPage(1);
				listView.startLoadMore();
				break;
			case REFRESH_CODE :
				listener.setCurPage(1);
				listView.startLoadMore();
				break;
			}
		}
	}	
	
	/**
	 * Builds the paged loader for the current mode and starts loading. Points mode also passes the
	 * customer's shop code, and neither mode forwards perPage to the service.
	 */
	private void doAction() {
		if(isIntegral) {//积分查询
			listener = new PagedListListener<Account>(aq, listView, adapter) {
				@Override
				protected BaseListModel<Account> doLoad(int curPage, int perPage) {
					// The isCustomTime check runs on every page load, so a filter change made
					// between pages applies to later pages once doAction is called again.
					return isCustomTime?AccountService.getInstance().findAccounIntegraltsList(customer.getShopCode(), curPage, customer.getCode(), customBeginDate, customEndDate, statusFlag)
					:AccountService.getInstance().findAccounIntegraltsList(customer.getShopCode(), curPage, customer.getCode(), beginDate, endDate,statusFlag);
				}
				
			};
		} else {
			listener = new PagedListListener<Account>(aq, listView, adapter) {
				@Override
				protected BaseListModel<Account> doLoad(int curPage, int perPage) {
					return isCustomTime?AccountService.getInstance().findAccountsList(curPage, customer.getCode(), customBeginDate, customEndDate, statusFlag)
					:AccountService.getInstance().findAccountsList(curPage, customer.getCode(), beginDate, endDate,statusFlag);
				}
				
			};
		}
		
		listView.startLoadMore();
	}

	@Override
	public void setOnItemClick(Account account, final int position) {
		if (account != null) {
			new PWConfirmInvalid(aq.getContext())
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					aq.action(new Action<String>() {

						@Override
						public String action() {
							
							if (account.getAccountType().equals(
									"C_D_1_2")) {
								// 作废订单
								return AccountService.getInstance()
										.delete(account);
							} else if (account.getTradeId() != null
									&& account.getTradeId() != 0) {
								// 作废订单
								Trade trade = new Trade();
								trade.setId(account.getTradeId());
								return TradeService.getInstance()
										.delete(trade);
							} else if (account.getCardId() != null
									&& account.getCardId() != 0) {
								// 作废卡
								Card card = new Card();
								card.setId(account.getCardId());
								return CardService.getInstance()
										.delete(card);
							}
							
							return null;
						}
						
						@Override
						public void callback(int code, String url, String object,
								AjaxStatus status) {
							// Only code 0 counts as success; the row is then removed by the
							// position captured when the item was clicked, and the host is told to
							// refresh customer data.
							if (code == 0) {
								UIUtils.showToast(CustomerAccountListActivity.this, "作废成功");
								adapter.remove(adapter.getItem(position));
								adapter.notifyDataSetChanged();
								
								if (refreshListener!=null) {
									refreshListener.setOnRefreshCustomer();
								}
							}
						}
					});

				}
			}).show();
		}
	}
	
	/**
	 * Optional hook; when it is left null, a successful void only updates the list.
	 */
	public void setRefreshClickListener(OnMyRefreshClickListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Tapping either date row first checks the custom time button, whose listener sets
		// isCustomTime and timeFlag to 4, and then opens the picker for that bound.
		case R.id.ll_account_category_start_time:
			isStartTime = true;
			timeRg.check(R.id.rb_account_category_time_custom);
			showSelectDate();
			break;
		case R.id.ll_account_category_end_time:
			isStartTime = false;
			timeRg.check(R.id.rb_account_category_time_custom);
			showSelectDate();
			break;
		// Reset only re-checks the radio buttons, and their listeners clear the flags and preset
		// dates; nothing reloads until confirm is pressed.
		case R.id.tv_account_category_reset:
			statusRg.check(R.id.rb_account_category_status_all);
			timeRg.check(R.id.rb_account_category_time_noLimited);
			break;
		case R.id.tv_account_category_confirm:
			// With a custom range, both bounds must be picked; break leaves the popup open so the
			// user can finish choosing.
			if(timeFlag == 4){//自定义时间必填
				if (Strings.isNull(customBeginDate)) {
					UIUtils.showToast(this, "请选择开始时间");
					break;
				}
				
				if (Strings.isNull(customEndDate)) {
					UIUtils.showToast(this, "请选择结束时间");
					break;
				}
				
			}
			// Rebuilds the listener with the current filters and reloads before closing the popup.
			doAction();
			popupWindow.dismiss();
			break;
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRightClick() {
		this.showPopupWindow();
	}

	/**
	 * Inflates a fresh filter popup on each open and restores the radio selections from the saved
	 * flags.
	 */
	private void showPopupWindow() {
		View view = this.getLayoutInflater().inflate(
				R.layout.account_category_pop_layout, null);

		// Width is 290 dp converted to pixels and rounded; at density 2.0 that is 290*2+0.5 =
		// 580.5, which truncates to 580 px.
		popupWindow = new PopupWindow(view,
				(int) (290 * getResources().getDisplayMetrics().density + 0.5f), WindowManager.LayoutParams.MATCH_PARENT, true);

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		// The x offset equals the screen width in pixels, with top-start gravity.
		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START,
				getResources().getDisplayMetrics().widthPixels, 0);

		// 弹出层视图设置
		backgroundAlpha(this, 0.8f);

		TextView tvReset = (TextView) view
				.findViewById(R.id.tv_account_category_reset);
		TextView tvConfirm = (TextView) view
				.findViewById(R.id.tv_account_category_confirm);
		
		tvStartDate = (TextView) view
				.findViewById(R.id.tv_account_category_start_time);
		tvEndDate = (TextView) view
				.findViewById(R.id.tv_account_category_end_time);

		LinearLayout llBeginDate = (LinearLayout) view
				.findViewById(R.id.ll_account_category_start_time);
		LinearLayout llEndDate = (LinearLayout) view
				.findViewById(R.id.ll_account_category_end_time);
		
		RadioButton excIntegral = (RadioButton) view
				.findViewById(R.id.rb_account_category_status_exc_integral);
		RadioButton giveIntegral = (RadioButton) view
				.findViewById(R.id.rb_account_category_status_give_integral);
		
		// The two points-only status options are shown only in points mode.
		if (isIntegral) {
			excIntegral.setVisibility(View.VISIBLE);
			giveIntegral.setVisibility(View.VISIBLE);
		} else{
			excIntegral.setVisibility(View.GONE);
			giveIntegral.setVisibility(View.GONE);
		}
		
		tvReset.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
		llBeginDate.setOnClickListener(this);
		llEndDate.setOnClickListener(this);

		statusRg = (RadioGroup) view
				.findViewById(R.id.rg_account_category_status);
		// Listeners are attached before the restore switches below, so those check() calls also
		// run them and rewrite the flags.
		statusRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_account_category_status_all:
					statusFlag = -1;
					break;
				case R.id.rb_account_category_status_charge:
					statusFlag = 1;
					break;
				case R.id.rb_account_category_status_purchase:
					statusFlag = 2;
					break;
				case R.id.rb_account_category_status_debts:
					statusFlag = 3;
					break;
				case R.id.rb_account_category_status_refund:
					statusFlag = 4;
					break;
				case R.id.rb_account_category_status_exc_integral:
					statusFlag = 5;
					break;
				case R.id.rb_account_category_status_give_integral:
					statusFlag = 6;
					break;
				default:
					break;
				}
			}
		});

		timeRg = (RadioGroup) view
				.findViewById(R.id.rg_account_category_time);
		timeRg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						
						// The preset cases also clear the custom date labels; generateDate clears
						// the custom date strings as well.
						case R.id.rb_account_category_time_noLimited:
							timeFlag = -1;
							beginDate = null;
							endDate = null;
							tvStartDate.setText("");
							tvEndDate.setText("");
							isCustomTime = false;
							break;
						case R.id.rb_account_category_time_week:
							timeFlag = 1;
							generateDate(-7);
							tvStartDate.setText("");
							tvEndDate.setText("");
							isCustomTime = false;
							break;
						case R.id.rb_account_category_time_fifteenDays:
							timeFlag = 2;
							generateDate(-15);
							tvStartDate.setText("");
							tvEndDate.setText("");
							isCustomTime = false;
							break;
						case R.id.rb_account_category_time_month:
							timeFlag = 3;
							generateDate(-30);
							tvStartDate.setText("");
							tvEndDate.setText("");
							isCustomTime = false;
							break;
						// Custom only switches mode here; the dates come from showSelectDate.
						case R.id.rb_account_category_time_custom:
							isCustomTime = true;
							timeFlag = 4;
							break;
						default:
							break;
						}
					}
				});
		
		
		// 取消筛选
		view.findViewById(R.id.pop_cancel_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(CustomerAccountListActivity.this, 1f);
			}
		});
		
		// Re-checking a preset button calls generateDate again, so a 7-day range saved earlier is
		// recomputed relative to the moment the popup reopens.
		switch (timeFlag) {
		case -1:
			timeRg.check(R.id.rb_account_category_time_noLimited);
			break;
		case 1:
			timeRg.check(R.id.rb_account_category_time_week);
			break;
		case 2:
			timeRg.check(R.id.rb_account_category_time_fifteenDays);
			break;
		case 3:
			timeRg.check(R.id.rb_account_category_time_month);
			break;
		case 4:
			timeRg.check(R.id.rb_account_category_time_custom);
			// Redisplays the saved custom bounds by parsing the stored timestamp strings back into
			// dates.
			tvStartDate.setText(Strings.textDate(Strings
					.parseUTCDate(customBeginDate)));
			tvEndDate.setText(Strings.textDate(Strings
					.parseUTCDate(customEndDate)));
			break;
		default:

			break;
		}
		
		switch (statusFlag) {
		case -1:
			statusRg.check(R.id.rb_account_category_status_all);
			break;
		case 1:
			statusRg.check(R.id.rb_account_category_status_charge);
			break;
		case 2:
			statusRg.check(R.id.rb_account_category_status_purchase);
			break;
		case 3:
			statusRg.check(R.id.rb_account_category_status_debts);
			break;
		case 4:
			statusRg.check(R.id.rb_account_category_status_refund);
			break;
		case 5:
			statusRg.check(R.id.rb_account_category_status_exc_integral);
			break;
		case 6:
			statusRg.check(R.id.rb_account_category_status_give_integral);
			break;
		default:

			break;
		}
	}
	
	/**
	 * Sets the preset range from now back by duration days, using the same timestamp pattern the
	 * picker uses. For example, -7 yields a begin date exactly seven days before the end date, at
	 * the same time of day. It also clears the custom bounds.
	 */
	private void generateDate(int duration) {

		Date date = new Date();
		endDate = Strings.textDate(date,
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_YEAR, duration);
		beginDate = Strings.textDate(calendar.getTime(),
				"yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		
		customBeginDate = null;
		customEndDate = null;
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}
	
	/**
	 * Opens a date picker that starts at today and is anchored to the title bar's right icon. Its
	 * callback stores the picked date both as a query timestamp and as display text for whichever
	 * bound isStartTime selects.
	 */
	protected void showSelectDate() {
		pwSelDate = new PWSelDate(this, new Date(), 0, false,
				this);
		pwSelDate.setOnEventListener(new OnEventListener<Object>() {

			@Override
			public void onEvent(View v, EventAction<Object> action) {
				if(isStartTime) {
					
					customBeginDate = Strings.textDate(pwSelDate.getDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					
					tvStartDate.setText(Strings.textDate(pwSelDate.getDate()));
				}else{
					customEndDate = Strings.textDate(pwSelDate.getDate(),  "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
					tvEndDate.setText(Strings.textDate(pwSelDate.getDate()));
				}
			}
		}).show(aq.id(R.id.tv_righticon).getView());
	}
	
	/**
	 * Lets a host learn that a record was voided so it can reload customer data.
	 */
	public static interface OnMyRefreshClickListener {
		/**
		 * 作废刷新客户信息
		 */
		public abstract void setOnRefreshCustomer();
	}
}
