/*
 * Shows one BaseTrade as a grouped detail list. Group 0 is customer info, group 1 has one row per
 * trade item, group 2 is the total, and group 3 is the payment breakdown. The customer is fixed in
 * the constructor, while the trade comes from the inherited data field. The trade type selects the
 * group count, the rows in group 0, and the format of each item's details. For example, a type 1
 * trade with two items has 4 groups with 3, 2, 1 and 4 rows.
 */
package com.raltavan.raltavan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.BaseTrade;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.model.TradeItem;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

/**
 * 交易详情Dialog适配器
 *
 */
public class DialogTradeDetailAdapter extends BaseGroupListAdapter<BaseTrade> {

	/**
	 * Supplies the name, balance and discounts in group 0; it is read without a null check.
	 */
	private Customer customer;

	public DialogTradeDetailAdapter(Context context, Customer cus) {
		super(context);
		customer = cus;
	}
	
	@Override
	public int getGroupCount() {
		// No trade gives 0 groups, trade type 2 gives only the customer and item groups, and any
		// other type gives all four.
		return data == null ? 0 : 
			data.getTradeType() == 2 ? 2 : 4;
	}

	@Override
	public int getChildrenCount(int section) {
		// Type 2 shows only the name row, type 1 adds balance and card discount, and type 0 adds
		// balance, product discount and service discount. Any other type gets no rows here.
		if (section == 0) {
			if (data.getTradeType() == 2) {
				return 1;
			} else if (data.getTradeType() == 1) {
				return 3;
			} else if (data.getTradeType() == 0) {
				return 4;
			}
		} else if (section == 1) {
			// One row per trade item; this matches the index used by get(row) in getChildView.
			return data == null ? 0 : data.getTradeItems().size();
		} else if (section == 2) {
			return 1;
		} else if (section == 3) {
			// Four payment rows: stored value card, coupon, free amount and amount owed.
			return 4;
		}
		return 0;
	}
	
	/**
	 * Writes into whatever row aq was last pointed at, so it relies on aq.recycle(convertView)
	 * having run first in getChildView.
	 */
	private void setTexts(String label, String detailLabel) {
		aq.id(R.id.textLabel).text(label);
		aq.id(R.id.detailTextLabel).text(detailLabel);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int section, int row, boolean lastChild, View convertView, ViewGroup parent) {
		// The base class supplies or reuses the row view. aq is then pointed at it, so every text
		// write below lands in this row.
		convertView = super.getChildView(section, row, lastChild, convertView, parent);
		aq.recycle(convertView);
		switch (section) {
		case 0:
			if (data.getTradeType() == 0) {
				if (row == 0) {
					String name = Strings.text(customer.getCustomerName());
					setTexts("顾客", name);
				} else if (row == 1) {
					String money = Strings.textMoneyByYuan(customer.getMoney());
					setTexts("余额", money);
				} else if (row == 2) {
					// The discount is shown with a literal "%" added after the Strings.text value.
					String disItem = Strings.text(customer.getItemDiscount()) + "%";
					setTexts("产品折扣", disItem);
				} else if (row == 3) {
					String disService = Strings.text(customer.getServiceDiscount()) + "%";
					setTexts("项目折扣", disService);
				}
			} else if (data.getTradeType() == 1) {
				if (row == 0) {
					String name = Strings.text(customer.getCustomerName());
					setTexts("顾客", name);
				} else if (row == 1) {
					String money = Strings.textMoneyByYuan(customer.getMoney());
					setTexts("余额", money);
				} else if (row == 2) {
					String disCard = Strings.text(customer.getCardDiscount()) + "%";
					setTexts("次卡折扣", disCard);
				}
			} else if (data.getTradeType() == 2) {
				if (row == 0) {
					String nameDraw = Strings.text(customer.getCustomerName());
					setTexts("顾客", nameDraw);
				}
			}	
			break;
		case 1:
			if (data != null) {
				TradeItem tradeItem = data.getTradeItems().get(row);
				aq.id(R.id.textLabel).text(Strings.text(tradeItem.getProductName()));
				if (data.getTradeType() == 0) {
					// Type 0 shows price, discount, count and money, then three employee and
					// commission lines; in the format string, %% prints a single percent sign.
					aq.id(R.id.detailTextLabel).text(String.format(
							"价格:\t%s\n"+
							"折扣:\t%s%%\n"+
							"数量:\t%s\n"+
							"金额:\t%s\n\n"+
							"员工:%s\t  提成:%s%%\n"+
							"员工:%s\t  提成:%s%%\n"+
							"员工:%s\t  提成:%s%%",
							Strings.textMoneyByYuan(tradeItem.getPrice()),
							Strings.text(tradeItem.getDiscount()),
							Strings.text(tradeItem.getCount()),
							Strings.textMoneyByYuan(tradeItem.getMoney()),
							Strings.text(tradeItem.getEmployee1Name()),
							Strings.text(tradeItem.getEmployee1Rate()),
							Strings.text(tradeItem.getEmployee2Name()),
							Strings.text(tradeItem.getEmployee2Rate()),
							Strings.text(tradeItem.getEmployee3Name()),
							Strings.text(tradeItem.getEmployee3Rate())
							));
				} else if (data.getTradeType() == 1) {
					// Type 1 shows the same four figures without the employee lines.
					aq.id(R.id.detailTextLabel).text(String.format(
							"价格:\t%s\n"+
							"折扣:\t%s%%\n"+
							"数量:\t%s\n"+
							"金额:\t%s",
							Strings.textMoneyByYuan(tradeItem.getPrice()),
							Strings.text(tradeItem.getDiscount()),
							Strings.text(tradeItem.getCount()),
							Strings.textMoneyByYuan(tradeItem.getMoney())
							));
				} else if (data.getTradeType() == 2) {
					// Type 2 replaces the price figures with the card swipe count and keeps the
					// three employee lines.
					aq.id(R.id.detailTextLabel).text(String.format(
							"划卡次数:%s\n\n"+
							"员工:%s\t  提成:%s%%\n"+
							"员工:%s\t  提成:%s%%\n"+
							"员工:%s\t  提成:%s%%",
							Strings.text(tradeItem.getCount()),
							Strings.text(tradeItem.getEmployee1Name()),
							Strings.text(tradeItem.getEmployee1Rate()),
							Strings.text(tradeItem.getEmployee2Name()),
							Strings.text(tradeItem.getEmployee2Rate()),
							Strings.text(tradeItem.getEmployee3Name()),
							Strings.text(tradeItem.getEmployee3Rate())
							));
				}
			}
			break;
		case 2:
			if (row == 0) {
				// Only row 0 exists in this group, as getChildrenCount returns 1 for it.
				String totalMoney = Strings.textMoneyByYuan(data.getMoney());
				setTexts("总金额", totalMoney);
			}
			break;
		case 3:
			if (row == 0) {
				aq.id(R.id.textLabel).text("储值卡收");
				// Only this row checks data for null; the other three rows read it directly.
				if (data != null) {
					aq.id(R.id.detailTextLabel).text(Strings.textMoneyByYuan(data.getDepositMoney()));
				}
			} else if (row == 1) {
				aq.id(R.id.textLabel).text("优惠券收");
				aq.id(R.id.detailTextLabel).text(Strings.textMoneyByYuan(data.getCouponMoney()));
			} else if (row == 2) {
				aq.id(R.id.textLabel).text("免单金额");
				aq.id(R.id.detailTextLabel).text(Strings.textMoneyByYuan(data.getFreeMoney()));
			} else if (row == 3) {
				aq.id(R.id.textLabel).text("欠款金额");
				aq.id(R.id.detailTextLabel).text(Strings.textMoneyByYuan(data.getOweMoney()));
			}
			break;
		}
		return convertView;
	}

}
