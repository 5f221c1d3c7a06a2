package com.raltavan.raltavan.staff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.merchant.raltavan.R;
import com.raltavan.raltavan.activity.AcMainTab;
import com.raltavan.raltavan.activity.AcWebView;

import org.junit.Test;

import java.util.Arrays;

/** Job 120: the discover tab (banner, guide tiles, articles) of the main tabs. */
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
}
