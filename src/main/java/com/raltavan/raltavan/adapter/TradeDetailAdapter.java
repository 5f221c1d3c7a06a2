/*
 * Shows one bill or refund record as an expandable list, one group per section. Sections run basic
 * info, goods or recharge card, refund rows or customer signature, then signature or note, then
 * note. getGroupCount, getChildrenCount, initGroupView and getChildView all branch on the same
 * inputs: the record's subject type, the depository-refund value and the flags fixed at
 * construction. A change to the count or order in one must be matched in the others. Each child
 * row picks a layout and points the shared aq at it. It is then filled directly or through helpers
 * inherited from BaseBillAdapter.
 */
package com.raltavan.raltavan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.raltavan.raltavan.base.BaseArrayAdapter;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.Card;
import com.raltavan.raltavan.model.Goods;
import com.raltavan.raltavan.model.Product;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;

public class TradeDetailAdapter extends BaseBillAdapter {

	/**
	 * When true, gift-goods rows show their type label; otherwise that label is hidden.
	 */
	private boolean isGift;
	/**
	 * Receive mode: four groups, with the signature as group 2 and the note as group 3, and
	 * claimed/unclaimed quantities on goods rows.
	 */
	private boolean receive;
	/**
	 * Only changes the title of group 2 outside receive mode, choosing 退款详情 over 退款信息.
	 */
	private boolean refund;
	/**
	 * When true, the refund amount row shows points (score) instead of money.
	 */
	private boolean isIntegral;

	/**
	 * Leaves every flag false, so the adapter uses the five-group refund layout unless the subject
	 * type is REFUND_GIFT_GOODS.
	 */
	public TradeDetailAdapter(Context context) {
		super(context);
	}

	public TradeDetailAdapter(Context context, boolean isGift, boolean receive,
							  boolean refund, boolean isIntegral) {
		super(context);
		this.isGift = isGift;
		this.receive = receive;
		this.refund = refund;
		this.isIntegral = isIntegral;
	}

	/** 组数量 */
	@Override
	public int getGroupCount() {
		// Gives 0 without data, 2 for a gift-goods refund (basic info and goods only), 4 in
		// receive mode and 5 otherwise. For example, subject type REFUND_GOODS with receive false
		// gives 5 groups.
		return data == null ? 0 : !TextUtils.isEmpty(data.getSubjectType()) && data.getSubjectType().equals("REFUND_GIFT_GOODS") ? 2 : receive ? 4 : 5;
	}

	/** 组标题 */
	@Override
	protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Only the group title text changes; the passed convertView is returned as is. The titles
		// must follow the same group order as the switch in getChildView.
		if (groupPosition == 0) {
			setGroupTexts("基础信息");
		} else if (groupPosition == 1) {
			// The three recharge-refund subject types title group 1 as a recharge card; any other
			// or empty subject type titles it as goods.
			if (!TextUtils.isEmpty(data.getSubjectType())) {
				if (data.getSubjectType().equals("REFUND_ONLINE_RECHARGE") || data.getSubjectType().equals("REFUND_DJZ_RECHARGE") ||
						data.getSubjectType().equals("REFUND_CZK_RECHARGE")) {
					setGroupTexts("充值卡");
				} else {
					setGroupTexts("商品信息");
				}
			} else {
				setGroupTexts("商品信息");
			}
		} else if (groupPosition == 2) {
			if (receive) {
				setGroupTexts("顾客签字");
			} else if (refund) {
				setGroupTexts("退款详情");
			} else {
				setGroupTexts("退款信息");
			}
		} else if (groupPosition == 3) {
			if (receive) {
				setGroupTexts("备注");
			} else {
				setGroupTexts("顾客签字");
			}
		} else if (groupPosition == 4) {
			setGroupTexts("备注");
		}

		return convertView;
	}

	/** 子项数量 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int initSize = 0;
		if (groupPosition == 0) {
			// A record whose data type is INIT gets a sixth basic-info row.
			initSize = data != null && "INIT".equals(data.getDataType()) ? 6 : 5;
		} else if (groupPosition == 1) {
			if (!TextUtils.isEmpty(data.getSubjectType())) {
				// Recharge refunds show a single card row; every other subject type gets one row
				// per item, matching the index read from getItems in getChildView.
				initSize = !data.getSubjectType().equals("REFUND_ONLINE_RECHARGE") &&
						!data.getSubjectType().equals("REFUND_DJZ_RECHARGE") &&
						!data.getSubjectType().equals("REFUND_CZK_RECHARGE") ? data == null ? 0 : data.getItems().size() : 1;
			} else  {
				initSize = data == null ? 0 : data.getItems().size();
			}
		} else if (groupPosition == 2) {
			// Receive mode has one signature row. REFUND_GOODS with a non-empty depository refund
			// gets 4 rows, adding the refund-type row ahead of the usual three; every other case
			// gets 3.
			initSize = receive ? 1 : !TextUtils.isEmpty(data.getSubjectType()) ? data.getSubjectType().equals("REFUND_GOODS") ?
					TextUtils.isEmpty(data.getDepositoryRefund()) ? 3 : 4 : 3 : 3;
		} else if (groupPosition == 3) {
			initSize = 1;
		} else if (groupPosition == 4) {
			initSize = 1;
		}

		return initSize;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A layout is chosen per call from the group, subject type and receive flag, so the
		// incoming convertView is replaced rather than reused in these branches.
		if (groupPosition == 1) {
			if (!TextUtils.isEmpty(data.getSubjectType())) {
				if (data.getSubjectType().equals("REFUND_ONLINE_RECHARGE") || data.getSubjectType().equals("REFUND_DJZ_RECHARGE") ||
						data.getSubjectType().equals("REFUND_CZK_RECHARGE")) {
					convertView = getView(R.layout.item_trade_void_money, null);
				} else if (data.getSubjectType().equals("REFUND_COURSE_CARD") || data.getSubjectType().equals("REFUND_GOODS")) {
					convertView = getView(R.layout.item_trade_void_card, null);
				} else if (data.getSubjectType().equals("REFUND_SERVICE")) {
					convertView = getView(R.layout.item_trade_void_card_dan, null);
				} else if ("REFUND_GIFT_GOODS".equals(data.getSubjectType())) {
					convertView = getView(R.layout.item_gift_void_service, null);
				} else if (receive) {
					convertView = getView(R.layout.item_recvice_product_void_card, null);
				}
			} else {
				// With no subject type outside receive mode, an empty plain View stands in for
				// each goods row.
				if (receive) convertView = getView(R.layout.item_recvice_product_void_card, null);
				else convertView = new View(parent.getContext());
			}
		} else if (groupPosition == 2) {
			if (receive) {
				convertView = getView(R.layout.n_item_common_sign_cell, null);
			} else {
				convertView = getView(R.layout.n_item_common_cell, null);
			}
		} else if (groupPosition == 3) {
			if (receive) convertView = getView(R.layout.n_item_bill_note_cell, null);
			else convertView = getView(R.layout.n_item_common_sign_cell, null);
		} else if (groupPosition == 4) {
			convertView = getView(R.layout.n_item_bill_note_cell, null);
		} else {
			convertView = getView(R.layout.n_item_common_cell, null);
		}

		// Re-targets aq at the view just chosen, so every following aq.id lookup finds its
		// children there. This must run after the layout choice and before any binding.
		aq.recycle(convertView);
		switch (groupPosition) {
			case 0:		// 基础信息
				// initBaseDate decides which basic-info field to show from the child position
				// alone.
				initBaseDate(childPosition);
				break;

			case 1:
				if (data == null) break;
				if (!TextUtils.isEmpty(data.getSubjectType())) {
					if (data.getSubjectType().equals("REFUND_ONLINE_RECHARGE") || data.getSubjectType().equals("REFUND_DJZ_RECHARGE") ||
							data.getSubjectType().equals("REFUND_CZK_RECHARGE")) {
						// The recharge-card row shows the card name and its original amount, and
						// hides the remaining-money row and its divider.
						aq.id(R.id.card_name_text_name).text(Strings.text(data.getObjMemberCard().getObjName()));
						aq.id(R.id.total_money_text_name).text("¥ " + Strings.textMoneyByYuan(data.getObjMemberCard().getOriginAmount()));
						aq.id(R.id.remain_money_linear_layout).gone();
						aq.id(R.id.remain_money_line).gone();
						initRateView();
						break;
					} else {
						// childPosition is in range because group 1's child count equals the item
						// count for these subject types.
						Goods tradeItem = data.getItems().get(childPosition);
						if (data.getSubjectType().equals("REFUND_COURSE_CARD")) {
							if (tradeItem.getTwoLevType() != null) {
								// A set card (套卡) hides the time and content rows and lists its
								// sub-products in a nested GridViewAdapter built from
								// getTaoSubList.
								if(tradeItem.getTwoLevType().equals(Card.TWO_LEV_TYPE_TAOPARENT)){
									aq.id(R.id.item_trade_void_card_type_text_view).visibility(View.VISIBLE);
									aq.id(R.id.item_product_trade_time_linear_layout).visibility(View.GONE);
									aq.id(R.id.item_content_linear_layout).visibility(View.GONE);
									aq.id(R.id.item_product_trade_time_line).visibility(View.GONE);
									aq.id(R.id.item_trade_void_card_type_text_view).text(Strings.text("套卡"));
									aq.id(R.id.product_trad_linear_layout).visible();
									GridViewAdapter GAdapter = new GridViewAdapter(aq.id(R.id.list_view)
											.getContext());
									GAdapter.setData(tradeItem.getTaoSubList());
									aq.id(R.id.list_view).visible().getListView()
											.setAdapter(GAdapter);
									GAdapter.notifyDataSetChanged();
								} else if (tradeItem.getTwoLevType().equals(Card.TWO_LEV_TYPE_SHIXIAOKA)) {
									aq.id(R.id.item_trade_void_card_type_text_view).visibility(View.VISIBLE);
									aq.id(R.id.item_product_trade_time_linear_layout).visibility(View.VISIBLE);
									aq.id(R.id.item_content_linear_layout).visibility(View.VISIBLE);
									aq.id(R.id.item_product_trade_time_line).visibility(View.VISIBLE);
									aq.id(R.id.product_trad_linear_layout).visibility(View.GONE);
									if (tradeItem.getThrLevType().equals(Card.THR_LEV_TYPE_MONTH)) {
										aq.id(R.id.item_trade_void_card_type_text_view).text(Strings.text("月卡"));
									} else if (tradeItem.getThrLevType().equals(Card.THR_LEV_TYPE_QUARTER)) {
										aq.id(R.id.item_trade_void_card_type_text_view).text(Strings.text("季卡"));
									} else if (tradeItem.getThrLevType().equals(Card.THR_LEV_TYPE_HALFYEAR)) {
										aq.id(R.id.item_trade_void_card_type_text_view).text(Strings.text("半年卡"));
									} else {
										aq.id(R.id.item_product_trade_time_linear_layout).visibility(View.GONE);
										aq.id(R.id.item_product_trade_time_line).visibility(View.GONE);
										aq.id(R.id.item_content_linear_layout).visibility(View.VISIBLE);
										aq.id(R.id.item_trade_void_card_type_text_view).text(Strings.text("年卡"));
									}
								} else {
									aq.id(R.id.item_product_trade_time_linear_layout).visibility(View.GONE);
									aq.id(R.id.item_content_linear_layout).visibility(View.VISIBLE);
									aq.id(R.id.item_product_trade_time_line).visibility(View.GONE);
									aq.id(R.id.item_trade_void_card_type_text_view).visibility(View.GONE);
									aq.id(R.id.product_trad_linear_layout).visibility(View.GONE);
								}
							} else {
								aq.id(R.id.item_trade_void_card_type_text_view).visibility(View.GONE);
							}
							// Set cards show the price in both the price and amount columns. Other
							// cards show total and remaining counts, with "~" when unlimited. Both
							// show the validity range as start 至 end.
							if(Card.TWO_LEV_TYPE_TAOPARENT.equals(tradeItem.getTwoLevType())){
								initGoodsView(Strings.text(tradeItem.getName()), "价格", "金额", "有效期间",
										"¥ " + Strings.textMoneyByYuan(tradeItem.getPrice()), "¥ " + Strings.textMoneyByYuan(tradeItem.getPrice()),
										Strings.textDate(tradeItem.getAvailableDate()) + "至" + Strings.textDate(tradeItem.getExpiredDate()));
							}else{
								initGoodsView(Strings.text(tradeItem.getName()), "包含次数", "剩余次数", "有效期间",
										(tradeItem.isUnlimit() ? "~" : Strings.text(tradeItem.getTotalCount())) + "次",
										(tradeItem.isUnlimit() ? "~" : Strings.text(tradeItem.getRemainCount())) + "次",
										Strings.textDate(tradeItem.getAvailableDate()) + "至" + Strings.textDate(tradeItem.getExpiredDate()));
							}
							initRateView(tradeItem);
							break;
						} else if (data.getSubjectType().equals("REFUND_GOODS")) {
							// The amount is price times quantity before formatting. For example,
							// price 12.50 and quantity 3 give 37.50.
							initGoodsView(Strings.text(tradeItem.getName()), "价格", "数量", "金额",
									"¥ " + Strings.textMoneyByYuan(tradeItem.getPrice()),
									Strings.text(tradeItem.getQuantity()),
									"¥ " + Strings.textMoneyByYuan(tradeItem.getPrice().multiply(new BigDecimal(tradeItem.getQuantity()))));
							initRateView(tradeItem);
							break;
						} else if (data.getSubjectType().equals("REFUND_SERVICE")) {
							initGoodsView(Strings.text(tradeItem.getName()), "价格", "数量", "金额",
									"¥ " + Strings.textMoneyByYuan(tradeItem.getPrice()),
									Strings.text(tradeItem.getQuantity()),
									"¥ " + Strings.textMoneyByYuan(tradeItem.getPrice().multiply(new BigDecimal(tradeItem.getQuantity()))));

							// Service refunds share the goods text layout but use initRateView1
							// for the rate section.
							initRateView1(tradeItem);
							break;
						} else if ("REFUND_GIFT_GOODS".equals(data.getSubjectType())) {
							// The type label is 单次消费 for SERVICE and 客装产品 for PRODUCT; any other
							// or null meta type leaves it empty.
							String typeName = "";
							if (tradeItem.getGoodsMetaType() != null && tradeItem.getGoodsMetaType().equals("SERVICE")) {
								typeName = "单次消费";
							} else if (tradeItem.getGoodsMetaType() != null && tradeItem.getGoodsMetaType().equals("PRODUCT")) {
								typeName = "客装产品";
							}
							aq.id(R.id.item_gift_void_service_refund_type_text)
									.text(typeName);
							aq.id(R.id.item_gift_void_service_name_text)
									.text(Strings.text(tradeItem.getName()));
							aq.id(R.id.item_gift_void_service_price_text)
									.text("¥ " + Strings.textMoneyByYuan(tradeItem.getOriginPrice()));
							aq.id(R.id.item_gift_void_service_num_type_text)
									.text(Strings.text(tradeItem.getQuantity()));
							// Gift rows are priced from the origin price, so the amount is
							// originPrice times quantity.
							aq.id(R.id.item_gift_void_service_amount_type_text)
									.text("¥ " + Strings.textMoneyByYuan(tradeItem.getOriginPrice()
											.multiply(new BigDecimal(tradeItem.getQuantity()))));
							if(isGift){
								aq.id(R.id.item_goods_list_type_text_view).visible();
							}else{
								aq.id(R.id.item_goods_list_type_text_view).gone();
							}
							break;
						} else if (receive) {
							// Receive rows show purchased, unclaimed and claimed quantities, then
							// initProductView fills the product-specific part.
							initGoodsView(Strings.text(tradeItem.getName()), "购买数量", "未领取数量", "领取数量",
									Strings.text(tradeItem.getQuantity()),
									Strings.text(tradeItem.getRemainCount()),
									Strings.text(tradeItem.getReceivedNum()));
							initProductView(tradeItem);
							break;
						}
					}
				} else {
					if (receive) {
						Goods tradeItem = data.getItems().get(childPosition);

						initGoodsView(Strings.text(tradeItem.getName()), "购买数量", "未领取数量", "领取数量",
								Strings.text(tradeItem.getQuantity()),
								Strings.text(tradeItem.getRemainCount()),
								Strings.text(tradeItem.getReceivedNum()));
						initProductView(tradeItem);
						break;
					}
				}
				// A subject type matching none of the branches above ends here with its layout
				// left unfilled.
				break;
			// Each branch of this case ends in break, so it never falls through into case 3. The
			// row order per child position must match the count from getChildrenCount.
			case 2:
				if (receive) {
					initSignView();
					break;
				} else {
					if (!TextUtils.isEmpty(data.getSubjectType())) {
						// Online and stored-value card recharge refunds show the refund type name,
						// then the amount or points, then the refund channel.
						if (data.getSubjectType().equals("REFUND_CZK_RECHARGE") || data.getSubjectType().equals("REFUND_ONLINE_RECHARGE")) {
							if (childPosition == 0) {
								setTexts("退还方式", Strings.text(data.getRefundTypeName()));
								break;
							} else if (childPosition == 1) {
								if (isIntegral) {
									setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
									break;
								} else {
									setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
									break;
								}
							} else {
								setTexts("退还渠道", Strings.text(data.getRefundAccount()));
								break;
							}
						} else if (data.getSubjectType().equals("REFUND_SERVICE")) {
							if (childPosition == 0) {
								setTexts("退还次数", Strings.text(data.getRefundCount()));
								break;
							} else if (childPosition == 1) {
								if (isIntegral) {
									setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
									break;
								} else {
									setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
									break;
								}
							} else {
								setTexts("退还方式", Strings.text(data.getRefundAccount()));
								break;
							}
						} else if (data.getSubjectType().equals("REFUND_GOODS")) {
							// Without a depository refund value, the three rows are quantity,
							// amount or points, and method.
							if (TextUtils.isEmpty(data.getDepositoryRefund())) {
								if (childPosition == 0) {
									setTexts("退还数量", Strings.text(data.getRefundCount()));
									break;
								} else if (childPosition == 1) {
									if (isIntegral) {
										setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
										break;
									} else {
										setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
										break;
									}
								} else {
									setTexts("退还方式", Strings.text(data.getRefundAccount()));
									break;
								}
							} else {
								// With a depository refund value, an extra first row tells claimed
								// from unclaimed refunds. For example, child 2 then shows the
								// amount or points, which is child 1 in the three-row form.
								if (childPosition == 0) {
									if ("DEPOSITORY_RECEIVED_REFUND".equals(data.getDepositoryRefund())) setTexts("退款类型", "已领取退款");
									else setTexts("退款类型", "未领取退款");
									break;
								} else if (childPosition == 1) {
									setTexts("退还数量", Strings.text(data.getRefundCount()));
									break;
								} else if (childPosition == 2) {
									if (isIntegral) {
										setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
										break;
									} else {
										setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
										break;
									}
								} else {
									setTexts("退还方式", Strings.text(data.getRefundAccount()));
									break;
								}
							}
						} else if (data.getSubjectType().equals("REFUND_DJZ_RECHARGE")) {
							if (childPosition == 0) {
								setTexts("退还方式", Strings.text(data.getRefundTypeName()));
								break;
							} else if (childPosition == 1) {
								if (isIntegral) {
									setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
									break;
								} else {
									setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
									break;
								}
							} else {
								setTexts("退还渠道", Strings.text(data.getRefundAccount()));
								break;
							}
						} else {
							// Subject types not named above, and records with no subject type, use
							// the count, amount or points, and method rows.
							if (childPosition == 0) {
								setTexts("退还次数", Strings.text(data.getRefundCount()));
								break;
							} else if (childPosition == 1) {
								if (isIntegral) {
									setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
									break;
								} else {
									setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
									break;
								}
							} else {
								setTexts("退还方式", Strings.text(data.getRefundAccount()));
								break;
							}
						}
					} else {
						if (childPosition == 0) {
							setTexts("退还次数", Strings.text(data.getRefundCount()));
							break;
						} else if (childPosition == 1) {
							if (isIntegral) {
								setTexts("退还积分", Strings.textMoneyByYuan(data.getScore()));
								break;
							} else {
								setTextsByMoney("退还金额", Strings.textMoneyByYuan(data.getRefundValue()));
								break;
							}
						} else {
							setTexts("退还方式", Strings.text(data.getRefundAccount()));
							break;
						}
					}
				}
			// Matches the group 3 title: a note in receive mode, a signature otherwise.
			case 3:
				if(receive){
					initNoteView();
				}else{
					initSignView();
				}
				break;
			case 4:
				initNoteView();
				break;
		}

		return convertView;
	}

	/**
	 * Lists a set card's sub-products inside a goods row, one item_refund_content row per product.
	 */
	private class GridViewAdapter extends
			BaseArrayAdapter<Product, GridViewAdapter.ViewHolder> {
		public GridViewAdapter(Context ctx) {
			super(ctx, R.layout.item_refund_content);
		}

		/**
		 * The passed holder h is ignored; a new holder is built from the row's three text views
		 * each time.
		 */
		@Override
		protected GridViewAdapter.ViewHolder initViewHolder(View v, GridViewAdapter.ViewHolder h) {
			GridViewAdapter.ViewHolder holder = new GridViewAdapter.ViewHolder();

			holder.productName = (TextView) v.findViewById(R.id.item_common_content_name);
			holder.totalTimes = (TextView) v.findViewById(R.id.item_total_count);
			holder.remindTimes = (TextView) v.findViewById(R.id.item_remind_count);
			return holder;
		}

		/**
		 * Writes the product name, the included count and the remaining count, with 次 as the count
		 * suffix.
		 */
		@Override
		protected View initView(int position, GridViewAdapter.ViewHolder h,
								Product item, View v,
								ViewGroup parent) {

			h.productName.setText(Strings.text(item.getName()));
			h.totalTimes.setText("包含次数：" + Strings.text(item.getCardCount())+"次");
			h.remindTimes.setText("剩余次数："+Strings.text(item.getRemainTimes())+"次");
			return v;
		}

		/**
		 * Holds the three text views that initView fills for each product row.
		 */
		class ViewHolder {
			public TextView productName;// 商品名
			public TextView totalTimes;// 总次数
			public TextView remindTimes;// 剩余次数
		}
	}
}
