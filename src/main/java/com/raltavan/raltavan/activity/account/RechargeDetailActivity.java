/*
 * Shows the details of one recharge record as an expandable list of titled groups, such as basic
 * info, card, gifts, total, payments, signature and note. The record is fetched in the background
 * by AccountService using the type and code from the intent. On success the callback stores it in
 * the adapter and refreshes the list. Until then data is null and every count is 0. The group
 * count, group titles, child counts and child views all branch the same way, on whether the record
 * has gifts. With gifts, the gift group sits at index 2 and every later group moves down one
 * index.
 */
package com.raltavan.raltavan.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.adapter.BaseBillAdapter;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class RechargeDetailActivity extends BaseAc {
	private String code;
	private String type;
	/**
	 * Read from the intent with a default of false; when true, the total group shows a second row
	 * for points.
	 */
	private boolean isIntegral;
	private MyAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.group_list_detail);
		setTitle("订单详情");

		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		isIntegral = getIntent().getBooleanExtra("isIntegral", false);

		adapter = new MyAdapter(this);

		// The adapter is attached before any data exists, so the list starts out empty and fills
		// in when the callback calls notifyDataSetChanged.
		aq.id(R.id.group_list_detail).adapter(adapter).getView();
		doAction();
	}


	public class MyAdapter extends BaseBillAdapter {

		@Override
		public int getGroupCount() {
			if (data != null) {
				if ("REFUND_ZK_RECHARGE".equals(data.getSubjectType())) {
					return 1;
				}
				if (data.getGifts() == null || data.getGifts().size() == 0) {
					return 6;
				}
				return 7;
			}
			return 0;
		}

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		protected View initGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// Titles follow the same index scheme as getChildrenCount and getChildView; with gifts
			// the order is info, card, gift, total, payments, signature, note.
			if (checkIsHasGif()) {//包含@gifts
				if (groupPosition == 0) {
					setGroupTexts("基础信息");
				} else if (groupPosition == 1) {
					// The group is titled as a balance recharge only when the member card exists
					// and its recharge type is exactly TYPE_BALANCE; a missing card or type falls
					// back to the recharge-card title.
					if (data.getObjMemberCard() == null || data.getObjMemberCard().getObjRechargeType() == null || !data.getObjMemberCard().getObjRechargeType().equals("TYPE_BALANCE")) {
						setGroupTexts("充值卡");
					} else {
						setGroupTexts("余额充值");
					}
				} else if (groupPosition == 2) {
					setGroupTexts("赠送");
				} else if (groupPosition == 3) {
					setGroupTexts("总金额");
				} else if (groupPosition == 4) {
					setGroupTexts("支付明细");
				} else if (groupPosition == 5) {
					setGroupTexts("顾客签字");
				} else if (groupPosition == 6) {
					setGroupTexts("备注");
				}
			} else {//不包含@gifts
				if (groupPosition == 0) {
					setGroupTexts("基础信息");
				} else if (groupPosition == 1) {

					if (data.getObjMemberCard() == null || data.getObjMemberCard().getObjRechargeType() == null || !data.getObjMemberCard().getObjRechargeType().equals("TYPE_BALANCE")) {
						setGroupTexts("充值卡");
					} else {
						setGroupTexts("余额充值");
					}
				} else if (groupPosition == 2) {
					setGroupTexts("总金额");
				} else if (groupPosition == 3) {
					setGroupTexts("支付明细");
				} else if (groupPosition == 4) {
					setGroupTexts("顾客签字");
				} else if (groupPosition == 5) {
					setGroupTexts("备注");
				}
			}

			return convertView;
		}


		@Override
		public int getChildrenCount(int groupPosition) {
			if (data == null) {
				return 0;
			} else if (checkIsHasGif()) {
				if (groupPosition == 0) {
					// Base info has 5 rows, or 6 for REFUND_ZK_RECHARGE, plus one more when the
					// data type is INIT. For example, an INIT refund record gives 1 + 6 = 7 rows.
					int count = 0;
					if (data != null && "INIT".equals(data.getDataType())) {
						count = 1;
					}

					if ("REFUND_ZK_RECHARGE".equals(data.getSubjectType())) {
						count = count + 6;
					} else {
						count = count + 5;
					}
					return count;
				} else if (groupPosition == 1) {
					// The card group's fourth row is the rate row (child 3 in getChildView); it is
					// left out when checkIsHasNoRate is true, leaving the name, amount and
					// discount rows.
					if (checkIsHasNoRate()) {
						return 3;
					} else {
						return 4;
					}
				} else if (groupPosition == 2) {
					// The gift group has one row per gift, so an empty or null list gives a group
					// with no children.
					return data.getGifts() == null || data.getGifts().size() == 0 ? 0 : data.getGifts().size();
				} else if (groupPosition == 3) {
					// The total row, plus a points row when isIntegral is set.
					return isIntegral ? 2 : 1;
				} else if (groupPosition == 4) {
					return data.getPayments() == null || data.getPayments().size() == 0 ? 0 : data.getPayments().size();
				} else {
					// The signature and note groups each have a single row.
					return 1;
				}
			} else {
				if (groupPosition == 0) {
					int count = 0;
					if (data != null && "INIT".equals(data.getDataType())) {
						count = 1;
					}

					if ("REFUND_ZK_RECHARGE".equals(data.getSubjectType())) {
						count = count + 6;
					} else {
						count = count + 5;
					}
					return count;
				} else if (groupPosition == 1) {
					if (checkIsHasNoRate()) {
						return 3;
					} else {
						return 4;
					}
				} else if (groupPosition == 2) {
					return isIntegral ? 2 : 1;
				} else if (groupPosition == 3) {
					return data.getPayments() == null || data.getPayments().size() == 0 ? 0 : data.getPayments().size();
				} else {
					return 1;
				}
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and the passed convertView is not reused.
			// Card child 2 uses the discount layout, child 3 the employee rate layout, and the
			// other rows use the common cell.
			if (groupPosition == 1) {
				if (childPosition == 2) {
					convertView = getView(R.layout.n_item_discount_cell, null);
				} else if (childPosition == 3) {
					convertView = getView(R.layout.n_item_employee_rate_cell, null);
				} else {
					convertView = getView(R.layout.n_item_common_cell, null);
				}
			} else if (groupPosition == 4) {
				// Index 4 is the payments group when there are gifts, but the signature group when
				// there are none, so the layout must switch with it; indexes 5 and 6 shift the
				// same way.
				if (checkIsHasGif()) {
					convertView = getView(R.layout.n_item_common_cell, null);
				} else {
					convertView = getView(R.layout.n_item_common_sign_cell, null);
				}
			} else if (groupPosition == 5) {
				if (checkIsHasGif()) {
					convertView = getView(R.layout.n_item_common_sign_cell, null);
				} else {
					convertView = getView(R.layout.n_item_bill_note_cell, null);
				}
			} else if (groupPosition == 6) {//备注
				convertView = getView(R.layout.n_item_bill_note_cell, null);
			} else {
				convertView = getView(R.layout.n_item_common_cell, null);
			}

			// Points the AQuery instance at the row just inflated, so the aq.id calls below write
			// into this row and not into an earlier one.
			aq.recycle(convertView);

			if (checkIsHasGif()) {
				switch (groupPosition) {
					case 0:
						initBaseDate(childPosition);
						break;
					case 1:
						if (childPosition == 0) {
							aq.id(R.id.textLabel).text("卡名称");
							// When the member card is null, only the label is set and the detail
							// text keeps whatever the layout holds.
							if (data.getObjMemberCard() != null
									&& data.getObjMemberCard().getObjRechargeType() != null && data.getObjMemberCard().getObjRechargeType().equals("TYPE_BALANCE")) {//账户余额充值

								aq.id(R.id.detailTextLabel).text("余额充值");

							} else {
								if (data.getObjMemberCard() != null) {
									aq.id(R.id.detailTextLabel)
											.text(data.getObjMemberCard().getObjName());
								}
							}
						} else if (childPosition == 1) {
							setTextsByMoney("充值金额", Strings.textMoneyByYuan(data.getMoney()));
						} else if (childPosition == 2) {
							initDiscountView();
						} else if (childPosition == 3) {
							initRateView();
						}
						break;
					case 2:
						if (data != null) {
							// A gift whose meta type is MONEY is labeled as a gifted amount; any
							// other gift shows its name and quantity. Both show the gift amount
							// prefixed with a yuan sign.
							if (data.getGifts().get(childPosition).getMetaType() != null
									&& data.getGifts().get(childPosition).getMetaType()
									.equals("MONEY")) {//赠送金额商品
								aq.id(R.id.textLabel).text(Strings.text("赠送金额"));
							} else {//正常商品
								aq.id(R.id.textLabel)
										.text(Strings.text(data.getGifts().get(childPosition)
												.getObjName()
												+ "  x\ufe0f"
												+ data.getGifts().get(childPosition)
												.getQuantity()));
							}

							aq.id(R.id.detailTextLabel).text(
									"¥ "
											+ Strings.textMoneyByYuan(data.getGifts()
											.get(childPosition).getAmount()));
						}
						break;
					case 3:
						if (isIntegral) {
							if (childPosition == 0) {
								setTextsByMoney("总金额", Strings.textMoneyByYuan(data.getMoney()));
							} else {
								// The points value is formatted with the same yuan money formatter
								// as the amounts.
								setTexts("积分", Strings.textMoneyByYuan(data.getScore()));
							}
						} else {
							setTextsByMoney("总金额", Strings.textMoneyByYuan(data.getMoney()));
						}

						break;
					case 4:
						initPayments(childPosition);
						break;
					case 5:
						initSignView();
						break;
					case 6:
						initNoteView();
						break;
				}
			} else {
				switch (groupPosition) {
					case 0:
						initBaseDate(childPosition);
						break;
					case 1:
						if (childPosition == 0) {
							// Without gifts the card row gets the same three cases: no card means
							// a bare label, TYPE_BALANCE means the balance recharge text, and
							// anything else shows the card name.
							if (data.getObjMemberCard() == null) {
								aq.id(R.id.textLabel).text("卡名称");
							} else if ("TYPE_BALANCE".equals(data.getObjMemberCard().getObjRechargeType())) {
								setTexts("卡名称", "余额充值");
							} else {
								setTexts("卡名称", Strings.text(data.getObjMemberCard().getObjName()));
							}
						} else if (childPosition == 1) {
							setTextsByMoney("充值金额", Strings.textMoneyByYuan(data.getMoney()));
						} else if (childPosition == 2) {
							initDiscountView();
						} else if (childPosition == 3) {
							initRateView();
						}
						break;
					case 2:
						if (isIntegral) {
							if (childPosition == 0) {
								setTextsByMoney("总金额", Strings.textMoneyByYuan(data.getMoney()));
							} else {
								setTexts("积分", Strings.textMoneyByYuan(data.getScore()));
							}
						} else {
							setTextsByMoney("总金额", Strings.textMoneyByYuan(data.getMoney()));
						}

						break;
					case 3:
						initPayments(childPosition);
						break;
					case 4:
						initSignView();
						break;
					case 5:
						initNoteView();
						break;
				}
			}
			return convertView;
		}
	}

	private void doAction() {
		// Runs findAccountDetail through aq.action, using the type and code read in initViews.
		aq.action(new Action<Account>() {
			@Override
			public Account action() {
				return AccountService.getInstance().findAccountDetail(type, code);
			}

			@Override
			public void callback(int code, String url, Account object, AjaxStatus status) {
				// Only code 0 stores the result; otherwise data stays null and getGroupCount
				// returns 0.
				if (code == 0) {
					adapter.setData(object);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

}
