/*
 * Screen for adding, editing or deleting a booking order, working in edit mode, in card-order add
 * mode or in plain add mode as chosen by intent extras. initViews fills the shared order field,
 * and each form row opens a selector screen whose result onActivityResult writes back into that
 * same order. A TimeView shows the chosen employee's schedule and the shop's opening hours, both
 * loaded asynchronously through aq.action. Saving runs checkInput first, then inserts or updates
 * through OrderService, and doSuccess returns RESULT_OK and closes the screen.
 */
package com.raltavan.raltavan.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.common.AcCommonSingleSel;
import com.raltavan.raltavan.activity.customer.ChooseCustomerAc;
import com.raltavan.raltavan.activity.product.ProductOrderSelectorActivity;
import com.raltavan.raltavan.activity.user.AcEmployeeSelector;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.component.MultiStateView;
import com.raltavan.raltavan.component.calendar.CalendarHelper;
import com.raltavan.raltavan.component.calendar.TimeView;
import com.raltavan.raltavan.entity.ISelObject;
import com.raltavan.raltavan.model.BaseListModel;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Order;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.model.Room;
import com.raltavan.raltavan.model.Shop;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.model.UserSchedule;
import com.raltavan.raltavan.service.OrderService;
import com.raltavan.raltavan.service.RoomService;
import com.raltavan.raltavan.service.ShopService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * @title : 添加订单
 * @describe: 添加，修改订单
 */
public class OrderFormActivity extends BaseAc implements View.OnClickListener, TimeView.OnTimeClickListener {

	/**
	 * Value of the "cardType" extra for an add-mode order prefilled from a card; in that mode the
	 * customer row and product icon are hidden and the product row gets no click listener.
	 */
	public static final int CARD_ORDER_TYPE = 101;

	/**
	 * Request codes for the selector screens; onActivityResult switches on them to decide which
	 * order fields the returned extras fill.
	 */
	private static final int REQUEST_CODE_CUSTOMER = 1001; // 选择顾客请求码
	private static final int REQUEST_CODE_CATEGORY = 1002; // 选择项目
	private static final int REQUEST_CODE_EMPLOYEE = 1003; // 重新选择员工
	private static final int REQUEST_CODE_PRODUCT = 1004; // 选择项目
	private static final int REQUEST_CODE_ORDER = 1005; // 选择时长
	private static final int REQUEST_CODE_ROOM = 1006; //选择房间

	/**
	 * Duration labels in half-hour steps; the picked entry's id is multiplied by 30 to get
	 * minutes, so id 3 gives an order duration of 90.
	 */
	private static final String[] DURATIONS = {"30分钟", "1小时", "1小时30分钟", "2小时",
											   "2小时30分钟", "3小时", "3小时30分钟", "4小时"};

	/**
	 * Set only from the "ifEditMode" extra in initData, so it stays false when the activity starts
	 * without extras.
	 */
	private boolean ifEditMode;

	/**
	 * The order being built; every selector result, the save and the delete read or write this one
	 * instance, and each branch of initViews assigns it.
	 */
	private Order order;

	private int shopId;

	private List<Room> roomList;
	/**
	 * Preselected entry for the room picker; -1 means none, later replaced by the id of the room
	 * the user picked.
	 */
	private int roomIndex =-1;

	private OrderService orderDao = OrderService.getInstance();

	/**
	 * Preselection for the duration picker, kept in step with the order's minutes by
	 * setDurationIndex.
	 */
	private int durationIndex; //时长的index
	/**
	 * Either 0 or CARD_ORDER_TYPE, read from the extras only in add mode.
	 */
	private int cardType =0;//CARD_ORDER_TYPE是卡类型，服务的另外处理

	private TimeView mTimeView;
	private MultiStateView multiStateView;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_order_form);
		aq.id(R.id.order_form_tv_customer_left).text(UIUtils.showRedStar("顾客"));
		aq.id(R.id.order_form_tv_employee_left).text(UIUtils.showRedStar("美容师"));
		aq.id(R.id.order_form_tv_product_left).text(UIUtils.showRedStar("项目"));
		aq.id(R.id.order_form_tv_time_left).text(UIUtils.showRedStar("时长"));
		mTimeView = (TimeView) aq.id(R.id.schedule_edit_choose_time).getTextView();
		multiStateView = (MultiStateView) aq.id(R.id.schedule_edit_multisateview).getView();

		// initData must run before the mode checks below because it sets ifEditMode and shopId;
		// since ifEditMode comes from these extras, the edit branch can assume bundle is non-null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			initData(bundle);
		setRightText("保存");
		if (ifEditMode) { // 修改模式
			setTitle("修改预约");
			order = (Order) bundle.getSerializable("item");
			setDataHasOrder();
			// User type 1 outside role 3 shows the employee row with the order's employee name,
			// role 3 hides it, and other user types always show it.
			if (Local.getUser().getUserType()==1){
				if(Local.getChageRole()!=3){
					aq.id(R.id.order_form_ll_employee).visibility(View.VISIBLE);
					aq.id(R.id.order_form_tv_employee_name).text(Strings.text(order.getUserName()));
				}else{
					aq.id(R.id.order_form_ll_employee).visibility(View.GONE);
				}
			}else{
				aq.id(R.id.order_form_ll_employee).visibility(View.VISIBLE);
				aq.id(R.id.order_form_tv_employee_name).text(order.getUserName());
			}
		} else { // 添加模式

			setTitle("添加预约");
			multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			// Add mode may start with no extras, so the bundle is checked before reading cardType.
			cardType = bundle != null ? bundle.getInt("cardType", 0) : 0;
			// A card order arrives already filled in, so its fields are shown as in edit mode,
			// while the customer row is hidden because the customer comes with the card.
			if (cardType == CARD_ORDER_TYPE) {
				order = (Order) bundle.getSerializable("item");
				aq.id(R.id.order_form_customer_linear_layout).gone();
				aq.id(R.id.order_form_product_image_view).gone();
				setDataHasOrder();

				aq.id(R.id.order_form_ll_employee).visibility(View.VISIBLE);
				aq.id(R.id.order_form_tv_employee_name).text(Strings.text(order.getUserName()));
			} else {
				// A fresh order has no employee code, so initSchedules below hides the time view
				// for it in any role.
				order = new Order();
				if(Local.getChageRole()!=3){
					aq.id(R.id.schedule_edit_choose_time).gone();
				}
			}
			if (Local.getUser().getUserType()==1&&Local.getChageRole()!=3){
				aq.id(R.id.order_form_ll_employee).visibility(View.VISIBLE);
			}
			// Deleting only applies to an existing order, so the delete button is hidden when
			// adding.
			aq.id(R.id.order_form_tv_delete).gone();
		}
		// Runs after order is assigned in every branch, since it reads the order's employee and
		// start time.
		initSchedules();
		addListener();
	}

	private void initData(Bundle bundle) {
		ifEditMode = bundle.getBoolean("ifEditMode", false);
		shopId = bundle.getInt("shopId");
		// Loads the current user's shop in the background; on success the business start and end
		// times are turned into time-of-day values that bound the selectable range in the
		// TimeView.
		aq.action(new Action<Shop>(){

			@Override
			public Shop action() {
				return ShopService.getInstance().get(Local.getUser().getShopCode());
			}

			@Override
			public void callback(int code, String url, Shop shop, AjaxStatus status) {
				if (code == 0) {
					mShop = shop;
					// mShop and shopCloseTime are written only in this callback.
					if (mTimeView != null && mShop != null) {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(mShop.getBusinessStartTime());
						int ShopOpenTime = CalendarHelper.getTimeInOneDay(calendar);
						calendar.setTime(mShop.getBusinessEndTime());
						shopCloseTime = CalendarHelper.getTimeInOneDay(calendar);
						mTimeView.setShopTime(ShopOpenTime, shopCloseTime);
					}
				}
			}

		});
	}

	/**
	 * Used when an existing order is shown: recomputes the duration picker index, fills the text
	 * rows, then marks the order's slot in the TimeView.
	 */
	private void setDataHasOrder() {
		setDurationIndex();
		setFormView();

		mTimeView.setCurrentSelect(order, true);
	}

	private void initSchedules() {
		// Schedules belong to an employee, so without an employee code there is nothing to show
		// and the time view is hidden.
		if (order == null || order.getUserCode() == null) {
			aq.id(R.id.schedule_edit_choose_time).gone();
			return;
		}
		// Defaults to today when the order has no start time yet.
		Calendar day = Calendar.getInstance();
		if (order.getStartTime() != null) {
			day.setTime(order.getStartTime());
		}
        requestUserSchedules(order.getUserCode(), day);
	}

	private void setFormView() {
		aq.id(R.id.order_form_tv_product_name).text(order.getProductName());
		aq.id(R.id.order_form_et_note).text(order.getRemark());
		aq.id(R.id.order_form_tv_customer_name).text(order.getCustomerName());
		aq.id(R.id.order_form_tv_time).text(CalendarHelper.getFriendlyDurationText(order.getDuration()));
		// A missing room name is shown as "无".
		if(Strings.isNull(order.getRoomName())){
			aq.id(R.id.order_form_room_name_text_view).text("无");
		}else{
			aq.id(R.id.order_form_room_name_text_view).text(order.getRoomName());
		}
	}

	private void addListener() {
		aq.id(R.id.order_form_ll_employee).clicked(this);
		// For card orders the product comes from the card, so the product row is left without a
		// click handler.
		if (cardType != CARD_ORDER_TYPE) {
			aq.id(R.id.order_form_rel_product).clicked(this);
		}
		aq.id(R.id.order_form_rel_time).clicked(this);
		aq.id(R.id.order_form_rel_customer).clicked(this);
		aq.id(R.id.order_form_tv_delete).clicked(this);
		aq.id(R.id.order_form_rel_room).clicked(this);
		mTimeView.setOnTimeClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed selector screens leave the order unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			case REQUEST_CODE_CUSTOMER: // 选择顾客
				Customer item = (Customer) data.getExtras().getSerializable("item");
				if (item != null) {
					order.setCustomerCode(item.getCode());
					order.setCustomerName(item.getCustomerName());
					aq.id(R.id.order_form_tv_customer_name).text(item.getCustomerName());
				}
				break;
			case REQUEST_CODE_CATEGORY: // 选择项目
				ISelObject object = AcCommonSingleSel.getData(data);
				order.setCategoryId(object.getId());
				order.setCategoryName(object.getLabel());
				aq.id(R.id.order_form_tv_product_name).text(object.getLabel());
				break;
			// A new employee means a different schedule, so the old start time is cleared and that
			// employee's schedules are reloaded.
			case REQUEST_CODE_EMPLOYEE: // 重选美容师（不管有没有预约）
				User employee = (User) data.getExtras().getSerializable("employee");
				order.setUserCode(employee.getCode());
				order.setUserName(employee.getName());
				order.setStartTime(null);
				aq.id(R.id.schedule_edit_choose_time).visible();
				aq.id(R.id.order_form_tv_employee_name).text(Strings.text(employee.getName()));
				initSchedules();
				break;
			case REQUEST_CODE_PRODUCT:
				// 选择项目
				Bundle bundleProduct = data.getExtras();
				if (bundleProduct != null) {
					int type = bundleProduct.getInt("type");
					// Type 102 means the selector returned products; any other type is read as a
					// list of cards.
					if (type == 102) {
						List<Product> products = ProductOrderSelectorActivity.onResult(data);
						// Only one item is kept. With several results the last one decides the
						// category, the code and the label.
						for (Product product : products) {
							order.setCategoryId(product.getCategoryId());
							order.setProductCode(product.getCode());
							aq.id(R.id.order_form_tv_product_name).text(Strings.text(product.getName()));
						}
					} else {
						List<Card> cards = ProductOrderSelectorActivity.onCardResult(data);
						for (Card card : cards) {
							order.setCategoryId(card.getCategoryId());
							order.setProductCode(card.getCode());
							aq.id(R.id.order_form_tv_product_name).text(Strings.text(card.getProductName()));
						}
					}
				}
				break;
			// The new duration is checked against the current time selection; if the TimeView
			// rejects it, the start time is cleared and the old duration restored. Example: old
			// 60, picked id 4 gives 120; if rejected, duration goes back to 60 and
			// setDurationIndex gives index 2. With an old duration of 0 the index keeps the
			// rejected id.
			case REQUEST_CODE_ORDER:
				ISelObject duration = AcCommonSingleSel.getData(data);
				durationIndex = duration.getId();
				int oldDuration = order.getDuration();
				order.setDuration(durationIndex * 30);
                boolean canSet = mTimeView.checkDuration(order);
				if (canSet) {
					aq.id(R.id.order_form_tv_time).text(duration.getLabel());
				} else {
					order.setStartTime(null);
					order.setDuration(oldDuration);
					if (order.getDuration() != 0) {
                        setDurationIndex();
					}
				}
				break;
			case REQUEST_CODE_ROOM:
				// The same result is read twice: as a Room for its name and as an ISelObject whose
				// id becomes the room picker's next preselection.
				Room room = (Room) AcCommonSingleSel.getData(data);
				order.setRoomName(room.getName());
				aq.id(R.id.order_form_room_name_text_view).text(room.getName());
				ISelObject rooms = AcCommonSingleSel.getData(data);
				roomIndex = rooms.getId();
				break;
		}
	}

	/**
	 * Checks run in a fixed order (customer, product, duration, employee, start time), and only
	 * the first missing field is reported; for customer, product and employee the matching picker
	 * is also opened. Returns true only when all five are set.
	 */
	private boolean checkInput() {
		if (Strings.isNull(order.getCustomerCode())) {
			UIUtils.delayAlert(this, "请选择顾客");
			showCustomerSelectorView();
		} else if (Strings.isNull(order.getProductCode())) {
			UIUtils.delayAlert(this, "请选择项目");
			//项目为 新订单项目选择器
			ProductOrderSelectorActivity.open(this, REQUEST_CODE_PRODUCT, this.order);
			UIUtils.anim2Left(this);
		} else if (order.getDuration() ==0){
			UIUtils.showToast(this,"请选择项目时长");
		} else if (Strings.isNull(order.getUserCode())) {
			UIUtils.delayAlert(this, "请选择美容师");
			Bundle bundle = new Bundle();
			bundle.putInt("shopId", shopId);
			GoPageUtil.goPage(this, AcEmployeeSelector.class, bundle, REQUEST_CODE_EMPLOYEE);
			UIUtils.anim2Left(this);
		} else if(order.getCheckStartTime()==null){
			UIUtils.showToast(this,"请选择项目开始时间");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void onRightClick() { // 保存事件
		if (!checkInput())
			return;
		// The note is read from the text field only at save time, since no listener copies it
		// while typing.
		order.setRemark(aq.id(R.id.order_form_et_note).getText().toString());
		aq.action(new Action<String>() {
			@Override
			public String action() {
				// ifEditMode alone decides between update and insert for the same order object.
				return OrderFormActivity.this.ifEditMode ? OrderFormActivity.this.orderDao.update(OrderFormActivity.this.order) : OrderFormActivity.this.orderDao
						.insert(OrderFormActivity.this.order);
			}

			@Override
			public void callback(int code, String url, String object, AjaxStatus status) {
				// Only result code 0 closes the screen; on any other code the form stays open with
				// its data.
				if (code == 0) {
					if (ifEditMode) {
						doSuccess("修改预约成功");
					} else {
						doSuccess("添加预约成功");
					}
				}
			}
		});
	}

	/**
	 * Sets RESULT_OK before closing so the calling screen can tell that the order changed.
	 */
	private void doSuccess(String showToast) {
		this.setResult(RESULT_OK);
		UIUtils.showToast(this, showToast);
		this.onBackPressed();
	}

	private void showSelectDuration() {
		// The current durationIndex is passed so the picker opens on the order's present duration.
		AcCommonSingleSel.open(this, "选择项目时长", Tools.getSelObjectList(DURATIONS, 1), durationIndex, REQUEST_CODE_ORDER);
		UIUtils.anim2Left(this);
	}


	protected void showCustomerSelectorView() {
		Customer customer = new Customer();
		// The selector receives a placeholder customer whose id is the order's company id.
		customer.setId(order.getCompanyId());

		Bundle bundle = new Bundle();

		// Role 2 opens the customer selector with selType 2; every other role uses selType 1.
		if (Local.getChageRole() == 2) {
			bundle.putInt("selType", 2);
		} else {
			bundle.putInt("selType", 1);
		}
		bundle.putSerializable("selCustomer", customer);
		GoPageUtil.goPage(this, ChooseCustomerAc.class, bundle, REQUEST_CODE_CUSTOMER);

		UIUtils.anim2Left(this);
	}

	/**
	 * Rooms with status NORMAL for the user's shop are fetched each time the room row is tapped;
	 * an empty list only shows a toast, otherwise the picker opens with roomIndex preselected.
	 */
	private void getRooms() {
		aq.action(new Action<BaseListModel<Room>>() {
			@Override
			public BaseListModel<Room> action() {
				String[] status = {"NORMAL"};
				return RoomService.getInstance().findByShopCode(Local.getUser().getShopCode(), status);
			}
			@Override
			public void callback(int code, String url, BaseListModel<Room> result, AjaxStatus status) {
				if (code == 0) {
					if (result != null) {
						List<Room> lists = result.getLists();
						roomList = lists;
						if (lists.size() < 1) {
							UIUtils.showToast(OrderFormActivity.this, "房间还没有设置，请先去设置房间");
						} else {
							AcCommonSingleSel.open(OrderFormActivity.this,"选择房间", lists,roomIndex,REQUEST_CODE_ROOM);
							UIUtils.anim2Left(OrderFormActivity.this);
						}
					}
				}
			}

		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_form_rel_customer : // 选择顾客
				showCustomerSelectorView();
				break;
			case R.id.order_form_rel_product : // 选择项目
				if (Strings.isNull(order.getCustomerCode())) {
					UIUtils.delayAlert(this, "请选择顾客");
					showCustomerSelectorView();
				} else {
					// 新订单项目选择器
					ProductOrderSelectorActivity.open(this, REQUEST_CODE_PRODUCT, this.order);
					UIUtils.anim2Left(this);
				}
				break;
			case R.id.order_form_rel_time:
				showSelectDuration();
				break;
			case R.id.order_form_rel_room : // 选择房间
				getRooms();
				break;
			// The employee picker opens only after a customer and a duration are set, and each
			// missing one opens its own picker first.
			case R.id.order_form_ll_employee : // 选择美容师
				if (Strings.isNull(order.getCustomerCode())) {
					UIUtils.delayAlert(this, "请选择顾客");
					showCustomerSelectorView();
				} else if (order.getDuration() == 0) {
					UIUtils.delayAlert(this, "请选择时长");
					showSelectDuration();
				} else {
					Bundle bundle = new Bundle();
					bundle.putInt("shopId", shopId);
					GoPageUtil.goPage(this, AcEmployeeSelector.class, bundle, REQUEST_CODE_EMPLOYEE);
					UIUtils.anim2Left(this);
				}
				break;
			case R.id.order_form_tv_delete : // 删除预约
				// Deletes the order currently loaded; the delete button is only visible in edit
				// mode.
				aq.action(new Action<String>() {
					@Override
					public String action() {
						return OrderFormActivity.this.orderDao.delete(OrderFormActivity.this.order);
					}

					@Override
					public void callback(int code, String url, String object, AjaxStatus status) {
						if (code == 0) {
							doSuccess("删除预约成功");
						}
					}
				});
				break;
		}
	}

    /**
     * Puts the state view in LOADING, then feeds the returned schedules for the given day into the
     * TimeView. A non-zero code or null list switches the view to ERROR.
     */
    private void requestUserSchedules(final String userCode, final Calendar day) {
		CalendarHelper.getNormalDateStr(day);
		multiStateView.setViewState(MultiStateView.ViewState.LOADING);

		aq.action(new Action<List<UserSchedule>>(){
			@Override
			public List<UserSchedule> action() {
				return null;
			}

			@Override
			public void callback(int code, String url, List<UserSchedule> object,
					AjaxStatus status) {
				if (code == 0 && object != null) {
					// remove self order from schedules
					if (order != null && order.getId() != null) {
						for (Iterator<UserSchedule> it = object.iterator(); it.hasNext();) {
							UserSchedule userSchedule = it.next();
							if (userSchedule.getOrderId() == order.getId().intValue()) {
								it.remove();
								break;
							}
						}
					}
					if(multiStateView != null && mTimeView != null) {
						mTimeView.setData(day, object);
						// If the order overlaps another schedule and its duration was changed, the
						// original duration is restored before the selection is redrawn.
						if (isConflictWithOtherSchedule(object) && order.getDuration() != order.getOriDuration()) {
							order.setDuration(order.getOriDuration());
						}
						mTimeView.setCurrentSelect(order);
						multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					}
				} else {
					if(multiStateView != null) {
						multiStateView.setViewState(MultiStateView.ViewState.ERROR);
					}
				}
			}

		});
	}

	//判断是否与已经存在的日程有重叠
	private boolean isConflictWithOtherSchedule(List<UserSchedule> schedules) {
		// Works in whole hours: the start minutes are dropped and the duration is rounded up.
		// Example: start 14:20 with 70 minutes gives 14 to 14 + 129/60 = 16; a schedule from 15 to
		// 17 overlaps because neither 15 >= 16 nor 17 <= 14 holds.
		if (schedules == null || schedules.isEmpty())
			return false;

		if (order == null || order.getStartTime() == null)
			return false;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(order.getStartTime());
		int date = CalendarHelper.getIntDate(calendar);
		int timeStart = calendar.get(Calendar.HOUR_OF_DAY);
		int timeEnd = timeStart + (order.getDuration() + 59) / 60;
		for (UserSchedule schedule : schedules) {
			int userScheduleDate = CalendarHelper.getIntDate(schedule.getStartTime());
			// Schedules on other days cannot overlap and are skipped.
			if (userScheduleDate != date) {
				continue;
			}
			if (schedule.getStartTime() == null || schedule.getEndTime() == null) {
				continue;
			}
			int userScheduleTimeStart = schedule.getStartTime().get(Calendar.HOUR_OF_DAY);
			int userScheduleTimeEnd = schedule.getEndTime().get(Calendar.HOUR_OF_DAY);
			if (!(userScheduleTimeStart >= timeEnd || userScheduleTimeEnd <= timeStart)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 设置时长下标
	 */
	private void setDurationIndex() {
		// Rounds minutes up to the next half-hour step: 60 gives 2, while 45 gives 1 + 1 = 2.
		if (order.getDuration()%30 ==0){
			durationIndex = order.getDuration()/30;
		}else{
			durationIndex = order.getDuration()/30 +1;
		}
    }

	private Shop mShop;
	private int shopCloseTime;
	/**
	 * A tapped slot becomes the order's start time and the TimeView selection is redrawn; a null
	 * time or order is ignored.
	 */
	@Override
	public void onTimeClick(Calendar time) {
		if (time == null || order == null) {
			return;
		}
		order.setStartTime(time.getTime());
		mTimeView.setCurrentSelect(order);
	}
}
