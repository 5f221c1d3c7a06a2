/*
 * Checks the staff, customer and item analysis screens against records seeded one day back by the
 * @Before method. Each test opens a screen from the work tab and waits for its rows. It then
 * asserts on the visible texts: that a figure appears, the order of two names, or the run of texts
 * that follows a name in its row.
 */
package com.raltavan.raltavan.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.analyze.ClerkAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.CustomerAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.ProductAnalyzeActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** The sortable tables of yesterday's figures. */
public class TableAnalyzeTest extends AnalysisTestBase {
	private UserDetail manager;

	/** Yesterday in the manager's shop: 丽丽 took a recharge and served a course paid by card, 芳芳 sold products and swiped a card. */
	@Before
	public void yesterday() {
		manager = signInAs(1, "[\"DIANZHANG\"]", "");
		String shop = manager.getShopCode();
		String lily = Store.text(Records.staff(server.store, shop, "丽丽", "[\"MEIRONGSHI\"]"), "clerkCode");
		String fang = Store.text(Records.staff(server.store, shop, "芳芳", "[\"MEIRONGSHI\"]"), "clerkCode");
		// Every asserted figure comes from records carrying this date; only the last charge below
		// is moved further back.
		long yesterday = System.currentTimeMillis() - Records.DAY;
		// The score of 80 on this charge is the "80" expected among the staff figures.
		Records.bill(server.store, shop, lily, "K1", "CHARGE", 800, "CASH", yesterday).addProperty("score", 80);
		Records.item(Records.bill(server.store, shop, lily, "K1", "PURCHASE", 300, "CARD", yesterday), "补水护理", "COURSE", 1, 300, false);
		Records.item(Records.item(Records.bill(server.store, shop, fang, "K2", "PURCHASE", 500, "WX", yesterday),
				"精华液", "PRODUCT", 2, 500, false), "面膜", "PRODUCT", 1, 0, true);
		// The hand fee of 20 on 芳芳's card use is the "20.00" expected among the staff figures.
		Records.cardUse(server.store, shop, fang, "K3", 200, "NORMAL", yesterday).addProperty("handFee", 20);
		// This bill is four days back, so its 9999 must stay out of K2's row, whose first figure
		// is asserted as 500.00.
		Records.bill(server.store, shop, fang, "K2", "CHARGE", 9999, "CASH", yesterday - 3 * Records.DAY);
	}

	@Test
	public void staffPerformanceIsRankedAndResorted() {
		Activity screen = openFromWork("员工分析");
		assertTrue(screen instanceof ClerkAnalyzeActivity);
		waitFor("staff rows", () -> texts(screen).contains("丽丽"));
		List<String> shown = texts(screen);
		// This only checks that each figure appears somewhere on screen, not in whose row.
		assertTrue(shown.containsAll(Arrays.asList("800.00", "300.00", "80", "500.00", "200.00", "20.00")));
		assertTrue(shown.indexOf("丽丽") < shown.indexOf("芳芳"));

		click(screen.findViewById(R.id.ll_yeji));
		// Clicking the achievement header re-sorts the rows, and the expected order is the reverse
		// of the initial one.
		waitFor("sorted by achievement, ascending", () -> texts(screen).indexOf("芳芳") < texts(screen).indexOf("丽丽"));
	}

	@Test
	public void customersOutputValue() {
		Activity screen = openFromWork("顾客产值");
		assertTrue(screen instanceof CustomerAnalyzeActivity);
		waitFor("customer rows", () -> texts(screen).contains("顾客K1"));
		List<String> shown = texts(screen);
		// A row is read as the five texts starting at the customer's name; K1's figures match its
		// 800 charge and its 300 card purchase.
		assertEquals(Arrays.asList("顾客K1", "800.00", "300.00", "300.00", "1"), shown.subList(shown.indexOf("顾客K1"), shown.indexOf("顾客K1") + 5));
		assertEquals(Arrays.asList("顾客K2", "500.00", "0.00", "0.00", "1"), shown.subList(shown.indexOf("顾客K2"), shown.indexOf("顾客K2") + 5));
	}

	@Test
	public void itemsAndProductsSold() {
		Activity screen = openFromWork("品项分析");
		assertTrue(screen instanceof ProductAnalyzeActivity);
		waitFor("items", () -> texts(screen).contains("补水护理"));
		click(screen, "产品");
		waitFor("products", () -> texts(screen).contains("精华液"));
		List<String> shown = texts(screen);
		assertEquals(Arrays.asList("精华液", "500.00", "2", "0"), shown.subList(shown.indexOf("精华液"), shown.indexOf("精华液") + 4));
		// 面膜 was added with money 0 and the last flag true; its 1 shows in the fourth column
		// rather than the third, the reverse of 精华液's 2 and 0.
		assertEquals(Arrays.asList("面膜", "0.00", "0", "1"), shown.subList(shown.indexOf("面膜"), shown.indexOf("面膜") + 4));
	}
}
