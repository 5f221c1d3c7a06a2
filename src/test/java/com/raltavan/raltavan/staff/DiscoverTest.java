package com.raltavan.raltavan.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.AcWebView;
import com.raltavan.raltavan.activity.live.LiveDetailActivity;
import com.raltavan.raltavan.activity.live.LiveListActivity;
import com.raltavan.raltavan.activity.live.LivePayActivity;
import com.raltavan.raltavan.activity.usercenter.IdentitySelectActivity;

import org.junit.Test;

import java.util.Arrays;

/** Job 120: the discover tab (banner, guide tiles, articles) of the main tabs; the platform's live courses (我的直播, job 116). */
public class DiscoverTest extends StaffTestBase {

	@Test
	public void job120_discoverArticlesAndGuides() {
		signIn(4, "[]", "");
		add("discover", "section", "5", "title", "春季新品", "cover", "", "outerUrl", "https://news.example.com/spring?id=1", "resourceTypeName", "H5");
		add("discover", "section", "6", "title", "资源对接", "name", "resource", "cover", "", "outerUrl", "https://res.example.com/list", "resourceTypeName", "H5");
		add("discover", "section", "9", "title", "夏季补水指南", "contentSummary", "三步锁住水分", "publishDate", 1717200000000L,
				"displayTypeShortName", "DEFAULT", "resourceTypeName", "H5", "outerUrl", "https://news.example.com/article/9", "labelName", "护肤");
		add("discover", "section", "9", "title", "店务管理五要点", "contentSummary", "从预约到回访", "publishDate", 1717300000000L,
				"displayTypeShortName", "DEFAULT", "resourceTypeName", "H5", "outerUrl", "https://news.example.com/article/10");
		Activity tabs = start(AcMainTab.class, null);
		click(tabs, R.id.radio2);
		waitForText(tabs, "店务管理五要点");
		assertTrue(texts(tabs).containsAll(Arrays.asList("夏季补水指南", "三步锁住水分", "护肤", "热门推荐", "资源对接")));
		assertEquals("没有更多了！", toast());

		click(tabs, "夏季补水指南");
		Activity article = next(tabs);
		assertTrue(article instanceof AcWebView);
		assertEquals("https://news.example.com/article/9", article.getIntent().getStringExtra("url"));

		click(tabs, "资源对接");
		Activity guide = next(tabs);
		assertTrue(guide instanceof AcWebView);
		assertEquals("https://res.example.com/list", guide.getIntent().getStringExtra("url"));
	}

	@Test
	public void job116_myLiveCoursesAndAnUnpaidOrder() {
		signIn(1, "[]", "");
		long now = System.currentTimeMillis();
		add("live", "title", "春季皮肤管理", "teacherName", "李老师", "liveTime", now + 86400000L, "liveTimeEnd", now + 90000000L,
				"isFree", 0, "price", 990, "annualFare", 19900);
		add("live", "title", "冬季补水", "teacherName", "李老师", "liveTime", now - 90000000L, "liveTimeEnd", now - 86400000L, "isFree", 0, "price", 990);
		Activity identity = start(IdentitySelectActivity.class, null);
		click(identity, "我的直播");
		Activity lives = next(identity);
		assertTrue(lives instanceof LiveListActivity);
		waitForText(lives, "春季皮肤管理");
		assertTrue(texts(lives).contains("未开始"));
		click(lives, "往期");
		waitForText(lives, "冬季补水");

		click(lives, "直播");
		click(lives, "春季皮肤管理");
		Activity detail = next(lives);
		assertTrue(detail instanceof LiveDetailActivity);
		waitForText(detail, "按次购买(¥9.90)");
		click(detail, "按次购买(¥9.90)");
		Activity pay = next(detail);
		assertTrue(pay instanceof LivePayActivity);
		JsonObject order = server.store.all("liveOrder").get(0);
		waitForText(pay, order.get("code").getAsString());
		click(pay, "确认支付(9.90)");
		waitForToast("请先安装微信");
		assertEquals("UNPAID", order.get("status").getAsString());
		assertTrue(!pay.isFinishing());
	}
}
