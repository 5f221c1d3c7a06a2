/*
 * A trade form screen for a chosen customer. It shows a five-section grouped list: customer,
 * customer account, items, total and payment breakdown. The customer, products, employees, coupon,
 * free amount and owed amount are picked in child activities or dialogs. Each result comes back
 * through onActivityResult, which changes customer, tradeItems, coupon or baseTrade, calls
 * validateMoney to split the total, and then refreshes the adapter. Edits typed into item rows are
 * checked late: losing focus only records the field, and the next focus gain or the save click
 * runs inputDone on it. Subclasses must create baseTrade and adapter in init and must implement
 * save.
 */
package com.raltavan.raltavan.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.account.AcAccountForm;
import com.raltavan.raltavan.activity.coupon.AcCouponList;
import com.raltavan.raltavan.activity.customer.AcSelCustomer;
import com.raltavan.raltavan.activity.product.AcProductSelector;
import com.raltavan.raltavan.activity.user.AcEmployeeListByShop;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.model.BaseTrade;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.CustomerService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.ui.pop.PWPrompt;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAcTradeForm extends BaseAc {

	/**
	 * Request codes tell onActivityResult which child activity or input dialog returned, so each
	 * value must be distinct; the product code is protected so subclasses can reuse it.
	 */
	private static final int REQUEST_CODE_CUSTOMER = 1001;
	private static final int REQUEST_CODE_EMPLOYEE = 1002;
	protected static final int REQUEST_CODE_PRODUCT = 1003;
	private static final int REQUEST_CODE_COUPON = 1004;
	private static final int REQUEST_CODE_FREE_MONEY = 1005;
	private static final int REQUEST_CODE_OWE = 1006;
	private static final int REQUEST_CODE_ACCOUNT = 1007;
	
	/**
	 * Used only to reload the customer after the recharge screen returns.
	 */
	private CustomerService customerDao = CustomerService.getInstance();
	
  	/**
  	 * Null until a customer is chosen; its discounts price the items and its balance caps the
  	 * deposit share, so calculateTradeItem and validateMoney dereference it without checks.
  	 */
  	protected Customer customer;
  	/**
  	 * Never created here; init must assign it, because initViews zeroes its amounts right after
  	 * init returns.
  	 */
  	protected BaseTrade baseTrade;
  	/**
  	 * Null means no coupon, in which case validateMoney sets the coupon amount to zero.
  	 */
  	protected Coupon coupon;
 	
 	/**
 	 * Each item takes two rows in list section 2, a product row followed by an employee row.
 	 */
 	protected ArrayList<TradeItem> tradeItems;
 	/**
 	 * Must be assigned by the subclass in init, since initViews binds and refreshes it.
 	 */
 	protected MyAdapter adapter;
	
	private GroupListView listView;
	
	/**
	 * True while an alert raised here is showing; inputDone skips validation until the shared
	 * dismiss listener clears it, so focus changes don't stack alerts.
	 */
	private boolean hasAlert;
	
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			hasAlert = false;
		}
	};
  	
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled; every case except recharge also requires extras, while
		// recharge just reloads the customer.
		if(resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
				case REQUEST_CODE_CUSTOMER:
					if(bundle != null) {
						// The old customer is kept so that items whose first employee was the old
						// customer's owner move to the new owner, while hand-picked employees
						// stay; every item is repriced because discounts come from the customer.
						Customer oldCustomer = customer;
						customer = AcSelCustomer.onResult(data);
						for(TradeItem tradeItem : tradeItems) {
							if(oldCustomer != null && oldCustomer.getOwnerId() != null
									&& oldCustomer.getOwnerId().equals(tradeItem.getEmployee1Id())) {
								tradeItem.setEmployee1Id(customer.getOwnerId());
								tradeItem.setEmployee1Name(customer.getOwnerName());
							}
							calculateTradeItem(null, tradeItem);
						}
						validateMoney();
						adapter.notifyDataSetChanged();
						// A balance of zero or less prompts for recharge immediately.
						if(customer.getMoney().compareTo(BigDecimal.ZERO) <= 0)
							showChargeAlertView();
					}
					break;
				
				case REQUEST_CODE_EMPLOYEE:
					if(bundle != null) {
						// index was set by the clicked employee row just before the selector
						// opened.
						TradeItem tradeItem = tradeItems.get(index);
						List<User> users = AcEmployeeListByShop.onResult(data);
						
						// All three slots are cleared first so a shorter selection leaves no stale
						// employee or rate behind.
						tradeItem.setEmployee1Id(null);
						tradeItem.setEmployee1Name(null);
						tradeItem.setEmployee1Rate(null);
						tradeItem.setEmployee2Id(null);
						tradeItem.setEmployee2Name(null);
						tradeItem.setEmployee2Rate(null);
						tradeItem.setEmployee3Id(null);
						tradeItem.setEmployee3Name(null);
						tradeItem.setEmployee3Rate(null);
						
						// Only the first three selected users fill slots; any more are ignored.
						for(int i = 0; i < users.size(); i++) {
							User u = users.get(i);
							if(i == 0) {						
								tradeItem.setEmployee1Id(u.getId());
								tradeItem.setEmployee1Name(u.getName());
							}
							else if(i == 1) {
								tradeItem.setEmployee2Id(u.getId());
								tradeItem.setEmployee2Name(u.getName());
							}
							else if(i == 2) {
								tradeItem.setEmployee3Id(u.getId());
								tradeItem.setEmployee3Name(u.getName());
							}
						}
						
						// The default split always sums to 100, e.g. three employees get 34, 33
						// and 33; a count of zero or above three leaves all rates null.
						if(users.size() == 1) {
							tradeItem.setEmployee1Rate(new BigDecimal(100));
						}
						else if(users.size() == 2) {
							tradeItem.setEmployee1Rate(new BigDecimal(50));
							tradeItem.setEmployee2Rate(new BigDecimal(50));
						}
						else if(users.size() == 3) {
							tradeItem.setEmployee1Rate(new BigDecimal(34));
							tradeItem.setEmployee2Rate(new BigDecimal(33));
							tradeItem.setEmployee3Rate(new BigDecimal(33));
						}
						
						adapter.notifyDataSetChanged();
					}
					break;
				
				case REQUEST_CODE_PRODUCT:
					if(bundle != null) {
						List<Product> products = AcProductSelector.onResult(data);
						
						// The selection replaces the whole list; each product becomes a new item
						// at count 1 with the customer's owner as sole employee at 100.
						tradeItems.clear();
						for(Product p : products) {
							TradeItem tradeItem = new TradeItem();
							tradeItem.setProductId(p.getId());
							tradeItem.setCategoryId(p.getCategoryId());
							tradeItem.setProductName(p.getName());
							tradeItem.setCommissionRate(p.getCommissionRate());
							tradeItem.setUnitHandworkMoney(p.getHandWorkMoney());
							tradeItem.setEmployee1Id(customer.getOwnerId());
							tradeItem.setEmployee1Name(customer.getOwnerName());
							tradeItem.setEmployee1Rate(new BigDecimal(100));
							calculateTradeItem(p, tradeItem);
							tradeItems.add(tradeItem);
						}
						
						validateMoney();
						adapter.notifyDataSetChanged();
					}
					break;
					
				case REQUEST_CODE_COUPON:
					if(bundle != null) {
						// validateMoney then caps the applied coupon amount by what remains of the
						// total.
						coupon = AcCouponList.onResult(data);
						validateMoney();
						adapter.notifyDataSetChanged();
					}
					break;
					
				case REQUEST_CODE_FREE_MONEY:
					if(bundle != null) {
						// The input dialog returns its text under "data", parsed with
						// parseMoneyByFen.
						baseTrade.setFreeMoney(Strings.parseMoneyByFen(bundle.getString("data")));
						validateMoney();
						adapter.notifyDataSetChanged();
					}
					break;
					
				case REQUEST_CODE_OWE:
					if(bundle != null) {
						baseTrade.setOweMoney(Strings.parseMoneyByFen(bundle.getString("data")));
						validateMoney();
						adapter.notifyDataSetChanged();
					}
					break;
				case REQUEST_CODE_ACCOUNT:  //充值
					// action fetches the customer again by code; the callback applies it and
					// reprices every item only when what is 0.
					aq.action(new Action<Customer>() {
						@Override
						public Customer action() {
							return customerDao.get(customer.getCode());
						}

						@Override
						public void callback(int what, String url, Customer object, AjaxStatus status) {
							if(what == 0) {
								customer = object;
								for(TradeItem tradeItem : tradeItems) {
									calculateTradeItem(null, tradeItem);
								}
								adapter.notifyDataSetChanged();
								validateMoney();
							}
						}
					});
					break;
					
			}
		}
	}
    
    /**
     * A non-null product marks a new item, so price is copied and count reset to 1; existing items
     * keep their price and count and only get the current customer's discount.
     * calculateProductMoney then derives the item money.
     */
    protected void calculateTradeItem(Product product, TradeItem tradeItem) {
    	if(product != null) {
	    	tradeItem.setPrice(product.getPrice());
			tradeItem.setCount(1);
    	}
    	
		// category 17 uses the customer's item discount
		if(tradeItem.getCategoryId() != null && tradeItem.getCategoryId().intValue() == 17)
			tradeItem.setDiscount(customer.getItemDiscount());
		else
			tradeItem.setDiscount(customer.getServiceDiscount());
		
		tradeItem.calculateProductMoney();
    }
  	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setLeftText("取消");
		setRightText("保存");
		
		// init runs before the amounts are zeroed so subclasses can create baseTrade and adapter;
		// zero amounts keep the additions in validateMoney off null values.
		init(savedInstanceState);
        baseTrade.setMoney(BigDecimal.ZERO);
  		baseTrade.setDepositMoney(BigDecimal.ZERO);
		baseTrade.setCouponMoney(BigDecimal.ZERO);
		baseTrade.setFreeMoney(BigDecimal.ZERO);
		baseTrade.setOweMoney(BigDecimal.ZERO);
		// Any list assigned in init is replaced here with an empty one.
		tradeItems = new ArrayList<TradeItem>();
		
		listView = (GroupListView)aq.id(R.id.group_list).getView();
		listView.addHeader();
		listView.addFooter();
		aq.adapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Hook for subclasses; the default does nothing.
	 */
	protected void init(Bundle savedInstanceState) {
	}
	
	/**
	 * Lets save run once: onRightClick sets it false before calling save, and this class never
	 * sets it back.
	 */
	protected boolean noDialog = true;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.obj != null) {
				View v = (View)msg.obj;
				if(v.isAttachedToWindow())
					v.requestFocus();
			}
		};
	};
	
	/**
	 * Total is the sum of item money; rest = total - free - owe, floored at 0; coupon amount =
	 * min(coupon, rest); deposit = total - free - owe - coupon. Example: total 100, free 10, owe
	 * 20, coupon 50 gives rest 70, coupon 50, deposit 20. A balance of 15 caps deposit at 15,
	 * shows the recharge prompt and returns false. If free plus owe exceed the total, deposit is
	 * set to 0 and it returns false. Only an exact split within the balance returns true.
	 */
	private boolean validateMoney() {
		boolean result = false;
		BigDecimal totalMoney = BigDecimal.ZERO;
		for(TradeItem ti : tradeItems)
			totalMoney = totalMoney.add(ti.getMoney());
		baseTrade.setMoney(totalMoney);
		
		BigDecimal spendedMoney = BigDecimal.ZERO;
		spendedMoney = spendedMoney.add(baseTrade.getFreeMoney()).add(baseTrade.getOweMoney());
		
		BigDecimal restMoney = baseTrade.getMoney().subtract(spendedMoney);
		if(restMoney.compareTo(BigDecimal.ZERO) < 0)
			restMoney = BigDecimal.ZERO;
    	if(this.coupon != null) {
    		if(coupon.getMoney().compareTo(restMoney) > 0)
    			baseTrade.setCouponMoney(restMoney);
    		else
    			baseTrade.setCouponMoney(coupon.getMoney());
    	}else 
    		baseTrade.setCouponMoney(BigDecimal.ZERO);
    	spendedMoney = spendedMoney.add(baseTrade.getCouponMoney());
    	
    	BigDecimal depositMoney = baseTrade.getMoney().subtract(spendedMoney);
    	// A negative customer balance counts as zero, so any positive deposit then triggers the
    	// prompt.
    	BigDecimal allowMaxMoney = customer.getMoney();
    	if(allowMaxMoney.compareTo(BigDecimal.ZERO) < 0)
			allowMaxMoney = BigDecimal.ZERO;
		if(depositMoney.compareTo(allowMaxMoney) > 0) {
			baseTrade.setDepositMoney(allowMaxMoney);
			showChargeAlertView();
		}else if(depositMoney.compareTo(BigDecimal.ZERO) < 0) {
			baseTrade.setDepositMoney(BigDecimal.ZERO);
		}else{
			baseTrade.setDepositMoney(depositMoney);
			result = true;
		}
		return result;
	}
	
	/**
	 * On confirm, the customer is passed as "account" to the account form; its result is handled
	 * by the recharge branch of onActivityResult.
	 */
	private void showChargeAlertView() {
		new PWPrompt(this, "余额不足", "该顾客的储值账户余额不足，是否前去充值？")
			.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putSerializable("account", customer);
					GoPageUtil.goPage(BaseAcTradeForm.this, AcAccountForm.class, b, REQUEST_CODE_ACCOUNT);
					UIUtils.anim2Left(BaseAcTradeForm.this);
				}
			}).show();
	}
	
	/**
	 * The current items go to the selector, whose result replaces the item list.
	 */
	protected void showProductSelector() {
		AcProductSelector.open(this, REQUEST_CODE_PRODUCT,
				tradeItems,	0, 0);
		UIUtils.anim2Left(this);
	}
	
	/**
	 * The text stored as the tag is the baseline; inputDone treats text equal to the tag as
	 * unchanged.
	 */
	private void updateEditTextOrg(EditText et) {
		et.setTag(et.getText().toString());
	}
	
	/**
	 * unfocusView and key hold the last field that lost focus and its item index; index holds the
	 * item whose employees are being chosen.
	 */
	private View unfocusView;
	private int key;
	private int index;
	
	/**
	 * Builds id-only users from the item's employee slots, stopping at the first empty slot, and
	 * passes them to the selector.
	 */
	private void showEmployeeSelector() {
		ArrayList<User> employees = new ArrayList<User>();
		
		TradeItem tradeItem = tradeItems.get(index);
		Integer userId = null;
		for(int i = 0; i < 3; i++) {
			switch (i) {
				case 0:
					userId = tradeItem.getEmployee1Id();
					break;
				case 1:
					userId = tradeItem.getEmployee2Id();
					break;
				case 2:
					userId = tradeItem.getEmployee3Id();
					break;
					
			}
			
			if(userId == null) break;
			
			User u = new User();
			u.setId(userId);
			employees.add(u);
		}
		
		AcEmployeeListByShop.open(this, REQUEST_CODE_EMPLOYEE, employees, 0);
		UIUtils.anim2Left(this);
	}

	/**
	 * Empty or non-integer text raises an alert and returns false.
	 */
	private boolean validateNumber(EditText et) {
		boolean result = false;
		String val = et.getText().toString();
		if(TextUtils.isEmpty(val)) {
			hasAlert = true;
			UIUtils.alert(this, "请填写提成比例", clickListener);
		} else if (!Strings.isInteger(val)) {
			hasAlert = true;
			UIUtils.alert(this, "提成比例必须为数字", clickListener);
		} else {
			result = true;
		}
		return result;
	}
	
	/**
	 * After validateNumber passes, the parsed integer becomes the rate in slot cur (0 to 2) of
	 * item key.
	 */
	private boolean checkRate(EditText et, int key, int cur) {
		boolean result = false;
		if(validateNumber(et)) {
			TradeItem tradeItem = tradeItems.get(key);
			BigDecimal curRate = new BigDecimal(Strings.parseInt(et.getText().toString()));
			
			for(int i = 0; i < 3; i++) {
				if(i != cur) {
					switch (i) {
					case 0:
						tradeItem.getEmployee1Rate();
						break;
					case 1:
						tradeItem.getEmployee2Rate();
						break;
					case 2:
						tradeItem.getEmployee3Rate();
						break;
					}
				}
			}
			
			switch (cur) {
			case 0:
				tradeItem.setEmployee1Rate(curRate);
				break;
			case 1:
				tradeItem.setEmployee2Rate(curRate);
				break;
			case 2:
				tradeItem.setEmployee3Rate(curRate);
				break;
			}
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Only records the pending edit; validation waits for the next focus gain or save.
	 */
	private void inputDone(View view, int key) {
		unfocusView = view;
		this.key = key;
	}

	/**
	 * Returns true when nothing is pending or the text still equals its tag; returns false while
	 * an alert shows or when validation fails, and then queues focus back to the field.
	 * unfocusView is never cleared, so later calls re-check the same field, and the tag check ends
	 * them early once the value is accepted.
	 */
	private boolean inputDone() {
		boolean result = false;
		
		if(unfocusView == null)
			result = true;
		else if(!hasAlert) {
			EditText et = (EditText)unfocusView;
			
			String val = et.getText().toString();
			if(val.equals(et.getTag())) {
				result = true;
			}else {
				switch (unfocusView.getId()) {
				case R.id.item_product_count:   
					if (TextUtils.isEmpty(val)) {
						hasAlert = true;
						UIUtils.alert(this, "请填写数量", clickListener);
						handler.sendMessage(handler.obtainMessage(0, et));
						return result;
					} else if (!Strings.isInteger(val)) {
						hasAlert = true;
						UIUtils.alert(this, "数量必须为数字", clickListener);
						handler.sendMessage(handler.obtainMessage(0, et));
						return result;
					}else {
						// reComputeMoney only acts when the count actually changed.
						int count = Strings.parseInt(val);
						reComputeMoney(key, count);
					}
					break;
					
				case R.id.et_spend_employee1_rate:
					if(checkRate(et, key, 0) == false)
						return result;
					
					break;
					
				case R.id.et_spend_employee2_rate:
					if(checkRate(et, key, 1) == false)
						return result;
					
					break;
					
				case R.id.et_spend_employee3_rate:
					if(checkRate(et, key, 2) == false)
						return result;
					
					break;
					
				case R.id.item_product_money:  //手动调整金额
						if (TextUtils.isEmpty(val)) {
							hasAlert = true;
							UIUtils.alert(this, "请填写金额", clickListener);
							handler.sendMessage(handler.obtainMessage(0, et));
							return result;
						} else if (!Strings.isNumeric(val)) {
							hasAlert = true;
							UIUtils.alert(this, "金额必须为数字", clickListener);
							handler.sendMessage(handler.obtainMessage(0, et));
							return result;
						}else {
							// A typed amount overrides the computed item money for that item.
							tradeItems.get(key).setMoney(Strings.parseMoneyByFen(val));
						}
					break;
				}
				
				// If the split doesn't balance, the old tag stays, so this field still counts as
				// changed on the next check.
				if(validateMoney()) {
					updateEditTextOrg(et);
				}
				
				adapter.notifyDataSetChanged();
				result = true;
			}
		} 
		
		return result;
	}
	
	@Override
	public void onRightClick() {
		// Focus moves to a fixed view first, so a focused field loses focus and records itself as
		// pending before inputDone checks it; after that the customer, items and payment split are
		// checked in order.
		aq.id(R.id.divide0).getView().requestFocus();
		if(inputDone()) {
			if(customer == null) {
				UIUtils.delayAlert(this, "请选择顾客");
    			showCustomerSelectorView();
			}else if(tradeItems.size() == 0) {
				UIUtils.delayAlert(this, "请" + getSelProductText());
    			showProductSelector();
			}else if(!validateMoney()) {
				hasAlert = true;
				UIUtils.alert(this, "支付金额跟总金额不相等", clickListener);
			}else if(noDialog) {
				noDialog = false;
				save();
			}
		}
	}
	
	/**
	 * Subclasses supply the label for the empty item row and the prompt text.
	 */
	protected String getSelProductText() {
		return "";
	}
	
	/**
	 * Group 2 maps row to item as key = row / 2: even rows are product rows and odd rows employee
	 * rows, so row 5 is item 2's employee row.
	 */
	public class MyAdapter extends BaseGroupListAdapter<Trade> {
		
		/**
		 * Row in group 2 that last gained focus; getChildType gives it view type 1 and every other
		 * row type 0.
		 */
		private int focusIndex = -1;
		
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		protected View initGroupView(int section, boolean isExpanded, View convertView,
				ViewGroup parent) {
		
			AQuery aq = this.aq.id(R.id.header);
			switch (section) {
			case 0:
				aq.text("顾客");
				break;
				
			case 1:
				aq.text("顾客账户");
				break;
				
			case 2:
				aq.text("消费项目");
				break;
			
			case 3:
				aq.text("总金额");
				break;
				
			case 4:
				aq.text("支付明细");
				break;

			default:
				aq.text("");
				break;
			}
			
			return convertView;
		}
		@Override
		public int getGroupCount() {
			return 5;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			if(groupPosition == 0 || groupPosition == 1)
				return 1;
			else if(groupPosition == 2) {
				int size = tradeItems.size();
				return size == 0 ? 1 : size * 2;
			}else if(groupPosition == 3)
				return 1;
			else if(groupPosition == 4)
				return 4;
			
			return 0;
		}
		
		
		/**
		 * The chooser layout is shared and recycled, so the action icon and content text are reset
		 * each time.
		 */
		private View getSelView(View convertView) {
			convertView = getView(R.layout.item_common_sel, convertView);
			aq.id(R.id.item_action).visible();
			aq.id(R.id.item_content).text("");
			
			return convertView;
		}
		
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return groupPosition == 2 && childPosition == focusIndex ? 1 : 0;
		}
		@Override
		public int getChildTypeCount() {
			return 2;
		}
		
		@Override
		public View getChildView(int section, final int row, boolean isLastChild, View convertView,
				ViewGroup parent) {
			
			// A recycled view loses its old position tag so findItemView can't match it to a row
			// it no longer shows; rows that need lookup set the tag again.
			if(convertView != null) 
				convertView.setTag(R.id.tag_type, null);
			
			switch (section) {
			case 0: 
				if(row == 0) {
					convertView = getSelView(convertView);
					
					aq.id(convertView).clicked(new OnClickListener() {
						public void onClick(View v) {
							showCustomerSelectorView();
						}
					});
					aq.id(R.id.item_name).text("顾客");
					AQuery aq = this.aq.id(R.id.item_content);
					if(customer == null) aq.text("请选择");
					else aq.text(customer.getCustomerName());
				}
				break;
				
			case 1:  //顾客账户
				if(row == 0) {
					convertView = getView(R.layout.n_item_customer_money_cell, convertView);
					
					aq.clicked(null);
					aq.id(R.id.item_action).gone();
					
					if(customer != null) {
						aq.id(R.id.item_money).text(Strings.textMoneyByYuan(customer.getMoney()));
						aq.id(R.id.item_owe).text(Strings.textMoneyByYuan(customer.getOweMoney()));	
						aq.id(R.id.item_rate).text(Strings.text(customer.getServiceDiscount()) + "%");
						aq.id(R.id.item_product_rate).text(Strings.text(customer.getItemDiscount()) + "%");
						aq.id(R.id.item_product_group_card_rate).text(Strings.text(customer.getCardDiscount()) + "%");
					}
				}
				break;
			
			case 2:
				
				// With no items, the placeholder opens the product selector, but only after a
				// customer is chosen.
				if(tradeItems.size() == 0) { 
					convertView = getSelView(convertView);
					AQuery aq = this.aq.id(R.id.item_name);
					aq.text(getSelProductText());
					
					aq.id(convertView).clicked(new OnClickListener() {
						public void onClick(View v) {
							if(customer == null) {
				    			UIUtils.delayAlert(BaseAcTradeForm.this, "请先选择顾客!");
				    			showCustomerSelectorView();
							}else
								showProductSelector();
						}
					});
					return convertView;
				}
				
				final int key = row / 2;
				TradeItem tradeItem = tradeItems.get(key);
				
				if(row % 2 == 0) {
					convertView = getView(R.layout.item_cashier_product, convertView);
					// The packed position tag lets findItemView and reComputeMoney find this row's
					// view later.
					convertView.setTag(R.id.tag_type, MyAdapter.getPackedPosition(section, row));
					aq.clicked(new OnClickListener() {
						public void onClick(View v) {
							showProductSelector();
						}
					});
					
					final View focusView = convertView;
					// On gain, the text is stored as the baseline, the row becomes the focused
					// type, and the previously pending field is checked if it is another view; on
					// loss, this field becomes pending.
					OnFocusChangeListener focusListener = new OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								v.setTag(((EditText)v).getText().toString());
								if(focusIndex != row) {
									focusIndex = row;
									UIUtils.resetViewType(focusView, 1);
								}
								if(unfocusView != v) {
									inputDone();
								}
							}else {
								inputDone(v, key);
							}
						}
					};
					
					aq.id(R.id.item_product_name).text(Strings.text(tradeItem.getProductName()));
					aq.id(R.id.item_product_group_price).text(Strings.textMoneyByYuan(tradeItem.getPrice()));
					aq.id(R.id.item_product_discount).text(Strings.text(tradeItem.getDiscount()) + "%");
					// Baselines are stored right after setting text, so rebinding never counts as
					// an edit.
					aq.id(R.id.item_product_count).text(Strings.text(tradeItem.getCount())).getView().setOnFocusChangeListener(focusListener);
					updateEditTextOrg(aq.getEditText());
					aq.id(R.id.item_product_money).text(Strings.textMoneyByYuan(tradeItem.getMoney())).getView().setOnFocusChangeListener(focusListener);
					updateEditTextOrg(aq.getEditText());
				}else {
					// Without a first employee, the row only offers the selector; otherwise it
					// shows names and rate fields.
					if(tradeItem.getEmployee1Id() == null) {
						convertView = getSelView(convertView);
						AQuery aq = this.aq.id(R.id.item_name);
						aq.text("选择服务员工");
						
						aq.id(convertView).clicked(new OnClickListener() {
							public void onClick(View v) {
								index = key;
								showEmployeeSelector();
							}
						});
					}else {
						convertView = getView(R.layout.item_cashier_employees, convertView);
						aq.clicked(new OnClickListener() {
							public void onClick(View v) {
								index = key;
								showEmployeeSelector();
							}
						});
						
						final View focusView = convertView;
						OnFocusChangeListener focusListener = new OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									if(focusIndex != row) {
										focusIndex = row;
										UIUtils.resetViewType(focusView, 1);
									}
									if(unfocusView != v) {
										inputDone();
									}
								}else {
									inputDone(v, key);
								}
							}
						};
						
						aq.id(R.id.tv_spend_employee_name1).text(Strings.text(tradeItem.getEmployee1Name()));
						aq.id(R.id.et_spend_employee1_rate).text(Strings.text(tradeItem.getEmployee1Rate())).getView().setOnFocusChangeListener(focusListener);
						updateEditTextOrg(aq.getEditText());
						aq.id(R.id.tv_spend_employee_name2).text(Strings.text(tradeItem.getEmployee2Name()));
						// Slot two and three rate fields are editable only when that slot has a
						// rate.
						if(tradeItem.getEmployee2Rate() == null) {
							aq.id(R.id.et_spend_employee2_rate);
							UIUtils.setEditTextEditable(aq.getEditText(), false);
						}else {
							aq.id(R.id.et_spend_employee2_rate);
							UIUtils.setEditTextEditable(aq.getEditText(), true);
							aq.text(Strings.text(tradeItem.getEmployee2Rate())).getView().setOnFocusChangeListener(focusListener);
							updateEditTextOrg(aq.getEditText());
						}
						
						aq.id(R.id.tv_spend_employee_name3).text(Strings.text(tradeItem.getEmployee3Name()));
						if(tradeItem.getEmployee3Rate() == null) {
							aq.id(R.id.et_spend_employee3_rate);
							UIUtils.setEditTextEditable(aq.getEditText(), false);
						}else {
							aq.id(R.id.et_spend_employee3_rate);
							UIUtils.setEditTextEditable(aq.getEditText(), true);
							aq.text(Strings.text(tradeItem.getEmployee3Rate())).getEditText().setOnFocusChangeListener(focusListener);
							updateEditTextOrg(aq.getEditText());
						}
					}
				}
				break;
				
			case 3: //总金额
				if(row == 0) {
					convertView = getSelView(convertView);
					// Tagged so notifyDataSetChanged can update the total text in place.
					convertView.setTag(R.id.tag_type, MyAdapter.getPackedPosition(section, row));
					aq.id(R.id.item_name).text("总金额");
					aq.id(R.id.item_content).text(Strings.textMoneyByYuan(baseTrade.getMoney()));
					aq.id(R.id.item_action).invisible();
					aq.id(convertView).clicked(null);
				}
				break;
				
			case 4: //支付明细
				convertView = getSelView(convertView);
				
				switch (row) {
				case 0:
					// Only the deposit payment row is tagged; the coupon, free and owed rows
					// change only when rebound.
					convertView.setTag(R.id.tag_type, MyAdapter.getPackedPosition(section, row));
					aq.id(R.id.item_name).text("储值卡收");
					aq.id(R.id.item_content).text(Strings.textMoneyByYuan(baseTrade.getDepositMoney()));
					aq.id(R.id.item_action).invisible();
					aq.id(convertView).clicked(null);
					break;

				case 1:
					aq.id(R.id.item_name).text("优惠券收");
					aq.id(R.id.item_content).text(Strings.textMoneyByYuan(baseTrade.getCouponMoney()));
					// Coupon, free and owed amounts all require a customer; their values return
					// through the matching request codes.
					aq.id(convertView).clicked(new OnClickListener() {
						public void onClick(View v) {
							if(customer == null) {
				    			UIUtils.delayAlert(BaseAcTradeForm.this, "请选择顾客");
				    			showCustomerSelectorView();
							}else {
								AcCouponList.open(BaseAcTradeForm.this, REQUEST_CODE_COUPON, customer.getId(), 0);
								UIUtils.anim2Left(BaseAcTradeForm.this);
							}
						}
					});
					break;
					
				case 2:
					aq.id(R.id.item_name).text("免单金额");
					aq.id(R.id.item_content).text(Strings.textMoneyByYuan(baseTrade.getFreeMoney()));
					aq.id(convertView).clicked(new OnClickListener() {
						public void onClick(View v) {
							if(customer == null) {
				    			UIUtils.delayAlert(BaseAcTradeForm.this, "请选择顾客");
				    			showCustomerSelectorView();
							}else
								UIUtils.openInputDialog(BaseAcTradeForm.this, REQUEST_CODE_FREE_MONEY, "免单金额", Strings.textMoneyByYuan(baseTrade.getFreeMoney()), 1);
						}
					});
					break;
					
				case 3:
					aq.id(R.id.item_name).text("欠款金额");
					aq.id(R.id.item_content).text(Strings.textMoneyByYuan(baseTrade.getOweMoney()));
					aq.id(convertView).clicked(new OnClickListener() {
						public void onClick(View v) {
							if(customer == null) {
				    			UIUtils.delayAlert(BaseAcTradeForm.this, "请选择顾客");
				    			showCustomerSelectorView();
							}else
								UIUtils.openInputDialog(BaseAcTradeForm.this, REQUEST_CODE_OWE, "欠款金额", Strings.textMoneyByYuan(baseTrade.getOweMoney()), 1);
						}
					});
					break;
				}
				break;
			}
			return convertView;
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Writes the total and deposit straight into their visible tagged rows before the base
			// refresh.
			View v = findItemView(3, 0);
			if(v != null) {
				TextView tv = (TextView)v.findViewById(R.id.item_content);
				tv.setText(Strings.textMoneyByYuan(baseTrade.getMoney()));
			}
			v = findItemView(4, 0);
			if(v != null) {
				TextView tv = (TextView)v.findViewById(R.id.item_content);
				tv.setText(Strings.textMoneyByYuan(baseTrade.getDepositMoney()));
			}
			
			super.notifyDataSetChanged();
		}
	}
	
	/**
	 * Scans only the list's current children for a matching position tag, so it returns null for
	 * rows scrolled off screen.
	 */
	private View findItemView(int section, int row) {
		View result = null;
		int count = listView.getChildCount();
		Integer tag = MyAdapter.getPackedPosition(section, row);
		for(int i = 0; i < count; i++) {
			View v = listView.getChildAt(i);
			if(tag.equals(v.getTag(R.id.tag_type))) {
				result = v;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Recalculates only when the count changed and writes the new money into the visible product
	 * row (item 1 is row 2); validateMoney is left to inputDone.
	 */
	protected void reComputeMoney(int key, int count) {
		TradeItem tradeItem = tradeItems.get(key);
		if(!((Integer)count).equals(tradeItem.getCount())) {
			tradeItem.setCount(count);
			tradeItem.calculateProductMoney();
			
			View v = findItemView(2, key * 2);
			if(v != null) {
				v = v.findViewById(R.id.item_product_money);
				if(v != null) {
					((EditText)v).setText(Strings.textMoneyByYuan(tradeItem.getMoney()));
				}
			}
		}
	}
	
	/**
	 * Called at most once, after a customer is set, items exist and the payment split balances.
	 */
	protected abstract void save();

	/**
	 * The current customer is passed to the selector; the choice returns under the customer
	 * request code.
	 */
	protected void showCustomerSelectorView() {
		AcSelCustomer.open(this, REQUEST_CODE_CUSTOMER, customer);
		UIUtils.anim2Left(this);
	}
	
}
