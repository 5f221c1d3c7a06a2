/*
 * Checks the discover tab of the main tabs and the live-course screens against records seeded into
 * the test store. Discover records are grouped by section number: section 6 supplies the guide
 * tile 资源对接 and section 9 the articles, and tapping either kind opens AcWebView on the item's
 * outerUrl. The live test seeds three lives timed around now, watches the free one, orders a paid
 * one two ways, and follows the orders into the record and bill lists.
 */
package com.raltavan.raltavan.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.live.LiveBillActivity;
import com.raltavan.raltavan.activity.live.LiveDetailActivity;
import com.raltavan.raltavan.activity.live.LiveListActivity;
import com.raltavan.raltavan.activity.live.LiveLogListActivity;
import com.raltavan.raltavan.activity.live.LivePayActivity;
import com.raltavan.raltavan.activity.live.PlayerActivity;
import com.raltavan.raltavan.activity.usercenter.IdentitySelectActivity;
import com.raltavan.raltavan.model.UserDetail;

import org.junit.Test;

import java.util.Arrays;

/** The discover tab (banner, guide tiles, articles) of the main tabs; the platform's live courses (我的直播: watching a free one, orders under 记录 and 账单). */
public class DiscoverTest extends StaffTestBase {

	@Test
	public void discoverArticlesAndGuides() {
		signIn(4, "[]", "");
		add("discover", "section", "5", "title", "春季新品", "cover", "", "outerUrl", "https://news.example.com/spring?id=1", "resourceTypeName", "H5");
		add("discover", "section", "6", "title", "资源对接", "name", "resource", "cover", "", "outerUrl", "https://res.example.com/list", "resourceTypeName", "H5");
		add("discover", "section", "9", "title", "夏季补水指南", "contentSummary", "三步锁住水分", "publishDate", 1717200000000L,
				"displayTypeShortName", "DEFAULT", "resourceTypeName", "H5", "outerUrl", "https://news.example.com/article/9", "labelName", "护肤");
		add("discover", "section", "9", "title", "店务管理五要点", "contentSummary", "从预约到回访", "publishDate", 1717300000000L,
				"displayTypeShortName", "DEFAULT", "resourceTypeName", "H5", "outerUrl", "https://news.example.com/article/10");
		Activity tabs = start(AcMainTab.class, null);
		click(tabs, R.id.radio2);
		// The second radio button opens the discover tab; waiting for the later article means both
		// articles have loaded.
		waitForText(tabs, "店务管理五要点");
		assertTrue(texts(tabs).containsAll(Arrays.asList("夏季补水指南", "三步锁住水分", "护肤", "热门推荐", "资源对接")));
		// Only two articles are seeded, so the list has no further page and shows 没有更多了！.
		assertEquals("没有更多了！", toast());

		click(tabs, "夏季补水指南");
		Activity article = next(tabs);
		// An article opens a web view on its own outerUrl.
		assertTrue(article instanceof AcWebView);
		assertEquals("https://news.example.com/article/9", article.getIntent().getStringExtra("url"));

		click(tabs, "资源对接");
		Activity guide = next(tabs);
		assertTrue(guide instanceof AcWebView);
		assertEquals("https://res.example.com/list", guide.getIntent().getStringExtra("url"));
	}

	@Test
	public void myLiveCoursesFreeLiveAndUnpaidOrders() {
		UserDetail me = signIn(1, "[]", "");
		// The three lives are placed around now: the first starts in a day, the second ended a day
		// ago after 25 hours' span back, and the third began ten minutes ago and runs another
		// hour, which gives 未开始, 往期 and 直播中.
		long now = System.currentTimeMillis();
		add("live", "title", "春季皮肤管理", "teacherName", "李老师", "teacherCode", "T1", "liveTime", now + 86400000L, "liveTimeEnd", now + 90000000L,
				"isFree", 1, "price", 990, "annualFare", 19900);
		add("live", "title", "冬季补水", "teacherName", "李老师", "teacherCode", "T1", "liveTime", now - 90000000L, "liveTimeEnd", now - 86400000L,
				"isFree", 1, "price", 990);
		add("live", "title", "店务公开课", "teacherName", "王老师", "teacherCode", "T2", "liveTime", now - 600000L, "liveTimeEnd", now + 3600000L,
				"isFree", 0, "price", 0);
		Activity identity = start(IdentitySelectActivity.class, null);
		click(identity, "我的直播");
		Activity lives = next(identity);
		assertTrue(lives instanceof LiveListActivity);
		waitForText(lives, "春季皮肤管理");
		// Prices are in fen, so 990 shows as ¥9.90; the live with isFree 0 shows 免费.
		assertTrue(texts(lives).containsAll(Arrays.asList("未开始", "¥9.90", "直播中", "免费")));
		click(lives, "往期");
		waitForText(lives, "冬季补水");

		// A free live: its detail lets one in; a comment sent is listed under the sender's name.
		click(lives, "直播");
		// Back on the 直播 tab, where the current live is listed.
		click(lives, "店务公开课");
		Activity free = next(lives);
		waitForText(free, "免费");
		click(free, "进入直播");
		Activity player = next(free);
		assertTrue(player instanceof PlayerActivity);
		// Waits for the player to query comments, then checks that the query raised no toast.
		waitForCall("/liveClient/queryComments.jhtml");
		assertEquals(null, toast());
		type(player, "说点什么", "讲得真好");
		click(player, "发送");
		// A sent comment shows as the sender's name, a space, and the text.
		waitForText(player, me.getName() + " 讲得真好");
		click(player, "点赞");
		waitForToast("已点赞");

		// Paid lives: orders stay unpaid (the chat app's stand-in pays nothing) and are listed under 记录 and 账单.
		for (String buy : new String[]{"按次购买(¥9.90)", "按年订阅(¥199.00)"}) {
			// Each pass orders once, by single live and then by year, so 990 and 19900 fen give
			// ¥9.90 and ¥199.00; payment stops at 请先安装微信 and the pay screen stays open, so both
			// orders remain 待支付.
			click(lives, "春季皮肤管理");
			Activity detail = next(lives);
			assertTrue(detail instanceof LiveDetailActivity);
			waitForText(detail, "¥9.90");
			click(detail, buy);
			Activity pay = next(detail);
			assertTrue(pay instanceof LivePayActivity);
			waitForCall("/liveClient/order.jhtml");
			click(pay, R.id.tv_live_pay_operation);
			waitForToast("请先安装微信");
			assertTrue(!pay.isFinishing());
		}
		// The right title button of the live list opens 记录.
		clickRight(lives);
		Activity log = next(lives);
		assertTrue(log instanceof LiveLogListActivity);
		waitForText(log, "春季皮肤管理");
		assertTrue(texts(log).containsAll(Arrays.asList("李老师", "¥9.90", "待支付")));
		// The 按年订阅 tab lists the yearly order at ¥199.00.
		click(log, "按年订阅");
		waitForText(log, "¥199.00");
		click(log, "¥199.00");
		// Tapping the yearly order opens that teacher's lives: both lives with teacherCode T1 and
		// not the T2 one.
		Activity teacher = next(log);
		waitForText(teacher, "冬季补水");
		assertTrue(texts(teacher).containsAll(Arrays.asList("春季皮肤管理", "讲师直播")) && !shows(teacher, "店务公开课"));
		// From 记录, the right title button opens 账单.
		clickRight(log);
		Activity bills = next(log);
		assertTrue(bills instanceof LiveBillActivity);
		waitForText(bills, "¥199.00");
		assertTrue(texts(bills).containsAll(Arrays.asList("春季皮肤管理", "¥9.90", "待支付")));
	}
}
