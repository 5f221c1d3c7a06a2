/*
 * Lets the user buy a plan for a number of shops and pay through the Alipay or WeChat SDK. The
 * radio group sets the per-shop yearly price and the shop-count field supplies the count; both
 * refresh the total, which showTotal stores in money and moneyByFen. A click first passes a
 * double-click guard and an input check, then sends the amount, payment type, plan and shop count
 * to PayService.insertUp. The returned Pay is handed to the matching SDK on a new thread. Alipay
 * results come back through mHandler, results from onActivityResult are shown in a dialog, and on
 * success the stored user is marked paid and the app logs in again.
 */
package com.raltavan.raltavan.activity.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.androidquery.callback.AjaxStatus;
import com.raltavan.raltavan.base.Action;
import com.raltavan.raltavan.base.BaseAc;
import com.raltavan.raltavan.model.Pay;
import com.raltavan.raltavan.model.UserDetail;
import com.raltavan.raltavan.service.PayService;
import com.raltavan.raltavan.ui.UIUtils;
import com.raltavan.raltavan.util.Local;
import com.raltavan.raltavan.util.Strings;
import com.raltavan.raltavan.util.pay.alipay.Result;
import com.merchant.raltavan.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;

/**
 * 支付续费
 */
public class AcPay extends BaseAc implements View.OnClickListener {

	/**
	 * Message codes for mHandler: SDK_PAY_FLAG carries the Alipay result string, and
	 * SDK_CHECK_FLAG carries the Boolean from the account check.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Reused by sendWxpay, which overwrites its fields from each Pay before sending it.
	 */
	PayReq req;
	private int buyYearType = 1; // 购买年付类型，1.1年付，2.2年付，3.3年付
	/**
	 * Per-shop price of the chosen plan; it starts matching plan 1 and is reset by the radio
	 * listener.
	 */
	private int yearMoney = 3000;
	private double money;
	/**
	 * onClick sends this value, so it must be recomputed by showTotal whenever the plan or the
	 * shop count changes.
	 */
	private BigDecimal moneyByFen;
	private int discountShopMoney = 1584;

	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	private final String mMode = "01";

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.n_ac_pay);
		// 标题部分

		setTitle("购买经理版");

		req = new PayReq();

		// 输入门店数时刷新合计金额
		aq.id(R.id.pay_buy_shops_edit_text).getEditText().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Runs on every edit, so the total follows the field; here the raw text is parsed
				// without the trim that getBuyShopCount applies.
				showTotal(Strings.parseInt(arg0.toString()));
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// 设置选择监听器
		((RadioGroup) aq.id(R.id.pay_radio_group).getView())
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each plan sets both the year type sent to the server and the price used
						// for the total, then recomputes with the current shop count. An unmatched
						// id leaves both unchanged.
						switch (checkedId) {
							case R.id.pay_plan1_radio_button:
								buyYearType = 1;
								yearMoney = 3000;
								showTotal(getBuyShopCount());
								break;
							case R.id.pay_plan2_radio_button:
								buyYearType = 2;
								yearMoney = 6800;
								showTotal(getBuyShopCount());
								break;
							case R.id.pay_plan3_radio_button:
								buyYearType = 3;
								yearMoney = 9800;
								showTotal(getBuyShopCount());
								break;
						}
					}
				});
		// Sets an initial total for one shop, so moneyByFen has a value before the user types
		// anything.
		showTotal(1);

		// 设置点击事件

		aq.id(R.id.pay_alipay_linear_layout).clicked(this);
		aq.id(R.id.pay_wxpay_linear_layout).clicked(this);
		aq.id(R.id.pay_plugin_linear_layout).clicked(this);
	}

	/**
	 * Built as a field, so it is bound to the thread that creates the activity; the payment and
	 * check threads post here so that toasts and finish run on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result result;
			switch (msg.what) {
				case SDK_PAY_FLAG:
					result = new Result((String) msg.obj);
					// Only the status "9000" counts as success; any other status shows the result
					// text plus the status in a toast and leaves the activity open.
					if (result.getStatus().equals("9000")) {
						UserDetail user = Local.getUser();
						if (user != null) {
							user.setPayed(true);
							Local.setUser(user);
						}
						UIUtils.showToast(AcPay.this, "支付成功，即将开启美业邦之旅！");
						UIUtils.reloginPay(AcPay.this);
						finish();
					} else {
						UIUtils.showToast(AcPay.this, result.getResult() + result.getStatus());
					}
					break;
				case SDK_CHECK_FLAG:
					UIUtils.showToast(AcPay.this, "检查结果为:" + msg.obj);
					break;
				default:
					break;
			}
		};
	};

	/**
	 * 获取支付信息并调用SDK支付
	 * 
	 */
	private void getPayInfo(final BigDecimal money, final String paymentType, final int yearCount, final int count) {
		aq.action(new Action<Pay>() {
			public Pay action() {
				// Creates the order on the server; the callback goes on only when rc is 0 and a
				// Pay came back, and otherwise does nothing.
				return PayService.getInstance().insertUp(money, paymentType, yearCount, count);
			}

			public void callback(int rc, String url, Pay pay, AjaxStatus status) {
				if (rc == 0) {
					if (pay != null) {

						final Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								if ("ALIPAY_APP".equals(paymentType)) {
									sendAlipay(pay);
								} else if ("WECHAT_APP".equals(paymentType)) {
									sendWxpay(pay);
								}
							}
						};

						// The SDK call runs on its own thread, and paymentType picks the SDK; any
						// other type starts a thread that does nothing.
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				}
			}

		});
	}

	private void sendAlipay(Pay pay) {
		PayTask alipay = new PayTask(this);
		// PayTask.pay blocks until the Alipay flow ends, then the raw result string is posted to
		// mHandler as SDK_PAY_FLAG.
		String result = alipay.pay(pay.getInfo());

		Message msg = new Message();
		msg.what = SDK_PAY_FLAG;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	private void sendWxpay(Pay pay) {
		req.appId = pay.getAppId();
		req.sign = pay.getSign();
		req.nonceStr = pay.getNonceStr();
		req.partnerId = pay.getPartnerId();
		req.prepayId = pay.getPrepayId();
		req.timeStamp = pay.getTimeStamp();
		req.packageValue = pay.getPackageValue();

		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// Only sends the request; no result for it is handled in this activity.
		msgApi.sendReq(req);

	}

	private void sendPlugin(Pay pay) {
		UPPayAssistEx.startPayByJAR(AcPay.this, PayActivity.class, null, null, pay.getTn(), mMode);
	}

	/**
	 * check whether the device has authentication alipay account.</br> 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(View v) {
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(AcPay.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}

	/**
	 * 检查用户的输入是否合法
	 * 
	 * @return 返回TRUE则不合法，FALSE则合法
	 */
	private boolean checkInput() {
		// Rejects an empty field or a count of 0. It returns true when the input is invalid, so
		// callers go on only on false.
		if (Strings.isNull(aq.id(R.id.pay_buy_shops_edit_text).getText().toString()) || getBuyShopCount() == 0) {
			UIUtils.showToast(this, "请输入购买的门店数!");
			return true;
		}
		return false;
	}

	/**
	 * 显示合计金额
	 */
	private void showTotal(int buyShopCount) {
		money = 0.0;
		// Example: plan 2 (6800) with 3 shops gives money 20400.0, whose string form is then
		// converted into moneyByFen.
		money = this.yearMoney * buyShopCount;
		this.moneyByFen = Strings.parseMoneyByFen(String.valueOf(money));

		String totalMoney = "您购买的店数是" + "<font color='red'>" + buyShopCount + "</font>个,总金额:" + "<font color='red'>"
				+ Strings.textMoney(new BigDecimal(money)) + "元</font>。";

		aq.id(R.id.pay_total_money_text_view).text(Html.fromHtml(totalMoney));

	}

	/**
	 * 防止连续多次点击
	 */
	long[] mHits = new long[2];

	@Override
	public void onClick(View v) {
		// mHits keeps the last two click times: it shifts left and appends now. A click counts
		// only if at least 500 ms have passed since the previous click; for clicks at 1000 and
		// 1300 ms, the second is ignored (300 < 500) but still recorded. The first click compares
		// against 0 and passes.
		System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
		mHits[mHits.length - 1] = SystemClock.uptimeMillis();
		if (500 <= SystemClock.uptimeMillis() - mHits[0]) {
			if (!checkInput()) {
				int count = Integer.parseInt(aq.id(R.id.pay_buy_shops_edit_text).getText().toString().trim());
				// Only the Alipay and WeChat views have a case here; the count was checked as
				// non-zero by checkInput.
				switch (v.getId()) {
					case R.id.pay_alipay_linear_layout:
						getPayInfo(this.moneyByFen, "ALIPAY_APP", buyYearType, count);
						break;
					case R.id.pay_wxpay_linear_layout:
						getPayInfo(this.moneyByFen, "WECHAT_APP", buyYearType, count);
						break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without a data intent, no dialog is shown.
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		final String str = data.getExtras().getString("pay_result");

		// A value other than the three known strings leaves msg empty, and the dialog is still
		// shown.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only a success result, once the dialog is confirmed, marks the stored user paid,
				// logs in again and closes, as the Alipay success branch in mHandler does.
				if (str.equalsIgnoreCase("success")) {
					UserDetail user = Local.getUser();
					if (user != null) {
						user.setPayed(true);
						Local.setUser(user);
					}
					UIUtils.showToast(AcPay.this, "支付成功，即将开启美业邦之旅！");
					UIUtils.reloginPay(AcPay.this);
					finish();
				}
			}
		});
		builder.create().show();
	}

	private int getBuyShopCount() {
		// Trimmed parse of the shop field, used when the plan changes and by checkInput.
		return Strings.parseInt(aq.id(R.id.pay_buy_shops_edit_text).getText().toString().trim());
	}

}
