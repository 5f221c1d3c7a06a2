/*
 * Builds a consumption entry screen for one customer. The user picks service, card and retail
 * items through a product selector, then adjusts counts, line money and up to three employees per
 * line. The screen splits the total into stored-value, coupon, debt and charged amounts and sends
 * it with a signature file. All state lives in the activity's fields (three TradeItem lists and
 * the BigDecimal amounts), which the inner adapter reads to draw six fixed groups and writes
 * through its row listeners. Child screens are opened with distinct request codes, and
 * onActivityResult applies each result and refreshes the adapter. Saving needs a returned signer
 * file, which triggers doSave.
 */
package com.raltavan.raltavan.activity.trade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.cashier.AcConfirmSigner;
import com.raltavan.raltavan.activity.coupon.AcCouponList;
import com.raltavan.raltavan.activity.product.AcProductSelector;
import com.raltavan.raltavan.activity.user.AcEmployeeListByShop;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.component.SoftKeyboardStateHelper;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.ProductService;
import com.raltavan.raltavan.service.TradeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity owns every piece of form state, and MyAdapter and its listeners read and change
 * these fields directly, so a change shows only after adapter.notifyDataSetChanged redraws the
 * list.
 */
public class AcTradeForm extends BaseAc {

	private MyAdapter adapter;
	private GroupListView listView;
	/**
	 * One list per item kind: service lines (trade item type 1), card lines (type 2) and retail
	 * item lines (type 5); doSave joins them in that order.
	 */
	private List<TradeItem> tradeItemService,tradeItemCard,tradeItemItem;
	private Customer customer = new Customer();
	private Trade trade = new Trade();
	private Coupon coupon = new Coupon();
	/**
	 * Payment method for the charged part: 0 when the cash radio is checked, 1 for the bank radio;
	 * it starts at 0 and any other radio id leaves it unchanged.
	 */
	private int chargePayment;
	/**
	 * Amounts of the current split: couponMoney, depositMoney (taken from the customer's stored
	 * balance), oweMoney (debt) and chargeMoney (paid now) against totalMoney; most updates set
	 * chargeMoney to totalMoney minus the other three. zero is the shared BigDecimal.ZERO used for
	 * resets and comparisons.
	 */
	private BigDecimal couponMoney,oweMoney,totalMoney,chargeMoney,depositMoney,zero = BigDecimal.ZERO;
	/**
	 * Both come from the launching intent and 0 means absent: a non-zero productId preloads that
	 * product as a service line, and a non-zero orderId is attached to the saved trade.
	 */
	private int orderId, productId;
	
	/**
	 * Request codes for the child screens; each value selects one branch of onActivityResult, so
	 * they must stay distinct.
	 */
	private static final int REQUEST_CODE_SERVICE_EMPLOYEE = 1002;
	
	private static final int REQUEST_CODE_CARD_EMPLOYEE = 1003;
	
	private static final int REQUEST_CODE_ITEM_EMPLOYEE = 1004;
	
	private static final int REQUEST_CODE_SERVICE = 1005;
	
	private static final int REQUEST_CODE_ITEM = 1006;
	
	private static final int REQUEST_CODE_CARD = 1007;
	
	private static final int REQUEST_CODE_DEPOSIT = 1008;
	
	private static final int REQUEST_CODE_COUPON = 1009;
	
	private static final int REQUEST_CODE_OWE = 1010;
	
	private static final int REQUEST_CODE_SIGN = 2000;
	
	/**
	 * Reused buffer holding the current employees of the row being edited, handed to the employee
	 * picker as its preselection.
	 */
	private List<User> employees;
	
	/**
	 * Index of the row whose employees are being picked; showEmployeeSelector sets it and
	 * initEmployee reads it when the picker returns, linking the open call to its result. Which
	 * list is meant comes from the request code, not from this field.
	 */
	private int rowRate;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_trade_group_list);
		setTitle("消费");
		// Amounts are zeroed before anything reads them, because the commit row formats them on
		// its first draw.
		initTradeMoney();
		
		Bundle ownBundle = getIntent().getExtras();
		// Without extras the customer stays a blank Customer and both ids stay 0.
		if (ownBundle != null) {
			customer = (Customer) ownBundle.getSerializable("account");
			productId = ownBundle.getInt("productId", 0);
			orderId = ownBundle.getInt("orderId", 0);
		}
		
		// trade is recreated here, and doSave fills this instance.
		trade = new Trade();
		tradeItemService = new ArrayList<TradeItem>();
		tradeItemCard = new ArrayList<TradeItem>();
		tradeItemItem = new ArrayList<TradeItem>();
		employees = new ArrayList<User>();
		
		adapter = new MyAdapter(this);
		listView = (GroupListView) aq.id(R.id.group_list).getView();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// Closing the soft keyboard moves focus to the divide0 view, which fires the focus-lost
		// handlers of the EditText being typed in so its count or money is written back, then
		// redraws so recalculated totals appear.
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(
	            findViewById(R.id.trade_linear_bg));
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

	        @Override
	        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	        }

	        @Override
	        public void onSoftKeyboardClosed() {
	        	aq.id(R.id.divide0).getView().requestFocus();
	            adapter.notifyDataSetChanged();
	        }
	    });
		
		//传入了项目时直接带入该项目
		if(productId != 0) {
			// The product is fetched through aq.action; the callback treats code 0 as success and
			// applies it as a one-item service selection, the same path a service selector result
			// takes. On any other code nothing is added.
			aq.action(new Action<Product>() {

				@Override
				public Product action() {
					Product product = ProductService.getInstance().get(productId);
					return product;
				}

				@Override
				public void callback(int code, String url, Product object,
						AjaxStatus status) {
					if (code == 0) {
						List<Product> products = new ArrayList<Product>();
						products.add(object);
						initProduct(tradeItemService, products, 1);
					}
				}

			});
		}
	}
	
	/** 分配消费员工 */
	private void initEmployee(List<TradeItem> lstTradeItem, List<User> users) {
		// Applies the picker result to row rowRate of the given list. All three employee ids are
		// cleared first, then users 0, 1 and 2 fill slots 1, 2 and 3, and any users past the third
		// are ignored. For example, two picked users leave slot 3 with a null id, so the row shows
		// two names. Names and rates of cleared slots are kept, but display and the picker check
		// only the ids.
		lstTradeItem.get(rowRate).setEmployee1Id(null);
		lstTradeItem.get(rowRate).setEmployee2Id(null);
		lstTradeItem.get(rowRate).setEmployee3Id(null);
		for (int i = 0; i < users.size(); i++) {
			if(i == 0) {
				lstTradeItem.get(rowRate).setEmployee1Id(users.get(i).getId());
				lstTradeItem.get(rowRate).setEmployee1Name(users.get(i).getName());
				lstTradeItem.get(rowRate).setEmployee1Rate(users.get(i).getRate());
			}
			if(i == 1) {
				lstTradeItem.get(rowRate).setEmployee2Id(users.get(i).getId());
				lstTradeItem.get(rowRate).setEmployee2Name(users.get(i).getName());
				lstTradeItem.get(rowRate).setEmployee2Rate(users.get(i).getRate());
			}
			if(i == 2) {
				lstTradeItem.get(rowRate).setEmployee3Id(users.get(i).getId());
				lstTradeItem.get(rowRate).setEmployee3Name(users.get(i).getName());
				lstTradeItem.get(rowRate).setEmployee3Rate(users.get(i).getRate());
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/** 选择消费项目 */
	private void initProduct(List<TradeItem> lstTradeItem, List<Product> products, int type) {
		// The list is replaced, not appended to: the selector is opened with the current list, so
		// its result is taken as the whole new selection for that kind.
		lstTradeItem.clear();
		for (Product product : products) {
			TradeItem tradeItem = new TradeItem();
			
			tradeItem.setProductId(product.getId());
			tradeItem.setCategoryId(product.getCategoryId());
			tradeItem.setProductName(product.getName());
			tradeItem.setCommissionRate(product.getCommissionRate());
			tradeItem.setUnitHandworkMoney(product.getHandWorkMoney());
			// type 1 (service) and 5 (retail item) take count 1 and the unit price, while type 2
			// (card) takes the product's card count and amount. Each uses the customer's matching
			// discount, and any other type keeps discount 0.
			tradeItem.setTradeItemType(type);
			Integer discount = 0;
			if (type == 1) {
				tradeItem.setCount(1);
				tradeItem.setPrice(product.getPrice());
				discount = customer.getServiceDiscount();
			} else if (type == 2) {
				tradeItem.setCount(product.getCardCount());
				tradeItem.setPrice(product.getAmount());
				discount = customer.getCardDiscount();
			} else if (type == 5) {
				tradeItem.setCount(1);
				tradeItem.setPrice(product.getPrice());
				discount = customer.getItemDiscount();
			}
			
			tradeItem.setEmployee1Id(customer.getOwnerId());	//默认由顾客的归属员工全额负责
			tradeItem.setEmployee2Id(null);
			tradeItem.setEmployee3Id(null);
			tradeItem.setEmployee1Name(customer.getOwnerName());
			// Rates are percentages, so the customer's owner alone gets 100.
			tradeItem.setEmployee1Rate(new BigDecimal(100));
			
			// Line money is price times the discount as read by Strings.parseMoneyByFen, divided
			// by 100; a division by 100 always terminates, so divide without a scale cannot throw
			// here.
			tradeItem.setMoney(tradeItem.getPrice().multiply(Strings.parseMoneyByFen(discount.toString())).divide(new BigDecimal(100)));
			
			lstTradeItem.add(tradeItem);
		}
		// validateMoney recomputes the total and resets coupon and debt before the redraw.
		validateMoney();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled child screen leaves the form
		// unchanged; each branch checks for extras before reading.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			// The three product branches differ only in the target list and the type code: retail
			// items 5, services 1, cards 2.
			case AcTradeForm.REQUEST_CODE_ITEM:
				if (bundle != null) {
					List<Product> products = AcProductSelector.onResult(data);
					initProduct(tradeItemItem, products, 5);
				}
				break;
			case AcTradeForm.REQUEST_CODE_SERVICE:
				if (bundle != null) {
					List<Product> products = AcProductSelector.onResult(data);
					initProduct(tradeItemService, products, 1);
				}
				break;
			case AcTradeForm.REQUEST_CODE_CARD:
				if (bundle != null) {
					List<Product> products = AcProductSelector.onResult(data);
					initProduct(tradeItemCard, products, 2);
				}
				break;
			// Employee results use rowRate, saved when the picker was opened, to find the row.
			case AcTradeForm.REQUEST_CODE_SERVICE_EMPLOYEE:
				if (bundle != null) {
					List<User> users = AcEmployeeListByShop.onResult(data);
					initEmployee(tradeItemService, users);
				}
				break;
			case AcTradeForm.REQUEST_CODE_CARD_EMPLOYEE:
				if (bundle != null) {
					List<User> users = AcEmployeeListByShop.onResult(data);
					initEmployee(tradeItemCard, users);
				}
				break;
			case AcTradeForm.REQUEST_CODE_ITEM_EMPLOYEE:
				if (bundle != null) {
					List<User> users = AcEmployeeListByShop.onResult(data);
					initEmployee(tradeItemItem, users);
				}
				break;
			case AcTradeForm.REQUEST_CODE_COUPON:
				if(bundle != null) {
					// A coupon worth more than the total covers all of it and zeroes deposit,
					// charge and debt. Otherwise the coupon is taken in full, the rest goes to
					// stored value up to the customer's balance, and the remainder minus debt is
					// charged. Example: total 500, coupon 100, balance 300 and debt 0 give deposit
					// 300 and charge 100, while balance 600 gives deposit 400 and charge 0.
					coupon = AcCouponList.onResult(data);
					if(coupon != null) {
						if(totalMoney.compareTo(coupon.getMoney()) < 0) {
							this.couponMoney = totalMoney;
							this.depositMoney = zero;
							this.chargeMoney = zero;
							this.oweMoney = zero;
						}else {
							this.couponMoney = coupon.getMoney();
							depositMoney = totalMoney.subtract(couponMoney);
							if (totalMoney.subtract(couponMoney).compareTo(customer.getMoney()) < 0) {
								depositMoney = totalMoney.subtract(couponMoney);
								this.chargeMoney = zero;
							} else {
								depositMoney = customer.getMoney();
								this.chargeMoney = totalMoney.subtract(couponMoney).subtract(depositMoney).subtract(oweMoney);
							}
						}
					} else {	//优惠券为空时
						// With no coupon returned, the coupon amount becomes zero and the same
						// balance split is applied to the full total.
						this.couponMoney = zero;
						depositMoney = totalMoney.subtract(couponMoney);
						if (totalMoney.subtract(couponMoney).compareTo(customer.getMoney()) < 0) {
							depositMoney = totalMoney.subtract(couponMoney);
							this.chargeMoney = zero;
						} else {
							depositMoney = customer.getMoney();
							this.chargeMoney = totalMoney.subtract(couponMoney).subtract(depositMoney).subtract(oweMoney);
						}
					}
					adapter.notifyDataSetChanged();
				}
				break;
			case AcTradeForm.REQUEST_CODE_DEPOSIT:
				if(bundle != null) {
					// The input dialog returns its text under "data". An amount above the
					// customer's balance is refused with an alert and the previous split is kept.
					// Otherwise charge is recomputed, e.g. total 500, coupon 0, debt 0 and deposit
					// 200 give charge 300.
					BigDecimal deposit = Strings.parseMoneyByFen(bundle.getString("data"));
					if(deposit.compareTo(customer.getMoney()) > 0) {
						UIUtils.alert(this, "储值卡余额不足");
						break;
					}else {
						depositMoney = deposit;
					}
					chargeMoney = totalMoney.subtract(couponMoney).subtract(depositMoney).subtract(oweMoney);
					adapter.notifyDataSetChanged();
				}
				break;
			case AcTradeForm.REQUEST_CODE_OWE:
				if(bundle != null) {
					// Debt is taken as entered and only charge is recomputed, so a debt larger
					// than what remains makes charge negative, which toSign refuses.
					oweMoney = Strings.parseMoneyByFen(bundle.getString("data"));
					chargeMoney = totalMoney.subtract(couponMoney).subtract(depositMoney).subtract(oweMoney);
					adapter.notifyDataSetChanged();
				}
				break;
			case AcTradeForm.REQUEST_CODE_SIGN:
				if(bundle != null) {
					// The signer screen returns the signature as a File; saving starts only here,
					// after signing.
					File file = (File) bundle.getSerializable("file");
				    doSave(file);
				}
				break;
			}
		}
	}
	
	private void initTradeMoney() {
		// Sets the coupon id to 0 and zeroes all five amounts. Because validateMoney calls this,
		// any item change also drops a chosen coupon, entered debt and any deposit entered by
		// hand.
		if(coupon != null) coupon.setId(0);
		depositMoney = zero;
		couponMoney = zero;
		oweMoney = zero;
		totalMoney = zero;
		chargeMoney = zero;
	}
	
	protected void showProductSelector(List<TradeItem> tradeItems, int type, int request) {
		// Focus moves away first so a pending EditText edit is committed by its focus-lost handler
		// before the selector opens with the current list.
		aq.id(R.id.divide0).getView().requestFocus();
		AcProductSelector.open(this, request, tradeItems, type, 0);	//type对应 大类
		UIUtils.anim2Left(this);
	}
	
	/**
	 * Sums line money over all three lists, then pays from stored value first. Below the balance,
	 * the whole total goes to deposit; otherwise deposit takes the whole balance and the rest is
	 * charged. For example, total 500 with balance 300 gives deposit 300 and charge 200, and total
	 * 200 gives deposit 200 and charge 0. A total equal to the balance takes the second branch and
	 * still charges 0.
	 */
	private void validateMoney() {
		initTradeMoney();
		for (int i = 0; i < tradeItemService.size(); i++) {
			totalMoney = totalMoney.add(tradeItemService.get(i).getMoney());
		}
		for (int i = 0; i < tradeItemCard.size(); i++) {
			totalMoney = totalMoney.add(tradeItemCard.get(i).getMoney());
		}
		for (int i = 0; i < tradeItemItem.size(); i++) {
			totalMoney = totalMoney.add(tradeItemItem.get(i).getMoney());
		}
		
		if (totalMoney.compareTo(customer.getMoney()) < 0) {
			depositMoney = totalMoney;
			chargeMoney = zero;
		}else {
			depositMoney = customer.getMoney();
			chargeMoney = totalMoney.subtract(couponMoney).subtract(depositMoney).subtract(oweMoney);
		}
	}
	
	private void toSign() {
		// Commits any pending field edit through the focus change before the checks read the lists
		// and chargeMoney.
		aq.id(R.id.divide0).getView().requestFocus();
		// Checks run in order: at least one line in any list, then a non-negative charge. Only
		// then does the signer screen open, and the save continues in onActivityResult.
		if (tradeItemService.size() == 0 && tradeItemCard.size() == 0 && tradeItemItem.size() == 0) {
			UIUtils.alert(this, "请添加消费项目");
			return;
		} else if (chargeMoney.compareTo(zero) < 0) {
			UIUtils.alert(this, "应付金额不能小于0");
			return;
		} else {
		    GoPageUtil.goPage(this, AcConfirmSigner.class , REQUEST_CODE_SIGN);
		}
	}
	
	/**
	 * Copies the customer, the current split, the payment method and the optional order into
	 * trade, with trade type fixed at 0. It joins the three lists in service, card, retail order
	 * and sends them with the signature file through TradeService.insert inside aq.action. On
	 * callback code 0 the screen reports success and closes with RESULT_OK; on any other code the
	 * user stays on the form.
	 */
	private void doSave(final File file) {
		List<TradeItem> tradeItems = new ArrayList<TradeItem>();
		trade.setCustomerId(customer.getId());
		trade.setCustomerName(customer.getCustomerName());
		trade.setOweMoney(oweMoney);
		trade.setDepositMoney(depositMoney);
		trade.setCouponMoney(couponMoney);
		trade.setChargeMoney(chargeMoney);
		trade.setMoney(totalMoney);
		trade.setChargePayment(chargePayment);
		trade.setTradeType(0);
		// coupon is null only when AcCouponList.onResult returned null; otherwise its id is sent,
		// and it may be 0 after initTradeMoney reset it.
		if(coupon != null) {
			trade.setCouponId(coupon.getId());
		}
		if(orderId != 0) {
			trade.setOrderId(orderId);
		}
		for (int i = 0; i < tradeItemService.size(); i++) {
			tradeItems.add(tradeItemService.get(i));
        }
		for (int i = 0; i < tradeItemCard.size(); i++) {
			tradeItems.add(tradeItemCard.get(i));
        }
		for (int i = 0; i < tradeItemItem.size(); i++) {
			tradeItems.add(tradeItemItem.get(i));
        }
		trade.setTradeItems(tradeItems);
		aq.action(new Action<String>() {

			@Override
			public String action() {
				String tradeId = TradeService.getInstance().insert(trade, file);
				return tradeId;
			}

			@Override
			public void callback(int code, String url, String object,
					AjaxStatus status) {
				if (code == 0) {
					UIUtils.showToast(AcTradeForm.this, "添加消费成功");
					// The signature file is removed only after a successful insert, so a failed
					// save keeps it.
					if(file != null) {
						file.delete();
					}
					setResult(RESULT_OK);
					onBackPressed();
					finish();
				}
			}

		});
	}
	
	private static final int SOFT_KEY_BOARD_MIN_HEIGHT = 400;
	
	/**
	 * Renders six fixed groups: 0 the three add buttons, 1 service lines, 2 card lines, 3 retail
	 * lines, 4 a bottom header without children, 5 the payment summary and commit row. Child type
	 * follows the group through getChildType, and listeners are reattached each time a child view
	 * is bound.
	 */
	private class MyAdapter extends BasePersistGroupListAdapter<Account> {

		private static final int CLICK_TYPE_SEL_PRODUCT = 0;
		
		private static final int CLICK_TYPE_SERVICE = 1;
		
		private static final int CLICK_TYPE_CARD = 2;
		
		private static final int CLICK_TYPE_ITEM = 3;
		
		private static final int CLICK_TYPE_BOTTOM = 4;
		
		private static final int CLICK_TYPE_COMMIT = 5;
		
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			return 6;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			// One fixed row for groups 0 and 5, one row per line for groups 1 to 3, and none for
			// group 4 or an unknown position.
			int i = 1;
			switch (groupPosition) {
			case 0:
				i = 1;
				break;
			case 1:
				i = tradeItemService.size();
				break;
			case 2:
				i = tradeItemCard.size();
				break;
			case 3:
				i = tradeItemItem.size();
				break;
			case 4:
				i = 0;
				break;
			case 5:
				i = 1;
				break;
			default:
				i = 0;
				break;
			}
			return i;
		}
		
		@Override
		public View initGroupView(int arg0, boolean arg1, View convertView,
				ViewGroup arg3) {
			aq.id(R.id.header);
			View view = convertView;
			// Groups 1 to 3 show their kind's title only when the list has lines and otherwise
			// hide the linMiddle section; groups 0 and 5 hide both side sections.
			switch (arg0) {
			case 0:
				view = getView(R.layout.n_item_common_group, convertView);
				aq.id(R.id.linLeft).gone();
				aq.id(R.id.linRight).gone();
				break;
			case 1:
				view = getView(R.layout.item_trade_group_middle_product, convertView);
				if (tradeItemService.size() > 0) {
					aq.id(R.id.productGroupName).text("单次消费");
				}else {
					aq.id(R.id.linMiddle).gone();
				}
				break;
			case 2:
				view = getView(R.layout.item_trade_group_middle_product, convertView);
				if (tradeItemCard.size() > 0) {
					aq.id(R.id.productGroupName).text("疗程卡");
				}else {
					aq.id(R.id.linMiddle).gone();
				}
				break;
			case 3:
				view = getView(R.layout.item_trade_group_middle_product, convertView);
				if (tradeItemItem.size() > 0) {
					aq.id(R.id.productGroupName).text("客装产品");
				}else {
					aq.id(R.id.linMiddle).gone();
				}
				break;
			case 4:
				view = getView(R.layout.item_trade_group_bottom_product, convertView);	
				break;
			case 5:
				view = getView(R.layout.n_item_common_group, convertView);
				aq.id(R.id.linLeft).gone();
				aq.id(R.id.linRight).gone();
				break;
			}
			return view;
		}

		@Override
		public View getChildView(int section, final int row,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if(convertView != null)convertView.setTag(R.id.tag_type, null);

			View view = convertView;
			// Each case inflates its own layout through getView, passing the recycled view.
			int type = getChildType(section, row);
			switch (type) {
			case CLICK_TYPE_SEL_PRODUCT:
				view = getView(R.layout.item_trade_sel_product, convertView);
				// Each button opens the selector for one kind, with selector category 0, 1 or 2
				// and its own request code.
				aq.id(R.id.trade_form_ll_service).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						showProductSelector(tradeItemService, 0, REQUEST_CODE_SERVICE);
					}
				});
				aq.id(R.id.trade_form_ll_card).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						showProductSelector(tradeItemCard, 1, REQUEST_CODE_CARD);
					}
				});
				aq.id(R.id.trade_form_ll_item).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						showProductSelector(tradeItemItem, 2, REQUEST_CODE_ITEM);
					}
				});
				break;
			case CLICK_TYPE_SERVICE:
				view = getView(R.layout.item_trade_middle_product, convertView);
				if (tradeItemService.size() > 0) {
					// row is bounded by getChildrenCount, which returns the list size, so get(row)
					// matches the drawn line.
					TradeItem tradeItem = tradeItemService.get(row);
					aq.id(R.id.trade_form_tv_product_name).text(Strings.text(tradeItem.getProductName()));
					aq.id(R.id.trade_form_tv_product_price).text("￥" + Strings.textMoneyByYuan(tradeItem.getPrice()));
					aq.id(R.id.trade_form_tv_product_discount).text(Tools.getDiscountName(customer.getServiceDiscount()));
					aq.id(R.id.trade_form_tv_product_count).text(Strings.text(tradeItem.getCount()));
					aq.id(R.id.trade_form_et_product_money).text(Strings.textMoneyByYuan(tradeItem.getMoney()));
					// Each assigned slot is shown as name(rate%), comma-joined, so two slots at 60
					// and 40 show two names with (60%) and (40%).
					StringBuilder sb = new StringBuilder();
					if (tradeItem.getEmployee1Id() != null) {
						sb.append(Strings.text(tradeItem.getEmployee1Name())).append("(").append(tradeItem.getEmployee1Rate()).append("%").append(")");
					}
					if (tradeItem.getEmployee2Id() != null) {
						sb.append(",");
						sb.append(Strings.text(tradeItem.getEmployee2Name())).append("(").append(tradeItem.getEmployee2Rate()).append("%").append(")");
					}
					if (tradeItem.getEmployee3Id() != null) {
						sb.append(",");
						sb.append(Strings.text(tradeItem.getEmployee3Name())).append("(").append(tradeItem.getEmployee3Rate()).append("%").append(")");
					}
					aq.id(R.id.trade_form_tv_employee_name).text(sb.toString());
					
					// Money is read when the field loses focus, not on each keystroke, and an
					// empty field becomes 0.00. The row bound check skips listeners from a row
					// whose line was removed in the meantime. validateMoney runs here without a
					// redraw; the keyboard-close handler redraws.
					aq.id(R.id.trade_form_et_product_money).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View arg0, boolean arg1) {
							if(!arg1) {
								if (row < tradeItemService.size()) {
									if (Strings.isNull(((EditText)arg0).getText().toString())) {
										tradeItemService.get(row).setMoney(Strings.parseMoneyByFen("0.00"));
									} else {
										tradeItemService.get(row).setMoney(Strings.parseMoneyByFen(((EditText)arg0).getText().toString()));
									}
									validateMoney();
								}
							}
						}
					});
					aq.id(R.id.trade_form_iv_delete_product).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Removes by element rather than by index, then recomputes and
							// redraws.
							tradeItemService.remove(tradeItemService.get(row));
							validateMoney();
							notifyDataSetChanged();
						}
					});
					aq.id(R.id.trade_form_iv_add_count).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// The plus button reprices from price, service discount and new count.
							// Price 200, discount 80 and count 3 give 200 × 0.8 × 3 = 480, which
							// replaces any money typed by hand.
							int newCount = tradeItemService.get(row).getCount() + 1;
							tradeItemService.get(row).setCount(newCount);
							tradeItemService.get(row).setMoney(tradeItemService.get(row).getPrice().multiply(new BigDecimal(customer.getServiceDiscount()).divide(new BigDecimal(100)).multiply(new BigDecimal(newCount))));
							validateMoney();
							notifyDataSetChanged();
						}
					});
					// The count field also commits on focus loss. An empty field sets count 0 and
					// keeps the old money; any other value reprices like the plus button.
					aq.id(R.id.trade_form_tv_product_count).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if(!hasFocus) {
								if (row < tradeItemService.size()) {
									if (Strings.isNull(((EditText)v).getText().toString())) {
										tradeItemService.get(row).setCount(0);
									} else {
										int newCount = Strings.parseInt(((EditText)v).getText().toString());
										tradeItemService.get(row).setCount(newCount);
										tradeItemService.get(row).setMoney(tradeItemService.get(row).getPrice().multiply(new BigDecimal(customer.getServiceDiscount()).divide(new BigDecimal(100)).multiply(new BigDecimal(newCount))));
									}
									validateMoney();
								}
							}
						}
					});
					aq.id(R.id.trade_form_iv_sub_count).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// The minus button stops at 0, so it never makes a count negative.
							if(tradeItemService.get(row).getCount() > 0) {
								int newCount = tradeItemService.get(row).getCount() - 1;
								tradeItemService.get(row).setCount(newCount);
								tradeItemService.get(row).setMoney(tradeItemService.get(row).getPrice().multiply(new BigDecimal(customer.getServiceDiscount()).divide(new BigDecimal(100)).multiply(new BigDecimal(newCount))));
								validateMoney();
								notifyDataSetChanged();
							}
						}
					});
					aq.id(R.id.trade_form_iv_employee).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							showEmployeeSelector(row, tradeItemService, REQUEST_CODE_SERVICE_EMPLOYEE);
						}
					});
				}
				break;
			case CLICK_TYPE_CARD:
				view = getView(R.layout.item_trade_middle_product, convertView);
				if (tradeItemCard.size() > 0) {
					TradeItem tradeItem = tradeItemCard.get(row);
					aq.id(R.id.trade_form_tv_product_name).text(Strings.text(tradeItem.getProductName()));
					aq.id(R.id.trade_form_tv_product_price).text("￥" + Strings.textMoneyByYuan(tradeItem.getPrice()));
					aq.id(R.id.trade_form_tv_product_discount).text(Tools.getDiscountName(customer.getCardDiscount()));
					aq.id(R.id.trade_form_tv_product_count).text(Strings.text(tradeItem.getCount()));
					aq.id(R.id.trade_form_et_product_money).text(Strings.textMoneyByYuan(tradeItem.getMoney()));
					StringBuilder sb = new StringBuilder();
					if (tradeItem.getEmployee1Id() != null) {
						sb.append(tradeItem.getEmployee1Name()).append("(").append(tradeItem.getEmployee1Rate()).append("%").append(")");
					}
					if (tradeItem.getEmployee2Id() != null) {
						sb.append(",");
						sb.append(tradeItem.getEmployee2Name()).append("(").append(tradeItem.getEmployee2Rate()).append("%").append(")");
					}
					if (tradeItem.getEmployee3Id() != null) {
						sb.append(",");
						sb.append(tradeItem.getEmployee3Name()).append("(").append(tradeItem.getEmployee3Rate()).append("%").append(")");
					}
					aq.id(R.id.trade_form_tv_employee_name).text(sb.toString());
					
					aq.id(R.id.trade_form_et_product_money).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View arg0, boolean arg1) {
							if (!arg1 && row < tradeItemCard.size()) {
								if (Strings.isNull(((EditText)arg0).getText().toString())) {
									tradeItemCard.get(row).setMoney(Strings.parseMoneyByFen("0.00"));
								} else {
									tradeItemCard.get(row).setMoney(Strings.parseMoneyByFen(((EditText)arg0).getText().toString()));
								}
								validateMoney();
							}
						}
					});
					aq.id(R.id.trade_form_iv_delete_product).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Card lines are removed by index.
							tradeItemCard.remove(row);
							validateMoney();
							notifyDataSetChanged();
						}
					});
					aq.id(R.id.trade_form_iv_add_count).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// For card lines a count change updates only the count; the line money
							// stays as set from the product amount or the money field.
							int newCount = tradeItemCard.get(row).getCount() + 1;
							tradeItemCard.get(row).setCount(newCount);
							validateMoney();
							notifyDataSetChanged();
						}
					});
					aq.id(R.id.trade_form_tv_product_count).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if(!hasFocus) {
								if (row < tradeItemCard.size()) {
									if (Strings.isNull(((EditText)v).getText().toString())) {
										tradeItemCard.get(row).setCount(0);
									} else {
										int newCount = Strings.parseInt(((EditText)v).getText().toString());
										tradeItemCard.get(row).setCount(newCount);
									}
									validateMoney();
								}
							}
						}
					});
					aq.id(R.id.trade_form_iv_sub_count).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(tradeItemCard.get(row).getCount() > 0) {
								int newCount = tradeItemCard.get(row).getCount() - 1;
								tradeItemCard.get(row).setCount(newCount);
								validateMoney();
								notifyDataSetChanged();
							}
						}
					});
					aq.id(R.id.trade_form_iv_employee).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							showEmployeeSelector(row, tradeItemCard, REQUEST_CODE_CARD_EMPLOYEE);
						}
					});
				}
				break;
			case CLICK_TYPE_ITEM:
				view = getView(R.layout.item_trade_middle_product, convertView);
				if (tradeItemItem.size() > 0) {
					TradeItem tradeItem = tradeItemItem.get(row);
					aq.id(R.id.trade_form_tv_product_name).text(Strings.text(tradeItem.getProductName()));
					aq.id(R.id.trade_form_tv_product_price).text("￥" + Strings.textMoneyByYuan(tradeItem.getPrice()));
					aq.id(R.id.trade_form_tv_product_discount).text(Tools.getDiscountName(customer.getItemDiscount()));
					aq.id(R.id.trade_form_tv_product_count).text(Strings.text(tradeItem.getCount()));
					aq.id(R.id.trade_form_et_product_money).text(Strings.textMoneyByYuan(tradeItem.getMoney()));
					StringBuilder sb = new StringBuilder();
					if (tradeItem.getEmployee1Id() != null) {
						sb.append(tradeItem.getEmployee1Name()).append("(").append(tradeItem.getEmployee1Rate()).append("%").append(")");
					}
					if (tradeItem.getEmployee2Id() != null) {
						sb.append(",");
						sb.append(tradeItem.getEmployee2Name()).append("(").append(tradeItem.getEmployee2Rate()).append("%").append(")");
					}
					if (tradeItem.getEmployee3Id() != null) {
						sb.append(",");
						sb.append(tradeItem.getEmployee3Name()).append("(").append(tradeItem.getEmployee3Rate()).append("%").append(")");
					}
					aq.id(R.id.trade_form_tv_employee_name).text(sb.toString());
					
					aq.id(R.id.trade_form_et_product_money).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View arg0, boolean arg1) {
							if (!arg1 && row < tradeItemItem.size()) {
								if (Strings.isNull(((EditText)arg0).getText().toString())) {
									tradeItemItem.get(row).setMoney(Strings.parseMoneyByFen("0.00"));
								} else {
									tradeItemItem.get(row).setMoney(Strings.parseMoneyByFen(((EditText)arg0).getText().toString()));
								}
								validateMoney();
							}
						}
					});
					aq.id(R.id.trade_form_iv_delete_product).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							tradeItemItem.remove(row);
							validateMoney();
							notifyDataSetChanged();
						}
					});
					aq.id(R.id.trade_form_iv_add_count).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							int newCount = tradeItemItem.get(row).getCount() + 1;
							tradeItemItem.get(row).setCount(newCount);
							// Retail lines reprice with the customer's item discount, using the
							// same formula as service lines.
							tradeItemItem.get(row).setMoney(tradeItemItem.get(row).getPrice().multiply(new BigDecimal(customer.getItemDiscount()).divide(new BigDecimal(100)).multiply(new BigDecimal(newCount))));
							validateMoney();
							notifyDataSetChanged();
						}
					});
					aq.id(R.id.trade_form_tv_product_count).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if(!hasFocus) {
								if (row < tradeItemItem.size()) {
									if (Strings.isNull(((EditText)v).getText().toString())) {
										tradeItemItem.get(row).setCount(0);
									} else {
										int newCount = Strings.parseInt(((EditText)v).getText().toString());
										tradeItemItem.get(row).setCount(newCount);
										tradeItemItem.get(row).setMoney(tradeItemItem.get(row).getPrice().multiply(new BigDecimal(customer.getItemDiscount()).divide(new BigDecimal(100)).multiply(new BigDecimal(newCount))));
									}
									validateMoney();
								}
							}
						}
					});
					aq.id(R.id.trade_form_iv_sub_count).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(tradeItemItem.get(row).getCount() > 0) {
								int newCount = tradeItemItem.get(row).getCount() - 1;
								tradeItemItem.get(row).setCount(newCount);
								tradeItemItem.get(row).setMoney(tradeItemItem.get(row).getPrice().multiply(new BigDecimal(customer.getItemDiscount()).divide(new BigDecimal(100)).multiply(new BigDecimal(newCount))));
								validateMoney();
								notifyDataSetChanged();
							}
						}
					});
					aq.id(R.id.trade_form_iv_employee).clicked(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							showEmployeeSelector(row, tradeItemItem, REQUEST_CODE_ITEM_EMPLOYEE);
						}
					});
				}
				break;
			case CLICK_TYPE_BOTTOM:
				break;
			case CLICK_TYPE_COMMIT:
				view = getView(R.layout.item_trade_commit_product, convertView);
				// Deposit and debt are edited through input dialogs seeded with the current
				// amounts, and their results come back as REQUEST_CODE_DEPOSIT and
				// REQUEST_CODE_OWE.
				aq.id(R.id.trade_form_iv_deposit_money).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						UIUtils.openInputDialog(AcTradeForm.this, REQUEST_CODE_DEPOSIT, "储值卡支付金额",
								Strings.textMoneyByYuan(depositMoney), 1);
					}
				});
				aq.id(R.id.trade_form_iv_coupon_money).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The coupon list receives the customer id and the currently chosen coupon
						// id, or 0 when none is set.
						AcCouponList.open(AcTradeForm.this, REQUEST_CODE_COUPON, customer.getId(), 
								(coupon != null && coupon.getId() != null) ? coupon.getId() : 0);
						UIUtils.anim2Left(AcTradeForm.this);
					}
				});
				aq.id(R.id.trade_form_iv_owe_money).clicked(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						UIUtils.openInputDialog(AcTradeForm.this, REQUEST_CODE_OWE, "欠款金额",
								Strings.textMoneyByYuan(oweMoney), 1);
					}
				});
				aq.id(R.id.trade_form_tv_commit).clicked(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						toSign();
					}
				});
				((RadioGroup) aq.id(R.id.trade_form_rg_payment).getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Cash maps to 0 and bank to 1; doSave stores the value as the trade's
						// charge payment.
						switch (checkedId) {
						case R.id.radioCash:
							chargePayment = 0;
							break;
						case R.id.radioBank:
							chargePayment = 1;
							break;
						}
					}
				});
				// The five amounts are redrawn from the fields each time this row binds, which is
				// why every change to them is followed by a notifyDataSetChanged.
				aq.id(R.id.trade_form_tv_deposit_money).text(Strings.textMoneyByYuan(depositMoney));
				aq.id(R.id.trade_form_tv_coupon_money).text(Strings.textMoneyByYuan(couponMoney));
				aq.id(R.id.trade_form_tv_total_money).text(Strings.textMoneyByYuan(totalMoney));
				aq.id(R.id.trade_form_tv_charge_money).text(Strings.textMoneyByYuan(chargeMoney));
				aq.id(R.id.trade_form_tv_owe_money).text(Strings.textMoneyByYuan(oweMoney));
				break;
			}
			return view;
			
		}
		
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			// An unknown group position falls back to 0, the product selector row type.
			int type = 0;
			switch (groupPosition) {
			case 0:
				type = CLICK_TYPE_SEL_PRODUCT;
				break;
			case 1:
				type = CLICK_TYPE_SERVICE;
				break;
			case 2:
				type = CLICK_TYPE_CARD;
				break;
			case 3:
				type = CLICK_TYPE_ITEM;
				break;
			case 4:
				type = CLICK_TYPE_BOTTOM;
				break;
			case 5:
				type = CLICK_TYPE_COMMIT;
				break;
			}
			return type;
		}
		
		@Override
		public int getChildTypeCount() {
			// Six view types, one per CLICK_TYPE constant, matching the range 0 to 5 that
			// getChildType returns.
			return 6;
		}

	}
	
	/** 选择消费员工 */
	private void showEmployeeSelector(int row, List<TradeItem> lstTradeItem, int code) {
		// Records the row for initEmployee, then rebuilds employees from the row's filled slots so
		// the picker opens with the current assignment and rates. For example, a fresh line sends
		// only the customer's owner at 100.
		rowRate = row;
		employees.clear();
		if(lstTradeItem.get(row).getEmployee1Id() != null) {
			User user = new User();
			user.setId(lstTradeItem.get(row).getEmployee1Id());
			user.setName(lstTradeItem.get(row).getEmployee1Name());
			user.setRate(lstTradeItem.get(row).getEmployee1Rate());
			employees.add(user);
		}
		if(lstTradeItem.get(row).getEmployee2Id() != null) {
			User user = new User();
			user.setId(lstTradeItem.get(row).getEmployee2Id());
			user.setName(lstTradeItem.get(row).getEmployee2Name());
			user.setRate(lstTradeItem.get(row).getEmployee2Rate());
			employees.add(user);
		}
		if(lstTradeItem.get(row).getEmployee3Id() != null) {
			User user = new User();
			user.setId(lstTradeItem.get(row).getEmployee3Id());
			user.setName(lstTradeItem.get(row).getEmployee3Name());
			user.setRate(lstTradeItem.get(row).getEmployee3Rate());
			employees.add(user);
		}
		AcEmployeeListByShop.open(this, code, employees, 0);
		UIUtils.anim2Up(this);
	}
}
