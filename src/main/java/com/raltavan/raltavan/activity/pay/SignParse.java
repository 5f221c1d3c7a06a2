package com.raltavan.raltavan.activity.pay;

/**
 * 微信支付参数解析, 见 wxapi.SignParse
 */
public class SignParse extends com.raltavan.raltavan.wxapi.SignParse {
}
