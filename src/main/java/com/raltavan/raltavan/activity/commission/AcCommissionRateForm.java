/*
 * Edits the company's tiered commission rates. Tiers load asynchronously from
 * CommissionRateService, and each one becomes a row in a LinearLayout, followed by a final "添加"
 * row that appends a new tier. Every row helper shares the single AQ caq; recycle() points it at
 * one row before each id lookup, so a lookup acts on whichever row was recycled last. Start
 * amounts are never typed: reset() rewrites each one as the previous row's end plus one. reset()
 * runs when an end field loses focus and again on save, and saving posts the checked list through
 * batchInsertCommissionRates and closes the screen on success.
 */
package com.raltavan.raltavan.activity.commission;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.AQ;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.CommissionRate;
import com.raltavan.raltavan.service.CommissionRateService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 业绩提成配置
 */
public class AcCommissionRateForm extends BaseAc {

    /**
     * Tiers as returned by the loader; saving builds a new list from the rows instead of reading
     * this field.
     */
    private List<CommissionRate> data;

    /**
     * Format passed to every Strings.textMoneyByYuan call that renders a start or end amount.
     */
    private String format = "0";

    private LinearLayout listview;

    /**
     * Row-level AQ that recycle() rebinds to one row at a time, kept apart from the base aq, which
     * handles the page layout and the async actions.
     */
    private AQ caq;

    /**
     * End amount of the open top tier; the last tier row shows it and cannot edit it.
     */
    private static final BigDecimal MAX_END_MONEY = new BigDecimal(99999999);


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.n_ac_commission_rate_form);

        setTitle("业绩提成设置");
        setRightText("保存");

        caq = new AQ(this);

        listview = (LinearLayout) aq.id(R.id.list).getView();

        aq.action(new Action<List<CommissionRate>>() {

            @Override
            public List<CommissionRate> action() {
                return CommissionRateService.getInstance().findCommissionRatesOfCompany();
            }

            @Override
            public void callback(int code, String url, List<CommissionRate> object,
                    AjaxStatus status) {
                // Any nonzero code leaves the list empty. With three tiers, rows 0 to 2 are built
                // with only row 2 flagged last, and the add row goes at index 3.
                if (code == 0) {
                    AcCommissionRateForm.this.data = object;

                    LayoutInflater inflater = LayoutInflater.from(AcCommissionRateForm.this);
                    int count = AcCommissionRateForm.this.data.size();
                    for (int i = 0; i < count; i++) {
                        insertView(inflater, i, AcCommissionRateForm.this.data.get(i),
                                i == count - 1);
                    }
                    insertView(inflater, count, null, true);
                    listview.invalidate();
                }
            }
        });
    }

    /**
     * Inflates one row, binds caq to it, and fills it from item, or dresses it as the add row when
     * item is null, then inserts it into listview at index. A row with isLast gets a read-only end
     * and a visible remove control; any other tier row gets an editable end and a hidden control.
     */
    @SuppressLint("InflateParams")
    private void insertView(final LayoutInflater inflater, final int index, CommissionRate item,
            boolean isLast) {
        final View v = inflater.inflate(R.layout.item_commission_rate, null);
        caq.recycle(v);
        if (item != null) {

            caq.id(R.id.item_action).image(R.drawable.icon_remove);
            // The start amount is shown but never editable, because reset() recomputes it.
            final EditText et_start = caq.id(R.id.item_start_money).getEditText();
            UIUtils.setEditTextText(et_start, Strings.textMoneyByYuan(format, item.getStartMoney()));
            UIUtils.setEditTextEditable(et_start, false);
            final EditText et = caq.id(R.id.item_end_money)
                    .text(Strings.textMoneyByYuan(format, item.getEndMoney())).getEditText();
            // Losing focus here triggers reset(), which rechecks and renumbers every tier.
            et.setOnFocusChangeListener(focusListener);
            UIUtils.setEditTextEditable(et, !isLast);

            UIUtils.setMoneyEditText(caq.id(R.id.item_rate)
                    .text(Strings.textMoneyByYuan(item.getRate(), "0")).getEditText());

            caq.id(R.id.rel_item_action).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first row cannot be removed. Otherwise the row at the index captured
                    // when this row was built is removed, and the row before it becomes the open
                    // top tier: its end is set to MAX_END_MONEY and locked, and its remove control
                    // is shown.
                    if (index == 0) {
                        UIUtils.showToast(AcCommissionRateForm.this, "至少需要一个业绩提成设置");
                    } else {
                        listview.removeViewAt(index);
                        caq.recycle(listview.getChildAt(index - 1));
                        UIUtils.setEditTextEditable(caq.id(R.id.item_end_money)
                                .text(Strings.textMoneyByYuan(format, MAX_END_MONEY)).getEditText(),
                                false);
                        caq.id(R.id.rel_item_action).visible();
                        listview.invalidate();
                    }
                }
            });

            if (isLast) {
                caq.visible();
            } else {
                caq.invisible();
            }
        } else {

            // The add row reuses the tier layout: the start field becomes a transparent "添加" label
            // and the other inputs are hidden.
            caq.id(R.id.item_action).image(R.drawable.icon_insert);
            caq.id(R.id.item_start_money).background(R.color.transparent);
            UIUtils.setEditTextText(caq.getEditText(), "添加");
            caq.id(R.id.item_end_money).invisible();
            caq.id(R.id.item_rate).invisible();
            caq.id(R.id.item_symbol).invisible();

            caq.id(R.id.rel_item_action).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // count - 2 is the current top tier, just above the add row. Its end field is
                    // unlocked and prefilled with its own start text, and its remove control is
                    // hidden. A new top tier, starting at that parsed amount plus one and ending
                    // at MAX_END_MONEY, is then inserted at count - 1, right before the add row.
                    // For example, with rows [tier 0, add], row 0's start 0 becomes its end, and
                    // the new tier starts at 0 + 1.
                    int count = listview.getChildCount();

                    caq.recycle(listview.getChildAt(count - 2));

                    String endMoney = caq.id(R.id.item_start_money).getText().toString();

                    UIUtils.setEditTextEditable(caq.id(R.id.item_end_money).getEditText(), true);

                    caq.text(endMoney);

                    caq.id(R.id.rel_item_action).invisible();
                    BigDecimal fEndMoney = Strings.parseMoneyByFen(endMoney);
                    // Text that cannot be parsed falls back to zero, so the new tier then starts
                    // at one.
                    if (fEndMoney == null) {
                        fEndMoney = new BigDecimal(0);
                    }
                    CommissionRate commissionRate = new CommissionRate();
                    commissionRate.setStartMoney(fEndMoney.add(new BigDecimal(1)));
                    commissionRate.setEndMoney(MAX_END_MONEY);
                    insertView(inflater, count - 1, commissionRate, true);
                    listview.invalidate();
                }
            });
        }

        listview.addView(v, index);
    }

    /**
     * Focus requests go through a message, so they run on a later pass of the main thread, after
     * the current callback returns; msg.obj carries the field, and a null obj is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                ((View) msg.obj).requestFocus();
            }
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only losing focus triggers the check; gaining focus does nothing.
            if (!hasFocus) {
                reset(v);
            }
        }
    };


    /**
     * Walks every tier row (all children except the trailing add row) and builds one
     * CommissionRate per row. It returns null at the first row whose end is blank or cannot be
     * parsed, whose end is below its start, or whose rate is blank, after showing a toast and
     * queuing focus on the field at fault. v is the field that lost focus, or null when saving.
     */
    private List<CommissionRate> reset(View v) {
        List<CommissionRate> list = new ArrayList<CommissionRate>();
        int count = listview.getChildCount() - 1;
        BigDecimal lastEndMoney = new BigDecimal(-1);
        for (int i = 0; i < count; i++) {
            caq.recycle(listview.getChildAt(i));
            // lastEndMoney starts at -1, so the first tier starts at 0. With ends 100 and 500, the
            // starts become 0 and 101; an end equal to its start passes, because only a negative
            // difference fails.
            BigDecimal fStartMoney = lastEndMoney.add(new BigDecimal(1));
            String startMoney = Strings.textMoneyByYuan(format, fStartMoney);
            UIUtils.setEditTextText(caq.id(R.id.item_start_money).getEditText(), startMoney);
            if (caq.id(R.id.item_end_money).getView() != v) {

            }
            // Reads the end field selected by the id call in the condition above.
            String endMoney = caq.getText().toString();
            if (TextUtils.isEmpty(endMoney) || Strings.parseMoneyByFen(endMoney) == null) {
                UIUtils.showToast(this, "请填写截止金额");
                // caq still points at the end field here, so focus returns to it.
                handler.sendMessage(handler.obtainMessage(0, caq.getView()));
                list = null;
                break;
            } else {
                double diff = Strings.parseMoneyByFen(endMoney).subtract(fStartMoney).doubleValue();
                if (diff < 0) {
                    UIUtils.showToast(this, "截止金额必须大于起始金额");
                    handler.sendMessage(handler.obtainMessage(0, caq.getView()));
                    list = null;
                    break;
                } else {
                    String strRate = caq.id(R.id.item_rate).getText().toString();

                    if (TextUtils.isEmpty(strRate)) {
                        UIUtils.showToast(this, "请填写提成比率");
                        // Here caq points at the rate field, so that field gets the focus.
                        handler.sendMessage(handler.obtainMessage(0, caq.getView()));
                        list = null;
                        break;
                    } else {
                        // This end carries into the next row's start as lastEndMoney plus one.
                        lastEndMoney = Strings.parseMoneyByFen(endMoney);
                        CommissionRate commissionRate = new CommissionRate();
                        commissionRate.setEndMoney(lastEndMoney);
                        commissionRate.setStartMoney(fStartMoney);
                        commissionRate.setRate(Strings.parseMoneyByFen(strRate));
                        list.add(commissionRate);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        final List<CommissionRate> list = reset(null);
        if (list != null) {
            aq.action(new Action<String>() {
                @Override
                public String action() {
                    return CommissionRateService.getInstance().batchInsertCommissionRates(list);
                }

                @Override
                public void callback(int code, String url, String object, AjaxStatus status) {
                    if (code == 0) {
                        UIUtils.showToast(AcCommissionRateForm.this, "设置完成");
                        finish();
                    }
                }
            });
        }
    }
}
