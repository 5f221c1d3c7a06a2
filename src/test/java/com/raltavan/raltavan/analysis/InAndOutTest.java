/*
 * Follows income and expenditure from the group totals to one shop and on to that shop's income
 * entries, with bills seeded in two shops.
 */
package com.raltavan.raltavan.analysis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.raltavan.raltavan.activity.analyze.InAndOutAnalyzeActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;

import java.util.Arrays;

import stubserver.Store;

/** Income and expenditure, group-wide, per shop and entry by entry. */
public class InAndOutTest extends AnalysisTestBase {

	@Test
	public void bossFollowsIncomeFromTheGroupDownToTheEntries() {
		UserDetail boss = signInAs(4, "[]", "");
		String shop1 = boss.getShopCode();
		String shop2 = Store.text(Records.shop(server.store, boss.getCompanyCode(), "二号店"), "code");
		long now = System.currentTimeMillis();
		Records.bill(server.store, shop1, "C1", "K1", "CHARGE", 1000, "CASH", now);
		Records.bill(server.store, shop1, "C1", "K2", "PURCHASE", 300, "WX", now).addProperty("fee", 3);
		Records.bill(server.store, shop1, "C1", "K2", "REFUND_GOODS", 50, "CASH", now);
		Records.bill(server.store, shop1, "C1", "K2", "PURCHASE", 200, "CARD", now);
		Records.bill(server.store, shop2, "C2", "K3", "PURCHASE", 500, "ALIPAY", now);

		Activity group = openFromWork("收支分析");
		assertTrue(group instanceof InAndOutAnalyzeActivity);
		// Income 1800 is the cash charge of 1000, the WeChat purchase of 300 and the Alipay
		// purchase of 500; the 200 paid by card is not counted. Expenditure 53 is the 50 refund
		// plus the 3 fee on the WeChat bill, leaving 1747.
		waitFor("group totals", () -> texts(group).contains("1747.00"));
		assertTrue(texts(group).containsAll(Arrays.asList("1800.00", "53.00", "现金", "1000.00", "微信", "300.00", "支付宝", "500.00")));

		click(group, "全部分店");
		Activity shops = next(group);
		waitFor("shop rows", () -> texts(shops).contains("二号店"));
		// For the first shop alone: 1300 in (1000 plus 300), the same 53 out, and 1247 net.
		assertTrue(texts(shops).containsAll(Arrays.asList("一号店", "1247.00", "1300.00", "53.00")));

		click(shops, "一号店");
		Activity shop = next(shops);
		waitFor("shop totals", () -> texts(shop).contains("1247.00"));
		click(shop, "总收入");
		Activity income = next(shop);
		waitFor("income entries", () -> texts(income).contains("+1000.00"));
		assertTrue(texts(income).containsAll(Arrays.asList("顾客K1 充值", "顾客K2 消费", "+300.00")));
		// As in the totals, the 200 paid by card gives no income entry.
		assertFalse(texts(income).contains("+200.00"));
	}
}
