/*
 * Shows the detail of one card-swipe account record as a four-group expandable list. initViews
 * reads a record code from the intent extras, and doAction fetches the Account for it and, on
 * success, hands it to MyAdapter and refreshes the list. MyAdapter lays out a summary group, a
 * card usage group, a comments group and a customer signature group. The card usage row also shows
 * up to five employees' commission, swipe and treatment-card amounts through initRateView.
 * initRateView and getChildView share the activity's aq field, which each row rebinds to its own
 * view before filling it.
 */
package com.raltavan.raltavan.activity.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.Ratio;
import com.raltavan.raltavan.service.AccountService;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.util.List;

public class CreditCardDetailActivity extends BaseAc {
	private String code;
	/**
	 * Holds the fetched Account as its data; until the fetch succeeds data is null and the list
	 * shows no groups.
	 */
	private MyAdapter adapter;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.ac_group_list);
		setTitle("详情");
		adapter = new MyAdapter(this);
		aq.id(R.id.group_list).adapter(adapter).getView();

		Bundle b = getIntent().getExtras();
		// Without extras no fetch runs and the list stays empty.
		if (b != null) {
			code = b.getString("code");
			doAction();
		}
	}

	/**
	 * Runs the fetch through aq.action, which delivers the action's result to callback together
	 * with a status code.
	 */
	private void doAction() {
		aq.action(new Action<Account>() {
			@Override
			public Account action() {
				return AccountService.getInstance().findCreditCard(code);
			}

			@Override
			public void callback(int code, String url, Account object, AjaxStatus status) {
				// Here code is the callback's status parameter, shadowing the record code field; 0
				// means success, and any other value leaves the adapter untouched.
				if (code == 0) {
					adapter.setData(object);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Fills the employee section of a card usage row from at most the first five Ratio entries;
	 * entries beyond five are ignored.
	 */
	protected void initRateView(View convertView, List<Ratio> ratioList, boolean hasFR) {
		// Replaces the shared aq field with one bound to this row, so later aq calls in the
		// activity act on this view until it is rebound.
		aq = new AQ(convertView);
		// The whole section is hidden when there are no entries or hasFR is false, but the fields
		// below are still filled.
		if (ratioList == null || ratioList.size() == 0 || hasFR == false) {
			aq.id(R.id.common_cell).gone();
		} else {
			aq.id(R.id.common_cell).visible();
		}
		if (ratioList != null) {
			List<Ratio> list = ratioList;
			// 提成
			if (list.size() < 1) {
				aq.id(R.id.employee_rate1_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_name1).text(Strings.text(list.get(0).getClerkName()));
			}

			if (list.size() < 2) {
				aq.id(R.id.employee_rate2_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_name2).text(Strings.text(list.get(1).getClerkName()));
			}

			if (list.size() < 3) {
				aq.id(R.id.employee_rate3_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_name3).text(Strings.text(list.get(2).getClerkName()));
			}

			if (list.size() < 4) {
				aq.id(R.id.employee_rate4_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_name4).text(Strings.text(list.get(3).getClerkName()));
			}

			if (list.size() < 5) {
				aq.id(R.id.employee_rate5_linear_layout).visibility(View.GONE);
			} else {
				aq.id(R.id.employee_name5).text(Strings.text(list.get(4).getClerkName()));
			}

			// Amounts, swipe rows and product rows are only written when at least one entry
			// exists, so list.get(0) below always has an entry.
			if (list.size() > 0) {
				aq.id(R.id.item_amount1).text(Strings.textMoneyByYuan(list.get(0).getSgfAmount()));
				if (list.size() > 1) {
					aq.id(R.id.item_amount2).text(Strings.textMoneyByYuan(list.get(1).getSgfAmount()));
				}

				if (list.size() > 2) {
					aq.id(R.id.item_amount3).text(Strings.textMoneyByYuan(list.get(2).getSgfAmount()));
				}

				if (list.size() > 3) {
					aq.id(R.id.item_amount4).text(Strings.textMoneyByYuan(list.get(3).getSgfAmount()));
				}

				if (list.size() > 4) {
					aq.id(R.id.item_amount5).text(Strings.textMoneyByYuan(list.get(4).getSgfAmount()));
				}
				// 划卡
				if (list.get(0).getJfAmount() != null) {
					aq.id(R.id.employee_consume1_linear_layout).visible();
					aq.id(R.id.item_consume_amount1).text(Strings.text(list.get(0).getJfAmount()));
				} else {
					aq.id(R.id.employee_consume1_linear_layout).visible();
					aq.id(R.id.item_consume_amount1).text("0.00");
				}

				if (list.size() > 1 && list.get(1).getJfAmount() != null) {
					aq.id(R.id.employee_consume2_linear_layout).visible();
					aq.id(R.id.item_consume_amount2).text(Strings.text(list.get(1).getJfAmount()));
				} else {
					aq.id(R.id.employee_consume2_linear_layout).visible();
					aq.id(R.id.item_consume_amount2).text("0.00");
				}

				if (list.size() > 2 && list.get(2).getJfAmount() != null) {
					aq.id(R.id.employee_consume3_linear_layout).visible();
					aq.id(R.id.item_consume_amount3).text(Strings.text(list.get(2).getJfAmount()));
				} else {
					aq.id(R.id.employee_consume3_linear_layout).visible();
					aq.id(R.id.item_consume_amount3).text("0.00");
				}

				if (list.size() > 3 && list.get(3).getJfAmount() != null) {
					aq.id(R.id.employee_consume4_linear_layout).visible();
					aq.id(R.id.item_consume_amount4).text(Strings.text(list.get(3).getJfAmount()));
				} else {
					aq.id(R.id.employee_consume4_linear_layout).visible();
					aq.id(R.id.item_consume_amount4).text("0.00");
				}

				if (list.size() > 4 && list.get(4).getJfAmount() != null) {
					aq.id(R.id.employee_consume5_linear_layout).visible();
					aq.id(R.id.item_consume_amount5).text(Strings.text(list.get(4).getJfAmount()));
				} else {
					aq.id(R.id.employee_consume5_linear_layout).visible();
					aq.id(R.id.item_consume_amount5).text("0.00");
				}

				// 划疗程卡
				if (list.get(0).getHkRatio() != null) {
					// Each product row prints its own entry's ratio and amount.
					aq.id(R.id.employee_product1_linear_layout).visible();
					// A ratio string equal to "null" is shown as 0, so the row reads (0%) just as
					// it does for a null ratio.
					aq.id(R.id.item_product1).text("(" + Strings.text(list.get(0).getHkRatio().equals("null") ? "0" : list.get(0).getHkRatio()) + "%)");
					aq.id(R.id.item_consume_product1).text(Strings.textMoneyByYuan(list.get(0).getHkAmount()));
				} else {
					aq.id(R.id.employee_product1_linear_layout).visible();
					aq.id(R.id.item_product1).text("(" + "0" + "%)");
					aq.id(R.id.item_consume_product1).text("0.00");
				}

				// Entries past the list size fall to the else branch and show (0%) with 0.00
				// rather than being hidden.
				if (list.size() > 1 && list.get(1).getHkRatio() != null) {
					aq.id(R.id.employee_product2_linear_layout).visible();
					aq.id(R.id.item_product2).text("(" + Strings.text(list.get(1).getHkRatio().equals("null") ? "0" : list.get(1).getHkRatio()) + "%)");
					aq.id(R.id.item_consume_product2).text(Strings.textMoneyByYuan(list.get(1).getHkAmount()));
				} else {
					aq.id(R.id.employee_product2_linear_layout).visible();
					aq.id(R.id.item_product2).text("(" + "0" + "%)");
					aq.id(R.id.item_consume_product2).text("0.00");
				}

				if (list.size() > 2 && list.get(2).getHkRatio() != null) {
					aq.id(R.id.employee_product3_linear_layout).visible();
					aq.id(R.id.item_product3).text("(" + Strings.text(list.get(2).getHkRatio().equals("null") ? "0" : list.get(2).getHkRatio()) + "%)");
					aq.id(R.id.item_consume_product3).text(Strings.textMoneyByYuan(list.get(2).getHkAmount()));

				} else {
					aq.id(R.id.employee_product3_linear_layout).visible();
					aq.id(R.id.item_product3).text("(" + "0" + "%)");
					aq.id(R.id.item_consume_product3).text("0.00");
				}

				if (list.size() > 3 && list.get(3).getHkRatio() != null) {
					aq.id(R.id.employee_product4_linear_layout).visible();
					aq.id(R.id.item_product4).text("(" + Strings.text(list.get(3).getHkRatio().equals("null") ? "0" : list.get(3).getHkRatio()) + "%)");
					aq.id(R.id.item_consume_product4).text(Strings.textMoneyByYuan(list.get(3).getHkAmount()));

				} else {
					aq.id(R.id.employee_product4_linear_layout).visible();
					aq.id(R.id.item_product4).text("(" + "0" + "%)");
					aq.id(R.id.item_consume_product4).text("0.00");
				}

				if (list.size() > 4 && list.get(4).getHkRatio() != null) {
					aq.id(R.id.employee_product5_linear_layout).visible();
					aq.id(R.id.item_product5).text("(" + Strings.text(list.get(4).getHkRatio().equals("null") ? "0" : list.get(4).getHkRatio()) + "%)");
					aq.id(R.id.item_consume_product5).text(Strings.textMoneyByYuan(list.get(4).getHkAmount()));
				} else {
					aq.id(R.id.employee_product5_linear_layout).visible();
					aq.id(R.id.item_product5).text("(" + "0" + "%)");
					aq.id(R.id.item_consume_product5).text("0.00");
				}
			}
		}
	}

	/**
	 * Binds the single fetched Account to four groups: summary, card usage, comments and
	 * signature.
	 */
	public class MyAdapter extends BaseGroupListAdapter<Account> {
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getGroupCount() {
			// Four groups once an Account is set, none before.
			return data == null ? 0 : 4;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if(groupPosition == 0){
				// The summary group gets a sixth row, for the data-type label, only when the
				// record's data type is INIT; the other groups have one row each.
				return data != null && "INIT".equals(data.getDataType())?6 : 5;
			} if (groupPosition == 1 || groupPosition ==2 || groupPosition ==3) {
					return 1;
			} else {
				return 0;
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View convert;
			if(groupPosition == 3){
				// Each group uses its own layout and convertView is not reused, so every call
				// inflates a fresh row.
				convert = getView(R.layout.n_item_common_sign_cell, null);
			}else if(groupPosition == 2){
				convert = getView(R.layout.n_item_common_comments_cell, null);
			}else if (groupPosition == 1) {
				// A CANCELED status selects a separate layout for the card usage row.
				if (data.getStatus() != null && data.getStatus().equals("CANCELED")) {
					convert = getView(R.layout.item_huaka_zuofei_void_card, null);
				} else {
					convert = getView(R.layout.item_huaka_void_card, null);
				}
			} else {
				convert = getView(R.layout.n_item_common_cell, null);
			}
			// Rebinds the shared aq to the new row, which also replaces any binding left by an
			// earlier initRateView call.
			aq.recycle(convert);
			switch (groupPosition) {
			case 0:
				if (childPosition == 0) {
					aq.id(R.id.textLabel).text("时间");
					if (data != null) {
						aq.id(R.id.detailTextLabel).text(Strings.textDateTimeSecond(data.getTime()));
					}
				} else if (childPosition == 1) {
					aq.id(R.id.textLabel).text("顾客");
					if (data != null) {
						aq.id(R.id.detailTextLabel).text(Strings.text(data.getCustomerName()));
					}
				} else if (childPosition == 2) {
					aq.id(R.id.textLabel).text("前台");
					if (data != null) {
						aq.id(R.id.detailTextLabel).text(Strings.text(data.getCashierName()));
					}
				} else if (childPosition == 3) {
					aq.id(R.id.textLabel).text("操作门店");
					if (data != null) {
						aq.id(R.id.detailTextLabel).text(data.getUseShopName());
					}
				} else if (childPosition == 4) {
					aq.id(R.id.textLabel).text("类型");
					if (data != null) {
						String typeName = "";
						// Account types that match none of the three leave the label empty;
						// getAccountType must be non-null here because equals is called on it.
						if (data.getAccountType().equals(Account.TYPE_GET_CARD)) {
							typeName = "办卡";
						} else if (data.getAccountType().equals(Account.TYPE_CONSUME_CARD)) {
							typeName = "划疗程卡";
						} else if (data.getAccountType().equals(Account.TYPE_RETURN_CARD)) {
							typeName = "退卡";
						}
						aq.id(R.id.detailTextLabel).text(typeName);
					}
				} else if (childPosition == 5) {
					// Only reached for INIT records, since only they get six summary rows.
					aq.id(R.id.textLabel).text("数据类型");
					aq.id(R.id.detailTextLabel).text("期初数据");
				}
				break;
			case 1:
				aq.id(R.id.textLabel).text(data.getCardName());
				// Shows the use count and the addition1 value separated by a blank line.
				aq.id(R.id.detailTextLabel).text(String.format("划卡次数:%s\n\n员工:%s", Strings.text(data.getUseTimes()), Strings.text(data.getAddition1())));
				// Passes convert, the view just bound, so the employee section is filled inside
				// this row.
				initRateView(convert, data.getRatioList(), data.isHasFR());
				break;
			case 2:
				// Comments are written only when present; otherwise the layout's own text stays.
				if (!Strings.isNull(data.getConsumeCardComments())) {
					aq.id(R.id.comments).text(Strings.text(data.getConsumeCardComments()));
				}
				break;
			case 3:
				aq.id(R.id.textLabel).text("顾客签字");
				// The signature image is loaded only when the record carries one.
				if(data != null && data.getLargeSignature() != null){
					aq.id(R.id.detailTextSignLabel).image(data.getLargeSignature());
				}
				break;
			}
			return convert;
		}
	}
}
