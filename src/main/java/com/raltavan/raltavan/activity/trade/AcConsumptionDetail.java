/*
 * Shows one account record (a consumption, an order or a points record) as an expandable list with
 * seven sections. initViews reads the intent extras, sets the title and attaches MyAdapter, then
 * calls doAction. doAction fetches an Account through AccountService: the points detail by
 * customerCode and code when isIntegral is set, otherwise the plain detail by type and code. On
 * success it hands the Account to the adapter. MyAdapter builds headers and rows from that
 * Account, and the isConsume, isIntegral and isIntegralOrder flags change the labels. Set-card
 * rows embed a GridViewAdapter that lists the card's sub-products.
 */
package com.raltavan.raltavan.activity.trade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.BaseBillAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Coupon;
import com.raltavan.raltavan.model.Goods;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class AcConsumptionDetail extends BaseAc {

	/**
	 * Created in initViews before doAction runs, so the async callback always has an adapter to
	 * fill.
	 */
	private MyAdapter adapter;

	private String code;
	private String type;
	private String customerCode;
	private boolean isConsume;
	private boolean isIntegral;
	private boolean isIntegralOrder;

	/**
	 * Sub-products of the most recently bound set-card row; getChildView overwrites it for each
	 * such row it binds.
	 */
	private List<Product> productList;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.group_list_detail);
		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		isConsume = getIntent().getBooleanExtra("isConsume", false);
		isIntegral = getIntent().getBooleanExtra("isIntegral", false);
		isIntegralOrder = getIntent().getBooleanExtra("isIntegralOrder", false);
		// customerCode is read only for points records; the non-points fetch never uses it.
		if (isIntegral)
			customerCode = getIntent().getStringExtra("customerCode");
		if (isConsume) {
			setTitle("消费详情");
		}else {
			setTitle("订单详情");			
		}

		adapter = new MyAdapter(this);
		// The adapter is bound before data arrives; getGroupCount reports 0 sections while data is
		// null, so the list starts empty.
		aq.id(R.id.group_list_detail).adapter(adapter).getView();
		doAction();
	}

	private void doAction() {
		if(isIntegral) {
			
			aq.action(new Action<Account>() {
				
				@Override
				public Account action() {
					return AccountService.getInstance().findAccountIntegralDetail(customerCode, code);
				}
				
				@Override
				public void callback(int code, String url, Account object, AjaxStatus status) {
					// Only result code 0 fills the adapter; any other code leaves the list empty.
					// The callback's code parameter shadows the record code field.
					if (code == 0) {
						adapter.setData(object);
						adapter.notifyDataSetChanged();
					}
				}
			});
			
		}else {
			aq.action(new Action<Account>() {

				@Override
				public Account action() {
					return AccountService.getInstance().findAccountDetail(type, code);
				}

				@Override
				public void callback(int code, String url, Account object, AjaxStatus status) {
					if (code == 0) {
						adapter.setData(object);
						adapter.notifyDataSetChanged();
					}
				}
			});

		}
	}
	

	public class MyAdapter extends BaseBillAdapter {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// Seven fixed sections once an Account is loaded: base info, products, gifts, total,
			// payment, signature, note.
			return data == null ? 0 : 7;
		}
		
		@Override
		protected View initGroupView(int section, boolean isExpanded, View view, ViewGroup parent) {
			if (section == 0)
				setGroupTexts("基础信息");
			else if (section == 1){
				// The product section gets a blank header with both side containers hidden, so
				// rows carry their own type labels.
				setGroupTexts("");
				aq.id(R.id.linLeft).gone();
				aq.id(R.id.linRight).gone();
			}
			else if (section == 2){
				// The gift header is hidden when there are no gifts, but section 2 is still
				// counted; it just has zero rows.
				if(data == null || data.getGifts() == null || data.getGifts().size() == 0){
					setGroupTextGone();
				}else {
					setGroupTexts("赠送");
				}
			}
			else if (section == 3){
				// The checks run in order, so isConsume wins over the points flags: consumption
				// shows a blank total header even for points records.
				if(isConsume)
					setGroupTexts("");
				else if(isIntegral)
					setGroupTexts("总积分");
				else if(isIntegralOrder)
					setGroupTexts("总积分");
				else 
					setGroupTexts("总金额");				
			}
			else if (section == 4)
				setGroupTexts("支付明细");
			else if (section == 5)
				setGroupTexts("顾客签字");
			else if (section == 6)
				setGroupTexts("备注");
			return view;
		}
		 
		@Override
		public int getChildrenCount(int section) {
			int num = 0;
			if (section == 0)
				num = data != null && "INIT".equals(data.getDataType()) ? 6 : 5;
			else if (section == 1)
				num = data == null ? 0 : data.getItems().size();
			else if (section == 2) {
				if(data != null && data.getGifts() != null)
					num = data.getGifts().size();
				} else if (section == 3) {
					num = 1;
			} else if (section == 4) {
				// Coupons come before payments. For example, 2 coupons and 3 payments give 5 rows:
				// rows 0–1 are coupons and rows 2–4 are payments 0–2.
				if (data.getCoupons() == null || data.getCoupons().size() == 0) {
					if (data != null)
						num = data.getPayments().size();
				} else {
					if (data != null)
						num = data.getPayments().size()
								+ data.getCoupons().size();
				}
			} else if (section == 5) {
				num = 1;
			} else if (section == 6) {
				num = 1;
			}
			return num;
		}
		
		/**
		 * Passing true hides the times or date block and false shows it, so each row sets both
		 * blocks explicitly.
		 */
		private void setViewGone(Boolean times,boolean dates){
			if(times){
				aq.id(R.id.item_product_trade_times_linear_layout).gone();
				aq.id(R.id.item_product_trade_times_line).gone();								
			}else{
				aq.id(R.id.item_product_trade_times_linear_layout).visible();
				aq.id(R.id.item_product_trade_times_line).visible();								
			}
			
			if(dates){
				aq.id(R.id.product_trad_cell_date_linear_layout).gone();
				aq.id(R.id.product_trad_cell_date_line).gone();
			}else{
				aq.id(R.id.product_trad_cell_date_linear_layout).visible();
				aq.id(R.id.product_trad_cell_date_line).visible();
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int section, int row, boolean lastChild,
				View view, ViewGroup parent) {
			View mView;
			// The row layout depends on the section: products, signature and note have their own
			// cells, and the rest share the common cell.
			if (section == 1)
				mView = getView(R.layout.n_item_product_trade_cell, null);
			else if (section == 5)
				mView = getView(R.layout.n_item_common_sign_cell, null);
			else if (section == 6)
				mView = getView(R.layout.n_item_bill_note_cell, null);
			else 
				mView = getView(R.layout.n_item_common_cell, null);
			// Points aq at the new row view, so the aq.id lookups below change this row and not a
			// recycled one.
			aq.recycle(mView);
			switch (section) {
			case 0:
				initBaseDate(row);
				break;
			case 1:
				// 产品
				if (data != null) {
					Goods tradeItem = data.getItems().get(row);

					String name = "";
					// The set-card widgets are reset to hidden on every row; only the set-card
					// branch below shows them again.
					aq.id(R.id.product_trad_cell_list_title).gone();//套课列表
					aq.id(R.id.product_trad_cell_list_title_line).gone();
					aq.id(R.id.product_trad_cell_line).gone();
					aq.id(R.id.grid_view_linear_layout).gone();
					// The goods meta type picks the header name and which times and date blocks
					// show; a null type leaves the name empty and the blocks untouched.
					String chick = tradeItem.getGoodsMetaType();
					if(chick == null){						
					}else if(chick.equals("PRODUCT")){
						if(isConsume)
							name = "商品信息";
						else
							name = "产品";
						setViewGone(true, true);						
					}else if(chick.equals("COURSE")){
						setViewGone(false, false);
						
						if (!TextUtils.isEmpty(tradeItem.getCourseCardType()) 
								&& tradeItem.getCourseCardType().equals(Card.COURSE_CARD_TYPE_TAOKA)) {//套卡
							name = "套卡";
							// Stores this row's sub-products in the shared field that feeds the
							// nested list below.
							productList = tradeItem.getTaoSubList();
							aq.id(R.id.product_trad_cell_list_title).visible();
							aq.id(R.id.product_trad_cell_list_title_line).visible();
							aq.id(R.id.product_trad_cell_line).visible();
							aq.id(R.id.grid_view_linear_layout).visible();
							aq.id(R.id.product_trad_cell_date_linear_layout).gone();//隐藏时间
							aq.id(R.id.product_trad_cell_date_line).gone();							
							  
							// Builds a fresh nested adapter for the row's list_view each time the
							// row is bound.
							GridViewAdapter GAdapter = new GridViewAdapter(this.aq.id(R.id.list_view).getContext());
							GAdapter.setData(productList);
							this.aq.id(R.id.list_view).visible().getListView().setAdapter(GAdapter); 
							GAdapter.notifyDataSetChanged();
						} else{		
							name = "疗程卡";
							// Time-limited cards show the date range and a period label taken from
							// the third-level type; an unmatched period leaves the label text as
							// it was.
							if(tradeItem.getTwoLevType() != null && tradeItem.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)){
								aq.id(R.id.customer_order_item_card_type_text_view).visible();
								aq.id(R.id.product_trad_cell_date_linear_layout).visible();
								aq.id(R.id.product_trad_cell_date_line).visible();								
								if(tradeItem.getThrLevType().equals(Card.THR_LEV_TYPE_MONTH)){
									aq.id(R.id.customer_order_item_card_type_text_view).text("月卡");									
								}else if(tradeItem.getThrLevType().equals(Card.THR_LEV_TYPE_QUARTER)){
									aq.id(R.id.customer_order_item_card_type_text_view).text("季卡");									
								}else if(tradeItem.getThrLevType().equals(Card.THR_LEV_TYPE_HALFYEAR)){
									aq.id(R.id.customer_order_item_card_type_text_view).text("半年卡");									
								}else if(tradeItem.getThrLevType().equals(Card.THR_LEV_TYPE_YEAR)){
									aq.id(R.id.customer_order_item_card_type_text_view).text("年卡");									
								}
							}else{
								aq.id(R.id.customer_order_item_card_type_text_view).gone();
								aq.id(R.id.product_trad_cell_date_linear_layout).gone();//隐藏时间
								aq.id(R.id.product_trad_cell_date_line).gone();
							}
						}					
					}else if(chick.equals("SERVICE")){
						setViewGone(true, true);
						name = "单次消费";						
					}
					// The type label shows only where a run of items with the same meta type
					// begins. For example, PRODUCT, PRODUCT, COURSE puts labels on rows 0 and 2
					// and a divider on row 1. The next branch also relabels when a non-set card is
					// followed by a set card.
					if(row == 0|| !TextUtils.equals(data.getItems().get(row-1).getGoodsMetaType(), tradeItem.getGoodsMetaType())) {
						aq.id(R.id.item_product_trade_type).visible().text(name);
						aq.id(R.id.item_product_trade_type_line).gone();
					}else if(data.getItems().get(row-1).getCourseCardType() != null && 
							tradeItem.getCourseCardType() != null &&
							!data.getItems().get(row-1).getCourseCardType().equals(Card.COURSE_CARD_TYPE_TAOKA) 
							&& tradeItem.getCourseCardType().equals(Card.COURSE_CARD_TYPE_TAOKA)){
							aq.id(R.id.item_product_trade_type).visible().text(name);
						aq.id(R.id.item_product_trade_type_line).gone();
					} else {
				  		aq.id(R.id.item_product_trade_type).gone();
						aq.id(R.id.item_product_trade_type_line).visible();
					}
					
					// Count cards and time-limited cards marked unlimited show "~ 次" instead of a
					// count.
					if(Card.TWO_LEV_TYPE_CIKA.equals(tradeItem.getTwoLevType()) 
							|| Card.TWO_LEV_TYPE_SHIXIAOKA.equals(tradeItem.getTwoLevType())){
						//无限次
						if(tradeItem.isUnlimit())
							aq.id(R.id.item_product_trade_times_text_view).text("~ 次");
						else 
							aq.id(R.id.item_product_trade_times_text_view).text(Strings.text(tradeItem.getTotalCount()) + "次");							
					}else {
						aq.id(R.id.item_product_trade_times_text_view).text(Strings.text(tradeItem.getTotalCount()) + "次");						
					}
					
					aq.id(R.id.product_trad_cell_date_text_view).text(Strings.textDate(tradeItem.getAvailableDate())+ "至" + Strings.textDate(tradeItem.getExpiredDate()));
					aq.id(R.id.item_product_trade_product).text(
							Strings.text(tradeItem.getName()));
					aq.id(R.id.item_product_trade_price).text(
							"¥ " + Strings.textMoneyByYuan(tradeItem.getPrice()));
					aq.id(R.id.item_product_trade_discount).text(
							Strings.text(tradeItem.getDiscount() == null ? "0" : tradeItem.getDiscount()));
					aq.id(R.id.item_product_trade_count).text(
							Strings.text(tradeItem.getQuantity()));
					aq.id(R.id.item_product_trade_money).text(
							"¥ " + Strings.textMoneyByYuan(tradeItem.getAmount()));
										
					// Purchase records whose item has addition4 SERVICE use initRateView1; every
					// other item uses initRateView.
					if(data.getSubjectType().equals("PURCHASE")){
						if (tradeItem.getAddition4().equals("SERVICE")) {
							initRateView1(tradeItem);
						} else
							initRateView(tradeItem);
					}else
						initRateView(tradeItem);
				}
				break;
			case 2:
				if (data != null) {
					// Gifts of meta type MONEY get a fixed label; other gifts show name ×
					// quantity.
					if (data.getGifts().get(row).getMetaType() != null
							&& data.getGifts().get(row).getMetaType().equals("MONEY")) {
						aq.id(R.id.textLabel).text(
								Strings.text("赠送金额"));
					} else
						aq.id(R.id.textLabel).text(
								Strings.text(data.getGifts().get(row).getObjName() + "  x\ufe0f" + data.getGifts().get(row).getQuantity()));
					
					aq.id(R.id.detailTextLabel).text(
							"¥ " + Strings.textMoneyByYuan(data.getGifts().get(row).getAmount()));
				}
				break;
			case 3:
				// The single total row shows the score for points records and the money total
				// otherwise, both formatted by textMoneyByYuan.
				if (row == 0)
					if(isIntegral)
					setTexts("积分", Strings
							.textMoneyByYuan(data.getScore()));
					else if(isIntegralOrder)
						setTexts("积分", Strings
								.textMoneyByYuan(data.getScore()));
					else
						setTextsByMoney("总金额", Strings
								.textMoneyByYuan(data.getMoney()));
					
				break;
			case 4:
				if (data.getCoupons() == null || data.getCoupons().size() == 0) {
					initPayments(row);
				} else {
					// Coupon rows hide pos_container; later rows subtract the coupon count to
					// index into the payments.
					if (row < data.getCoupons().size()) {
						aq.id(R.id.pos_container).gone();
						setTextsByMoney(
								Strings.isNull(data.getCoupons().get(row).getObjCouponName()) ? "优惠券"
										: data.getCoupons().get(row).getObjCouponName(),
								Strings.textMoneyByYuan(data.getCoupons().get(row).getUseMoney()));
					} else {
						initPayments(row - data.getCoupons().size());
					}
				}
				break;
			case 5:
				initSignView();
				break;
			case 6:
				initNoteView();
				break;
			}
			return mView;
		}
	}
	
	/**
	 * Fills the nested set-card list with one row per sub-product: name, card count and price.
	 */
	private class GridViewAdapter extends
			BaseArrayAdapter<Product, GridViewAdapter.ViewHolder> {

		public GridViewAdapter(Context context) {
			super(context, R.layout.item_common_content);
		}

		class ViewHolder {
			public TextView productName;
			public TextView productTimes;
			public TextView productMoney;
		}

		@Override
		protected ViewHolder initViewHolder(View view, ViewHolder holder) {
			// Holds the three text views of item_common_content so initView can set them without
			// further lookups.
			ViewHolder holder1 = new ViewHolder();
			holder1.productName = (TextView) view
					.findViewById(R.id.item_common_content_name);
			holder1.productTimes = (TextView) view
					.findViewById(R.id.item_common_times);
			holder1.productMoney = (TextView) view
					.findViewById(R.id.item_common_money);
			return holder1;
		}

		@Override
		protected View initView(int position, ViewHolder viewHolder,
				Product item, View convertView, ViewGroup parent) {
			viewHolder.productName.setText(Strings.text(item.getName()));
			viewHolder.productTimes.setText("  x\ufe0f"
					+ Strings.text(item.getCardCount()));
			viewHolder.productMoney.setText("¥ "
					+ Strings.textMoneyByYuan(item.getPrice()));
			// Returns the view it was given, with the holder's text already filled in.
			return convertView;
		}
	}

}
