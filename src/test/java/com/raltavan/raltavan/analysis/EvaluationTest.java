/*
 * Drives the rating and tip screens as a boss, after a screen turn, as a shop manager and as a
 * beautician of the new edition. Comments and tips are seeded in the store through Records. The
 * tests then tap star filters, tabs and popup pickers and read the texts shown.
 */
package com.raltavan.raltavan.analysis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.application.evaluation.EvaluateMainActivity;
import com.raltavan.raltavan.activity.application.evaluation.EvaluationListActivity;
import com.raltavan.raltavan.activity.miniprogram.EvaluateNewMainActivity;
import com.raltavan.raltavan.component.WheelView;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import stubserver.Store;

/** Customers' ratings, comments and tips for the staff. */
public class EvaluationTest extends AnalysisTestBase {

	@Test
	public void bossReadsRatingsCommentsAndTheTipRanking() {
		UserDetail boss = signInAs(4, "[]", "");
		String shop = boss.getShopCode();
		String lily = Store.text(Records.staff(server.store, shop, "丽丽", "[\"MEIRONGSHI\"]"), "clerkCode");
		String fang = Store.text(Records.staff(server.store, shop, "芳芳", "[\"MEIRONGSHI\"]"), "clerkCode");
		long now = System.currentTimeMillis();
		// The star counts come from these three comments, at 5, 3 and 4 stars. Only the first
		// carries tags, which the list shows with it.
		Records.comment(server.store, shop, lily, "K1", 5, "手法很专业", now, "手法好", "热情");
		Records.comment(server.store, shop, lily, "K2", 3, "等太久了", now - 1000);
		Records.comment(server.store, shop, fang, "K3", 4, "环境不错", now - 2000);
		// Tip amounts are in fen. 丽丽's 500 and 300 add up to 8.00 over two tips, and 芳芳's 100
		// gives 1.00 over one.
		Records.tip(server.store, shop, lily, "K1", 500, now);
		Records.tip(server.store, shop, lily, "K2", 300, now);
		Records.tip(server.store, shop, fang, "K3", 100, now);

		Activity screen = openFromWork("评价打赏");
		assertTrue(screen instanceof EvaluateMainActivity);
		waitFor("recent comments", () -> texts(screen).contains("手法很专业"));
		assertTrue(texts(screen).containsAll(Arrays.asList("5星(1)", "4星(1)", "3星(1)", "1星(0)", "顾客K1", "相关美容师：丽丽", "手法好")));
		click(screen, "5星(1)");
		waitFor("five stars only", () -> texts(screen).contains("手法很专业") && !texts(screen).contains("等太久了"));

		click(screen, "打赏");
		waitFor("the tip ranking", () -> texts(screen).contains("8.00"));
		assertTrue(texts(screen).containsAll(Arrays.asList("丽丽", "2次", "芳芳", "1.00", "1次")));

		click(screen, "评价");
		// Picking the wheel's second item in the recent-comments popup replaces the comments with
		// the list of staff, which the next lines wait for.
		click(screen, "近期评价");
		((WheelView) popup().getContentView().findViewById(R.id.wheel)).setCurrentItem(1);
		pickInPopup();
		View staff = screen.findViewById(R.id.common_xlistview);
		waitFor("the staff", () -> staff.isShown() && ((android.widget.ListView) staff).getCount() > 3);
		assertTrue(texts(screen).containsAll(Arrays.asList("丽丽", "2次", "芳芳", "1次")));
		idle(100);
		click(staff, "丽丽");
		Activity hers = next(screen);
		waitFor("her comments", () -> texts(hers).contains("等太久了"));
		assertTrue(texts(hers).containsAll(Arrays.asList("手法很专业", "顾客K2")));
		// Only comments tied to 丽丽 open here, so 芳芳's comment stays out.
		assertFalse(texts(hers).contains("环境不错"));
	}

	@Test
	public void theShopFilterStillWorksAfterTheScreenTurns() {
		UserDetail boss = signInAs(4, "[]", "");
		String other = Store.text(Records.shop(server.store, boss.getCompanyCode(), "二号店"), "code");
		Records.staff(server.store, boss.getShopCode(), "丽丽", "[\"MEIRONGSHI\"]");
		Records.staff(server.store, other, "芳芳", "[\"MEIRONGSHI\"]");
		// The intent names the activity under the app's package com.merchant.raltavan, where R
		// comes from. setup() takes the activity through create to resume before recreate()
		// rebuilds it, as a configuration change would.
		ActivityController<EvaluateMainActivity> turning = Robolectric.buildActivity(EvaluateMainActivity.class,
				new Intent().setClassName("com.merchant.raltavan", EvaluateMainActivity.class.getName())).setup();
		settle();
		// recreate() gives a new instance, and the rest of the test works on it, so the popup and
		// filter checked are those of the rebuilt screen.
		Activity screen = turning.recreate().get();
		settle();
		click(screen, "近期评价");
		((WheelView) popup().getContentView().findViewById(R.id.wheel)).setCurrentItem(1);
		pickInPopup();
		View staff = screen.findViewById(R.id.common_xlistview);
		waitFor("the staff of both shops", () -> staff.isShown() && texts(screen).containsAll(Arrays.asList("丽丽", "芳芳")));
		// The shop picker opens from the right-hand control. Choosing 一号店 and confirming must drop
		// 芳芳, who works at 二号店.
		clickRight(screen);
		click(popup().getContentView(), "一号店");
		click(popup().getContentView().findViewById(R.id.confirm));
		waitFor("the staff of the first shop", () -> !texts(screen).contains("芳芳"));
		assertTrue(texts(screen).contains("丽丽"));
	}

	@Test
	public void aManagerSeesEveryBeauticianOfHerShop() {
		UserDetail manager = signInAs(1, "[\"DIANZHANG\"]", "");
		// There are eleven beauticians, more than ten, so the check on 美容师10 and 美容师11 covers a
		// list longer than ten rows.
		for (int i = 1; i <= 11; i++) {
			Records.staff(server.store, manager.getShopCode(), "美容师" + i, "[\"MEIRONGSHI\"]");
		}
		Activity staff = start(EvaluationListActivity.class, null);
		waitForText(staff, "美容师1");
		assertTrue(texts(staff).containsAll(Arrays.asList("美容师10", "美容师11")));
	}

	@Test
	public void aBeauticianOfTheNewEditionSeesHerOwnComments() {
		// Signs in with version type P1 and the beautician role. Her own comment shows, but 芳芳's
		// two-star comment does not, so the two-star count stays 0.
		UserDetail lily = signIn(1, "[\"MEIRONGSHI\"]", "P1");
		String fang = Store.text(Records.staff(server.store, lily.getShopCode(), "芳芳", "[\"MEIRONGSHI\"]"), "clerkCode");
		long now = System.currentTimeMillis();
		Records.comment(server.store, lily.getShopCode(), lily.getClerkCode(), "K1", 5, "手法很专业", now);
		Records.comment(server.store, lily.getShopCode(), fang, "K3", 2, "环境一般", now);

		Activity screen = start(EvaluateNewMainActivity.class, null);
		waitFor("her comments", () -> texts(screen).contains("手法很专业"));
		assertTrue(texts(screen).containsAll(Arrays.asList("5星(1)", "2星(0)")));
		assertFalse(texts(screen).contains("环境一般"));
	}
}
