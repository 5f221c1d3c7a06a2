/*
 * Checks the overall analysis for a boss across two shops, and for a manager down to one
 * beautician's bills. Every figure comes from bills seeded through the stub store. The boss test
 * drills from the group totals into one shop. The manager test goes from the shop's figures to its
 * staff list, then one beautician's figures, then her bill detail, each screen taken with next
 * from the one before.
 */
package com.raltavan.raltavan.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.analyze.BossTotalAnalyzeActivity;
import com.raltavan.raltavan.activity.analyze.ManagerTotalAnalyzeActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;

import java.util.Arrays;

import stubserver.Store;

/** The boss's group-wide analysis and a shop's overall analysis. */
public class TotalAnalyzeTest extends AnalysisTestBase {

	@Test
	public void bossSeesTodaysTotalsPerShopAndOpensOne() {
		UserDetail boss = signInAs(4, "[]", "");
		String shop1 = boss.getShopCode();
		String shop2 = Store.text(Records.shop(server.store, boss.getCompanyCode(), "二号店"), "code");
		long now = System.currentTimeMillis();
		Records.bill(server.store, shop1, "C1", "K1", "CHARGE", 1000, "CASH", now);
		Records.bill(server.store, shop1, "C1", "K1", "PURCHASE", 300, "CARD", now);
		Records.cardUse(server.store, shop1, "C1", "K2", 200, "NORMAL", now);
		Records.bill(server.store, shop2, "C2", "K3", "PURCHASE", 500, "WX", now);
		// This bill is dated two days back, so its 999 must not reach the group total.
		Records.bill(server.store, shop2, "C2", "K3", "PURCHASE", 999, "WX", now - 2 * Records.DAY);

		Activity screen = openFromWork("综合分析");
		assertTrue(screen instanceof BossTotalAnalyzeActivity);
		// 1500.00 is shop one's 1000 charge plus shop two's 500 purchase; neither the card
		// purchase nor the older bill counts.
		waitFor("group totals", () -> "1500.00".equals(text(screen, R.id.tv_title_left_value)));
		// The right value equals the only card use, 200.
		assertEquals("200.00", text(screen, R.id.tv_title_right_value));
		ListView shops = (ListView) screen.findViewById(R.id.share_group_list);
		assertEquals(2, shops.getAdapter().getCount());
		assertTrue(texts(screen).containsAll(Arrays.asList("一号店", "1000.00", "二号店", "500.00")));

		click(row(screen, "一号店"));
		Activity shop = next(screen);
		waitFor("shop figures", () -> "1000.00".equals(text(shop, R.id.tv_manager_analyze_yeji)));
		assertEquals("300.00", text(shop, R.id.tv_manager_analyze_kahao));
		assertEquals("200.00", text(shop, R.id.tv_manager_analyze_haoka));
		assertEquals("1000.00", text(shop, R.id.tv_manager_analyze_yeji_charge));
	}

	@Test
	public void managerSeesHisShopAndABeauticianHerOwn() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		String shop = manager.getShopCode();
		String lily = Store.text(Records.staff(server.store, shop, "丽丽", "[\"MEIRONGSHI\"]"), "clerkCode");
		long now = System.currentTimeMillis();
		Records.bill(server.store, shop, lily, "K1", "CHARGE", 800, "CASH", now);
		Records.bill(server.store, shop, manager.getClerkCode(), "K2", "PAY_DEBTS", 100, "CASH", now);
		Records.bill(server.store, shop, lily, "K1", "REFUND_GOODS", 50, "CASH", now);
		Records.cardUse(server.store, shop, lily, "K1", 120, "CANCEL", now);

		Activity screen = openFromWork("综合分析");
		assertTrue(screen instanceof ManagerTotalAnalyzeActivity);
		// 850.00 is the 800 charge plus the 100 debt payment, less the 50 refund.
		waitFor("shop figures", () -> "850.00".equals(text(screen, R.id.tv_manager_analyze_yeji)));
		assertEquals("800.00", text(screen, R.id.tv_manager_analyze_yeji_charge));
		assertEquals("100.00", text(screen, R.id.tv_manager_analyze_yeji_pay_balance));
		assertEquals("50.00", text(screen, R.id.tv_manager_analyze_yeji_refund));
		// The cancelled card use is left out of this card figure and shows only in the invalid
		// figure below.
		assertEquals("0.00", text(screen, R.id.tv_manager_analyze_haoka));
		assertEquals("120.00", text(screen, R.id.tv_manager_analyze_haoka_huaka_invalid));

		clickRight(screen);
		Activity family = next(screen);
		waitFor("staff rows", () -> texts(family).contains("丽丽"));
		// Her 750.00 is her 800 charge less her 50 refund; the debt payment was billed to the
		// manager, not to her.
		assertTrue(texts(family).containsAll(Arrays.asList("美容师", "750.00")));

		click(family, "丽丽");
		Activity hers = next(family);
		waitFor("her figures", () -> "750.00".equals(text(hers, R.id.tv_manager_analyze_yeji)));
		click(hers.findViewById(R.id.ll_manager_analyze_yeji));
		Activity detail = next(hers);
		waitFor("her bills", () -> texts(detail).contains("+800.00"));
		assertTrue(texts(detail).containsAll(Arrays.asList("顾客K1 充值", "顾客K1 退款", "-50.00")));
		// The 100 debt payment belongs to the manager's clerk code, so it must not appear among
		// her bills.
		assertFalse(texts(detail).contains("+100.00"));
	}
}
