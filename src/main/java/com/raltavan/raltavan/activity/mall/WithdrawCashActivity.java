/*
 * Shows a withdrawal form for the wallet passed in the launching Intent, checks the typed amount
 * as it changes, and sends a withdrawal once an SMS code is entered. initViews reads the wallet,
 * fills the bank, fee and balance labels, and attaches a CashierInputFilter and a TextWatcher to
 * the amount field. The watcher makes submit clickable only while the amount is within the balance
 * and the single-withdrawal cap. Submit opens IdentifyingCodeFragment and requests an SMS code.
 * The fragment hands the code to onInputFinish, which posts the withdrawal; on success it opens
 * the success page, sets RESULT_OK and finishes.
 */
package com.raltavan.raltavan.activity.mall;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.fragment.GuideDialogFragment;
import com.raltavan.raltavan.model.BaseModel;
import com.raltavan.raltavan.model.WalletDetail;
import com.raltavan.raltavan.service.WalletDetailService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.GoPageUtil;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.merchant.raltavan.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnInputFinishListener so IdentifyingCodeFragment can hand back the SMS code the user
 * typed.
 */
public class WithdrawCashActivity extends BaseAc implements View.OnClickListener,
        IdentifyingCodeFragment.OnInputFinishListener {

    private TextView submit;
    /**
     * Balance parsed from the wallet; the watcher compares it against the typed amount multiplied
     * by 100.
     */
    private BigDecimal maxMoney;
    private EditText withdrawMoney;
    private TextView maxMoneyTv;
    private TextView minMoney;
    private TextView rate;
    private WalletDetail wallet;
    /**
     * Kept in a field because the withdrawal callback in onInputFinish dismisses it on success; it
     * is assigned only when submit passes its checks.
     */
    private IdentifyingCodeFragment identifyingCodeFragment;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cash);
        setTitle("提现");
        setRightText("提现规则");
        // The launching Intent must carry a WalletDetail under "WALLET"; if it is missing, wallet
        // is null and the next line throws NullPointerException.
        wallet = (WalletDetail) getIntent().getSerializableExtra("WALLET");
        maxMoney = new BigDecimal(wallet.getBalance());
        // CashierInputFilter(12) allows 9 integer digits (12 - 2 - 1), and LengthFilter caps the
        // text at 12 characters: exactly 9 digits, a point and 2 decimals.
        InputFilter[] filters = {new CashierInputFilter(12), new InputFilter.LengthFilter(12)};
        TextView bankMassage = (TextView) findViewById(R.id.bank_message);
        bankMassage.setText(Strings.text(wallet.getBankName()) + "    "
                + Strings.text("尾号" + wallet.getAcId().substring(wallet.getAcId().length() - 4, wallet.getAcId().length())));
        rate = (TextView) findViewById(R.id.rate_text);
        rate.setText("提现金额（收取" + wallet.getFactorage() + "%服务费/每笔）");
        minMoney = (TextView) findViewById(R.id.min_money);
        minMoney.setText("可用余额" + Strings.textMoneyByYuan(maxMoney) + "元");

        submit = (TextView) findViewById(R.id.submit_box);
        findViewById(R.id.guide).setOnClickListener(this);
        submit.setOnClickListener(this);
        // Submit starts disabled; only the watcher's in-range branch makes it clickable.
        submit.setClickable(false);
        withdrawMoney = (EditText) findViewById(R.id.withdraw_money_edit);
        withdrawMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        withdrawMoney.setFilters(filters);
        withdrawMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                if (!Strings.isNull(s.toString().toString())) {
                    // The typed yuan amount is scaled by 100 before comparing, e.g. "12.5" becomes
                    // 1250.
                    BigDecimal bigDecimal = new BigDecimal(s.toString().trim()).multiply(new BigDecimal(100));
                    // Disables submit when the scaled amount exceeds the balance or 5000000, which
                    // is the 50,000 cap times 100; BigDecimal.compareTo returns -1 when the left
                    // side is smaller.
                    if (maxMoney.compareTo(bigDecimal) == -1 ||
                            new BigDecimal("5000000").compareTo(bigDecimal) == -1) {
                        minMoney.setTextColor(getResources().getColor(R.color.all_color));
                        submit.setBackgroundResource(R.drawable.shape_gray_bg);
                        submit.setClickable(false);
                        if (maxMoney.compareTo(bigDecimal) == -1) {
                            minMoney.setText("金额已超出可用余额");
                        }
                        // This test runs after the balance test, so when both limits are exceeded
                        // this message overwrites the balance message.
                        if (new BigDecimal("5000000").compareTo(bigDecimal) == -1) {
                            minMoney.setText("提现金额超出当日单笔最高提现金额");
                        }
                    } else {
                        minMoney.setTextColor(getResources().getColor(R.color.duty_rest_text));
                        // The fee is the scaled amount × factorage × 0.01. For example, 100 typed
                        // with a factorage of 0.6 gives 10000 × 0.6 × 0.01 ≈ 60 before formatting.
                        minMoney.setText("服务费"
                                + Strings.textMoneyByYuan(bigDecimal.multiply(new BigDecimal(wallet.getFactorage())
                                .multiply(new BigDecimal(0.01)))) + "元");
                        submit.setBackgroundResource(R.drawable.shape_light_red_bg);
                        submit.setClickable(true);
                    }
                } else {
                    // An empty field disables submit and restores the available-balance label.
                    submit.setBackgroundResource(R.drawable.shape_gray_bg);
                    minMoney.setText("可用余额" + Strings.textMoneyByYuan(maxMoney) + "元");
                    submit.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        maxMoneyTv = (TextView) findViewById(R.id.max_money);
        maxMoneyTv.setOnClickListener(this);
    }

    @Override
    public void onRightClick() {
        GoPageUtil.goPage(this, WithdrawCashRuleActivity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide:
                GuideDialogFragment guideDialogFragment = GuideDialogFragment.newInstance("单日单笔最高提现金额为50,000元");
                guideDialogFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.max_money:
                // Fills the field with the whole balance. setText fires the watcher, which updates
                // the label and the button, and setSelection moves the cursor to the end.
                withdrawMoney.setText(Strings.textMoneyByYuan(maxMoney.stripTrailingZeros()));
                withdrawMoney.setSelection(withdrawMoney.getText().length());
                break;
            case R.id.submit_box:
                if (maxMoney.compareTo(new BigDecimal(withdrawMoney.getText().toString().trim())) == -1) {
                    UIUtils.showToast(this, "提现金额超出可用余额");
                    break;
                }
                // Rechecks the 50,000 cap on the unscaled yuan amount before any request is sent.
                if (new BigDecimal("50000").compareTo(new BigDecimal(withdrawMoney.getText().toString().trim())) == -1) {
                    UIUtils.showToast(this, "提现金额超出当日单笔最高提现金额5万");
                    break;
                }
                // The code dialog is shown first and the SMS request is sent right after; the
                // dialog reports the typed code through onInputFinish.
                identifyingCodeFragment = new IdentifyingCodeFragment();
                identifyingCodeFragment.setOnInputFinishListenr(this);
                identifyingCodeFragment.show(getFragmentManager(), "");
                aq.action(new Action<BaseModel>() {
                    @Override
                    public BaseModel action() {
                        return WalletDetailService.getInstance().getSmsWithdrawCash();
                    }

                    @Override
                    public void callback(int errNo, String url, BaseModel ajaxBack, AjaxStatus status) {
                        // Only failures are reported, using the error message returned by the
                        // server.
                        if(errNo!=0)
                            UIUtils.showToast(WithdrawCashActivity.this,ajaxBack.getErrMsg());
                    }
                });
                break;
        }
    }

    @Override
    public void onInputFinish(final String psw) {
        aq.action(new Action<BaseModel>() {
            @Override
            public BaseModel action() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("factorage", WithdrawCashActivity.this.wallet.getFactorage());
                params.put("mobile", Local.getLoginName());
                params.put("accountCode", WithdrawCashActivity.this.wallet.getCode());
                params.put("smsCode", psw);
                params.put("clerkCode", Local.getUser().getClerkCode());
                // The amount goes through Strings.parseMoneyByFen on the trimmed text, not the
                // scaled BigDecimal from the watcher.
                params.put("amount", Strings.parseMoneyByFen(withdrawMoney.getText().toString().trim()));
                return WalletDetailService.getInstance().applyWithdrawCash(params);
            }

            @Override
            public void callback(int errNo, String url, BaseModel ajaxBack, AjaxStatus status) {
                // On success the dialog is dismissed and the success page opens with an animation;
                // RESULT_OK is set before this activity finishes.
                if (errNo == 0) {
                    identifyingCodeFragment.dismiss();
                    UIUtils.showToast(WithdrawCashActivity.this, "提现成功");
                    GoPageUtil.goPage(WithdrawCashActivity.this, SuccessfulWithdrawActivity.class);
                    UIUtils.anim2Left(WithdrawCashActivity.this);
                    setResult(RESULT_OK);
                    finish();
                } else  {
                        // On failure only a generic toast is shown, and the code dialog is not
                        // dismissed here.
                        UIUtils.showToast(WithdrawCashActivity.this, "提现失败");
                }
            }
        });
    }

    /**
     * Limits typed amounts to digits and a single point, with at most two decimals and
     * POINTER_BEFORE_LENGTH integer digits. It returns "" to drop input, the replaced span of dest
     * to leave the text unchanged, or a replacement string.
     */
    public class CashierInputFilter implements InputFilter {
        /**
         * Upper bound on the value parsed from dest followed by source.
         */
        private final int MAX_VALUE = Integer.MAX_VALUE;
        private final int POINTER_AFTER_LENGTH = 2;
        /**
         * Integer digit limit: 7 with the no-argument constructor, overwritten by the other
         * constructor.
         */
        private int POINTER_BEFORE_LENGTH = 7;
        private final String POINTER = ".";
        private final static String ZERO = "0";
        private Pattern mPattern;

        public CashierInputFilter() {
            mPattern = Pattern.compile("([0-9]|\\.)*");
        }

        public CashierInputFilter(int bigleng) {
            mPattern = Pattern.compile("([0-9]|\\.)*");
            // Reserves room for two decimals and the point, so 12 gives 9.
            POINTER_BEFORE_LENGTH = bigleng - 2 - 1;
        }

        /**
         * 过滤器
         * 1.分有小数点和没有小数点两种情况处理.
         * 2.过滤.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();
            // An empty source means a deletion, and returning "" lets it through.
            if (TextUtils.isEmpty(sourceText)) {
                return "";
            }
            // matches() needs the whole source to be digits and points, so a paste such as "1a" is
            // dropped entirely.
            Matcher matcher = mPattern.matcher(source);
            if (!destText.contains(POINTER)) {
                /**
                 * 还没有小数点时,输入的不是数字或小数点则不接受.
                 */
                if (!matcher.matches()) {
                    return "";
                } else {
                    /**
                     * 整数部分达到上限位数时,自动补上小数部分.
                     */
                    if (dstart == POINTER_BEFORE_LENGTH) {
                        // Inserting at position 9 of a value with no point: a digit or a point is
                        // replaced by ".00", e.g. "123456789" plus "5" becomes "123456789.00". The
                        // replaced span is empty for a plain insertion.
                        return sourceText.contains(POINTER) ? dest.subSequence(dstart, dend) + sourceText + "00" : dest.subSequence(dstart, dend) + ".00";
                    }
                    /**
                     * 空内容时输入 . 或 0,都变成 0
                     */
                    if ((POINTER.equals(sourceText) || ZERO.equals(sourceText)) && TextUtils.isEmpty(destText)) {
                        // A leading "." or "0" becomes "0", so typing "." first gives "0", and a
                        // later "." gives "0.".
                        return ZERO;
                    }
                }
            }
            /**
             * 已经有小数点
             */
            else {
                if (!matcher.matches()) {
                    return "";
                }
                /**
                 * 不能再输入小数点
                 */
                if (POINTER.equals(sourceText)) {
                    // A second point is refused when typed on its own.
                    return "";
                }
                // len_ = dend minus the point index. For "12.3" with the cursor at the end it is 4
                // - 2 = 2, which is allowed and gives "12.34". At "12.34" it is 3, so the digit is
                // refused; insertions before the point give zero or less.
                int value = destText.indexOf(POINTER);
                /**
                 * 小数点后已有的位数
                 */
                int len_ = dend - value;
                /**
                 * 整数部分已满时不再插入.
                 */
                if (dstart == POINTER_BEFORE_LENGTH && value == POINTER_BEFORE_LENGTH) {
                    // With nine integer digits and the cursor just before the point, the insertion
                    // is refused by returning the replaced span.
                    return dest.subSequence(dstart, dend);
                }
                if (len_ > POINTER_AFTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }

            // Parses dest with source appended at the end whatever dstart is, and refuses values
            // at or above Integer.MAX_VALUE.
            double after = Double.parseDouble(destText + sourceText);
            if (after >= MAX_VALUE) {
                return dest.subSequence(dstart, dend);
            }

            // For a plain insertion the replaced span is empty, so this returns just the source
            // text.
            return dest.subSequence(dstart, dend) + sourceText;
        }
    }
}
