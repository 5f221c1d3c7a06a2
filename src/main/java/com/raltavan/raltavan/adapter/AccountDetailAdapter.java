/*
 * Renders one account record as a single-section detail list of labelled rows. Both the row count
 * and each row's layout depend on businessSubjectCode. "BS1008" records get 10 rows and put the
 * signature, employee rates and note at rows 7 to 9. Other records get 11 rows, because row 6
 * holds the owed amount, which pushes those three rows down to 8 to 10. getChildView picks the
 * layout for the row, points the shared aq at it with recycle, and then fills it by row number.
 */
package com.raltavan.raltavan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raltavan.raltavan.base.BaseGroupListAdapter;
import com.raltavan.raltavan.model.Account;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.Tools;
import com.merchant.raltavan.R;

public class AccountDetailAdapter extends BaseGroupListAdapter<Account>{

    public AccountDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int section) {
        // Null data gives zero rows; otherwise the code requires a non-null businessSubjectCode,
        // e.g. "BS1008" gives rows 0 to 9 and "BS1005" gives rows 0 to 10.
        return (data == null ? 0 : (data.getBusinessSubjectCode().equals("BS1008") ?
                10 :
                11));
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int section, int row, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        // Layout by row: for BS1008, row 7 is the signature cell, 8 the employee-rate cell and 9
        // the note cell; other codes shift each of these to 8, 9 and 10. Any other row uses the
        // plain label and value cell.
        if (data.getBusinessSubjectCode().equals("BS1008")) {
            if (row == 7) {
                view = getView(R.layout.n_item_common_sign_cell, null);
            } else if (row == 8) {
                view = getView(R.layout.n_item_employee_rate_cell, null);
            } else if (row == 9) {
                view = getView(R.layout.n_item_note_cell, null);
            } else {
                view = getView(R.layout.n_item_common_cell, null);
            }
        } else {
            if (row == 8) {
                view = getView(R.layout.n_item_common_sign_cell, null);
            } else if (row == 9) {
                view = getView(R.layout.n_item_employee_rate_cell, null);
            } else if (row == 10) {
                view = getView(R.layout.n_item_note_cell, null);
            } else {
                view = getView(R.layout.n_item_common_cell, null);
            }
        }
        // Points later aq.id lookups at this row's view, so the text and image calls below fill
        // this row and not an earlier one.
        aq.recycle(view);

        switch (row) {
            case 0:
                aq.id(R.id.textLabel).text("时间");
                if (data != null) {
                    aq.id(R.id.detailTextLabel).text(Strings.textDateTimeSecond(data.getTime()));
                }
                break;
            case 1:
                aq.id(R.id.textLabel).text("顾客");
                if (data != null) {
                    aq.id(R.id.detailTextLabel).text(Strings.text(data.getCustomerName()));
                }
                break;
            case 2:
                aq.id(R.id.textLabel).text("前台");
                if (data != null) {
                    aq.id(R.id.detailTextLabel).text(Strings.text(data.getCashierName()));
                }
                break;
            case 3:
                aq.id(R.id.textLabel).text("操作门店");
                if (data != null) {
                    // A missing shop name shows as "--".
                    aq.id(R.id.detailTextLabel).text(Strings.text((data.getUseShopName() == null ? "--" : data.getUseShopName())));
                }
                break;
            case 4:
                aq.id(R.id.textLabel).text("类型");
                if (data != null) {
                    // Only BS1005 ("充值") and BS1008 ("还欠款") get a type name; any other code shows
                    // an empty value.
                    String accountTypeName = "";
                    if (data.getBusinessSubjectCode().equals("BS1005")) {
                        accountTypeName = "充值";
                    } else if (data.getBusinessSubjectCode().equals("BS1008")) {
                        accountTypeName = "还欠款";
                    }
                    aq.id(R.id.detailTextLabel).text(Strings.text(accountTypeName));
                }
                break;
            case 5:
                aq.id(R.id.textLabel).text("金额");
                if (data != null) {
                    aq.id(R.id.detailTextLabel).text(Strings.textMoneyByYuan(data.getMoney()));
                }
                break;
            case 6:
                // Row 6 differs by code: BS1008 shows the payment method, while others show the
                // owed amount as yuan.
                if (data.getBusinessSubjectCode().equals("BS1008")) {
                    aq.id(R.id.textLabel).text("付款方式");
                    if (data != null){
                        aq.id(R.id.detailTextLabel).text(Strings.text(data.getPayments().get(0).getPaymentTypeName()));
                    }
                } else {
                    aq.id(R.id.textLabel).text("其中欠款");
                    if (data != null) {
                        aq.id(R.id.detailTextLabel).text(Strings.textMoneyByYuan(data.getOweMoney()));
                    }
                }
                break;
            case 7: 
                // BS1008 uses row 7 for the customer signature; other codes use it for the payment
                // method.
                if (data.getBusinessSubjectCode().equals("BS1008")) {
                    aq.id(R.id.textLabel).text("顾客签字");
                    if (data != null && data.getLargeSignature() != null) {
                        aq.id(R.id.detailTextSignLabel).image(data.getLargeSignature());
                    }
                } else {
                    aq.id(R.id.textLabel).text("付款方式");
                }
                if (data != null) {
                    // Only the first payment's type name is shown, so the payments list must hold
                    // at least one entry.
                    aq.id(R.id.detailTextLabel).text(Strings.text(data.getPayments().get(0).getPaymentTypeName()));
                }
                break;
            case 8: 
                // Row 8 is the employee rate cell for BS1008 and the signature cell for other
                // codes.
                if (data.getBusinessSubjectCode().equals("BS1008")) {
                    if (data != null) {
                        aq.id(R.id.itemEmployeeName1).text(Strings.text(data.getEmployee1Name()));
                        aq.id(R.id.itemEmployeeName2).text(Strings.text(data.getEmployee2Name()));
                        aq.id(R.id.itemEmployeeName3).text(Strings.text(data.getEmployee3Name()));
                        // Rates are shown only when the first employee has a name, with a null
                        // rate shown as 0, e.g. rate1 "30" and rate2 null give "30%" and "0%";
                        // with no first employee, all three show "0%".
                        if (!Strings.isNull(data.getEmployee1Name())) {
                            aq.id(R.id.itemEmployeeRate1).text(Strings.text(data.getEmployee1Rate() == null ? "0" : data.getEmployee1Rate()) + "%");
                            aq.id(R.id.itemEmployeeRate2).text(Strings.text(data.getEmployee2Rate() == null ? "0" : data.getEmployee2Rate()) + "%");
                            aq.id(R.id.itemEmployeeRate3).text(Strings.text(data.getEmployee3Rate() == null ? "0" : data.getEmployee3Rate()) + "%");
                        } else {
                            aq.id(R.id.itemEmployeeRate1).text("0%");
                            aq.id(R.id.itemEmployeeRate2).text("0%");
                            aq.id(R.id.itemEmployeeRate3).text("0%");
                        }
                    }
                } else {
                    aq.id(R.id.textLabel).text("顾客签字");
                }
                if (data != null && data.getLargeSignature() != null) {
                    aq.id(R.id.detailTextSignLabel).image(data.getLargeSignature());
                }
                break;
            case 9:
                if (data.getBusinessSubjectCode().equals("BS1008")) {
                    if (data != null) {
                        // The note is shown read-only: focus handling is set up first, then focus
                        // is turned off so the field cannot be edited.
                        Tools.setEditTextFocus(aq.id(R.id.remark_cell_text).getEditText());
                        aq.id(R.id.remark_cell_text).getEditText().setFocusable(false);
                        aq.id(R.id.remark_cell_text).text(Strings.text(data.getNote()));
                    }
                } else {
                    if (data != null) {
                        // For codes other than BS1008, row 9 is the employee rate cell, filled the
                        // same way as row 8 for BS1008.
                        aq.id(R.id.itemEmployeeName1).text(Strings.text(data.getEmployee1Name()));
                        aq.id(R.id.itemEmployeeName2).text(Strings.text(data.getEmployee2Name()));
                        aq.id(R.id.itemEmployeeName3).text(Strings.text(data.getEmployee3Name()));
                        if (!Strings.isNull(data.getEmployee1Name())) {
                            aq.id(R.id.itemEmployeeRate1).text(Strings.text(data.getEmployee1Rate() == null ? "0" : data.getEmployee1Rate()) + "%");
                            aq.id(R.id.itemEmployeeRate2).text(Strings.text(data.getEmployee2Rate() == null ? "0" : data.getEmployee2Rate()) + "%");
                            aq.id(R.id.itemEmployeeRate3).text(Strings.text(data.getEmployee3Rate() == null ? "0" : data.getEmployee3Rate()) + "%");
                        } else {
                            aq.id(R.id.itemEmployeeRate1).text("0%");
                            aq.id(R.id.itemEmployeeRate2).text("0%");
                            aq.id(R.id.itemEmployeeRate3).text("0%");
                        }
                    }
                }
                break;
            case 10: 
                if (data != null) {
                    // Row 10 only exists for codes other than BS1008; it shows the note read-only,
                    // like row 9 for BS1008.
                    Tools.setEditTextFocus(aq.id(R.id.remark_cell_text).getEditText());
                    aq.id(R.id.remark_cell_text).getEditText().setFocusable(false);
                    aq.id(R.id.remark_cell_text).text(Strings.text(data.getNote()));
                }
                break;
            case 11: 
                aq.id(R.id.textLabel).text("充值后折扣");
                if (data != null) {
                    aq.id(R.id.detailTextLabel).text(String.format("    项目:%s%n    产品:%s%n" +
                            "疗程卡:%s", Tools.getDiscountName(data.getServiceDiscount()), Tools
                            .getDiscountName(data.getItemDiscount()), Tools.getDiscountName(data.getCardDiscount())));
                }
                break;
        }
        return view;
    }
}
