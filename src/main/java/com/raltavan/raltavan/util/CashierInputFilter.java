package com.raltavan.raltavan.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤: digits and one point, at most 7 digits before the point and 2 after. A point typed
 * into an empty field becomes "0."; any edit that would break the form is refused.
 */
public class CashierInputFilter implements InputFilter {

    private static final Pattern MONEY = Pattern.compile("^\\d{0,7}(\\.\\d{0,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String input = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
        if (".".equals(input) && result.equals(".")) {
            return "0.";
        }
        return MONEY.matcher(result).matches() ? null : "";
    }
}
