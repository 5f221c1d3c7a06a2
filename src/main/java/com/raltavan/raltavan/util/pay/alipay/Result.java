package com.raltavan.raltavan.util.pay.alipay;

/**
 * 支付宝支付结果, parsed from the SDK's result text
 * "resultStatus={9000};result={...};memo={...}". Status 9000 means paid.
 */
public class Result {

    private String status;
    private String result;
    private String memo;

    public Result(String raw) {
        if (raw == null) {
            return;
        }
        for (String part : raw.split(";")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if (value.startsWith("{") && value.endsWith("}")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("resultStatus".equals(key)) {
                status = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    public String getStatus() {
        return status;
    }

    /** the SDK's message for the outcome (memo), or the result text when there is none */
    public String getResult() {
        return memo != null && memo.length() > 0 ? memo : result;
    }
}
