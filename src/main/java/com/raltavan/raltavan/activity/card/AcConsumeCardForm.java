/*
 * Builds a batch card-swipe screen for one customer. Treatment cards come from a single lookup by
 * card ID or from the card selector, and each becomes one TradeItem plus one swipe count keyed by
 * card ID. The count and the item are shown and edited through a one-group list adapter. A row can
 * pick up to three commission employees through the employee picker, and the row index is kept in
 * rowRate until that picker returns. The confirm button checks the counts and then opens a
 * signature screen; the file it returns triggers doSave, which writes counts and money into the
 * items and posts the trade with the file through TradeService.
 */
package com.raltavan.raltavan.activity.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.activity.cashier.AcConfirmSigner;
import com.raltavan.raltavan.activity.user.AcEmployeeListByShop;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BasePersistGroupListAdapter;
import com.raltavan.raltavan.component.GroupListView;
import com.raltavan.raltavan.component.SoftKeyboardStateHelper;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.Trade;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.model.User;
import com.raltavan.raltavan.service.CardService;
import com.raltavan.raltavan.service.TradeService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.EventCommon;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcConsumeCardForm extends BaseAc {
	private static final int REQUEST_CODE_CARD_EMPLOYEE = 1003;					//员工信息
	private static final int REQUEST_CODE_CARDS = 1002;							//卡项信息
	private static final int REQUEST_CODE_SIGN = 2000;							//顾客签名
	private int customerId;														//顾客ID
	private int cardId;															//卡ID
	private Customer customer;													//客户信息
	private int orderId;														//订单ID 
	private List<Card> cards = new ArrayList<Card>();							//选择卡集合
	private MyAdapter adapter;													//卡集合adapter
	
	private Trade trade = new Trade();											//交易信息
	private List<TradeItem> tradeItems;											//交易项信息
	private List<User> employees;												//员工提成
	private GroupListView listView;												//卡集合显示列表
	/**
	 * Index into tradeItems of the row whose employee picker is open; showEmployeeSelector sets it
	 * and initEmployee reads it when the picker result arrives.
	 */
	private int rowRate;														//当前操作的行
	/**
	 * Swipe count keyed by card ID, not by row index, so two items carrying the same card ID would
	 * share one count; initProduct starts every card at 1.
	 */
	private Map<Integer, Integer> consumeCount = new HashMap<>();				//划卡次数
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_trade_group_list);
		setTitle("批量划卡");
		setRightText("确定");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			customer = (Customer) bundle.getSerializable("customer");
			cardId = bundle.getInt("cardId", 0);
			orderId = bundle.getInt("orderId", 0);
		}
		//初始看卡集合
		aq.id(R.id.consume_cards_relative_layout).visible();
		// Acts on the layout selected on the line above, so tapping it reopens the card selector
		// with the current items as input.
		aq.text("选择疗程卡").clicked(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AcCardSelector.open(AcConsumeCardForm.this, REQUEST_CODE_CARDS, tradeItems, customer == null ? 0 : customer.getId());
				UIUtils.anim2Left(AcConsumeCardForm.this);
			}
		});
		
		trade = new Trade();
		tradeItems = new ArrayList<TradeItem>();					//交易项信息
		employees = new ArrayList<User>();							//员工提成
		
		adapter = new MyAdapter(this);
		listView = (GroupListView) aq.id(R.id.group_list).getView();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.trade_linear_bg));
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx) {

			}

			@Override
			public void onSoftKeyboardClosed() {
				// Moving focus off the count field fires that field's focus listener, which stores
				// the typed count; the refresh then redraws rows from the stored values.
				aq.id(R.id.divide0).getView().requestFocus();
				adapter.notifyDataSetChanged();
			}
		});
		//获取顾客传送过来的卡信息
		if(cardId != 0) {
			// With a card ID from the caller, only that card is fetched in the background and
			// loaded as a one-card list; otherwise the selector opens at once.
			aq.action(new Action<Card>() {
				@Override
				public Card action() {
					return CardService.getInstance().get(cardId);
				}

				@Override
				public void callback(int code, String url, Card object, AjaxStatus status) {
					if (code == 0) {
						List<Card> lstCards = new ArrayList<>();
						lstCards.add(object);
						initProduct(lstCards); 
					}
				}
			});
		} else {
			AcCardSelector.open(this, REQUEST_CODE_CARDS, tradeItems, customer == null ? 0 : customer.getId());
			UIUtils.anim2Left(this);
		}
	}
	
 	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // Results other than RESULT_OK, such as a cancelled picker, leave the form unchanged.
		 if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
				case REQUEST_CODE_CARDS:
					if (bundle != null) {
						List<Card> cards = AcCardSelector.onResult(data);						//获取选择中卡项
						initProduct(cards);
					}
					break;
				case REQUEST_CODE_CARD_EMPLOYEE:											//员工信息
					if(bundle != null) {
						List<User> users = AcEmployeeListByShop.onResult(data);
						initEmployee(users);
					}
					break;
				case REQUEST_CODE_SIGN:
					if (bundle != null) {
						File file = (File) bundle.getSerializable("file");
						doSave(file);
					}
					break;
			}
		}
	}
	 
	@Override
	public void onRightClick() {
		super.onRightClick();
		toSign();
	}
	
	//员工选择,转换需求员工类型
	private void initEmployee(List<User> users) {
		// Only the three ID slots are cleared here; names and rates of slots that are not refilled
		// stay on the item, but the adapter and the picker read a slot only when its ID is set.
		// Users beyond the third are ignored, e.g. four picked users fill slots 1 to 3.
		tradeItems.get(rowRate).setEmployee1Id(null);
		tradeItems.get(rowRate).setEmployee2Id(null);
		tradeItems.get(rowRate).setEmployee3Id(null);
		for(int i = 0; i < users.size(); i+=1) {
			if(i == 0) {
				tradeItems.get(rowRate).setEmployee1Id(users.get(i).getId());
				tradeItems.get(rowRate).setEmployee1Name(users.get(i).getName());
				tradeItems.get(rowRate).setEmployee1Rate(users.get(i).getRate());
			}
			if(i == 1) {
				tradeItems.get(rowRate).setEmployee2Id(users.get(i).getId());
				tradeItems.get(rowRate).setEmployee2Name(users.get(i).getName());
				tradeItems.get(rowRate).setEmployee2Rate(users.get(i).getRate());
			}
			if(i == 2) {
				tradeItems.get(rowRate).setEmployee3Id(users.get(i).getId());
				tradeItems.get(rowRate).setEmployee3Name(users.get(i).getName());
				tradeItems.get(rowRate).setEmployee3Rate(users.get(i).getRate());
			}
		}
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the whole selection. Earlier items and counts are dropped, and each card gets one
	 * TradeItem priced at its unit money with a swipe count of 1. When the customer has an owner,
	 * that owner becomes the default first employee at rate 100.
	 */
	private void initProduct(List<Card> lstCards) {
		cards.clear();
		consumeCount.clear();
		tradeItems.clear();
		cards = lstCards;
		for (Card card : lstCards) {
			consumeCount.put(card.getId(), 1);
			TradeItem tradeItem = new TradeItem();
			tradeItem.setCardId(card.getId());
			tradeItem.setProductId(card.getProductId());
			tradeItem.setCategoryId(card.getCategoryId());
			tradeItem.setProductName(card.getProductName());
			tradeItem.setDiscount(card.getDiscount());
			tradeItem.setPrice(card.getUnitMoney());
			// Count here holds the card's total count, shown as the denominator of
			// remaining/total; doSave later overwrites it with the swipe count.
			tradeItem.setCount(card.getCount());
			tradeItem.setMoney(card.getUnitMoney());
			tradeItem.setCommissionRate(card.getCommissionRate());
			tradeItem.setRemainCount(card.getRemainCount());
			tradeItem.setUnitHandworkMoney(card.getHandworkMoney()); 						//单项手工费
			if(customer.getOwnerId() != null) {												//设置默认业绩人
				tradeItem.setEmployee1Id(customer.getOwnerId());
				tradeItem.setEmployee1Name(customer.getOwnerName());
				tradeItem.setEmployee1Rate(new BigDecimal(100));
			}
			tradeItems.add(tradeItem);
		}
		
		adapter.notifyDataSetChanged();
	}
	
	//划卡确认
	private void toSign() {
		// Moving focus first makes a count field still being edited commit its text into
		// consumeCount before the check below runs.
		aq.id(R.id.divide0).getView().requestFocus();
		if(tradeItems.size() != 0) {
			boolean isCardCount = false;
			for(int i = 0; i < tradeItems.size(); i+=1) {
				// A count of 0 comes from an emptied field. A count above the remaining number
				// also fails, e.g. 3 swipes with 2 remaining. The signature screen opens only when
				// no item fails either test.
				if(consumeCount.get(tradeItems.get(i).getCardId()) == 0 || consumeCount.get(tradeItems.get(i).getCardId()) > tradeItems.get(i).getRemainCount()) {
					isCardCount = true;
					break;
				}
			}
			if(isCardCount) {
				UIUtils.alert(this,"划卡次数不能为零或大于剩余次数");
				return;
			}
			GoPageUtil.goPage(this, AcConfirmSigner.class, REQUEST_CODE_SIGN);
		} else {
			UIUtils.alert(this,"卡项不能为空");
		}
	}
	
	//最终点击确认时，会访问网络，将划卡的数据保存到服务器
	private void doSave(final File file) {
		// Runs after the signature screen returns its file. Each item's count becomes its swipe
		// count, and its money becomes price times count, e.g. price 30 with 3 swipes gives money
		// 90.
		trade.setCustomerId(customer.getId());
		trade.setCustomerName(customer.getCustomerName());
		trade.setTradeType(2);   								//划卡
		if(orderId != 0) {
			trade.setOrderId(orderId);
		}
		for(int i = 0; i < tradeItems.size(); i+=1){
			tradeItems.get(i).setCount(consumeCount.get(tradeItems.get(i).getCardId()));
			tradeItems.get(i).setMoney(tradeItems.get(i).getPrice().multiply(new BigDecimal(consumeCount.get(tradeItems.get(i).getCardId()))));
		}
		trade.setTradeItems(tradeItems);
		aq.action(new Action<String>() {
			@Override
			public String action() {
				return TradeService.getInstance().insert(trade, file);
			}

			@Override
			public void callback(int code, String url, String object, AjaxStatus status) {
				// On success the signature file is deleted, an EventCommon(0) is posted on the
				// default EventBus, and this form closes; a nonzero code leaves the form open with
				// its data.
				if (code == 0) {
					UIUtils.showToast(AcConsumeCardForm.this, "划卡成功");
					if (file != null) {
						file.delete();
					}
					EventBus.getDefault().post(new EventCommon(0));
					onBackPressed();
					finish();
				}
			}
		});
	}
	
	//选择员工
	private void showEmployeeSelector(int row,List<TradeItem> lstTradeItem, int code) {
		// Rebuilds the picker's preselection from the row's filled employee slots, in slot order,
		// and then opens the picker. The choice comes back through onActivityResult into
		// initEmployee for the same row.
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
		AcEmployeeListByShop.open(this, code, employees, AcEmployeeListByShop.NO_HAS_EMPLOYEE_RATE);
		UIUtils.anim2Up(this);
	}
	
	
	/**
	 * One group with a hidden header whose children are the trade items, one card row each; the
	 * row controls edit consumeCount and tradeItems directly and then refresh the list.
	 */
	private class MyAdapter extends BasePersistGroupListAdapter<Account> {
		private static final int CLICK_TYPE_CARD = 0;
		public MyAdapter(Context context) {
			super(context);
		}
		@Override
		public int getGroupCount() {
			return 1;
		}
		@Override
		public int getChildrenCount(int groupPosition) {
			switch (groupPosition) {
				case 0:
					return tradeItems.size();
				default:
					return 0;
			}
		}
		@Override
		public View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			aq.id(R.id.header);
			aq.id(R.id.ll_group_header).gone();
			return convertView;
		}
		@Override
		public View getChildView(int groupPosition, final int row, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView != null){
				convertView.setTag(R.id.tag_type, null);
			}
			int type = getChildType(groupPosition, row);
			switch (type) {
			case CLICK_TYPE_CARD:
				 convertView = getView(R.layout.fr_item_customer_card, convertView);
				 convertView.setTag(R.id.tag_type, getPackedPosition(groupPosition, row));
				 aq.id(R.id.consume_card_ll_consuming).visible();
				 aq.id(R.id.ll_swipe).background(R.drawable.bg_card_consuming);
				 aq.id(R.id.consume_card_tv_click).gone();
				 aq.id(R.id.consume_card_tv_noclick).visible().text("划卡确认中");
				 aq.id(R.id.consume_card_bottom_linear_layout).gone();
				 aq.id(R.id.consume_card_rl_delete_card).visible();
				 if (tradeItems.size() > 0) {
					TradeItem tradeItem = tradeItems.get(row);
					//元素信息设置
					aq.id(R.id.consume_card_tv_product_name).text(Strings.text(tradeItem.getProductName()));
					aq.id(R.id.consume_card_tv_money).text(Strings.textMoneyByYuan(tradeItem.getPrice()));
					aq.id(R.id.consume_card_tv_remain_count).text(Strings.text(tradeItem.getRemainCount()) + "/");
                    aq.id(R.id.consume_card_tv_total_count).text(Strings.text(tradeItem.getCount()));
                    aq.id(R.id.consume_card_tv_count).text(consumeCount.get(tradeItem.getCardId()) + "");
					// Names of the filled slots joined by commas, e.g. filled slots 1 and 3 give
					// "A,C".
					StringBuilder sb = new StringBuilder();
					if(tradeItem.getEmployee1Id() != null){
						sb.append(tradeItem.getEmployee1Name());
					}
					if(tradeItem.getEmployee2Id() != null){
						sb.append(",").append(tradeItem.getEmployee2Name());
					}
					if(tradeItem.getEmployee3Id() != null){
						sb.append(",").append(tradeItem.getEmployee3Name());
					}
					aq.id(R.id.consume_card_tv_employee_Name).text(sb.toString());
					
					//加次数
					aq.id(R.id.consume_card_iv_add_count).clicked(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The plus button stops at the card's remaining count and the minus
							// button stops at 1; a typed value can leave that range, and toSign
							// checks it.
							if(consumeCount.get(tradeItems.get(row).getCardId()) >= tradeItems.get(row).getRemainCount()) {
								UIUtils.showToast(AcConsumeCardForm.this,"划卡次数不能大于剩余次数");
							} else {
								int newCount = consumeCount.get(tradeItems.get(row).getCardId()) + 1;
								consumeCount.put(tradeItems.get(row).getCardId(), newCount);
								notifyDataSetChanged();
							}
						}
					});
					//加次数，编辑处理
					aq.id(R.id.consume_card_tv_count).getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// The typed value is stored only when the field loses focus, with no
							// refresh; an empty field stores 0.
							if(!hasFocus) {
								String newCount = ((EditText) v).getText().toString();
								if (Strings.isNull(newCount)) {
									consumeCount.put(tradeItems.get(row).getCardId(), 0);
								} else {
									consumeCount.put(tradeItems.get(row).getCardId(), Strings.parseInt(newCount));
								}
							}
						}
					});

					//减次数
					aq.id(R.id.consume_card_iv_sub_count).clicked(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(consumeCount.get(tradeItems.get(row).getCardId()) <= 1) {
								UIUtils.showToast(AcConsumeCardForm.this,"划卡次数不能小于1");
							} else {
								int newCount = consumeCount.get(tradeItems.get(row).getCardId()) - 1;
								consumeCount.put(tradeItems.get(row).getCardId(), newCount);
								notifyDataSetChanged();
							}
						}
					});
					//选择人员
					 aq.id(R.id.consume_card_iv_sel_employee).clicked(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View arg0) {
	                        	showEmployeeSelector(row, tradeItems, REQUEST_CODE_CARD_EMPLOYEE);
	                        }
	                    });
					 //删除
					 aq.id(R.id.consume_card_iv_delete_card).clicked(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only the item is removed; consumeCount keeps the card's entry until
							// initProduct clears the map.
							tradeItems.remove(row);
							notifyDataSetChanged();
						}
					});
				 }
				break;
			}
			return convertView;
		}
		
		@Override
		public int getChildTypeCount() {
			return 1;
		}
		@Override
		public int getChildType(int groupPosition, int childPosition) {
			switch (groupPosition) {
				case 0:
					return CLICK_TYPE_CARD;
				default:
					return CLICK_TYPE_CARD;
			}
		}
	}
	
}
