package com.raltavan.raltavan.wxapi;

import android.app.Activity;

import com.raltavan.raltavan.ui.UIUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务端返回的微信支付参数并调起微信支付
 */
public class SignParse {

	public static void parseContent(Activity activity, String content) {
		try {
			JSONObject json = new JSONObject(content);
			PayReq req = new PayReq();
			req.appId = json.optString("appid");
			req.partnerId = json.optString("partnerid");
			req.prepayId = json.optString("prepayid");
			req.nonceStr = json.optString("noncestr");
			req.timeStamp = json.optString("timestamp");
			req.packageValue = json.optString("package");
			req.sign = json.optString("sign");
			IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
			api.registerApp(req.appId);
			if (!api.sendReq(req)) {
				UIUtils.showToast(activity, "请先安装微信");
			}
		} catch (JSONException e) {
			UIUtils.showToast(activity, "支付信息有误");
		}
	}
}
