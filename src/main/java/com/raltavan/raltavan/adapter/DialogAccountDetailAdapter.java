/*
 * Lists the details of one account entry in a single group, mixing the Account in data with the
 * customer passed to the constructor. The customer supplies the name, the balance and, for
 * top-ups, the discounts before the top-up; the account supplies the amount, the debt, the payment
 * method, the new discounts and the staff commissions. getChildrenCount picks eight or six rows by
 * debit type, and getChildView chooses each row's label and value by row number and that same
 * type.
 */
package com.raltavan.raltavan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.model.Customer;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

public class DialogAccountDetailAdapter extends BaseGroupListAdapter<Account> {
    /**
     * Supplies the name, balance and pre-top-up discounts; set once in the constructor and only
     * read in getChildView.
     */
    private Customer customer;

    public DialogAccountDetailAdapter(Context context, Customer customer) {
        super(context);
        this.customer = customer;
    }

    // -----组件总数
    @Override
    public int getGroupCount() {
        return 1;
    }

    // -----每组数目
    @Override
    public int getChildrenCount(int section) {
        if (data == null) return 0;
        // getDebitType() must be non-null here. "C_D_0_1" gives eight rows, 0–7, and any other
        // type gives six, 0–5.
        return data.getDebitType().equals("C_D_0_1") ? 8 : 6;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int section, int row, boolean isLastChild, View cellView,
                             ViewGroup parent) {
        // The base class supplies the cell, and aq.recycle points aq at it so the textLabel and
        // detailTextLabel lookups below act within this cell.
        cellView = super.getChildView(section, row, isLastChild, cellView, parent);
        aq.recycle(cellView);

        if (row == 0) {
            aq.id(R.id.textLabel).text("顾客");
            if (data != null)
                aq.id(R.id.detailTextLabel).text(Strings.text(customer.getCustomerName()));
        } else if (row == 1) {
            aq.id(R.id.textLabel).text("余额");
            if (data != null)
                aq.id(R.id.detailTextLabel).text(Strings.textMoneyByYuan(customer.getMoney()));
        } else if (row == 2) {
            // The same amount row is labelled "充值金额" for the "C_D_0_1" type and "还款金额" for any
            // other type.
            if (data.getDebitType().equals("C_D_0_1")) {
                aq.id(R.id.textLabel).text("充值金额");
            } else {
                aq.id(R.id.textLabel).text("还款金额");
            }

            if (data != null)
                aq.id(R.id.detailTextLabel).text(Strings.textMoneyByYuan(data.getMoney()));
        } else if (row == 3) {
            aq.id(R.id.textLabel).text("其中欠款");
            if (data != null)
                aq.id(R.id.detailTextLabel).text(Strings.textMoneyByYuan(data.getOweMoney()));
        } else if (row == 4) {
            aq.id(R.id.textLabel).text("付款方式");
            if (data != null) {
                String pm = "";
                // Payment method 0 shows cash and 1 shows bank card; any other value shows no
                // method name.
                if (data.getPaymentMethod() == 0) {
                    pm = "现金";
                } else if (data.getPaymentMethod() == 1) {
                    pm = "银行卡";
                }
                aq.id(R.id.detailTextLabel).text(Strings.text(pm));
            }
        }

        // Rows 5–7 of "C_D_0_1" show the discounts and the employee commission. For other types,
        // row 5 shows the employee commission.
        if (data.getDebitType().equals("C_D_0_1")) {
            if (row == 5) {
                aq.id(R.id.textLabel).text("充值前折扣");
                if (data != null)
                    aq.id(R.id.detailTextLabel).text(String.format("项目:%s%%\n产品:%s%%\n次卡:%s%%", Strings.text(customer.getServiceDiscount()),
                            Strings.text(customer.getItemDiscount()), Strings.text(customer.getCardDiscount())));
            } else if (row == 6) {
                aq.id(R.id.textLabel).text("充值后折扣");
                // Same layout as row 5 but read from the account instead of the customer, so rows
                // 5 and 6 set the discounts before and after the top-up side by side.
                if (data != null)
                    aq.id(R.id.detailTextLabel).text(String.format("项目:%s%%\n产品:%s%%\n次卡:%s%%", Strings.text(data.getServiceDiscount()),
                            Strings.text(data.getItemDiscount()), Strings.text(data.getCardDiscount())));
            } else if (row == 7) {
                aq.id(R.id.textLabel).text("员工提成");
                if (data != null)
                    aq.id(R.id.detailTextLabel).text(String.format("员工:%s\t  提成:%s%%\n员工:%s\t  提成:%s%%\n员工:%s\t  提成:%s%%", Strings.text(data.getEmployee1Name()),
                            Strings.text(data.getEmployee1Rate()),
                            Strings.text(data.getEmployee2Name()),
                            Strings.text(data.getEmployee2Rate()),
                            Strings.text(data.getEmployee3Name()),
                            Strings.text(data.getEmployee3Rate())));
            }
        } else {
            if (row == 5) {
                aq.id(R.id.textLabel).text("员工提成");
                if (data != null)
                    aq.id(R.id.detailTextLabel).text(String.format("员工:%s\t  提成:%s%%\n员工:%s\t  提成:%s%%\n员工:%s\t  提成:%s%%", Strings.text(data.getEmployee1Name()),
                            Strings.text(data.getEmployee1Rate()),
                            Strings.text(data.getEmployee2Name()),
                            Strings.text(data.getEmployee2Rate()),
                            Strings.text(data.getEmployee3Name()),
                            Strings.text(data.getEmployee3Rate())));
            }
        }
        return cellView;
    }
}
