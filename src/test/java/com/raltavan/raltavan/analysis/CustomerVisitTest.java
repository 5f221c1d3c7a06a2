/*
 * Checks two customer reports opened from the work page: yesterday's visits per shop and per
 * customer, and what the salon owes its customers. Each test seeds bills and card uses through
 * Records, signs in with a role, then reads the numbers on screen.
 */
package com.raltavan.raltavan.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.analyze.CustomerComeShopActivity;
import com.raltavan.raltavan.activity.analyze.CustomerDebtActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Customers' visits per shop and one by one, and what the salon owes its customers. */
public class CustomerVisitTest extends AnalysisTestBase {

	@Test
	public void bossSeesYesterdaysVisitsPerShopAndTheCustomers() {
		UserDetail boss = signInAs(4, "[]", "");
		String shop1 = boss.getShopCode();
		String shop2 = Store.text(Records.shop(server.store, boss.getCompanyCode(), "二号店"), "code");
		// Records are placed yesterday, five days back and today. K2's older bill makes K2 a
		// returning customer, and K4's visit today stays out of every count.
		long now = System.currentTimeMillis(), yesterday = now - Records.DAY;
		Records.bill(server.store, shop1, "C1", "K1", "PURCHASE", 100, "CASH", yesterday);
		Records.cardUse(server.store, shop1, "C1", "K1", 80, "NORMAL", yesterday);
		Records.bill(server.store, shop1, "C1", "K2", "PURCHASE", 60, "CASH", yesterday);
		Records.bill(server.store, shop1, "C1", "K2", "PURCHASE", 60, "CASH", now - 5 * Records.DAY);
		Records.cardUse(server.store, shop2, "C2", "K3", 80, "NORMAL", yesterday);
		Records.bill(server.store, shop1, "C1", "K4", "PURCHASE", 60, "CASH", now);

		Activity group = openFromWork("顾客到店");
		assertTrue(group instanceof CustomerComeShopActivity);
		waitFor("shop rows", () -> texts(group).contains("二号店"));
		List<String> shown = texts(group);
		// Four records of yesterday give three customers (K1, K2, K3) and three visits, so K1's
		// bill and card use on one day are expected to count as one visit. The two new customers
		// are K1 and K3, who have no earlier visit.
		assertEquals("3", text(group, R.id.item_people_customer_come_shop_header));
		assertEquals("2", text(group, R.id.item_people_new_customer_come_shop_header));
		assertEquals("3", text(group, R.id.item_people_times_customer_come_shop_header));
		// After the shop name come the row's customers, new customers and visits: K1 and K2, only
		// K1 new, two visits.
		assertEquals(Arrays.asList("一号店", "2", "1", "2"), shown.subList(shown.indexOf("一号店"), shown.indexOf("一号店") + 4));

		click(group, "一号店");
		Activity shop = next(group);
		waitFor("the shop's customers", () -> texts(shop).contains("顾客K2"));
		assertEquals("2", text(shop, R.id.tv_value_customer_com_shop_detail));
		String lastVisit = "最后到店" + LocalDate.now().minusDays(1);
		assertTrue(texts(shop).containsAll(Arrays.asList("顾客K1", lastVisit)));
		click(shop, "新客");
		assertEquals("1", text(shop, R.id.tv_value_customer_com_shop_detail));
	}

	@Test
	public void debtsAddUpBalancesUnusedCardsAndArrears() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		String shop = manager.getShopCode();
		long at = System.currentTimeMillis() - 40 * Records.DAY;
		Records.bill(server.store, shop, "C1", "K1", "CHARGE", 1000, "CASH", at);
		Records.bill(server.store, shop, "C1", "K1", "PURCHASE", 300, "CARD", at);
		Records.bill(server.store, shop, "C1", "K2", "CHARGE_CARD", 600, "CASH", at).addProperty("oweMoney", 400);
		Records.cardUse(server.store, shop, "C1", "K2", 250, "NORMAL", at);
		Records.bill(server.store, shop, "C1", "K2", "PAY_DEBTS", 100, "CASH", at);

		Activity screen = openFromWork("顾客负债");
		assertTrue(screen instanceof CustomerDebtActivity);
		waitFor("the debts", () -> texts(screen).contains("顾客K1"));
		// 1450 is balance plus unused card value plus arrears. K1 charged 1000 and spent 300 by
		// card, leaving 700. K2's card, sold for 600 with 400 owed, counts 1000, less 250 used,
		// leaving 750. The 400 owed, less 100 paid back, leaves 300.
		assertEquals("1450.00", text(screen, R.id.tv_debt_all_customer_debt));
		assertEquals("700.00", text(screen, R.id.tv_balance_all_customer_debt));
		assertEquals("750.00", text(screen, R.id.tv_card_all_customer_debt));
		assertEquals("300.00", text(screen, R.id.tv_debt_money_customer_debt));
		List<String> shown = texts(screen);
		// K2 carries 1050 in all and K1 700, and the test expects K2's row first.
		assertTrue(shown.indexOf("顾客K2") < shown.indexOf("顾客K1"));
		assertTrue(shown.containsAll(Arrays.asList("750.00", "0.00", "300.00", "700.00")));
	}
}
