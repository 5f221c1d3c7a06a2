/*
 * Drives the clerk wallet: its home screen, binding a bank card through the bank list and an SMS
 * code, the records list, and withdrawing money with a fee and an SMS confirmation. wallet() seeds
 * a wallet, its funds and a past withdrawal directly in server.store. The screens show amounts in
 * yuan, while the store keeps them in hundredths, so a balance of 10000 shows as 100.00. Each SMS
 * code is read from the store's sms record and typed into the screen.
 */
package com.raltavan.raltavan.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.mall.BankListActivity;
import com.raltavan.raltavan.activity.mall.BindCardAc;
import com.raltavan.raltavan.activity.mall.CommissionDetailListActivity;
import com.raltavan.raltavan.activity.mall.CommissionMessageAc;
import com.raltavan.raltavan.activity.mall.SuccessfulWithdrawActivity;
import com.raltavan.raltavan.activity.mall.WithdrawCashActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;

/** The wallet, its bank card and records, withdrawing money. */
public class WalletTest extends StaffTestBase {

	/** The signed-in clerk's wallet with a bound card, 100.00 income, 20.00 frozen and 30.00 already withdrawn. */
	private static JsonObject wallet(UserDetail user) {
		// The fee rate 0.6 is the percentage that the withdraw screen quotes and charges.
		JsonObject wallet = add("wallet", "clerkCode", user.getClerkCode(), "factorage", "0.6", "acId", "6222020012341234", "bankName", "招商银行");
		String code = wallet.get("code").getAsString();
		add("walletFund", "accountCode", code, "balance", 10000, "activityName", "拼团返利", "fundType", "返利", "status", "NORMAL", "activitySuccessTime", "2024-05-01 10:00");
		add("walletFund", "accountCode", code, "balance", 2000, "activityName", "红包返利", "fundType", "返利", "status", "FROZEN", "activitySuccessTime", "2024-05-02 10:00");
		// Its fee of 18 is 0.6% of 3000, the same rule the new withdrawal is checked against.
		add("walletWithdraw", "accountCode", code, "amount", 3000, "factorage", 18, "status", "2", "withdrawTiem", "2024-05-03 09:00");
		return wallet;
	}

	@Test
	public void walletBankCardAndRecords() {
		UserDetail me = signIn(1, "[\"MEIRONGSHI\"]", "");
		Activity home = start(CommissionMessageAc.class, null);
		// A wallet with nothing in it must load without any toast and show 0.00.
		waitForCall("/newapi/dealAccount/wallet/info.jhtml");
		assertEquals(null, toast());
		assertEquals("0.00", text(home, R.id.all_money_tv));
		// After the info call the store holds a wallet for this clerk, which the test then funds.
		JsonObject wallet = record("wallet", "clerkCode", me.getClerkCode());
		// Income the backend settles from a finished group-buy.
		add("walletFund", "accountCode", wallet.get("code").getAsString(), "balance", 10000, "activityName", "拼团返利",
				"fundType", "返利", "status", "NORMAL", "activitySuccessTime", "2024-05-01 10:00");
		// With no card bound, a withdrawal is stopped on the home screen.
		click(home, R.id.submit_tv);
		assertEquals("请先绑定银行卡", toast());

		click(home, R.id.bank_info_container);
		Activity bind = next(home);
		assertTrue(bind instanceof BindCardAc);
		click(bind, R.id.select_bind_bank);
		Activity banks = next(bind);
		assertTrue(banks instanceof BankListActivity);
		waitForText(banks, "招商银行");
		click(row(banks, "招商银行").findViewById(R.id.item));
		// The chosen bank comes back to the bind form as an activity result.
		returnResult(bind, banks);
		type(bind.findViewById(R.id.card_hold_name), "张丽");
		type(bind.findViewById(R.id.identity_code), "310101199001011234");
		// The form checks the card number before it asks for the SMS code.
		click(bind, R.id.submit_tv);
		assertEquals("请输入银行卡号", toast());
		type(bind.findViewById(R.id.card_number), "6222020012345678");
		type(bind.findViewById(R.id.mobile), "13911112222");
		click(bind, R.id.sms_get);
		waitForToast("短信发送成功，请注意查收");
		type(bind.findViewById(R.id.sms_code), record("sms", "mobile", "13911112222").get("smsCode").getAsString());
		click(bind, R.id.submit_tv);
		waitFor("the card bound", () -> bind.isFinishing());
		// Binding overwrites the wallet's card number and bank.
		assertEquals("6222020012345678", wallet.get("acId").getAsString());
		assertEquals("招商银行", wallet.get("bankName").getAsString());
		returnResult(home, bind);
		// The home screen shows only the last four digits of the card.
		waitFor("the card shown", () -> "尾号5678".equals(text(home, R.id.bank_number)));
		assertEquals("100.00", text(home, R.id.all_money_tv));
		// A new wallet takes the platform's fee rate.
		click(home, R.id.submit_tv);
		Activity withdraw = next(home);
		assertTrue(withdraw instanceof WithdrawCashActivity);
		// The rate text quotes the wallet's 0.6 rate, and an amount of zero gives a zero fee.
		assertEquals("提现金额（收取0.6%服务费/每笔）", text(withdraw, R.id.rate_text));
		type(withdraw.findViewById(R.id.withdraw_money_edit), "0");
		assertEquals("服务费0.00元", text(withdraw, R.id.min_money));

		clickRight(home);
		Activity records = next(home);
		assertTrue(records instanceof CommissionDetailListActivity);
		waitForText(records, "拼团返利");
		// The records list shows the NORMAL fund as +100.
		assertTrue(shows(records, "+100"));
	}

	@Test
	public void withdrawMoney() {
		UserDetail me = signIn(1, "[\"MEIRONGSHI\"]", "");
		JsonObject wallet = wallet(me);
		Activity home = start(CommissionMessageAc.class, null);
		// Once the card tail shows, the wallet info has loaded.
		waitFor("the wallet", () -> "尾号1234".equals(text(home, R.id.bank_number)));
		click(home, R.id.submit_tv);
		Activity withdraw = next(home);
		assertTrue(withdraw instanceof WithdrawCashActivity);
		EditText money = withdraw.findViewById(R.id.withdraw_money_edit);
		type(money, "80");
		// 80 is more than the 70.00 the figures leave, which is 100.00 less the 30.00 already
		// withdrawn, so the screen warns and submit cannot be clicked.
		assertEquals("金额已超出可用余额", text(withdraw, R.id.min_money));
		assertFalse(withdraw.findViewById(R.id.submit_box).isClickable());
		type(money, "50");
		// 0.6% of 50.00 is 0.30.
		assertEquals("服务费0.30元", text(withdraw, R.id.min_money));
		click(withdraw, R.id.submit_box);
		// Submitting sends a code to the signed-in user's mobile and opens a code-entry step.
		waitFor("the code sent", () -> record("sms", "mobile", me.getMobile()) != null);
		View codeStep = withdraw.getFragmentManager().findFragmentByTag("").getView();
		// Typing the full code submits it, and no further click is needed.
		type(codeStep.findViewById(R.id.code_edit), record("sms", "mobile", me.getMobile()).get("smsCode").getAsString());
		waitFor("the withdrawal", () -> withdraw.isFinishing());
		assertTrue(next(withdraw) instanceof SuccessfulWithdrawActivity);
		JsonObject applied = server.store.where("walletWithdraw", "status", "1").get(0);
		// The store keeps the 50.00 as 5000 and its fee as 30, both in hundredths.
		assertEquals(5000, applied.get("amount").getAsLong());
		assertEquals(30, applied.get("factorage").getAsLong());
		returnResult(home, withdraw);
		// 100.00 less 30.00 and 50.00 leaves 20.00, and the pending 50.00 shows as being
		// withdrawn.
		waitFor("the lower balance", () -> "20.00".equals(text(home, R.id.all_money_tv)));
		assertEquals("50.00", text(home, R.id.withdrawing_money));
	}

	@Test
	public void wrongCodeWithdrawsNothing() {
		UserDetail me = signIn(1, "[\"MEIRONGSHI\"]", "");
		wallet(me);
		Activity home = start(CommissionMessageAc.class, null);
		waitFor("the wallet", () -> "尾号1234".equals(text(home, R.id.bank_number)));
		click(home, R.id.submit_tv);
		Activity withdraw = next(home);
		type(withdraw.findViewById(R.id.withdraw_money_edit), "50");
		click(withdraw, R.id.submit_box);
		waitFor("the code sent", () -> record("sms", "mobile", me.getMobile()) != null);
		String sent = record("sms", "mobile", me.getMobile()).get("smsCode").getAsString();
		View codeStep = withdraw.getFragmentManager().findFragmentByTag("").getView();
		// The typed code is chosen to differ from the sent one, whatever the sent one is.
		type(codeStep.findViewById(R.id.code_edit), "000000".equals(sent) ? "111111" : "000000");
		waitForToast("提现失败");
		assertFalse(withdraw.isFinishing());
		// Only the seeded withdrawal exists, so the wrong code created none.
		assertEquals(1, server.store.all("walletWithdraw").size());
	}
}
